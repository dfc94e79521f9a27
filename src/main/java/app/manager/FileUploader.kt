/*
 * Sends a local file to the server path file/upload through a JsonPostRequest and reports back
 * through Callback, using one shared instance. upload checks the file, builds an UploadRequest
 * carrying the name and the Base64 content, and runs it as a Task. The parsed Uploaded then
 * becomes onSuccess, or the failure becomes onError.
 */
package app.manager

import android.util.Base64
import com.google.gson.annotations.SerializedName
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.HttpCallBack
import com.whodm.devkit.schedule.Task
import java.io.File
import java.lang.reflect.Type

/**
 * Uploads a picked file (avatar, screenshots, message pictures) to the app's server, which keeps
 * it and answers its uuid and address. Results arrive on the main thread.
 */
class FileUploader private constructor() {

    interface Callback {
        fun onProgress(progress: Double)
        fun onError(msg: String?, code: Int)
        fun onSuccess(uuid: String, url: String)
    }

    class Uploaded {
        @SerializedName("uuid")
        var uuid: String? = null

        @SerializedName("url")
        var url: String? = null
    }

    private class UploadRequest(private val file: File, callBack: HttpCallBack<Uploaded>) :
        JsonPostRequest<Uploaded>(callBack) {
        override fun url(): String = "file/upload"

        override fun getObjectType(): Type = Uploaded::class.java

        override fun makeForm(map: MutableMap<String, String>) {
            map["name"] = file.name
            // The whole file is read into memory and encoded without line breaks, which grows it
            // by a third: 300 bytes become 400 characters.
            map["data"] = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        }
    }

    fun upload(file: File, callback: Callback) {
        if (!file.isFile) {
            callback.onError("文件不存在", -1)
            return
        }
        val request = UploadRequest(file) { success, uploaded, code ->
            if (success && uploaded != null) {
                // Progress is reported only once, as 1.0, just before success. A missing uuid or
                // url arrives as an empty string.
                callback.onProgress(1.0)
                callback.onSuccess(uploaded.uuid ?: "", uploaded.url ?: "")
            } else {
                // Without a code object the message is null and the code is -1, the same code a
                // missing file gets.
                callback.onError(code?.msg, code?.code ?: -1)
            }
        }
        Task.create(this).with(request).execute()
    }

    companion object {
        private val INSTANCE by lazy { FileUploader() }

        @JvmStatic
        fun getInstance(): FileUploader = INSTANCE
    }
}
