package com.bellenix.xunai.function.home.perfectInfo

/** What the user should complete next: tipsType 1 real-person authentication, 2 the profile; 0 nothing. */
class PerfectInfoTipsBean(var tipsType: Int = 0, var tips: String? = null)
