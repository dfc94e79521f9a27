/*
 * Wraps an okdownload task: Builder makes the cache folder and the task, enqueue installs a
 * listener adapter, and start forwards okdownload's start and end callbacks to whichever listener
 * is set at that moment. Only an auto-start task is started by enqueue.
 */
package download

import com.bellenix.module_base.BaseApplication
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import listener.DownloadListener
import source.DownloadSource.DownloadSourceType
import state.DownloadCause
import java.io.File

/**
 * Downloads url (the media source src) with okdownload into the cache folder of its source type.
 * The listener can be swapped while the download runs; the last one set hears the end.
 */
class DownloadTask private constructor(
    val src: String,
    val type: DownloadSourceType,
    private val autoStart: Boolean,
    private val task: com.liulishuo.okdownload.DownloadTask,
) {
    /**
     * Read at each callback rather than captured at start, so setListener takes effect while a
     * download runs; when it is null the callbacks are dropped.
     */
    private var listener: DownloadListener? = null

    /** The downloaded file, once the download knows its name. */
    val file: File?
        get() = task.file

    fun setListener(listener: DownloadListener) {
        this.listener = listener
    }

    /** Sets the listener to onTaskEnd and, for an auto-start task, starts the download. */
    fun enqueue(onTaskEnd: (DownloadTask, DownloadCause, Exception?) -> Unit) {
        setListener(object : DownloadListener() {
            // Start events are ignored here; only the end reaches onTaskEnd.
            override fun onTaskStarted(task: DownloadTask) = Unit

            override fun onTaskStateChanged(task: DownloadTask, cause: DownloadCause, e: Exception?) =
                onTaskEnd(task, cause, e)
        })
        if (autoStart) start()
    }

    private fun start() {
        // DownloadListener2 reports only the start and the end, the end with its cause and any
        // exception.
        task.enqueue(object : DownloadListener2() {
            override fun taskStart(task: com.liulishuo.okdownload.DownloadTask) {
                listener?.onTaskStarted(this@DownloadTask)
            }

            override fun taskEnd(task: com.liulishuo.okdownload.DownloadTask, cause: EndCause, realCause: Exception?) {
                listener?.onTaskStateChanged(this@DownloadTask, cause, realCause)
            }
        })
    }

    class Builder(private val src: String, private val type: DownloadSourceType, private val url: String) {
        private var autoStart = false

        /**
         * Returns the builder so calls can chain; the value is false until set.
         */
        fun setAutoStart(autoStart: Boolean) = apply { this.autoStart = autoStart }

        fun build(): DownloadTask {
            // Each source type gets its own folder under the app cache dir, created here when
            // absent before okdownload writes into it.
            val dir = File(BaseApplication.getContext().cacheDir, type.folder)
            dir.mkdirs()
            return DownloadTask(src, type, autoStart, com.liulishuo.okdownload.DownloadTask.Builder(url, dir).build())
        }
    }
}
