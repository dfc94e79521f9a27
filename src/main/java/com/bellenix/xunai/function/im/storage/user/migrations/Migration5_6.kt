/*
 * Adds two nullable TEXT columns, so existing rows read null dates, as IMUserData's null defaults
 * expect, until a day is stored.
 */
package com.bellenix.xunai.function.im.storage.user.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 6 adds the days the love-house tip and the call float window were last seen. */
class Migration5_6 : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE imuserdata ADD COLUMN showLoveHouseTipsDate TEXT")
        db.execSQL("ALTER TABLE imuserdata ADD COLUMN closeCallFloatwinTime TEXT")
    }
}
