/*
 * Adds two not-null integer columns defaulting to 1. Rows that already exist then read as never
 * having received anything, which matches IMUserData's true defaults.
 */
package com.bellenix.xunai.function.im.storage.user.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 3 adds the never-received flags. */
class Migration2_3 : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE imuserdata ADD COLUMN neverReceive INTEGER NOT NULL DEFAULT 1")
        db.execSQL("ALTER TABLE imuserdata ADD COLUMN neverReceiveImage INTEGER NOT NULL DEFAULT 1")
    }
}
