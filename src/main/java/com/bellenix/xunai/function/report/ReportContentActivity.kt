/*
 * Collects a report's description and screenshot evidence, then passes submission to
 * ReportViewModel. onCreate runs setupViews, which inflates the views and wires the listeners,
 * before initData copies the launch extras into the view model, starts observing it and calls
 * loadData. currentEvidenceIndex is shared between photo clicks and the picker callback: -1 means
 * a picked image is appended, and any other value means it replaces or deletes the photo at that
 * position. Each change rebuilds the photo row from viewModel.photoFiles. Activity results,
 * onResume and onDestroy are forwarded to the picker dialog and the view model.
 */
package com.bellenix.xunai.function.report

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityReportContentBinding
import com.bellenix.xunai.function.im.chat.AppChatSelectorActivity
import com.bellenix.xunai.function.report.model.ReportViewModel
import com.bellenix.xunai.function.report.request.ReportTipsBean
import com.bellenix.xunai.view.ImagePickerDialog
import util.ImageCompressUtils
import toast.ToastUtils
import util.ColorHelper
import report.model.ReportType
import x8.AppImageLoader
import java.io.File

/**
 * 举报内容填写页：填写描述、添加截图并提交举报。
 */
class ReportContentActivity : SystemBarTintActivity() {
    companion object {
        /**
         * Opens the report form about user uid from scene; targetId and targetType name what is
         * reported (a moment, a comment), if anything beyond the user.
         */
        @JvmStatic
        fun start(context: Context, uid: String?, scene: Int, targetId: String?, targetType: Int) {
            context.startActivity(
                Intent(context, ReportContentActivity::class.java).putExtra("UID", uid).putExtra("scene", scene)
                    .putExtra("targetId", targetId).putExtra("targetType", targetType)
            )
        }

        /**
         * Same as the five-argument start with targetId set to null.
         */
        @JvmStatic
        fun start(context: Context, uid: String?, scene: Int, targetType: Int) = start(context, uid, scene, null, targetType)
    }

    private lateinit var binding: ActivityReportContentBinding
    private val viewModel by lazy { ViewModelProvider(this).get(ReportViewModel::class.java) }
    private var imageDialog: ImagePickerDialog? = null
    /**
     * Set from a photo view's tag in onPhotoClicked. It is reset to -1 by addPhoto and after every
     * pick or delete, so a stale index is not reused.
     */
    private var currentEvidenceIndex = -1 // -1 表示增加图片

    /**
     * 刷新举报页应当显示的提示内容。
     */
    private fun onTipsChanged(bean: ReportTipsBean) {
        binding.i.text = bean.tips
    }

    /**
     * 关闭当前页面事件
     */
    private fun onBackClicked(view: View) = finish()

    private fun onChooseChatClicked(view: View) {
        this.openChatSelector()
    }

    private fun onAddPhotoClicked(view: View) {
        this.addPhoto()
    }

    private fun onSubmitClicked(view: View) {
        this.submitReport()
    }

    /**
     * 展示图片选择器，支持替换、删除或新增截图。
     */
    private fun showImagePicker(allowDelete: Boolean) {
        // The dialog is created once and reused, and this activity forwards onActivityResult to
        // it. The isShowing check keeps a second tap from reopening it.
        val dlg = imageDialog ?: ImagePickerDialog(this).also {
            imageDialog = it
        }
        if (dlg.isShowing) return

        val callback = object : ImagePickerDialog.ImagePickerCallback {
            override fun onPicked(label: String?, f: File?) {
                // A null file leaves the photos and currentEvidenceIndex unchanged.
                if (f == null) return
                val processed = ImageCompressUtils.compress(f)
                if (currentEvidenceIndex == -1) {
                    viewModel.appendPhoto(processed)
                } else {
                    viewModel.replacePhoto(processed, currentEvidenceIndex)
                }
                currentEvidenceIndex = -1
                refreshPhotoGrid()
            }

            override fun onDelete() {
                // allowDelete is true only when the picker is opened from onPhotoClicked, where
                // the index is a real photo position.
                viewModel.deletePhoto(currentEvidenceIndex)
                currentEvidenceIndex = -1
                refreshPhotoGrid()
            }
        }

        dlg.show(binding.root, callback, false, allowDelete)
    }

    private fun onPhotoClicked(view: View) {
        // The tag is the forEachIndexed index set in refreshPhotoGrid, so it matches the position
        // in viewModel.photoFiles.
        currentEvidenceIndex = view.tag as Int
        showImagePicker(true)
    }

    private fun submitReport() {
        val text = binding.d.text
        // isBlank also catches text made only of whitespace, so such text shows the toast and
        // nothing is submitted.
        if (text.isNullOrEmpty() || text.isBlank()) {
            ToastUtils.show("\u8bf7\u586b\u5199\u63cf\u8ff0\u5185\u5bb9\uff01")
            return
        }

        // The callback shows msg, sets result 1000 on success or 1001 otherwise, and closes the
        // page. A non-null value returned by submit is shown as a toast.
        viewModel.submit { success, msg ->
            ToastUtils.show(msg)
            setResult(if (success) 1000 else 1001)
            finish()
        }.let {
            if (it != null) ToastUtils.show(it)
        }
    }

