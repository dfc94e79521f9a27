package matchnotify

import com.bellenix.xunai.function.im.messages.MatchNotificationMsg

/** A speed-match offer arrived. */
class MatchNotificationEvent(val message: MatchNotificationMsg)
