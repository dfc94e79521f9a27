package com.bellenix.xunai.function.im.model

/**
 * The server's answer to a message sent: reason 0 sent, 1 refused; tips to show; transParams
 * the cloud data of each element, by index.
 */
class SendMessageResultModel(
    val reason: Int = 0,
    val tips: String? = null,
    val transParams: List<CloudCustomDataModel>? = null,
)
