/*
 * Plain data holders for call answers. Every constructor parameter has a default, so each class
 * also gets a no-argument constructor.
 */
package com.bellenix.xunai.function.avcall.model

/** The answer to a per-minute charge: payResult 0 paid, 1 paid but gold is low, 2 not paid. */
class CallPayResult(var payResult: Int = 0, var payTips: String? = null, var gold: Int = 0)

/** A user offered for a call. */
class RecommendModel(var uid: String = "", var avatar: String? = null, var nickname: String = "")

/**
 * The answer of CallRecommendRequest; users starts as an empty list.
 */
class CallRecommendListModel(var users: ArrayList<RecommendModel> = arrayListOf())

/** The server's state of a call: state 2 or a non-zero endAt means it has ended. */
class CallState(var endAt: Int = 0, var state: Int = 0)

/** One row of the call log; callType is a TUICalling.Type ordinal. */
class CallRecord(
    var uid: String = "",
    var avatar: String? = null,
    var nickname: String = "",
    var callAt: String = "",
    var callDesc: String = "",
    var highlight: Boolean = false,
    var callType: Int = 0
)

/**
 * One page of the call log, the answer of CallRecordListRequest; isLastPage starts as true.
 */
class CallRecordPage(var list: ArrayList<CallRecord> = arrayListOf(), var isLastPage: Boolean = true)
