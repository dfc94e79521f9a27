package fendetec

import app.download.listener.createTaskListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

/**
 * Only onTaskEnd is required. Every other callback defaults to null, so a caller can pass just the
 * hooks it needs.
 */
fun DownloadTask.enqueue(
    onStart: ((DownloadTask) -> Unit)? = null,
    onSuccess: ((DownloadTask, Map<String, List<String>>) -> Unit)? = null,
    onFailure: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)? = null,
    onError: ((DownloadTask, BreakpointInfo, ResumeFailedCause) -> Unit)? = null,
    onProgress: ((DownloadTask, BreakpointInfo) -> Unit)? = null,
    onRetry: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)? = null,
    onRedirect: ((DownloadTask, Int, Int, Map<String, List<String>>) -> Unit)? = null,
    onDownloadStart: ((DownloadTask, Int, Long) -> Unit)? = null,
    onDownloadProgress: ((DownloadTask, Int, Long) -> Unit)? = null,
    onDownloadComplete: ((DownloadTask, Int, Long) -> Unit)? = null,
    onTaskEnd: (DownloadTask, EndCause, Exception?) -> Unit
) {
    // Wraps all callbacks in one listener built by createTaskListener. This call resolves to
    // DownloadTask's own enqueue that takes a listener, not to this extension.
    this.enqueue(
        createTaskListener(
           onStart = onStart,
            onRequestHeaders = onSuccess,
            onResponseHeaders = onFailure,
            onFailure = onError,
            onInfo = onProgress,
            onRedirect = onRetry,
            onPartResponse = onRedirect,
            onProgress = onDownloadStart,
            onBlockStart = onDownloadProgress,
            onBlockEnd = onDownloadComplete,
            onTaskEnd = onTaskEnd
        )
    )
}
