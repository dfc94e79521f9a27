/*
 * Room DAO for the config table: get observes at most one row, and insertConfig replaces any row
 * it conflicts with.
 */
package im.userdata

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.bellenix.xunai.function.im.storage.user.Config

@Dao
interface ConfigDao {

    @Query("SELECT * FROM config LIMIT 1")
    fun get():LiveData<Config?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConfig(config: Config)
}
