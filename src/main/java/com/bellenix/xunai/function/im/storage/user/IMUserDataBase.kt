/*
 * Gives each logged-in user their own Room database, with the IMUserData and Config tables reached
 * through two DAOs. getInstance compares the cached user id with the current account uid. When
 * they differ, or no instance exists yet, it closes the old database and builds a new one under a
 * class-level lock, so after an account change later callers get that account's database file.
 */
package com.bellenix.xunai.function.im.storage.user

import account.AccountManager
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.im.storage.user.migrations.Migration1_2
import com.bellenix.xunai.function.im.storage.user.migrations.Migration2_3
import com.bellenix.xunai.function.im.storage.user.migrations.Migration3_4
import com.bellenix.xunai.function.im.storage.user.migrations.Migration4_5
import com.bellenix.xunai.function.im.storage.user.migrations.Migration5_6
import im.userdata.ConfigDao
import im.userdata.UserDataDao

@Database(
    entities = [IMUserData::class, Config::class], version = 6, exportSchema = false
)
abstract class IMUserDataBase : RoomDatabase() {
    abstract fun userDataDao(): UserDataDao
    abstract fun configDao(): ConfigDao

    companion object {
        @Volatile
        private var instance: IMUserDataBase? = null
        @Volatile
        private var userId: String? = null
        /**
         * Closes the previous user's database first, so any instance handed out earlier becomes
         * closed. userId changes only once the new instance is set, so a thread that sees the new
         * user id outside the lock also sees its database.
         */
        private fun rebuildDatabase() {
            instance?.close()
            val uid = AccountManager.getUid()
            // Each uid gets its own file, named huahuo_im_ followed by the uid. The migrations
            // carry older files step by step up to version 6.
            instance =
                Room.databaseBuilder(MyApplication.getContext(), IMUserDataBase::class.java, "huahuo_im_$uid").addMigrations(
                    Migration1_2(), Migration2_3(), Migration3_4(), Migration4_5(), Migration5_6()
                ).build()
            userId = uid
        }

        fun getInstance(): IMUserDataBase {
            // Double-checked: the unlocked test keeps the usual path free of locking. The repeat
            // inside the lock stops two threads that both saw a stale id from rebuilding twice.
            if (userId != AccountManager.getUid()) {
                synchronized(IMUserDataBase::class.java) {
                    if (userId != AccountManager.getUid()) {
                        rebuildDatabase()
                    }
                }
            } else if (instance == null) {
                synchronized(IMUserDataBase::class.java) {
                    if (instance == null) {
                        rebuildDatabase()
                    }
                }
            }
            return instance!!
        }
    }
}
