/*
 * Callbacks for a download task: onTaskStarted when it begins, onTaskStateChanged with its cause,
 * and the exception when one occurred, else null.
 */
package listener

import download.DownloadTask
import state.DownloadCause

/** Hears a download start and end. */
abstract class DownloadListener {
    abstract fun onTaskStarted(task: DownloadTask)

    abstract fun onTaskStateChanged(task: DownloadTask, cause: DownloadCause, e: Exception?)
}
