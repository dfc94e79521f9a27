/*
 * Shows a VIP login award in a centered dialog that closes only through its close button.
 * Launcher.show puts the award into the arguments bundle and shows the dialog immediately with
 * showNow. onCreate reads the award back before onCreateView sets the title, description and tips.
 */
package com.bellenix.xunai.function.charge.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import util.DensityUtil
import com.bellenix.module_base.widget.leakdialog.FixedDialogFragment
import com.bellenix.xunai.databinding.DialogVipAwardBinding
import com.bellenix.xunai.function.im.messages.extension.VipLoginAward

class VipLoginAwardDialog: FixedDialogFragment() {

    /**
     * Null when the arguments hold no award, in which case the three text views are given null and
     * show empty text.
     */
    private var award: VipLoginAward? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            award = getParcelable("ARG_VIP_LOGIN_AWARD")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val binding = DialogVipAwardBinding.inflate(inflater, container, false)
        binding.run {
            tvTitle.text = award?.title
            tvDesc.text = award?.desc
            tvTips.text = award?.tips
            btnClose.setOnClickListener(::onCloseClick)
        }
        return binding.root
    }

    override fun onStart() {
        dialog?.run {
            window?.setLayout(DensityUtil.screenWidth - DensityUtil.dp2px(38f), WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(null)
            window?.setGravity(Gravity.CENTER)
            // Back presses and outside taps are both disabled, so onCloseClick is the only
            // dismissal path in this class.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        super.onStart()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    companion object Launcher{
        /**
         * Unlike the gold award launcher, this one takes a non-null award, so no null check comes
         * before showing.
         */
        fun show(vipLoginAward: VipLoginAward, fragmentActivity: FragmentActivity) {
            val dialog = VipLoginAwardDialog()
            Bundle().apply {
                putParcelable("ARG_VIP_LOGIN_AWARD", vipLoginAward)
            }.run {
                dialog.arguments = this
            }
            dialog.showNow(fragmentActivity.supportFragmentManager, null)
        }
    }
}
