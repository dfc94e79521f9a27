/*
 * Lets the user build a quick reply from up to three parts (an uploaded picture, a line of text
 * and a recorded voice clip) and save it under a name. Picking an image leads to uploadImage,
 * which fills picMsgParams. Each send tap rebuilds messages from the picture, the text and the
 * voice, in that order, and requires at least two items. A name sheet then passes the list to the
 * view model, and the outcome goes to the static resultCallback. accostType is set in onCreate,
 * before the lazy viewModel is first read in saveQuickReply.
 */
package com.bellenix.xunai.function.module.accost

import util.ImageCompressUtils
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityAccostMsgAddBinding
import com.bellenix.xunai.function.quickreply.model.QuickReplyUploadModel
import com.bellenix.xunai.function.quickreply.panel.host.NewQuickReplyViewModel
import com.bellenix.xunai.function.quickreply.panel.name.NameQuickReplyBottomSheet
import com.bellenix.xunai.view.ImagePickerDialog
import com.bellenix.xunai.view.LoadingDialogHelper
import toast.ToastUtils
import app.manager.FileUploader
import replypanel.QuickReplyItems
import java.io.File
import image.ImageLoader
import log.Logger

class AccostMsgEditV2Activity : SystemBarTintActivity() {
    /**
     * The factory reads accostType only on first access, which happens in saveQuickReply. By then
     * onCreate has replaced the field default with the intent value.
     */
    private val viewModel: NewQuickReplyViewModel by lazy {
        ViewModelProvider(this, NewQuickReplyViewModel.ViewModelFactory(accostType))[NewQuickReplyViewModel::class.java]
    }

    private lateinit var mBinding: ActivityAccostMsgAddBinding
    private var mediaPicker: ImagePickerDialog? = null
    private var accostType = 1
    /**
     * Null until the first upload succeeds; then it holds the pic_msg_* keys. putMapEntry drops
     * any key whose value is empty.
     */
    private var picMsgParams: HashMap<String, String>? = null

    /**
     * Refilled on every send tap and handed as-is to the view model when saving.
     */
    private val messages: ArrayList<QuickReplyItems.QuickReplyItem> = arrayListOf()

    private fun showImagePicker() {
        if (isFinishing) return

        // 单例图片选择器面板
        var picker = mediaPicker;
        // The picker is created once and kept, so onActivityResult can forward picker results to
        // the same instance that opened them.
        if (picker == null) {
            picker = ImagePickerDialog(this)
            mediaPicker = picker
        }

        // 弹出图片选择器
        picker.show(mBinding.root, object : ImagePickerDialog.ImagePickerCallback {
            override fun onPicked(imgUrl: String, imgFile: File) {
                uploadImage(imgFile)
            }

            override fun onDelete() {
                // do nothing
            }

        }, false, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // If no picker has been created yet, these results are ignored.
            ImagePickerDialog.REQUEST_PICK, 104, 105 -> {
                mediaPicker?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_accost_msg_add)
        // A missing extra gives 0, not the field default of 1.
        accostType = intent.getIntExtra("type", 0)

        initView()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 释放
        mBinding.mediaUploadView.release()
    }

    private fun initListener() {
        // 默认无消息
        messages.clear()

        // 监听触发
        mBinding.sendBtn.setOnClickListener { view ->
            onSendClicked(view)
        }
        mBinding.picMsgImage.setOnClickListener { view ->
            onImageClicked(view)
        }
    }

    private fun initView() {
        // 输入中含有空白字符时整段拒绝
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            for (i in start until end) {
                if (Character.isWhitespace(source[i])) {
                    return@InputFilter ""
                }
            }
            null
        }
        mBinding.accostTxtContent.filters = arrayOf(filter)
    }

    private fun onSendClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Each tap collects the messages afresh.
        messages.clear()
        // 获取图片
        picMsgParams?.apply {
            // An empty map adds no picture item. Keys are only ever written with non-empty values,
            // so a non-empty map from uploadImage has a uuid.
            if (isNotEmpty()) {
                val picUuid = get("pic_msg_uuid")
                // A missing dimension falls back to 100, so a map without a width and height sends
                // 100x100.
                val width = get("pic_msg_width")?.toInt() ?: 100
                val height = get("pic_msg_height")?.toInt() ?: 100

                val item = QuickReplyItems.QuickReplyItem(QuickReplyUploadModel(
                    type = 2,
                    uuid = picUuid,
                    width = width,
                    height = height
                ))
                messages.add(item)
            }
        }

        // 获取文字
        val accostText = mBinding.accostTxtContent.text
        if (accostText.isNotEmpty()) {
            val item = QuickReplyItems.QuickReplyItem(QuickReplyUploadModel(
                type = 1,
                content = mBinding.accostTxtContent.text.toString()
            ))
            messages.add(item)
        }

