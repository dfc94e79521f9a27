/*
 * Shows the rewards that points can buy as a three-column grid and redeems a reward when it is
 * tapped. The list comes from ScoreItemsRequest with the "exchange" scene. The adapter is built
 * only once that list arrives, so the grid stays empty until then. A tap sends ScoreRedeemRequest
 * for the tapped item's id.
 */
package com.bellenix.xunai.function.exchange

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.function.exchange.adapter.ExchangeItemsAdapter
import com.bellenix.xunai.function.exchange.bean.ExchangeItem
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import request.ScoreItemsRequest
import request.ScoreRedeemRequest
import toast.ToastUtils

/** 积分兑换: the rewards points can buy; a tap exchanges points for that reward. */
class ExchangeActivity : SystemBarTintActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ExchangeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "积分兑换"
        val list = RecyclerView(this)
        // The grid has three rewards per row; for example, seven rewards fill rows of 3, 3 and 1.
        list.layoutManager = GridLayoutManager(this, 3)
        setContentView(list)
        // ExchangeItem::class.java tells the request what each list element is parsed into.
        Task.create(this).with(ScoreItemsRequest("exchange", ExchangeItem::class.java, object : ResultListener<List<ExchangeItem>> {
            override fun result(items: List<ExchangeItem>?) {
                // A null reply gives the adapter a null list. Otherwise the list is copied into a
                // mutable one, which the adapter's constructor takes.
                list.adapter = ExchangeItemsAdapter(this@ExchangeActivity, items?.toMutableList()).apply {
                    setOnItemClickListener(object : ExchangeItemsAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int, view: View, item: ExchangeItem?) {
                            redeem(item?.id)
                        }
                    })
                }
            }

            override fun fail(code: ResultCode?) {
                // Shows the failure's message as a toast and leaves the grid empty.
                ToastUtils.show(code?.msg)
            }
        })).execute()
    }

    private fun redeem(id: String?) {
        // Both requests use the "exchange" scene. An item without an id sends an empty id.
        Task.create(this).with(ScoreRedeemRequest("exchange", id.orEmpty())).execute()
    }
}
