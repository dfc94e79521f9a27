package com.bellenix.xunai.function.mine.bean

import androidx.annotation.DrawableRes

/** One entry of the mine tab's grid: what it opens, its title and icon. */
data class MineAbility(val type: MineAbilityType, val title: String, @DrawableRes val icon: Int)
