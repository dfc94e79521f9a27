/*
 * Adds an enqueue overload on DownloadTask that takes each download-listener callback as a
 * separate lambda. It builds one listener from them through createTaskListener and hands it to the
 * task's own enqueue.
 */
package fendetec

import app.download.listener.createTaskListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

/**
 * Only onTaskEnd is required. Every other callback, named after the DownloadListener callback it
 * hears, defaults to null, so a caller can pass just the hooks it needs.
 */
fun DownloadTask.enqueue(
    onStart: ((DownloadTask) -> Unit)? = null,
    onConnectTrialStart: ((DownloadTask, Map<String, List<String>>) -> Unit)? = null,
    onConnectTrialEnd: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)? = null,
    onDownloadFromBeginning: ((DownloadTask, BreakpointInfo, ResumeFailedCause) -> Unit)? = null,
    onDownloadFromBreakpoint: ((DownloadTask, BreakpointInfo) -> Unit)? = null,
    onConnectStart: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)? = null,
    onConnectEnd: ((DownloadTask, Int, Int, Map<String, List<String>>) -> Unit)? = null,
    onFetchProgress: ((DownloadTask, Int, Long) -> Unit)? = null,
    onFetchStart: ((DownloadTask, Int, Long) -> Unit)? = null,
    onFetchEnd: ((DownloadTask, Int, Long) -> Unit)? = null,
    onTaskEnd: (DownloadTask, EndCause, Exception?) -> Unit
) {
    // A single listener argument resolves to DownloadTask's member enqueue, not back into this
    // extension, because members win over extensions and the argument is a listener rather than a
    // set of lambdas.
    this.enqueue(
        createTaskListener(
            onStart = onStart,
            onConnectTrialStart = onConnectTrialStart,
            onConnectTrialEnd = onConnectTrialEnd,
            onDownloadFromBeginning = onDownloadFromBeginning,
            onDownloadFromBreakpoint = onDownloadFromBreakpoint,
            onConnectStart = onConnectStart,
            onConnectEnd = onConnectEnd,
            onFetchProgress = onFetchProgress,
            onFetchStart = onFetchStart,
            onFetchEnd = onFetchEnd,
            onTaskEnd = onTaskEnd
        )
    )
}
