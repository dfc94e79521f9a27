/*
 * Room DAO for per-target user data: queryUserData observes the imuserdata row whose targetUid
 * matches uid, and insertUserData overwrites any conflicting row.
 */
package im.userdata

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.bellenix.xunai.function.im.storage.user.IMUserData

@Dao
interface UserDataDao {

    @Query("SELECT * FROM imuserdata WHERE targetUid = :uid")
    fun queryUserData(uid: String): LiveData<IMUserData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserData(userData: IMUserData)
}
