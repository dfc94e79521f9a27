/*
 * Binds one report record into a list row and sends the row's taps to a ReportActions listener.
 * The adapter calls setReportSource once when it creates the holder, then calls bindItem on every
 * bind. bindItem reads the stored scope to choose which user name, action label and extra button
 * to show, so the scope must be set first. Taps on the buttons, the evidence text or a thumbnail
 * pass the bound item, its id, its uid or its image list to the listener. While no listener is
 * set, taps do nothing.
 */
package com.bellenix.xunai.function.report.adapter

import android.view.View
import android.view.ViewGroup
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.ItemReportDetailBinding
import report.history.ReportActions
import report.model.ReportScope
import report.model.ReportStatus
import report.model.ReportType
import com.bellenix.xunai.function.report.request.ReportItemBean
import util.ColorHelper
import util.DensityUtil
import image.ImageLoader
import com.bellenix.xunai.view.AvatarImageView

class ReportItemViewHolder(itemView: View) : ReportBaseViewHolder(itemView) {
    private val binding: ItemReportDetailBinding = ItemReportDetailBinding.bind(itemView)
    private var listener: ReportActions? = null
    /**
     * Copied from the bound bean's id; cancel, feedback and image taps do nothing until it is set.
     */
    private var reportId: String? = null
    private var item: ReportItemBean? = null
    /**
     * Stays ReportMe until setReportSource runs; bindItem and setReportSource both treat every
     * scope other than MyReport the same way.
     */
    private var reportSource: ReportScope = ReportScope.ReportMe
    private val columnCount: Int = 4
    private val spacing: Int by lazy { DensityUtil.dpToPx(8f) } // 8dp in px
    /**
     * Width of each square thumbnail: the screen width, minus 64dp of side room and three 8dp
     * gaps, split over four columns. If dpToPx(8f) is 24 and dpToPx(64f) is 192 on a 1080 px
     * screen, this is (1080 - 192 - 72) / 4 = 204 px; it is computed once, on first use.
     */
    private val itemSize: Int by lazy {
        (DensityUtil.screenWidth - DensityUtil.dpToPx(64f) - spacing * (columnCount - 1)) / columnCount
    }

    init {
        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.actionButton.setOnClickListener { onFeedbackClick(it) }
        binding.userButton.setOnClickListener { onUserClick(it) }
        binding.evidenceText.setOnClickListener { onItemClick(it) }
        binding.moreButton.setOnClickListener { onMoreClick(it) }
    }

    private fun onCancelClick(view: View) {
        reportId?.let { listener?.removeItem(it) }
    }

    private fun onFeedbackClick(view: View) {
        reportId?.let { listener?.updateText(it) }
    }

    private fun onUserClick(view: View) {
        item?.uid?.let { listener?.selectTarget(it) }
    }

    private fun onItemClick(view: View) {
        item?.let { listener?.addItem(it) }
    }

    /**
     * Returns early when nothing has been bound; the bound item itself is not passed to submit.
     */
    private fun onMoreClick(view: View) {
        item ?: return
        listener?.submit()
    }

    /**
     * Opens the item's image list at the tapped index, but only after a report id has been bound.
     */
    private fun onImageClick(reportItem: ReportItemBean, position: Int, v: View) {
        reportId?.let { listener?.selectImages(reportItem.imgs, position) }
    }

