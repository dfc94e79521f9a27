/*
 * Turns the IM layer's conversation loader into LiveData for one id. The liveData block runs when
 * the LiveData first becomes active and emits a single DataResult, and one shared instance serves
 * all callers.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import conversation.IMConversation
import im.events.IMRepo
import model.DataResult

/** One conversation read from the IM layer, by its id ("c2c_" + the partner's uid). */
class ConversationRepository private constructor() {
    fun getConversation(conversationId: String): LiveData<DataResult<IMConversation?>> = liveData {
        val result = IMRepo.getInstance().loadConvList(listOf(conversationId))
        // Only the first conversation of the loaded list is kept, and it is null when the data or
        // the list is empty. A null code becomes 0.
        emit(DataResult(result.data()?.firstOrNull(), result.code() ?: 0, result.msg))
    }

    companion object {
        private val instance = ConversationRepository()

        fun getInstance(): ConversationRepository = instance
    }
}
