/*
 * Extension functions on MessageItem's companion that give the flag values a row's send state is
 * checked against; the failed flag reuses MessageItem.FAILED_FLAG.
 */
package msgfilter

import item.MessageItem

// Send states of a chat row, kept as its flags (MessageItem.matches / updateState). 31 is the flag the
// chat view model sets on a failed send.
fun MessageItem.Companion.sendingFlag(): Int = 29

fun MessageItem.Companion.sentFlag(): Int = 30

fun MessageItem.Companion.failedFlag(): Int = MessageItem.FAILED_FLAG
