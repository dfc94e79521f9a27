package app.im.classify

import com.bellenix.xunai.function.im.extra.IMEventHandler
import conversation.IMConversation
import im.intercept.Interceptor
import im.events.IMRepo
import account.AccountManager

class ImTimelineFilter(private var minTimestamp: Long) : Interceptor<IMConversation> {

    override fun intercept(chain: Interceptor.Chain<IMConversation>): IMConversation? {
        val conv = chain.request()
        val userInfo = AccountManager.getAccountInfo()
        // With imTimelineCtrl on, a conversation whose last message predates launchTime is
        // dropped. A missing message counts as 0.
        if (userInfo?.imTimelineCtrl == true && (conv.lastMessage?.timestamp
                ?: 0) < IMEventHandler.launchTime
        ) {
            // Dropped conversations that still have unread messages are also deleted by target id.
            if(conv.unreadCount > 0) {
                conv.targetId?.apply {
                    IMRepo.getInstance().deleteConv(this)
                }
            }
            return null
        }
        return chain.proceed(conv)
    }
}
