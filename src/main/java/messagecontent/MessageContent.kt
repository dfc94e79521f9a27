/*
 * Wraps any content value for a message UI; the empty companion is a value that names this kind,
 * in the form messageTypeOf takes.
 */
package messagecontent

/**
 * A message's content as a message UI gets it: a custom message's payload (MessageInfo.Custom's
 * msgContent), else its MessageInfo. The companion stands for the custom contents as a kind.
 */
class MessageContent(val content: Any?) {
    companion object
}
