/*
 * Gives each relation state its own distinct flag number, as extensions on MessageItem's
 * companion.
 */
package relation

import item.MessageItem

// Flags of a chat row (MessageItem.updateFlags / isFlagSet) for the partner's relation states.
fun MessageItem.Companion.muteKey(): Int = 1

fun MessageItem.Companion.pinKey(): Int = 2

fun MessageItem.Companion.followKey(): Int = 3
