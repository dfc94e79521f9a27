package fendetec

import cause.EndCause
import cause.ErrorCause
import download.DownloadTask
import info.TaskInfo
import listener.createTaskListener

/**
 * Only onTaskEnd is required. Every other callback defaults to null, so a caller can pass just the
 * hooks it needs.
 */
fun DownloadTask.enqueue(
    onStart: ((DownloadTask) -> Unit)? = null,
    onSuccess: ((DownloadTask, Map<String, List<String>>) -> Unit)? = null,
    onFailure: ((DownloadTask, Int, Map<String, List<String>>) -> Unit)? = null,
    onError: ((DownloadTask, TaskInfo, ErrorCause) -> Unit)? = null,
    onProgress: ((DownloadTask, TaskInfo) -> Unit)? = null,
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
            onSuccess = onSuccess,
            onFailure = onFailure,
            onError = onError,
            onProgress = onProgress,
            onRetry = onRetry,
            onRedirect = onRedirect,
            onDownloadStart = onDownloadStart,
            onDownloadProgress = onDownloadProgress,
            onDownloadComplete = onDownloadComplete,
            onTaskEnd = onTaskEnd
        )
    )
}
