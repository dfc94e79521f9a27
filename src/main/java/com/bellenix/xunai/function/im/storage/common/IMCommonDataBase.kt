/*
 * A Room database for data shared across accounts, holding the CallDetection table. It is built
 * lazily on first use and then reused through getInstance.
 */
package com.bellenix.xunai.function.im.storage.common

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.im.storage.common.call.CallDetection
import im.calldetection.CallDetectionDao

/** The database shared by every account on this device. */
@Database(entities = [CallDetection::class], version = 1, exportSchema = false)
abstract class IMCommonDataBase : RoomDatabase() {
    abstract fun callDetectionDao(): CallDetectionDao

    companion object {
        /**
         * Volatile makes a finished instance visible to other threads, which the unlocked first
         * check relies on.
         */
        @Volatile
        private var instance: IMCommonDataBase? = null

        @JvmStatic
        fun getInstance(): IMCommonDataBase =
            instance ?: synchronized(IMCommonDataBase::class.java) {
                // The second check inside the lock stops two threads that both saw null from
                // building two databases; the application context is used, so no Activity is held.
                instance ?: Room.databaseBuilder(MyApplication.getContext(), IMCommonDataBase::class.java, "huahuo_im_common")
                    .build().also { instance = it }
            }
    }
}
