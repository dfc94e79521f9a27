/*
 * Builds the invite-profit rank pager, list type 1 with four period tabs, bound to the activity's
 * lifecycle as soon as it is built.
 */
package com.bellenix.xunai.function.friendprofit.adapter

import androidx.appcompat.app.AppCompatActivity

/** The dashboard's rank of invited friends by invite profit, one page a period. */
class RankDateAdapter(activity: AppCompatActivity) : FriendProfitListAdapter(activity, 1) {
    init {
        bindLifecycle(activity.lifecycle)
    }
}
