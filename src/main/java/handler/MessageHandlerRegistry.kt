/*
 * One shared map from a "type/objectName" key to its handler; registering the same pair again
 * replaces the old handler, and an unknown pair gives null.
 */
package handler

/** The handler of each custom message kind, by its type and object name (e.g. 5, "HH:GiftMsg"). */
class MessageHandlerRegistry private constructor() {
    private val handlers = HashMap<String, MessageHandler>()

    fun register(type: Int, objectName: String, handler: MessageHandler) {
        // The type 5 with "HH:GiftMsg" gives the key "5/HH:GiftMsg".
        handlers["$type/$objectName"] = handler
    }

    fun handlerOf(type: Int, objectName: String): MessageHandler? = handlers["$type/$objectName"]

    companion object {
        private val instance = MessageHandlerRegistry()

        fun getInstance(): MessageHandlerRegistry = instance
    }
}
