/*
 * Shows a dismissible tip banner whose text and button label come from a PerfectInfoTipsRequest
 * that refresh starts. The callback reveals the banner and stores the bean only when the request
 * succeeded with a non-zero tips type and non-empty text; otherwise it hides the banner. applyTips
 * then labels btnDo by type and colors the first bracketed word. Callers attach the action to
 * btnDo, and getTipsType returns null before any successful load.
 */
package com.bellenix.xunai.function.home.perfectInfo

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.njct.tcthl.R
import com.whodm.devkit.schedule.Task
import java.util.regex.Pattern
import util.ColorHelper
import api.TipsCallback

class PerfectInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var closeButton: ImageView? = null
    private var tipsText: TextView? = null
    var btnDo: TextView? = null
        private set
    private var tipsBean: PerfectInfoTipsBean? = null

    /**
     * Matches a bracket pair around the shortest run of one or more non-whitespace characters,
     * such as "[verify]".
     */
    private val tipsPattern = "\\[(\\S+?)\\]"

    init {
        LayoutInflater.from(context).inflate(R.layout.perfect_info_dialog, this, true)

        closeButton = findViewById(R.id.btn_close)
        btnDo = findViewById(R.id.btn_do)
        tipsText = findViewById(R.id.tv_text)

        closeButton?.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onCloseClicked(view: View) {
        hide()
    }


    private fun applyTips(tipsBean:PerfectInfoTipsBean) {
        // Type 1 selects the authorization label, and every other type selects the perfect-info
        // label.
        val isAuth = tipsBean.tipsType == 1
        btnDo?.text = if (isAuth) {
            ColorHelper.textFromRes(R.string.perfect_info_go_auth)
        } else {
            ColorHelper.textFromRes(R.string.perfect_info_go_perfect)
        }

        val textContent = (tipsBean.tips ?: return)

        val color = Color.parseColor("#FEC948")
        val matcher = Pattern.compile(tipsPattern).matcher(textContent)

        tipsText?.let {
            val spannableString = SpannableStringBuilder(textContent)
            // Highlight the first [..] part and strip its brackets
            if (matcher.find()) {
                spannableString.setSpan(ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // For "Please [verify] now" the match spans 7 to 15. Removing the closing bracket
                // at 14 first keeps index 7 on the opening bracket. Removing 7 then gives "Please
                // verify now", with the span shrunk to cover only "verify".
                spannableString.delete(matcher.end()-1, matcher.end())
                spannableString.delete(matcher.start(), matcher.start() + 1)
            }
            it.text = spannableString
        }
    }

    fun hide(){
        visibility = GONE
    }

    private fun loadTips() {
        val tipsCallback = TipsCallback{ isSuccess, infoTipsBean, resultCode ->
            val tipsType = infoTipsBean?.tipsType ?:0
            val tipsText = infoTipsBean?.tips
            if (isSuccess && infoTipsBean != null && tipsType != 0 && !TextUtils.isEmpty(tipsText)) {
                visibility = VISIBLE

                // A failed or empty response leaves the earlier bean in place, so getTipsType can
                // still return the previous type while the banner is hidden.
                tipsBean = infoTipsBean
                applyTips(infoTipsBean)
            } else {
                visibility = GONE
            }
        }
        Task.create(this)
            .with(PerfectInfoTipsRequest(tipsCallback))
            .execute()
    }

    fun refresh() {
        loadTips()
    }

    fun getTipsType(): Int? = tipsBean?.tipsType
}
