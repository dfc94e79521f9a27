/*
 * Shows a full-screen tips dialog with a transparent background whose only action is a submit
 * button that dismisses it. The layout is inflated in onCreate, and the window is resized each
 * time show runs, after the base class has shown it.
 */
package app.dialog2

import util.DensityUtil
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.dialog.BaseDialog
import com.njct.tcthl.R

/**
 * desc   : 搭讪主动操作第一次的提示弹窗
 */
class AccostFirstTipsDialog(context: Context) : BaseDialog(context, R.style.FullScreenDialog) {

    override fun show() {
        super.show()
        // The attributes are set after super.show() so they size the created window to the
        // DensityUtil screen width and height, anchored at the bottom, with a transparent
        // background so only the layout draws.
        window?.also { window ->
            window.attributes = window.attributes.apply {
                width = DensityUtil.screenWidth
                height = DensityUtil.screenHeight
                gravity = Gravity.BOTTOM
            }
            window.setBackgroundDrawableResource(R.color.transparent_no_color)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accost_first_tips_dialog)
        initView()
    }

    /**
     * 绑定视图
     */
    private fun initView(){
        findViewById<TextView>(R.id.btn_submit)?.setOnClickListener {
            onSubmitClicked(it)
        }
    }
    private fun onSubmitClicked(view: View) {
        dismiss()
    }

}
