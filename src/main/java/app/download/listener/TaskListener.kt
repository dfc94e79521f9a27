package app.download.listener

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

/**
 * Builds a DownloadListener that forwards each callback to the matching lambda. Every lambda except onTaskEnd
 * may be null, and a null lambda makes that callback a no-op.
 */
fun createTaskListener(
    onStart: Function1<in DownloadTask, Unit>? = null,
    onRequestHeaders: Function2<in DownloadTask, in Map<String, List<String>>, Unit>? = null,
    onResponseHeaders: Function3<in DownloadTask, in Int, in Map<String, List<String>>, Unit>? = null,
    onFailure: Function3<in DownloadTask, in BreakpointInfo, in ResumeFailedCause, Unit>? = null,
    onInfo: Function2<in DownloadTask, in BreakpointInfo, Unit>? = null,
    onRedirect: Function3<in DownloadTask, in Int, in Map<String, List<String>>, Unit>? = null,
    onPartResponse: Function4<in DownloadTask, in Int, in Int, in Map<String, List<String>>, Unit>? = null,
    onProgress: Function3<in DownloadTask, in Int, in Long, Unit>? = null,
    onBlockStart: Function3<in DownloadTask, in Int, in Long, Unit>? = null,
    onBlockEnd: Function3<in DownloadTask, in Int, in Long, Unit>? = null,
    onTaskEnd: Function3<in DownloadTask, in EndCause, in Exception?, Unit>
) = object : DownloadListener {
    override fun taskStart(task: DownloadTask) {
        onStart?.invoke(task)
    }

    override fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String, List<String>>) {
        onRequestHeaders?.invoke(task, requestHeaderFields)
    }

    override fun connectTrialEnd(task: DownloadTask, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {
        onResponseHeaders?.invoke(task, responseCode, responseHeaderFields)
    }

    override fun downloadFromBeginning(task: DownloadTask, responseInfo: BreakpointInfo, exception: ResumeFailedCause) {
        onFailure?.invoke(task, responseInfo, exception)
    }

    override fun downloadFromBreakpoint(task: DownloadTask, responseInfo: BreakpointInfo) {
        onInfo?.invoke(task, responseInfo)
    }

    override fun connectStart(task: DownloadTask, responseCode: Int, requestHeaderFields: Map<String, List<String>>) {
        onRedirect?.invoke(task, responseCode, requestHeaderFields)
    }

    // Argument order is kept as received: responseCode before index, then the header map.
    override fun connectEnd(task: DownloadTask, responseCode: Int, index: Int, responseHeaderFields: Map<String, List<String>>) {
        onPartResponse?.invoke(task, responseCode, index, responseHeaderFields)
    }

    override fun fetchProgress(task: DownloadTask, requestLength: Int, responseLength: Long) {
        onProgress?.invoke(task, requestLength, responseLength)
    }

    override fun fetchStart(task: DownloadTask, index: Int, length: Long) {
        onBlockStart?.invoke(task, index, length)
    }

    override fun fetchEnd(task: DownloadTask, index: Int, length: Long) {
        onBlockEnd?.invoke(task, index, length)
    }

    // onTaskEnd is the only required handler, so the end of a task always reaches the caller;
    // realCause may be null.
    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        onTaskEnd.invoke(task, cause, realCause)
    }
}
