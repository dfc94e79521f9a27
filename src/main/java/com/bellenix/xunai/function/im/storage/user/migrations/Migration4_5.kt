/*
 * Creates the config table with the columns and key that Room expects for Config; IF NOT EXISTS
 * lets it run on a database that already has the table.
 */
package com.bellenix.xunai.function.im.storage.user.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 5 adds the config table. */
class Migration4_5 : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (id INTEGER NOT NULL, launchTime INTEGER NOT NULL, PRIMARY KEY(id))")
    }
}
