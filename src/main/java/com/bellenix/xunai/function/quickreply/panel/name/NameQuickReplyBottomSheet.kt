/*
 * Shows a fixed-height bottom sheet for entering text, with a title from the arguments and a live
 * character count. onCreateDialog sets the inflated layout as the dialog content before it sizes
 * the sheet and wires the views. Both buttons report through the callback given to setOnConfirm.
 * Commit passes non-blank text and leaves the sheet open, while close passes an empty string and
 * dismisses.
 */
package com.bellenix.xunai.function.quickreply.panel.name

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import com.chaodong.hongyan.android.view.leakdialog.LeakBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutNameQuickReplyBinding
import util.DensityUtil
import toast.ToastUtils

/**
 * 文字编辑表单
 */
class NameQuickReplyBottomSheet : LeakBottomSheetDialogFragment() {
    
    private lateinit var binding: LayoutNameQuickReplyBinding
    /**
     * Receives the sheet and the text. Until setOnConfirm is called it stays null, and neither
     * button reports anything.
     */
    private var onConfirm: ((NameQuickReplyBottomSheet, String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sheetDialog = super.onCreateDialog(savedInstanceState)
        
        binding = LayoutNameQuickReplyBinding.inflate(layoutInflater, null, false)
        sheetDialog.setContentView(binding.root)
        
        // Must follow setContentView, because the root has no parent container to size until it is
        // attached.
        setupBottomSheet()
        bindViews()
        
        // 禁止点击外部关闭
        isCancelable = false
        
        return sheetDialog
    }

    private fun setupBottomSheet() {
        // 父容器背景透明
        val parentView = binding.root.parent as ViewGroup
        parentView.setBackgroundColor(Color.TRANSPARENT)
        
        // 固定高度且不可隐藏
        val behavior = BottomSheetBehavior.from(parentView)
        behavior.isHideable = false
        // The peek height equals the container height, so the sheet opens at its full 398dp. Since
        // it cannot be hidden, it also cannot be swiped away.
        val height = DensityUtil.dp2px(398f)
        behavior.peekHeight = DensityUtil.dp2px(398f)
        val layoutParams = parentView.layoutParams
        layoutParams.height = height
        parentView.layoutParams = layoutParams
    }

    private fun bindViews() {
        // 标题
        arguments?.let { bundle ->
            val titleRes = bundle.getInt(KEY_TITLE)
            binding.tvTitle.setText(titleRes)
        }
        
        // 保存按钮
        binding.btnCommit.setOnClickListener { 
            submit()
        }

        // 统计字数
        binding.etContent.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Formats the whole field length into the counter, not the count of changed
                    // characters.
                    binding.tvCount.text = getString(R.string._n_5, binding.etContent.text?.length ?: 0)
                }

                override fun afterTextChanged(s: Editable?) {}
            }
        )

        // 拦截回车键
        binding.etContent.setOnEditorActionListener {
            // Returns true only when the action carries an Enter key event, which consumes it.
            // Editor actions with no key event are not consumed.
            _, _, event ->
            event?.keyCode == KeyEvent.KEYCODE_ENTER
        }

        // 关闭按钮回调空内容并退出
        binding.ivClose.setOnClickListener {
            onConfirm?.invoke(this, "")
            dismiss()
        }
    }

    private fun submit() {
        val text = binding.etContent.text

        // Whitespace-only input counts as empty. Otherwise the raw text, spaces included, is
        // passed on below.
        if (text.isNullOrBlank()) {
            ToastUtils.show("请输入内容")
            return
        }

        onConfirm?.invoke(this, text.toString())
    }

    fun setOnConfirm(callback: ((NameQuickReplyBottomSheet, String) -> Unit)?) {
        this.onConfirm = callback
    }

    companion object {
        private const val KEY_TITLE = "key_title"
    }
}
