/*
 * Room DAO for the call_detection table: insert replaces any row with the same primary key, the
 * lookup returns every row matching a target uid, and delete removes the given entity.
 */
package im.calldetection

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bellenix.xunai.function.im.storage.common.call.CallDetection

@Dao
interface CallDetectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(callDetection: CallDetection)

    /**
     * Room returns an empty list when no row matches.
     */
    @Query("SELECT * FROM call_detection WHERE targetUid = :id")
    fun findByTargetUid(id: String): List<CallDetection>

    @Delete
    fun delete(callDetection: CallDetection)
}
