/*
 * Adapts OkDownload's DownloadListener interface to optional lambdas, so a caller supplies only
 * the callbacks it needs. createTaskListener returns an anonymous DownloadListener, and OkDownload
 * drives its calls from the task's start through connection and fetch to taskEnd. The in-projected
 * function types also accept lambdas written for supertypes of the arguments. Because onTaskEnd is
 * the last parameter and has no default, it can follow the named optional ones as a trailing
 * lambda.
 */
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
    onConnectTrialStart: Function2<in DownloadTask, in Map<String, List<String>>, Unit>? = null,
    onConnectTrialEnd: Function3<in DownloadTask, in Int, in Map<String, List<String>>, Unit>? = null,
    onDownloadFromBeginning: Function3<in DownloadTask, in BreakpointInfo, in ResumeFailedCause, Unit>? = null,
    onDownloadFromBreakpoint: Function2<in DownloadTask, in BreakpointInfo, Unit>? = null,
    onConnectStart: Function3<in DownloadTask, in Int, in Map<String, List<String>>, Unit>? = null,
    onConnectEnd: Function4<in DownloadTask, in Int, in Int, in Map<String, List<String>>, Unit>? = null,
    onFetchProgress: Function3<in DownloadTask, in Int, in Long, Unit>? = null,
    onFetchStart: Function3<in DownloadTask, in Int, in Long, Unit>? = null,
    onFetchEnd: Function3<in DownloadTask, in Int, in Long, Unit>? = null,
    onTaskEnd: Function3<in DownloadTask, in EndCause, in Exception?, Unit>
) = object : DownloadListener {
    // Every override follows this pattern: a safe call on the lambda. An omitted callback does
    // nothing, and a supplied one gets the arguments unchanged and in the same order.
    override fun taskStart(task: DownloadTask) {
        onStart?.invoke(task)
    }

    override fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String, List<String>>) {
        onConnectTrialStart?.invoke(task, requestHeaderFields)
    }

    override fun connectTrialEnd(task: DownloadTask, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {
        onConnectTrialEnd?.invoke(task, responseCode, responseHeaderFields)
    }

    override fun downloadFromBeginning(task: DownloadTask, responseInfo: BreakpointInfo, exception: ResumeFailedCause) {
        onDownloadFromBeginning?.invoke(task, responseInfo, exception)
    }

    override fun downloadFromBreakpoint(task: DownloadTask, responseInfo: BreakpointInfo) {
        onDownloadFromBreakpoint?.invoke(task, responseInfo)
    }

    // connectTrialEnd and connectStart share one function type, an Int plus a header map, so
    // swapping the two named arguments still compiles.
    override fun connectStart(task: DownloadTask, responseCode: Int, requestHeaderFields: Map<String, List<String>>) {
        onConnectStart?.invoke(task, responseCode, requestHeaderFields)
    }

    // Argument order is kept as received: responseCode before index, then the header map.
    override fun connectEnd(task: DownloadTask, responseCode: Int, index: Int, responseHeaderFields: Map<String, List<String>>) {
        onConnectEnd?.invoke(task, responseCode, index, responseHeaderFields)
    }

    override fun fetchProgress(task: DownloadTask, requestLength: Int, responseLength: Long) {
        onFetchProgress?.invoke(task, requestLength, responseLength)
    }

    // fetchStart and fetchEnd share one function type, so a single lambda can serve both.
    override fun fetchStart(task: DownloadTask, index: Int, length: Long) {
        onFetchStart?.invoke(task, index, length)
    }

    override fun fetchEnd(task: DownloadTask, index: Int, length: Long) {
        onFetchEnd?.invoke(task, index, length)
    }

    // onTaskEnd is the only required handler, so the end of a task always reaches the caller;
    // realCause may be null.
    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        onTaskEnd.invoke(task, cause, realCause)
    }
}
