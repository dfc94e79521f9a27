/*
 * Builds points requests whose path comes from kind: one lists the items of a kind, the other
 * redeems one item of it. ScoreRedeemRequest carries its own listener, so the result shows only as
 * a toast.
 */
package request

import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import toast.ToastUtils
import java.lang.reflect.Type

/** The items that points can be spent on in kind ("exchange" rewards, "withdraw" amounts). */
class ScoreItemsRequest<T>(private val kind: String, private val item: Class<T>, listener: ResultListener<List<T>>) :
    JsonGetRequest<List<T>>(listener) {
    /**
     * kind forms the path; for example, "exchange" gives "exchange/items".
     */
    override fun url(): String = "$kind/items"

    /**
     * T is erased at run time, so the List<T> type used for parsing is built from the item class.
     */
    override fun getObjectType(): Type = TypeToken.getParameterized(List::class.java, item).type
}

/** Spends points on item id of kind; the server's message (or its refusal) is toasted. */
class ScoreRedeemRequest(private val kind: String, private val id: String) : JsonPostRequest<String>(object : ResultListener<String> {
    /**
     * Both the success message and the failure's msg go straight to a toast; the caller is never
     * told the outcome.
     */
    override fun result(msg: String?) {
        ToastUtils.show(msg)
    }

    override fun fail(code: ResultCode?) {
        ToastUtils.show(code?.msg)
    }
}) {
    override fun url(): String = "$kind/redeem"

    override fun getObjectType(): Type = String::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        map["id"] = id
    }
}