    /**
     * The field must be assigned before hasEvidence runs below, because that check reads the
     * field, not the parameter.
     */
    fun bindItem(bean: ReportItemBean) {
        this.item = bean
        if (bean == null) return
        this.reportId = bean.id

        val isDeclare = when (reportSource) {
            ReportScope.MyReport -> true
            else -> false
        }

        // For MyReport the row names the reported user (toUser); for any other scope it names the
        // reporting user (fromUser).
        val reporter = if (isDeclare) bean.toUser else bean.fromUser

        binding.userNameText.setText(reporter)
        binding.reportTimeText.setText(bean.reportAt)
        binding.detailsText.setText(bean.details)

        // Holders are reused across rows, so thumbnails from the previous bind are removed first;
        // without this, images would pile up.
        binding.imageContainer.removeAllViews()
        if (hasEvidence()) {
            binding.evidenceLayout.visibility = View.VISIBLE
            // The count text is filled only when chatCount is positive; with images alone the
            // layout still shows, but the text is empty.
            binding.evidenceText.text = if (bean.chatCount > 0)
                String.format(ColorHelper.getString(R.string.report_evidences_template), bean.chatCount) else ""

            bean.imgs?.forEachIndexed { index, imageUrl ->
                val imgView = AvatarImageView(binding.root.context).apply {
                    setRadius(10f)
                }

                // 设置尺寸
                val params = ViewGroup.MarginLayoutParams(itemSize, itemSize)
                binding.imageContainer.addView(imgView, params)

                ImageLoader.load(imageUrl, imgView)

                // 点击事件
                imgView.setOnClickListener {
                    // Each listener captures its own index, so a tap on the third thumbnail opens
                    // the list at position 2.
                    onImageClick(bean, index, it)
                }
            }
        } else {
            binding.evidenceLayout.visibility = View.GONE
        }

        // For other people's reports, the user button shows only while reviewStatus equals the
        // Reviewing ordinal; for MyReport it stays hidden, as setReportSource left it.
        if (!isDeclare) {
            binding.userButton.visibility = if (bean.reviewStatus == ReportStatus.Reviewing.ordinal) View.VISIBLE else View.GONE
            binding.actionButton.text = "反馈"
        } else {
            binding.actionButton.text = "撤销"
        }

        binding.reportTypeText.text = ReportType.fromCode(bean.reportType).toString()
        // reviewing status
        when (ReportStatus.fromCode(bean.reviewStatus)) {
            ReportStatus.Reviewing -> {
                binding.statusIcon.setImageResource(R.drawable.ic_reviewing)
                binding.actionButton.visibility = View.VISIBLE
                binding.resultText.text = null
            }

            else -> {
                binding.statusIcon.setImageResource(R.drawable.ic_finished)
                binding.actionButton.visibility = View.GONE
                binding.resultText.text = bean.processingResult
            }
        }
        // The extra button appears only on MyReport rows whose isUntenable is above zero.
        when (reportSource) {
            ReportScope.MyReport -> {
                binding.moreButton.visibility =
                        if (bean.isUntenable > 0) View.VISIBLE else View.GONE
            }

            else -> {
                binding.moreButton.visibility = View.GONE
            }
        }
    }

    /**
     * Zero when nothing is bound or the image list is null.
     */
    val imageCount: Int
        get() = item?.imgs?.size ?: 0

    /**
     * True when a bound item has at least one chat record or one image.
     */
    fun hasEvidence(): Boolean {
        return item != null && (item!!.chatCount > 0 || imageCount > 0)
    }

    /**
     * Sets the scope-dependent labels and visibility. The adapter calls it right after creation,
     * before any item is bound, so the name shows an empty string until bindItem overwrites it.
     */
    fun setReportSource(source: ReportScope) {
        reportSource = source
        when (reportSource) {
            ReportScope.MyReport -> {
                binding.infoLayout.visibility = View.VISIBLE
                binding.evidenceLayout.visibility = View.VISIBLE
                binding.cancelButton.visibility = View.VISIBLE
                binding.userButton.visibility = View.GONE
                binding.userNameText.text = item?.toUser ?: ""
                binding.userLabel.text = ColorHelper.getString(R.string.report_item_target)
            }

            else -> {
                binding.infoLayout.visibility = View.VISIBLE
                binding.evidenceLayout.visibility = View.VISIBLE
                binding.cancelButton.visibility = View.GONE
                binding.userButton.visibility = View.VISIBLE
                binding.userNameText.text = item?.fromUser ?: ""
                binding.userLabel.text = ColorHelper.getString(R.string.report_item_reporter)
            }
        }
    }

    /**
     * The adapter calls this on every bind; taps made before it is set are ignored.
     */
    fun setListener(listener: ReportActions?) {
        this.listener = listener
    }
}
