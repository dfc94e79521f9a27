/*
 * Data of the match home page: list starts empty, and either avatar may be null.
 */
package com.bellenix.xunai.function.avcall.model

/** The match page's show: a tip and pairs of avatars of users matched just now. */
class SMatchIndexData(var tip: String? = null, var list: List<SMatchPair> = listOf())

class SMatchPair(var avatarL: String? = null, var avatarR: String? = null)
