package app.download.listener

import o7.a_2
import o7.c_2
import q7.b_2

/**
 * Builds an a_2 that forwards each callback to the matching lambda. Every lambda except onTaskEnd
 * may be null, and a null lambda makes that callback a no-op.
 */
fun createTaskListener(
    onStart: Function1<in c_2, Unit>? = null,
    onRequestHeaders: Function2<in c_2, in Map<String, List<String>>, Unit>? = null,
    onResponseHeaders: Function3<in c_2, in Int, in Map<String, List<String>>, Unit>? = null,
    onFailure: Function3<in c_2, in b_2, in r7.b_2, Unit>? = null,
    onInfo: Function2<in c_2, in b_2, Unit>? = null,
    onRedirect: Function3<in c_2, in Int, in Map<String, List<String>>, Unit>? = null,
    onPartResponse: Function4<in c_2, in Int, in Int, in Map<String, List<String>>, Unit>? = null,
    onProgress: Function3<in c_2, in Int, in Long, Unit>? = null,
    onBlockStart: Function3<in c_2, in Int, in Long, Unit>? = null,
    onBlockEnd: Function3<in c_2, in Int, in Long, Unit>? = null,
    onTaskEnd: Function3<in c_2, in r7.a_2, in Exception?, Unit>
) = object : a_2 {
    override fun b(task: c_2) {
        onStart?.invoke(task)
    }

    override fun h(task: c_2, requestHeaderFields: Map<String, List<String>>) {
        onRequestHeaders?.invoke(task, requestHeaderFields)
    }

    override fun c(task: c_2, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {
        onResponseHeaders?.invoke(task, responseCode, responseHeaderFields)
    }

    override fun f(task: c_2, responseInfo: b_2, exception: r7.b_2) {
        onFailure?.invoke(task, responseInfo, exception)
    }

    override fun e(task: c_2, responseInfo: b_2) {
        onInfo?.invoke(task, responseInfo)
    }

    override fun d(task: c_2, responseCode: Int, requestHeaderFields: Map<String, List<String>>) {
        onRedirect?.invoke(task, responseCode, requestHeaderFields)
    }

    // Argument order is kept as received: responseCode before index, then the header map.
    override fun k(task: c_2, responseCode: Int, index: Int, responseHeaderFields: Map<String, List<String>>) {
        onPartResponse?.invoke(task, responseCode, index, responseHeaderFields)
    }

    override fun i(task: c_2, requestLength: Int, responseLength: Long) {
        onProgress?.invoke(task, requestLength, responseLength)
    }

    override fun j(task: c_2, index: Int, length: Long) {
        onBlockStart?.invoke(task, index, length)
    }

    override fun g(task: c_2, index: Int, length: Long) {
        onBlockEnd?.invoke(task, index, length)
    }

    // onTaskEnd is the only required handler, so the end of a task always reaches the caller;
    // realCause may be null.
    override fun a(task: c_2, cause: r7.a_2, realCause: Exception?) {
        onTaskEnd.invoke(task, cause, realCause)
    }
}
