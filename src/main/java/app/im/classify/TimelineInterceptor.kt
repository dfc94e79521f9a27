/*
 * When the account's imTimelineCtrl flag is on, drops chat messages timestamped before
 * IMEventHandler.launchTime by returning null, and passes every other message on down the chain.
 */
package app.im.classify

import account.AccountManager
import com.bellenix.xunai.function.im.extra.IMEventHandler
import im.intercept.Interceptor
import message.ChatMessage

class TimelineInterceptor(
  private var minTimestamp: Long
) : Interceptor<ChatMessage> {
  override fun intercept(chain: Interceptor.Chain<ChatMessage>): ChatMessage? {
    val msg = chain.message()
    if (AccountManager.getAccountInfo()?.imTimelineCtrl == true) {
      if (msg.timestamp < IMEventHandler.launchTime) return null
    }
    return chain.proceed(chain.message())
  }
}