        // 获取语音
        val hasRecord = mBinding.mediaUploadView.hasRecord()
        if (hasRecord) {
            // The voice is delivered asynchronously, so the count check runs inside the callback
            // after the voice item is added. Text plus voice gives 2 and opens the name sheet;
            // voice alone gives 1 and shows the toast.
            mBinding.mediaUploadView.outputRecord(this.lifecycleScope) { fileName, sliceFilePath, audioLength ->
                val item = QuickReplyItems.QuickReplyItem(QuickReplyUploadModel(
                        type = 0,
                        filePath = fileName,
                        remoteUrl = sliceFilePath,
                        length = audioLength
                ))
                item.isUploading = false
                messages.add(item)

                if (messages.size < 2) {
                    ToastUtils.show("请编写2种以上消息。")
                    return@outputRecord
                }

                // 弹出命名对话框
                showNameDialog()
            }
        } else {
            // A picture alone or text alone, with no recording, stops here.
            if (messages.size < 2) {
                ToastUtils.show("请编写2种以上消息。")
                return
            }

            // 弹出命名对话框
            showNameDialog()
        }
    }

    private fun onImageClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        showImagePicker()
    }

    // 命名对话框
    private fun showNameDialog() {
        val sheet = NameQuickReplyBottomSheet()
        // A blank name keeps the sheet open with a toast. Only a non-blank name dismisses it and
        // starts the save.
        sheet.setOnConfirm { dialog, name ->
            if (name.isNotBlank()) {
                dialog.dismissAllowingStateLoss()
                saveQuickReply(name)
            } else {
                ToastUtils.show("请输入内容")
            }
        }
        sheet.show(supportFragmentManager, "name")
    }

    /**
     * Keeps empty strings out of the map by removing the key. It returns the same map so calls can
     * be chained.
     */
    private fun putMapEntry(map: HashMap<String, String>, key: String, value: String): HashMap<String, String> {
        // 强制删除
        if (value.isEmpty()) {
            map.remove(key)
        } else {
            map[key] = value
        }
        return map
    }

    private fun saveQuickReply(name: String) {
        // The result is observed with the activity as lifecycle owner, so it is delivered only
        // while the activity is alive.
        viewModel.saveQuickReply(this, name, messages).observe(this) { saved -> onSaveResult(saved) }
    }

    private fun onSaveResult(saved: Boolean) {
        // The callback hears both success and failure. The screen only closes on success, so after
        // a failure the user can retry with the same messages.
        resultCallback?.invoke(this, saved)
        if (saved) {
            finish()
        }
    }

    private fun uploadImage(imageFile: File?) {
        if (imageFile == null) {
            return
        }

        // 先压缩图片
        val file = ImageCompressUtils.compress(imageFile, 307200L) ?: imageFile
        Logger.d("File Size=${imageFile.length()}, ${file.length()}")
        // The loading dialog is dismissed in both onSuccess and onError; onProgress leaves it
        // showing.
        LoadingDialogHelper.getInstance().showLoadingCancelable(this, false)
        FileUploader.getInstance().upload(file, object : FileUploader.Callback {
            override fun onSuccess(uuid: String, url: String) {
                // An empty uuid leaves the previous picMsgParams untouched but still dismisses
                // loading.
                if (!TextUtils.isEmpty(uuid)) {
                    // A fresh map is built each time, so a new upload replaces the earlier picture
                    // entirely.
                    picMsgParams = putMapEntry(putMapEntry(HashMap(), "pic_msg_url", url), "pic_msg_uuid", uuid)
                    ImageLoader.load(url, mBinding.picMsgImage)

                    // 获取图片宽高
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    picMsgParams = putMapEntry(putMapEntry(picMsgParams!!, "pic_msg_width", bitmap.width.toString()), "pic_msg_height", bitmap.height.toString())
                }

                LoadingDialogHelper.getInstance().dismissLoading()
            }

            override fun onProgress(progress: Double) {
            }

            override fun onError(message: String?, httpCode: Int) {
                LoadingDialogHelper.getInstance().dismissLoading()
                ToastUtils.show(message)
            }
        })
    }

    companion object Launcher {
        /**
         * Kept in the companion so a caller can set it before launch. It stays set across
         * instances until replaced or cleared with null.
         */
        private var resultCallback: ((AccostMsgEditV2Activity, Boolean) -> Unit)? = null

        fun setResultCallback(callback: ((AccostMsgEditV2Activity, Boolean) -> Unit)?) {
            resultCallback = callback
        }

        /**
         * The type extra written here is what onCreate reads into accostType.
         */
        fun launch(context: Context, type:Int){
            val intent = Intent(context, AccostMsgEditV2Activity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
