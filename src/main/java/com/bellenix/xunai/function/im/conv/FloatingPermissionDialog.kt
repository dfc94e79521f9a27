/*
 * A non-cancelable dialog with a confirm button and a button that opens notification settings.
 * Both buttons dismiss it and then tell onResult whether the "don't show again" box was both
 * visible and checked.
 */
package com.bellenix.xunai.function.im.conv

import android.content.Context
import android.view.View
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutDialogFloatingPermissionBinding
import widget.BaseDialog
import permission.NotificationPermissionHelper

class FloatingPermissionDialog(
    context: Context,
    hasNotificationPermission: Boolean = true,
    content: String? = null,
    private val onResult: ((Boolean) -> Unit)?
) : BaseDialog(context, R.style.CommonDialogStyle, 2, 1000) {

    init {
        val binding = LayoutDialogFloatingPermissionBinding.inflate(layoutInflater)
        binding.btnConfirm.setOnClickListener {
            dismiss()
            onResult?.invoke(binding.cbDontShowAgain.visibility == View.VISIBLE && binding.cbDontShowAgain.isChecked)
        }
        binding.btnOpenSettings.setOnClickListener {
            dismiss()
            NotificationPermissionHelper.getInstance().openSettings(context)
            onResult?.invoke(binding.cbDontShowAgain.visibility == View.VISIBLE && binding.cbDontShowAgain.isChecked)
        }

        // A null or empty content keeps the layout's own text.
        if (!content.isNullOrEmpty()) {
            binding.tvContent.text = content
        }

        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(binding.root)
    }
}