    fun addPhoto() {
        currentEvidenceIndex = -1
        if (viewModel.canAddPhoto()) showImagePicker(false)
    }

    /**
     * 从 Intent 读取跳转参数初始化 ViewModel。
     */
    fun initData() {
        // These keys match the ones start writes. "reason" is not written by either start overload
        // shown here, so those launches read its default of 1.
        viewModel.uid = intent.getStringExtra("UID")
        viewModel.scene = intent.getIntExtra("scene", 0)
        viewModel.targetId = intent.getStringExtra("targetId")
        viewModel.targetType = intent.getIntExtra("targetType", 0)
        viewModel.setReportType(ReportType.fromCode(intent.getIntExtra("reason", 1)))

        binding.n.text = viewModel.title
        // Sets the counter before any typing. Later edits update it from afterTextChanged.
        binding.k.text = String.format(ColorHelper.getString(R.string.report_pic_count_template), binding.d.text.length, viewModel.maxTextLength)

        viewModel.evidenceList.observe(this) {
            if (it == null) return@observe
            // With one or more photos the count template is shown; an empty list shows the
            // add-evidence text.
            binding.m.text = if (it.size > 0) String.format(ColorHelper.getString(R.string.report_evidences_template), it.size) else ColorHelper.getString(R.string.report_add_evidence)
            binding.m.setTextColor(Color.parseColor("#FF8E44"))
        }

        viewModel.tipsData.observe(this) { bean ->
            onTipsChanged(bean)
        }

        viewModel.loadData()
    }

    /**
     * 初始化视图并设置各控件的事件监听。
     */
    fun setupViews() {
        binding = ActivityReportContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.f.setOnClickListener { onBackClicked(it) }
        binding.h.setOnClickListener { onChooseChatClicked(it) }
        binding.e.setOnClickListener { onAddPhotoClicked(it) }

        binding.d.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                // On every edit the counter shows the new length against maxTextLength, and the
                // description is copied into the view model that submit uses.
                binding.k.text = String.format(
                    ColorHelper.getString(R.string.report_pic_count_template),
                    text?.length,
                    viewModel.maxTextLength
                )
                viewModel.setDescription(text?.toString())
            }
        })

        binding.b.setOnClickListener { onSubmitClicked(it) }
    }

    /**
     * 打开聊天选择页。
     */
    fun openChatSelector() {
        // Does nothing when the view model has no targetUserId.
        val target = viewModel.targetUserId ?: return
        AppChatSelectorActivity.start(this, target)
    }

    /**
     * 根据当前截图列表重建图片栏。
     */
    fun refreshPhotoGrid() {
        // Clearing and rebuilding keeps each view's tag equal to its current index after an
        // insert, replace or delete.
        binding.g.removeAllViews()
        val options = DisplayImageOptions.Builder()
            .showImageOnLoading(null as? Drawable)
            .showImageForEmptyUri(null as? Drawable)
            .showImageForEmptyUri(null as? Drawable)
            .showImageOnFail(null as? Drawable)
            .build()

        // The row width plus one 5-pixel gap is split evenly across maxPhotos slots, and the gap
        // is then subtracted. For example, a width of 320 with maxPhotos 3 gives 325 / 3 − 5 ≈
        // 103.3 wide, and 105 × 103.3 / 103 ≈ 105 tall.
        val itemWidth: Float =
            (binding.g.width.toFloat() + 5.0f) / viewModel.maxPhotos.toFloat() - 5.0f
        val params = LinearLayout.LayoutParams(
            itemWidth.toInt(),
            (105.0f * itemWidth / 103.0f).toInt()
        )
        params.marginStart = 5

        viewModel.photoFiles.forEachIndexed { i, f ->
            val view = ImageView(this)
            AppImageLoader.getInstance().displayImage(f, view, options)
            view.tag = i
            view.setOnClickListener { onPhotoClicked(it) }
            binding.g.addView(view, params)
        }

        // The add control is hidden once canAddPhoto returns false, so addPhoto cannot be reached
        // from it.
        binding.e.setVisibility(if (viewModel.canAddPhoto()) View.VISIBLE else View.GONE)
        binding.l.text = String.format(ColorHelper.getString(R.string.report_pic_count_template),
            viewModel.photoCount,
            viewModel.maxPhotos
        )
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the picker dialog receives the results of the activities it launches.
        imageDialog?.onActivityResult(requestCode, resultCode, data)
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        initData()
    }

    override
    fun onDestroy() {
        super.onDestroy()
        // Releases the view model's resources when the page is destroyed.
        viewModel.release()
    }

    override
    fun onResume() {
        super.onResume()
        viewModel.resume()
    }
}
