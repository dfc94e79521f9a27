/*
 * Has four fixed values, so any code that switches on a type must handle all four.
 */
package chatrecord

/**
 * The kind of a chat message kept as report evidence (ChatRecordBean.type).
 */
enum class ChatRecordType {
    Text,
    Image,
    Audio,
    Video
}
