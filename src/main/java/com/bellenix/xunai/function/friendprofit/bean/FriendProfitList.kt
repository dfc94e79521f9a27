/*
 * Holds one page of friends ranked by the profit they gave, plus the paging data that says whether
 * to load more and which page comes next.
 */
package com.bellenix.xunai.function.friendprofit.bean

import com.whodm.devkit.recyclerview.ItemBean

/** A page of friends ranked by the profit they gave. */
data class FriendProfitList(
    val friendNum: Int = 0,
    val list: List<ProfitRankItem> = emptyList(),
    val isLastPage: Boolean = true,
    val nextPage: Int = 0,
)

/**
 * It implements ItemBean, so a rank row can go straight into the devkit recycler lists.
 */
data class ProfitRankItem(val uid: Long = 0, val nickName: String = "", val profitScore: String = "") : ItemBean
