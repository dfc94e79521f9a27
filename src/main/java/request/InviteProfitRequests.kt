/*
 * Declares the invite-profit GETs: the dashboard, parsed as InviteProfit, and two requests to
 * invite/friendProfit, both parsed as FriendProfitList. FriendProfitListRequest sends the same
 * parameters as FriendProfitRequest plus all.
 */
package request

import com.bellenix.xunai.function.friendprofit.bean.FriendProfitList
import com.bellenix.xunai.function.friendprofit.bean.InviteProfit
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** The invite-profit dashboard. */
class InviteProfitRequest(listener: ResultListener<InviteProfit>) : JsonGetRequest<InviteProfit>(listener) {
    /**
     * Takes no parameters; the listener receives the whole dashboard.
     */
    override fun url(): String = "invite/profit"

    override fun getObjectType(): Type = InviteProfit::class.java
}

/**
 * A page of the friends of list type (0 charge, 1 invite, 2 active) and period tab, ranked by
 * the profit they gave.
 */
class FriendProfitRequest(
    listener: ResultListener<FriendProfitList>,
    private val type: Int,
    private val tab: Int,
    private val page: Int,
) : JsonGetRequest<FriendProfitList>(listener) {
    override fun url(): String = "invite/friendProfit"

    override fun getObjectType(): Type = FriendProfitList::class.java

    override fun addParams(params: MutableMap<String, String>) {
        // All three values go out as decimal strings: type 1, tab 0 and page 2 send type=1, tab=0
        // and page=2.
        params["type"] = type.toString()
        params["tab"] = tab.toString()
        params["page"] = page.toString()
    }
}

/** The whole ranked list of a type and tab for export (all pages from page when all is 1). */
class FriendProfitListRequest(
    listener: ResultListener<FriendProfitList>,
    private val type: Int,
    private val tab: Int,
    private val page: Int,
    private val all: Int,
) : JsonGetRequest<FriendProfitList>(listener) {
    override fun url(): String = "invite/friendProfit"

    override fun getObjectType(): Type = FriendProfitList::class.java

    override fun addParams(params: MutableMap<String, String>) {
        params["type"] = type.toString()
        params["tab"] = tab.toString()
        params["page"] = page.toString()
        // all is sent exactly as given; for example, page 1 with all 1 sends page=1 and all=1.
        params["all"] = all.toString()
    }
}
