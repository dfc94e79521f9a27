/*
 * Fetches the conversation list's peer info from the server and merges it with what ConvInfoStore
 * holds. observeConvInfos wraps one ConvInfoRequest in a callbackFlow. On an answer, each fetched
 * entry takes the local classifications and is written to memory and disk, and the list is emitted
 * once before the flow closes; on failure null is emitted. getConvInfo reads only the store.
 */
package app.conv

import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The conversation list's per-peer info: read from memory (getConvInfo), kept by [store], and
 * fetched from the server for the keys on screen (observeConvInfos). A fetch keeps the local
 * warning class of each peer.
 */
object ConvRepository {
    val store = ConvInfoStore()

    fun getConvInfo(targetUid: String): ConvInfo? = store.peek(targetUid)

    /** One emission: the fetched infos, or null when the request failed. */
    fun observeConvInfos(keys: List<String>): Flow<List<ConvInfo>?> = callbackFlow {
        val request = ConvInfoRequest(keys, object : ResultListener<List<ConvInfo>> {
            override fun result(list: List<ConvInfo>?) {
                // Example: the store has classifications X for peer p; the server's entry for p
                // replaces everything else but keeps X. A peer not yet stored is kept exactly as
                // fetched. A null list from the server gives a null emission.
                val infos = list?.map { fetched ->
                    val local = store.peek(fetched.targetUid)
                    (if (local == null) fetched else fetched.copy(classifications = local.classifications)).also {
                        store.update(it)
                        store.save(it)
                    }
                }
                // trySend followed by close ends the flow after one value, so collectors complete
                // instead of waiting.
                trySend(infos)
                close()
            }

            override fun fail(resultCode: ResultCode?) {
                trySend(null)
                close()
            }
        })
        Task.create(MyApplication.getInstance()).with(request).execute()
        // awaitClose keeps the producer open until close is called; its block is empty, so
        // cancelling the collector does not cancel the request.
        awaitClose { }
    }
}
