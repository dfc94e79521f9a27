/*
 * A Room entity for a one-row config table; both secondary constructors set id to 0, so rows built
 * through them share one key.
 */
package com.bellenix.xunai.function.im.storage.user

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/** The account's one IM config row: launchTime is the timeline cutoff, in ms. */
@Entity(tableName = "config")
data class Config(@PrimaryKey var id: Int, var launchTime: Long) {
    @Ignore
    constructor() : this(0, 0L)

    @Ignore
    constructor(launchTime: Long) : this(0, launchTime)
}
