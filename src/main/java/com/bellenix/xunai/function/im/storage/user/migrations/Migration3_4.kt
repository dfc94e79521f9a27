/*
 * Adds neverReply with a default of 1 and greeted with a default of 0, so existing peers read as
 * never replied to and not greeted.
 */
package com.bellenix.xunai.function.im.storage.user.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 4 adds the reply and greeting flags. */
class Migration3_4 : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE imuserdata ADD COLUMN neverReply INTEGER NOT NULL DEFAULT 1")
        db.execSQL("ALTER TABLE imuserdata ADD COLUMN greeted INTEGER NOT NULL DEFAULT 0")
    }
}
