/*
 * Collects a WeChat ID and three screenshots, then submits them for verification. Tapping an empty
 * screenshot slot opens an image picker. The picked file is compressed and uploaded, and the
 * upload callback stores the returned uuid and url in the slot chosen by uploadIndex, loads the
 * image and shows that slot's delete button. Tapping a filled slot previews its url full screen,
 * and its delete button clears the uuid. Submitting needs a non-empty ID and all three uuids,
 * sends them in one request and, on success, returns RESULT_OK with an AUTH_RESULT extra.
 */
package com.bellenix.xunai.function.mine.activity

import util.ImageCompressUtils
import toast.ToastUtils
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.flyjingfish.openimagelib.OpenImage
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.WechatAuthActivityBinding
import com.bellenix.xunai.function.mine.request.WechatVerifyRequest
import com.bellenix.xunai.function.webview.WebviewActivity
import com.bellenix.xunai.view.ImagePickerDialog
import com.bellenix.xunai.view.LoadingDialogHelper
import com.whodm.devkit.schedule.Task
import app.manager.FileUploader
import config.AppConfig
import com.flyjingfish.openimagelib.enums.MediaType
import image.ImageLoader
import log.Logger
import java.io.File

/**
 * WeChat authentication: enter the WeChat ID and upload three screenshots.
 */
class WechatAuthActivity: SystemBarTintActivity() {

    companion object{
        private val TAG = WebviewActivity::class.java.simpleName
    }

    /**
     * Assigned in onCreate by setContentView, so UploadCallback and the click handlers may only
     * read it after that.
     */
    private lateinit var binding: WechatAuthActivityBinding

    /**
     * Created on the first pick and reused for later picks.
     */
    private var imagePicker: ImagePickerDialog? = null

    // Screenshot slot that the current upload belongs to
    private var uploadIndex = 0

