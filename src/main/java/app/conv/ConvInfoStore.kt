/*
 * Holds each peer's ConvInfo for the logged-in account in a concurrent map and in a preferences
 * file named after the account's uid. Every read and every memory write first checks whether the
 * uid changed and, if so, empties the map, so one account never sees another's entries. peek falls
 * back to the file and fills the map. update writes to memory only and save to disk only, so
 * callers that want both must call both.
 */
package app.conv

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import account.AccountManager
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * ConvInfo of the logged-in account's peers: in memory (update), on disk per account (save, one
 * JSON entry a peer in the preferences "conv_info_<uid>").
 */
class ConvInfoStore {
    private val gson = Gson()
    /**
     * The uid the map's contents belong to; null until the first check.
     */
    private var owner: String? = null
    private val cache = ConcurrentHashMap<String, ConvInfo>()

    private fun prefs() = MyApplication.getContext()
        .getSharedPreferences("conv_info_${AccountManager.getUid()}", Context.MODE_PRIVATE)

    /**
     * Synchronized so that reading owner, replacing it and clearing the map happen together when
     * two threads notice the same account change.
     */
    @Synchronized
    private fun checkOwner() {
        if (owner != AccountManager.getUid()) {
            owner = AccountManager.getUid()
            cache.clear()
        }
    }

    /** The info held in memory or on disk, or null. */
    fun peek(targetUid: String): ConvInfo? {
        checkOwner()
        // A hit on disk is put into the map, so the next peek for that peer skips parsing.
        return cache[targetUid] ?: prefs().getString(targetUid, null)
            ?.let { gson.fromJson(it, ConvInfo::class.java) }
            ?.also { cache[targetUid] = it }
    }

    fun update(info: ConvInfo) {
        checkOwner()
        cache[info.targetUid] = info
    }

    fun save(info: ConvInfo) {
        // Does not call checkOwner; the file is still chosen by the current uid through prefs().
        prefs().edit().putString(info.targetUid, gson.toJson(info)).apply()
    }

    /** The current info of the peer (an empty one if none is known yet). */
    fun getConvInfo(targetUid: String): LiveData<ConvInfo> =
        MutableLiveData(peek(targetUid) ?: ConvInfo(targetUid))
}
