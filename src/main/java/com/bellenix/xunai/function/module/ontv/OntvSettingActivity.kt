/*
 * Shows the On TV rules fetched from the server as HTML and lets the user pick one of three modes
 * (on, anonymous on, off), shown by which of three views is selected. onCreate inflates the
 * binding, initView wires the toolbar and the taps, and getOnTvRule loads the rules and the saved
 * mode. The server's mode only highlights a view, while the status field is set only by user taps.
 * onPause sends that field, so nothing is submitted unless the user picked a mode on this page.
 */
package com.bellenix.xunai.function.module.ontv

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.RelativeLayout
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.OntvSettingActivityBinding
import com.whodm.devkit.schedule.Task
import ontv.request.OnTvSetRequest
import ontv.request.OnTvSettingRequest
import util.DensityUtil

/**
 * On TV 设置页。
 */
class OntvSettingActivity : SystemBarTintActivity() {
    private var binding: OntvSettingActivityBinding? = null

    /**
     * Stays null until the user taps a mode, and onPause submits only a non-null value, so the
     * mode loaded from the server is never sent back on its own.
     */
    private var status: Int? = null

    init {
        fitsSystemWindows = false
    }

    //获取on tv规则
    private fun getOnTvRule() {
        Task.create(this)
            .with(OnTvSettingRequest { success, data, errorCode ->
                if (success && data != null) {
                    binding?.let {
                        // The overload that takes flags exists only from API 24 (N), so older
                        // devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //接口返回的是带html的字符串
                            it.tvRule.text =
                                Html.fromHtml(data.rules, Html.FROM_HTML_MODE_LEGACY)
                        } else { //在7.0之前，就这么写
                            it.tvRule.text = Html.fromHtml(data.rules)
                        }
                        // Updates the highlight only and leaves the status field untouched.
                        setStatus(data.status)
                    }
                }
            })
            .execute()
    }

    private fun initView() {
        binding?.let { bd ->
            //此页为全面屏布局，判断如果用了全面屏，添加statusBar的高度为topMargin
            bd.root.post {
                val location = IntArray(2)
                bd.rlToolbar.getLocationOnScreen(location)
                if (location[1] == 0) {
                    (bd.rlToolbar.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        DensityUtil.getStatusBarHeight()
                    bd.rlToolbar.requestLayout()
                }
            }

            bd.ivBack.setOnClickListener { finish() }
            bd.tvOn.setOnClickListener {
                status = 1
                setStatus(1)
            }
            bd.tvAnonymityOn.setOnClickListener {
                status = 2
                setStatus(2)
            }
            bd.tvOff.setOnClickListener {
                status = 0
                setStatus(0)
            }
        }
    }

    /**
     * Clears all three views before selecting one, so a value other than 0, 1 or 2 leaves none
     * selected; for example, 2 selects only tvAnonymityOn.
     */
    fun setStatus(status: Int) {
        binding?.let {
            it.tvOn.isSelected = false
            it.tvAnonymityOn.isSelected = false
            it.tvOff.isSelected = false
            when (status) {
                1 -> {
                    it.tvOn.isSelected = true
                }
                2 -> {
                    it.tvAnonymityOn.isSelected = true
                }
                0 -> {
                    it.tvOff.isSelected = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OntvSettingActivityBinding.inflate(layoutInflater)
        setContentView(this.binding!!.root)

        initView()
        getOnTvRule()
    }

    /**
     * Runs on every pause, so leaving the page repeatedly resends the last tapped mode; the
     * request's result is ignored.
     */
    override fun onPause() {
        super.onPause()
        //离开页面时提交选中的状态
        status?.let { itStatus ->
            Task.create(this)
                .with(OnTvSetRequest(itStatus) { success, data, errorCode ->

                })
                .execute()
        }
    }
}