    /**
     * Holds one entry per screenshot slot, in order. An empty entry marks a slot with no upload;
     * that decides what a tap on the slot does and whether submit can proceed.
     */
    private val uuids = mutableListOf("", "", "")
    /**
     * Preview urls kept parallel to uuids. Deleting a slot leaves its url in place until the next
     * upload to that slot overwrites it.
     */
    private val urls = mutableListOf("", "", "")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to the picker, if one has been created, so it can handle the pick.
        imagePicker?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.wechat_auth_activity)

        binding.tvHelp.setOnClickListener {
            WebviewActivity.start(this, AppConfig.getInstance().helpUrl)
        }

        // The sample is shown inline, and tvViewSample opens the same url in the full-screen
        // viewer.
        ImageLoader.getInstance().load(AppConfig.getInstance().wechatAuthSampleImg, binding.ivSampleImage)

        binding.tvViewSample.setOnClickListener {
            loadImage(binding.ivSampleImage, AppConfig.getInstance().wechatAuthSampleImg)
        }

        // Each slot either starts an upload for its own index or, once it holds a uuid, previews
        // the stored url.
        binding.ivScreenshot1.setOnClickListener {
            if (uuids[0].isEmpty()) {
                showImagePicker(0)
            } else {
                loadImage(binding.ivScreenshot1, urls[0])
            }
        }

        binding.ivScreenshot2.setOnClickListener {
            if (uuids[1].isEmpty()) {
                showImagePicker(1)
            } else {
                loadImage(binding.ivScreenshot2, urls[1])
            }
        }

        binding.ivScreenshot3.setOnClickListener {
            if (uuids[2].isEmpty()) {
                showImagePicker(2)
            } else {
                loadImage(binding.ivScreenshot3, urls[2])
            }
        }

        // Puts the placeholder back, so the next tap on this slot opens the picker again.
        binding.ivDelete1.setOnClickListener {
            uuids[0] = ""
            binding.ivScreenshot1.setImageResource(R.drawable.ic_upload_wechat_screenshot)
            binding.ivDelete1.visibility = View.GONE
        }

        binding.ivDelete2.setOnClickListener {
            uuids[1] = ""
            binding.ivScreenshot2.setImageResource(R.drawable.ic_upload_wechat_screenshot)
            binding.ivDelete2.visibility = View.GONE
        }

        binding.ivDelete3.setOnClickListener {
            uuids[2] = ""
            binding.ivScreenshot3.setImageResource(R.drawable.ic_upload_wechat_screenshot)
            binding.ivDelete3.visibility = View.GONE
        }

        binding.btnSubmit.setOnClickListener {
            submitVerification()
        }

    }

    /**
     * Validation stops at the first missing value, so each attempt shows at most one toast.
     */
    private fun submitVerification() {
        val account = binding.etWechatId.text.toString()
        if (account.isEmpty()) {
            ToastUtils.show("")
            return
        }
        for (u in uuids) {
            if (u.isEmpty()) {
                ToastUtils.show("")
                return
            }
        }
        // The callback receives a success flag, data and an error.
        Task.create(this).with(
            WechatVerifyRequest(account, uuids) { isSuccess, data, error ->
                if (isSuccess) {
                    val intent = Intent().apply {
                        putExtra("AUTH_RESULT", true)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                // Runs after the success branch as well, so a toast is shown however the request
                // ends.
                ToastUtils.show(error?.msg)
            }
        ).execute()
    }

    /**
     * Opens the viewer animating from iv, with a single image at position 0.
     */
    private fun loadImage(iv: ImageView, url: String){
        OpenImage.with(this)
            .setClickImageView(iv)
            .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
            .setOpenPageAnimTimeMs(200)
            .setImageUrl(url, MediaType.IMAGE)
            .setClickPosition(0)
            .show()
    }

    private fun showImagePicker(index: Int) {
        // Set before the isShowing check, so a tap while the dialog is open still moves the target
        // slot. The upload callback reads it only when the upload finishes.
        uploadIndex = index
        if (imagePicker == null) {
            imagePicker = ImagePickerDialog(this)
        }
        val dialog = imagePicker ?: return
        if (dialog.isShowing){
            return
        }
        dialog.show(
            binding.root,
            object : ImagePickerDialog.ImagePickerCallback {
                override fun onPicked(type: String?, picFile: File?) {
                    // A null file means nothing was picked, so no upload starts.
                    if (picFile != null) {
                        val compressedImage = ImageCompressUtils.compress(picFile)
                        uploadFile(compressedImage)
                    }
                }
                override fun onDelete() {

                }
            },
            false,
            false
        )
    }

    private fun uploadFile(file: File) {
        Logger.d(TAG, "" + file.name + "" + file.absolutePath + "")
        // The loading dialog stays until onSuccess or onError dismisses it.
        LoadingDialogHelper.getInstance().showLoadingCancelable(this, false)
        FileUploader.getInstance().upload(file, UploadCallback(file, this))
    }

    /**
     * A nested rather than inner class, so it reaches the activity's private state through the
     * activity it is given.
     */
    class UploadCallback(private val file: File, private val activity: WechatAuthActivity)
        : FileUploader.Callback {

        override fun onProgress(progress: Double) {
            Logger.d(TAG, "" + file.name + "" + progress + "")
        }

        override fun onError(msg: String?, code: Int) {
            Logger.d(TAG, "" + file.name + "")
            ToastUtils.show("")
            LoadingDialogHelper.getInstance().dismissLoading()
        }

        override fun onSuccess(uuid: String, url: String) {
            Logger.d(TAG, "" + file.name + "")
            // Index 0, and any value other than 1 or 2, maps to the first slot's views below.
            activity.uuids[activity.uploadIndex] = uuid
            activity.urls[activity.uploadIndex] = url

            val iv = when (activity.uploadIndex) {
                1 -> activity.binding.ivScreenshot2
                2 -> activity.binding.ivScreenshot3
                else -> activity.binding.ivScreenshot1
            }
           ImageLoader.getInstance().load(url, iv)
            
            val deleteBtn = when (activity.uploadIndex) {
                1 -> activity.binding.ivDelete2
                2 -> activity.binding.ivDelete3
                else -> activity.binding.ivDelete1
            }
            // Shown so that the filled slot can be cleared again.
            deleteBtn.visibility = View.VISIBLE

            LoadingDialogHelper.getInstance().dismissLoading()
        }

    }

}
