/*
 * Binds each MineAbility to an item whose root view is used directly as a TextView. The title
 * becomes its text and the icon is drawn above it.
 */
package com.bellenix.xunai.function.mine.adapter

import android.widget.TextView
import com.bellenix.xunai.function.mine.bean.MineAbility
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.njct.tcthl.R

/**
 * The mine tab's grid: each entry's icon above its title.
 */
class MineAbilityAdapter(data: List<MineAbility>) :
    BaseQuickAdapter<MineAbility, BaseViewHolder>(R.layout.item_mine_ability, data) {

    override fun convert(helper: BaseViewHolder, item: MineAbility) {
        (helper.itemView as TextView).apply {
            text = item.title
            // The zeros mean no drawable on the left, right or bottom, and the icon keeps its
            // intrinsic size.
            setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0)
        }
    }
}
