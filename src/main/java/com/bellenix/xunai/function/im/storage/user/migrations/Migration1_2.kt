/*
 * Adds the quickReplyRemaining column as a not-null integer defaulting to 0, which matches the
 * false default in IMUserData.
 */
package com.bellenix.xunai.function.im.storage.user.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 2 adds the quick-reply flag. */
class Migration1_2 : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE imuserdata ADD COLUMN quickReplyRemaining INTEGER NOT NULL DEFAULT 0")
    }
}
