package friendpage

/** Asks the messages page to show its friends part at tab (sticky: the page may open after the post). */
data class FriendPageEvent(val tab: Int)
