/*
 * Shows one report's detail screen and lets the reporter revoke it. start packs the report id and
 * the scope code into the intent, and onCreate reads them back and builds the views. Each onStart
 * fetches the detail again, and bindReportDetail writes the result into the views and keeps it in
 * detailBean. The revoke button, chat-record link and appeal button act on that stored bean and on
 * the scope. Revoking sends its own request and, on success, updates the status on screen without
 * fetching the detail again.
 */
package com.bellenix.xunai.function.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityReportDetailBinding
import com.bellenix.xunai.function.cs.CustomerServiceHelper
import com.bellenix.xunai.function.im.chat.AppChatRecordActivity
import com.bellenix.xunai.function.report.request.ReportDetailBean
import com.bellenix.xunai.function.report.request.ReportDetailRequestBean
import com.bellenix.xunai.function.report.request.ReportNolleResultBean
import com.bellenix.xunai.view.AvatarImageView
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import app.dialog.CommonDialog
import log.Logger
import report.model.ReportScope
import report.model.ReportStatus
import report.model.ReportType
import reportrequest.ReportDetailRequest
import reportrequest.ReportNolleRequest
import util.ColorHelper
import image.ImageLoader
import util.DensityUtil
import toast.ToastUtils

class ReportDetailActivity: SystemBarTintActivity() {

    lateinit var binding: ActivityReportDetailBinding
    /**
     * Null until the first successful load; while it is null, openChatRecord returns without
     * opening anything.
     */
    private var detailBean: ReportDetailBean? = null
    /**
     * Empty when the intent carries no id; both requests are still sent with that empty id.
     */
    private var reportId: String = ""
    /**
     * Overwritten in onCreate from the intent; it picks which uid the chat record opens and
     * whether the revoke button can show.
     */
    private var reportSource: ReportScope = ReportScope.ReportMe

    /**
     * The revoke request is sent only from OK; cancel and a touch outside just close the dialog.
     */
    private fun showNolleDialog() {
        val dialog = CommonDialog(this)
        dialog.showContentRes(R.string.report_ask_nolle, R.color.comm_gray3)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOkActionRes(R.string.comm_yes) {
            revokeReport()
        }
        dialog.setCancelActionRes(R.string.sm_match_dialog_cancel) { }
        dialog.show()
    }

    private fun openChatRecord() {
        val bean = detailBean ?: return
        // Matches the list fragment's chat-record action, so both screens open the record for the
        // same user id of a given report.
        val uid = if (reportSource == ReportScope.MyReport) {
            bean.target_uid
        } else {
            bean.uid
        }
        AppChatRecordActivity.start(this, uid, bean.chatContent)
    }

    private fun openRules() {
        CustomerServiceHelper.start(this)
    }

    /**
     * On success the views are changed in place rather than refetched: the button is hidden, the
     * status reads revoked and the result text is replaced. A failure with no code shows a fixed
     * message.
     */
    private fun revokeReport() {
        Task.create(this)
            .with(ReportNolleRequest(
                reportId,
                object: ResultListener<ReportNolleResultBean> {
                    override fun result(bean: ReportNolleResultBean?) {
                        binding.btnNolle.visibility = View.GONE
                        binding.tvStatus.text = ColorHelper.getString(R.string.report_has_nolled)
                        // A null response bean clears the result text instead of leaving the
                        // earlier one.
                        binding.tvProcessingResult.text = bean?.processingResult ?: ""
                        ToastUtils.show("举报已撤销")
                    }

                    override fun fail(code: ResultCode?) {
                        ToastUtils.show(code?.msg ?: "撤销错误!")
                    }

                }
            ))
            .execute()
    }

    /**
     * Null imgs counts as zero, so callers need no null check.
     */
    fun getImageCount(detailBean: ReportDetailBean): Int {
        return detailBean.imgs?.size ?: 0
    }

    fun hasEvidence(detailBean: ReportDetailBean): Boolean {
        // Either a chat count above zero or at least one image is enough to make the evidence
        // section visible.
        return (detailBean.chatCount > 0) || (getImageCount(detailBean) > 0)
    }

    /**
     * Must run before any load, since the click handlers, bindReportDetail and the request
     * callbacks all write to binding.
     */
    fun initViews() {
        binding = ActivityReportDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnNolle.setOnClickListener {
            showNolleDialog()
        }

        binding.tvChatRecord.setOnClickListener {
            openChatRecord()
        }

        binding.btnAppeal.setOnClickListener {
            openRules()
        }
    }

    /**
     * Called from every onStart, so coming back to the screen reloads the detail. A response
     * without detail leaves the views unchanged, and a failure with a null code shows nothing.
     */
    fun loadReportDetail() {
        Task.create(lifecycle)
            .with(ReportDetailRequest(reportId, reportSource, object: ResultListener<ReportDetailRequestBean> {
                override fun result(bean: ReportDetailRequestBean?) {
                    if (bean?.detail != null) {
                        bindReportDetail(bean.detail!!)
                    }
                }

                override fun fail(code: ResultCode?) {
                    code?.let {
                        ToastUtils.show(it.msg)
                    }
                }

            })).execute()
    }

