/*
 * Shows a centered, cancelable dialog that describes a gold award for charging. Launcher.show
 * packs the award into the arguments bundle and shows the dialog at once. onCreate reads the award
 * back, and onCreateView fills the title, description, tips and button text, using empty text for
 * any missing value. The button opens the award's URL in a web page and then dismisses the dialog.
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
import com.bellenix.xunai.databinding.DialogChargeGoldAwardBinding
import com.bellenix.xunai.function.charge.bean.ChargeGoldAward
import com.bellenix.xunai.function.webview.WebviewActivity

class ChargeGoldAwardDialog: FixedDialogFragment() {

    /**
     * Stays null if the arguments carry no award, which is why every use goes through safe calls.
     */
    private var award: ChargeGoldAward? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            award = getParcelable("ARG_CHARGE_GOLD_AWARD")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val binding = DialogChargeGoldAwardBinding.inflate(inflater, container, false)
        binding.tvTitle.text = award?.title ?: ""
        binding.tvDesc.text = award?.desc ?: ""
        binding.tvTips.text = award?.tips ?: ""
        binding.btnAction.run {
            this.text = award?.btn?.text ?: ""
            setOnClickListener(::openActionUrl)
        }
        return binding.root
    }

    override fun onStart() {
        dialog?.run {
            // The width is the screen width minus 38dp; for example, a screen 1080px wide at 3x
            // density gives 1080 - 114 = 966px, and the height follows the content.
            window?.setLayout(DensityUtil.screenWidth - DensityUtil.dp2px(38f), WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(null)
            window?.setGravity(Gravity.CENTER)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
        super.onStart()

    }


    private fun openActionUrl(view: View) {
        // With no URL, the click only dismisses the dialog.
        award?.btn?.url?.let { WebviewActivity.start(context, it, false) }
        dismiss()
    }

    companion object Launcher{
        fun show(award:ChargeGoldAward?, fragmentActivity: FragmentActivity) {
            // A null award shows nothing and creates no dialog.
            if(award == null){
                return
            }
            val dialog = ChargeGoldAwardDialog()
            Bundle().apply {
                putParcelable("ARG_CHARGE_GOLD_AWARD", award)
            }.run {
                dialog.arguments = this
            }
            dialog.showNow(fragmentActivity.supportFragmentManager, null)
        }
    }
}
