/*
 * Shows a three-column grid of withdraw options fetched with ScoreItemsRequest for the "withdraw"
 * type, with a RecyclerView built in code as the whole content. The adapter is created only once
 * the request succeeds. A tap then sends ScoreRedeemRequest for that item's id. When the list
 * request fails, only the error message is shown as a toast.
 */
package com.bellenix.xunai.function.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.function.withdraw.adapter.WithdrawItemsAdapter
import com.bellenix.xunai.function.withdraw.bean.WithdrawItem
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import request.ScoreItemsRequest
import request.ScoreRedeemRequest
import toast.ToastUtils

/** 积分提现: the amounts points can be withdrawn as; a tap applies for that amount. */
class WithdrawActivity : SystemBarTintActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, WithdrawActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "积分提现"
        val list = RecyclerView(this)
        list.layoutManager = GridLayoutManager(this, 3)
        setContentView(list)
        Task.create(this).with(ScoreItemsRequest("withdraw", WithdrawItem::class.java, object : ResultListener<List<WithdrawItem>> {
            override fun result(items: List<WithdrawItem>?) {
                // items may be null and is passed to the adapter as is; until the request returns,
                // the grid has no adapter and stays empty.
                list.adapter = WithdrawItemsAdapter(this@WithdrawActivity, items).apply {
                    setOnItemClickListener(object : WithdrawItemsAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int, view: View?, item: WithdrawItem?) {
                            // No listener is attached to the redeem request, so nothing on this
                            // screen reacts to its outcome; a null item sends an empty id.
                            Task.create(this@WithdrawActivity).with(ScoreRedeemRequest("withdraw", item?.id.orEmpty())).execute()
                        }
                    })
                }
            }

            override fun fail(code: ResultCode?) {
                ToastUtils.show(code?.msg)
            }
        })).execute()
    }
}
