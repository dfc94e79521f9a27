package msgfilter

import item.MessageItem

// Send states of a chat row, kept as its flags (MessageItem.matches / updateState). 31 is the flag the
// chat view model sets on a failed send.
fun MessageItem.Companion.isSending(): Int = 29

fun MessageItem.Companion.isSent(): Int = 30

fun MessageItem.Companion.isFailed(): Int = MessageItem.FAILED_FLAG
