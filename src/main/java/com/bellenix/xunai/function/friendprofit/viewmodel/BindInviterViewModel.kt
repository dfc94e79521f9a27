/*
 * Collects up to nine picture files and then binds an inviter in two server calls. submitBind
 * first sends BindTask with 1 and an empty picture string. Only if that succeeds does it upload
 * any pictures still lacking a uuid. It then sends a second BindTask with 2 and the comma-joined
 * uuids. The pics list is shared by the editing methods, the upload loop and the parameter
 * builder, which reads the uuids that the upload callbacks write. Every outcome reaches observers
 * through bindResult.
 */
package com.bellenix.xunai.function.friendprofit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.FileUploader
import toast.ToastUtils
import com.bellenix.xunai.application.MyApplication
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import upload.UploadFile
import task.BindTask
import log.Logger
import java.io.File

class BindInviterViewModel: ViewModel() {

    companion object {
        val TAG = BindInviterViewModel::class.java.simpleName
    }

    private val bindResult = MutableLiveData<Boolean>()

    //上传相关
    private val pics: MutableList<UploadFile> = mutableListOf()

    fun addPic(file: File) {
        pics.add(UploadFile(file))
    }

    /**
     * The limit of nine is only checked here, and addPic does not enforce it, so callers must ask
     * first.
     */
    fun canAddPic(): Boolean = pics.size < 9

    /**
     * Replaces the entry with a fresh UploadFile that has no uuid, so it is uploaded again on
     * submit. An index at or past the end returns false and leaves the list unchanged.
     */
    fun replacePic(file: File, index: Int): Boolean {
        if(index >= pics.size) return false

        pics.removeAt(index)
        pics.add(index, UploadFile(file))

        return true
    }

    fun removePic(index: Int): Boolean {
        if(index < pics.size) {
            pics.removeAt(index)
            return true
        }
        return false
    }

    fun submitBind(targetUid: String, des: String) {
        Task.create(MyApplication.getInstance())
            .with(BindTask(object: ResultListener<Void>{
                override fun result(result: Void?) {
                    // With no pictures, the second call goes out at once with an empty string.
                    // Otherwise it waits for the uploads, and a failure is reported through
                    // postValue because that callback can run on a background thread.
                    if(pics.isEmpty()) bindInviter(targetUid, des, "")
                    else {
                        uploadPics { success ->
                            if(success) bindInviter(targetUid, des, buildPicParams(pics))
                            else bindResult.postValue(false)
                        }
                    }
                }

                override fun fail(code: ResultCode?) {
                    bindResult.value = false
                    ToastUtils.show(code?.msg)
                }

            }, targetUid, des, 1, "")).execute()
    }

    private fun bindInviter(targetUid: String, des: String, picParams: String) {
        Task.create(MyApplication.getInstance())
            .with(BindTask(object: ResultListener<Void>{
                override fun result(result: Void?) {
                    bindResult.value = true
                }

                override fun fail(code: ResultCode?) {
                    ToastUtils.show(code?.msg)
                    bindResult.value = false
                }

            }, targetUid, des, 2, picParams)).execute()
    }

    /**
     * Joins only the non-empty uuids, separated by commas, and skips files without one; uuids a,
     * null, b give "a,b".
     */
    private fun buildPicParams(list: List<UploadFile>): String {
        val builder = StringBuilder("")
        list.forEach {
            if(!it.uuid.isNullOrEmpty()) {
                if(builder.isNotEmpty()) builder.append(",")
                builder.append(it.uuid)
            }
        }

        val picParams = builder.toString()
        Logger.d(TAG, "picParams:$picParams")

        return picParams
    }

    /**
     * Starts an upload on the IO dispatcher for each picture that has no uuid yet. It then polls
     * every 100 ms until all pictures carry a uuid before calling back true. An upload error shows
     * a toast, calls back false and cancels the IO block, which ends the polling.
     */
    private fun uploadPics(callback: (success: Boolean) -> Unit) {
        Logger.d(TAG, "开始上传图片...")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                pics.forEach { uploadFile ->
                    val file = uploadFile.file
                    if(uploadFile.uuid.isNullOrEmpty()) {
                        FileUploader.getInstance().upload(file, object : FileUploader.Callback {
                            override fun onProgress(progress: Double) {
                                Logger.d(TAG, "文件 ${file.name} 上传进度: $progress")
                            }

                            override fun onError(msg: String?, code: Int) {
                                Logger.d(TAG, "文件 ${file.name} 上传失败")
                                ToastUtils.show("图片上传失败，请重试")
                                callback(false) //上传失败
                                this@withContext.cancel()
                            }

                            override fun onSuccess(uuid: String, url: String) {
                                Logger.d(TAG, "文件 ${file.name} 上传完成")
                                // Setting the uuid is what the polling loop counts, and it also
                                // makes a later retry skip this file.
                                uploadFile.uuid = uuid
                                file.delete() //清理缓存
                            }

                        })
                    }
                }

                //等所有图片上传完毕才退出
                var uploadedCount = 0
                // With three pictures, the count rises as each onSuccess fills a uuid, and the
                // loop exits only once it reaches 3.
                while (uploadedCount < pics.size) {
                    uploadedCount = pics.count { !it.uuid.isNullOrEmpty() }
                    delay(100)
                }

                callback(true)
            }
        }
    }

    fun getBindResult(): LiveData<Boolean> = bindResult

    fun getPicFiles(): List<File?> = pics.map { it.file }

    fun getPics() = pics
}
