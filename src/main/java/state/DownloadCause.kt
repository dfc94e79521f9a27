package state

/** How a download ended (COMPLETED, ERROR, CANCELED, ...): okdownload's end cause. */
typealias DownloadCause = com.liulishuo.okdownload.core.cause.EndCause
