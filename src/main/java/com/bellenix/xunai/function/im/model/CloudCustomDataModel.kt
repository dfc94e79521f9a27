/*
 * Nested data classes that mirror the JSON a message carries. Every field is nullable or has a
 * default, so keys missing from the JSON still give a usable object.
 */
package com.bellenix.xunai.function.im.model

/**
 * The cloud custom data a message carries (JSON): data common to both sides (media position,
 * the secretary's warning classification, a greeting) and data for the receiver (accost, cupid or hongBao
 * red packets and when they run out).
 */
data class CloudCustomDataModel(
    val commonData: Data? = null,
    val receiverData: ReceiverData? = null,
) {
    /**
     * greeting is a nullable Int, so an absent key stays different from 0.
     */
    data class Data(
        val index: Index? = null,
        val classification: Classification? = null,
        val greeting: Int? = null,
    )

    /** richMediaIndex: where the image or sound stands among the elements of a combined message. */
    data class Index(val richMediaIndex: Int = -1)

    /** The secretary's warning level: 10 warned, 20 muted, 25 greetings deleted, 30 reported. */
    data class Classification(val level: Int = 0)

    /**
     * Each reward kind is separate and nullable; only those present in the JSON are set.
     */
    data class ReceiverData(val accost: Reward? = null, val cupid: Reward? = null, val hongBao: Reward? = null)

    /** effectiveTime: until when (ms) a reply earns the reward. */
    data class Reward(val effectiveTime: Long = 0, val beforeReplyScore: Int = 0, val afterReplyScore: Int = 0)
}
