/*
 * Serves per-target user data and the config record as one-shot LiveData, checking an in-memory
 * map first for user data and otherwise querying Room. Each load records the account uid at its
 * start, and a companion dispatcher checks it again when the query answers, putting a default
 * object in place of a missing row. Saves run on an IO coroutine, and a logout event empties the
 * map.
 */
package im.userdata

import androidx.lifecycle.LiveData
import com.chaodong.im.livedata.OneShotLiveData
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.function.im.extra.observeOnce
import com.bellenix.xunai.function.im.storage.user.Config
import com.bellenix.xunai.function.im.storage.user.IMUserData
import com.bellenix.xunai.function.im.storage.user.IMUserDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import account.AccountManager
import event.AccountLogoutEvent
import java.util.WeakHashMap

/**
 * 描述：缓存用户数据
 */
class UserDataHolder private constructor() {

    companion object {
        /**
         * lazy initializes synchronized by default, so the constructor, and with it the register
         * call, runs once per process.
         */
        private val instanceHolder = lazy { UserDataHolder() }

        fun getInstance(): UserDataHolder = instanceHolder.value

        // Results that arrive after the account has changed are dropped
        private fun dispatchUserData(uid: String, liveData: OneShotLiveData<IMUserData?>, targetID: String, userDataHolder: UserDataHolder, userData: IMUserData?) {
            // uid is the account's uid taken when the load began; a mismatch yields null instead of
            // a result for another account.
            if (AccountManager.getUid() != uid) {
                liveData.value = null
            } else {
                (userData ?: IMUserData(targetID,
                        broadcast = true,
                        addFavorite = true,
                        language = ""))
                        .apply {
                            // The default object is cached too, so later loads for this target
                            // skip the database until the entry leaves the map.
                            userDataHolder.userDataCache[targetID] = this
                            liveData.value = this
                        }

            }
        }

        /**
         * Config results are never cached, so every loadConfig reaches the database, and a missing
         * row becomes a default Config.
         */
        private fun dispatchConfig(uid: String, liveData: OneShotLiveData<Config?>, config: Config?) {
            if (AccountManager.getUid() != uid) {
                liveData.value = null
            } else {
                liveData.value = config ?: Config()
            }
        }
    }

    /**
     * Keyed by targetUid; as a WeakHashMap, an entry can vanish once its key string is no longer
     * strongly referenced, so a miss falls back to the database.
     */
    private val userDataCache = WeakHashMap<String, IMUserData>()

    init {
        BaseApplication.register(this)
    }

    /**
     * On a hit the value is set before returning; on a miss the caller gets the LiveData first and
     * it fills when the query emits.
     */
    fun loadUserData(targetID: String): LiveData<IMUserData?> {
        val liveData = OneShotLiveData<IMUserData?>()
        val userData = userDataCache[targetID]
        val uid = AccountManager.getUid()
        if (userData == null) {
            IMUserDataBase.getInstance().userDataDao().queryUserData(targetID)
                    .observeOnce { uData ->
                        dispatchUserData(uid, liveData, targetID, this, uData)
                    }
        } else {
            liveData.value = userData
        }
        return liveData
    }

    fun loadConfig(): LiveData<Config?> {
        val liveData = OneShotLiveData<Config?>()
        val uid = AccountManager.getUid()
        IMUserDataBase.getInstance().configDao().get()
                .observeOnce { config ->
                    dispatchConfig(uid, liveData, config)
                }
        return liveData
    }

    fun saveConfig(config: Config) {
        GlobalScope.launch(Dispatchers.IO) {
            IMUserDataBase.getInstance().configDao().insertConfig(config)
        }
    }

    fun saveUserData(userData: IMUserData) {
        // The map is updated before the background insert, so a loadUserData right after this call
        // sees the new data even if the write hasn't finished.
        userDataCache[userData.targetUid] = userData
        GlobalScope.launch(Dispatchers.IO) {
            IMUserDataBase.getInstance().userDataDao().insertUserData(userData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(accountLogoutEvent: AccountLogoutEvent) {
        userDataCache.clear()
    }

}
