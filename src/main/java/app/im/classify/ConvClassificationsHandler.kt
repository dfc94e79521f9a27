/*
 * Tracks classification levels for conversation "1000" from its messages and stores the result in
 * ConvInfo. A message's classification goes into a per-target cache that keeps only the highest
 * level. A read message or a removed conversation instead puts in a delete sentinel. Each refresh
 * reads the stored ConvInfo once and merges and consumes the cache entry. It saves and publishes
 * only when that raises the level or clears a non-empty record.
 */
package app.im.classify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bellenix.xunai.function.im.extra.observeOnce
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.bellenix.xunai.function.im.storage.common.conv.Classifications
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo
import app.conv.ConvRepository
import model.ConversationEvent
import dimens.DimenUtils
import im.events.ConversationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import message.ChatMessage

/**
 * 会话分类处理
 */
object ConvClassificationsHandler : ConversationListener {
    /**
     * Emits the target uid with the classifications just saved; setting value directly requires
     * the main thread.
     */
    private val classificationsLiveData = MutableLiveData<Pair<String, Classifications?>>()
    /**
     * Marker stored by markDeleted; updateClassifications checks for it to clear the record
     * instead of raising the level.
     */
    private val DELETE_CLASSIFICATION = Classifications("delete", -1, -1L, -1L)
    /**
     * Pending changes not yet merged into the stored ConvInfo; updateClassifications removes each
     * entry as it consumes it.
     */
    private val classificationsCache = hashMapOf<String, Classifications>()

    fun getClassificationsLiveData(): LiveData<Pair<String, Classifications?>> {
        return classificationsLiveData
    }


    override fun onEvent(event: ConversationEvent) {
        if(event is ConversationEvent.ConversationListChanged) {
            // Only conversations whose target id is "1000" are handled, so targetUid here is always
            // "1000".
            event.conversations.filter { it.targetId == "1000" }.forEach {
                val lastMessage = it.lastMessage
                val targetUid = it.targetId ?: return
                if (lastMessage != null) {
                    handleMessage(lastMessage)
                } else {
                    removeConv(targetUid)
                }
            }
        } else if (event is ConversationEvent.ConversationDeleted) {
            val targetUid = DimenUtils.getTargetId(event.conversation) ?: return
            if (DimenUtils.getTargetId(event.conversation) == "1000") {
                removeConv(targetUid)
            }
        }
    }

    /**
     * A read message clears instead of recording; a message without a classification in
     * CloudCustomDataModel triggers no refresh.
     */
    fun handleMessage(message: ChatMessage) {
        val targetUid = message.targetID ?: return
        if( handleReadMessage(targetUid, message)) {
            refreshClassifications(targetUid)
            return
        }
        val model = (message.data?.ext as? CloudCustomDataModel) ?: return
        val classification = model.commonData?.classification ?: return
        recordClassification(targetUid, classification, message)
        refreshClassifications(targetUid)
    }

    /**
     * The merge runs only when the stored ConvInfo first emits, so the cache entry must be
     * recorded before this call.
     */
    fun refreshClassifications(targetID: String) {
        //查询会话分类
        getConvInfoLive(targetID).observeOnce { convInfo ->
            updateClassifications(targetID, convInfo)
        }
    }

    private fun recordClassification(
        targetUid: String,
        classification: CloudCustomDataModel.Classification,
        message: ChatMessage
    ) {
        if( handleReadMessage(targetUid, message)) {
            return
        }
        // Keeps the higher level: a cached 2 is replaced by an incoming 3 but kept for 1 or 2, and
        // the sentinel's level -1 is replaced by any level above it. run yields Unit when an entry
        // exists, so the elvis branch runs only when none is cached.
        classificationsCache[targetUid]?.run {
            if(level < classification.level) {
                classificationsCache[targetUid] = Classifications(
                    message.msgID,
                    classification.level,
                    message.timestamp,
                    System.currentTimeMillis()
                )
            }
        }?: kotlin.run {
            classificationsCache[targetUid] = Classifications(
                message.msgID,
                classification.level,
                message.timestamp,
                System.currentTimeMillis()
            )
        }
    }

    private fun handleReadMessage(targetUid: String, message: ChatMessage): Boolean {
        // A missing entry counts as -1. With an entry updated at 5000, a read message stamped 6000
        // clears it but one stamped 4000 does not.
        if(message.isRead && message.timestamp > (classificationsCache[targetUid]?.updateTimestamp?:-1L)) {
            markDeleted(targetUid)
            return true
        }
        return false
    }

    private fun updateClassifications(
        targetUid: String,
        convInfo: ConvInfo
    ) {
        val classifications = convInfo.classifications
        // The entry is dropped before merging, even when nothing ends up saved.
        val cacheClassification = classificationsCache[targetUid]?:return
        classificationsCache.remove(targetUid)
        if (cacheClassification == DELETE_CLASSIFICATION) {
            // Skips the save when the stored record already has level 0, no id and message
            // timestamp 0.
            if (!(classifications.level == 0 && classifications.id == null && classifications.msgTimestamp == 0L)) {
                saveConvInfo(
                    convInfo.copy(
                        classifications = Classifications(
                            updateTimestamp = System.currentTimeMillis()
                        )
                    )
                )
            }
        } else if (cacheClassification.level > classifications.level) {
            // A stored level of 1 with a cached 3 saves level 3 with a fresh update time; a cached
            // 1 or lower saves nothing.
            saveConvInfo(
                convInfo.copy(
                    classifications = Classifications(
                        cacheClassification.id,
                        cacheClassification.level,
                        cacheClassification.msgTimestamp,
                        System.currentTimeMillis()
                    )
                )
            )
        }
    }


    private fun removeConv(targetUid: String) {
        markDeleted(targetUid)
        refreshClassifications(targetUid)
    }

    private fun markDeleted(targetUid: String) {
        classificationsCache[targetUid] = DELETE_CLASSIFICATION
    }

    private fun saveConvInfo(info: ConvInfo) {
        // The store is updated at once, persisted on an IO coroutine, and only then published.
        ConvRepository.store.update(info)
        GlobalScope.launch(Dispatchers.IO) {
            ConvRepository.store.save(info)
        }
        classificationsLiveData.value = (info.targetUid to info.classifications)
    }

    private fun getConvInfoLive(
        targetUid: String
    ): LiveData<ConvInfo> {
        return ConvRepository.store.getConvInfo(targetUid)
    }
}
