package com.bellenix.xunai.function.module.ontv.request

/**
 * On TV 设置：规则说明（html）和当前状态（0 关闭，1 开启，2 匿名开启）
 */
data class OnTvInfo(val rules: String?, val status: Int)
