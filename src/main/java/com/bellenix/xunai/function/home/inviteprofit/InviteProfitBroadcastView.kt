/*
 * Shows a profit panel with day and month amounts, a horizontally scrolling strip of ranks and a
 * button that opens the invite detail screen. The strip uses InviteProfitAdapter under a
 * SmoothScrollManager. autoScroll starts a smooth scroll toward a far position, and whenever
 * scrolling settles to idle the scroll listener calls autoScroll again. The strip therefore keeps
 * moving until stopAutoScroll runs, which happens on detach.
 */
package com.bellenix.xunai.function.home.inviteprofit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.bellenix.xunai.function.friendprofit.InviteDetailActivity
import java.text.SimpleDateFormat
import util.ColorHelper

class InviteProfitBroadcastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val adapter = InviteProfitAdapter()

    private var recyclerView: RecyclerView? = null
    private var checkButton: TextView? = null
    private var dayProfitView: TextView? = null
    private var monthProfitView: TextView? = null

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    init {
        LayoutInflater.from(context).inflate(R.layout.invite_profit_dialog, this, true)

        checkButton = findViewById(R.id.btn_check)
        dayProfitView = findViewById(R.id.tv_profit_day)
        monthProfitView = findViewById(R.id.tv_profit_month)
        recyclerView = findViewById<RecyclerView>(R.id.recycler).also {
            it.adapter = adapter

            it.layoutManager = SmoothScrollManager(context, RecyclerView.HORIZONTAL)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reaching idle, whether the scroll finished or the user let go, restarts the
                    // automatic scroll.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        autoScroll()
                    }
                }
            })
        }

        // Fills both amounts with the default "0", formatted through the comm_rmb string.
        updateProfit()

        checkButton?.setOnClickListener {
            openInviteDetail(context,it)
        }
    }

    private fun openInviteDetail(context: Context, view: View) {
        InviteDetailActivity.start(context)
    }

    private fun updateProfit(dayProfit:String = "0",monthProfit:String = "0"){
        // The layout editor preview sets isInEditMode, and in that case the labels are left as
        // inflated.
        if (isInEditMode) return
        dayProfitView?.text = ColorHelper.colorTextFromRes(R.string.comm_rmb, dayProfit)
        monthProfitView?.text = ColorHelper.colorTextFromRes(R.string.comm_rmb, monthProfit)
    }

    private fun scrollToEnd(broadcastView: InviteProfitBroadcastView){
        // Scroll toward a far position so the looping list keeps moving
        val count = 10000
        broadcastView.recyclerView?.smoothScrollToPosition(count)
    }

    fun autoScroll(){
        // Four or fewer ranks are listed without looping, so there is nothing to cycle through.
        // This threshold matches InviteProfitAdapter.getItemCount.
        if ((adapter.ranks?.size ?: 0 ) > 4) {
            // Posting defers the scroll to a later message on the view's handler instead of
            // starting it inside the scroll-state callback.
            handler.post {
                scrollToEnd(this)
            }
        }
    }

    fun stopAutoScroll() {
        recyclerView?.stopScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }
}