    fun bindReportDetail(detailBean: ReportDetailBean) {
        // Kept so openChatRecord uses the most recently loaded report.
        this.detailBean = detailBean
        // 处理状态
        if (detailBean.reviewStatus == ReportStatus.Reviewing.code) {
            binding.tvStatus.text = ColorHelper.getString(R.string.report_reviewing)
            binding.btnNolle.visibility = View.VISIBLE
        } else if (detailBean.reviewStatus == ReportStatus.Nolle.code) {
            binding.tvStatus.text = ColorHelper.getString(R.string.report_has_nolled)
            binding.btnNolle.visibility = View.GONE
        } else if (detailBean.reviewStatus == ReportStatus.Processed.code) {
            binding.tvStatus.text = ColorHelper.getString(R.string.report_has_finished)
            binding.btnNolle.visibility = View.GONE
        }
        // 来源和是否可撤销
        if (reportSource != ReportScope.MyReport) {
            // Runs after the status branch and overrides it, so the revoke button shows only for a
            // Reviewing report in the MyReport scope. A status code that matches none of the three
            // branches leaves the status text and button as they were.
            binding.btnNolle.visibility = View.GONE
        }
        // 是否可申诉
        binding.btnAppeal.visibility = if (detailBean.isUntenable > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // 处理结果
        binding.tvProcessingResult.text = detailBean.processingResult
        // 被举报人
        binding.tvToUser.text = detailBean.toUser
        // 举报时间
        binding.tvReportAt.text = detailBean.reportAt
        // 举报详情
        binding.tvDetails.text = detailBean.details

        // Cleared first because every onStart binds again; without this the thumbnails would be
        // added a second time.
        binding.llImages.removeAllViews()
        // 截图和聊天记录
        if (hasEvidence(detailBean)) {
            binding.layoutEvidence.visibility = View.VISIBLE
            // 聊天记录
            binding.tvChatRecord.text = if (detailBean.chatCount > 0) {
                // With images but no chats the evidence section still shows, and this link text is
                // left empty.
                String.format(ColorHelper.getString(R.string.report_evidences_template), detailBean.chatCount)
            } else {
                ""
            }
            // 图片
            val images = detailBean.imgs
            val imageCount = getImageCount(detailBean)
            // 图片
            if (imageCount > 0) {
                val margin = DensityUtil.dp2px(8f)
                val view = binding.llImages
                // Before the row's first layout pass its width is 0, so the screen is measured at
                // the window's width, which gives the row its match_parent width.
                if (view.measuredWidth == 0) {
                    binding.root.measure(
                        View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY), 0
                    )
                }
                val width = view.measuredWidth
                // Four equal squares, leaving room for three gaps: for a 1080 px row and an 8 dp
                // margin of 24 px, (1080 - 3 * 24) / 4 = 252 px per square.
                val dSize = (width - margin * (IMAGE_SPAN_COUNT - 1)) / IMAGE_SPAN_COUNT
                Logger.d("$margin, $width, $dSize")
                images?.forEachIndexed { index, url ->
                    val image = AvatarImageView(binding.root.context)
                    image.setRadius(10f)
                    val layoutParams = ViewGroup.MarginLayoutParams(dSize, dSize)
                    binding.llImages.addView(image, layoutParams)
                    ImageLoader.load(url, image)
                    // Each thumbnail opens the viewer on the whole image list, starting at its own
                    // index.
                    image.setOnClickListener {
                        OpenImage.with(this)
                            .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                            .setNoneClickView()
                            .setImageUrlList(detailBean.imgs, MediaType.IMAGE)
                            .setClickPosition(index) //图片的位置
                            .show()
                    }
                }
            }
        } else {
            binding.layoutEvidence.visibility = View.GONE
        }
        // 举报类型
        binding.tvReportType.text = ReportType.fromCode(detailBean.reportType).toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id becomes an empty string; a missing scope falls back to code 1.
        reportId = intent?.getStringExtra(EXTRA_REPORT_ID) ?: ""
        reportSource = ReportScope.fromCode(intent?.getIntExtra(EXTRA_REPORT_SOURCE, 1) ?: 1)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        loadReportDetail()
    }

    companion object {
        private const val IMAGE_SPAN_COUNT = 4
        val EXTRA_REPORT_ID = "report_id"
        val EXTRA_REPORT_SOURCE = "report_source"
        /**
         * The scope travels as its int code, and onCreate turns it back with ReportScope.fromCode.
         */
        fun start(context: Context, reportId: String, reportSource: ReportScope) {
            val starter = Intent(context, ReportDetailActivity::class.java)
            starter.putExtra(EXTRA_REPORT_ID, reportId)
            starter.putExtra(EXTRA_REPORT_SOURCE, reportSource.code)
            context.startActivity(starter)
        }
    }

}
