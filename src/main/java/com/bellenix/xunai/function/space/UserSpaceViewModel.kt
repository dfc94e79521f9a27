/*
 * Holds the state of one user's space screen: the chosen user id, whether it is the signed-in
 * account's own space, and LiveData for the profile, photo wall, task red-pack flag and loading
 * state. setUserId must run before the loads, because they read userId or isOwnSpace. Each load
 * runs in viewModelScope, at most one of each kind at a time, and clear cancels any that are still
 * running.
 */
package com.bellenix.xunai.function.space

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import util.DensityUtil
import cache.MomentCache
import com.njct.tcthl.R
import com.bellenix.xunai.common.bean.HttpResult
import com.bellenix.xunai.function.space.model.UserSpace
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import util.ColorHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import account.AccountManager
import account.UserAccountManager

class UserSpaceViewModel : ViewModel() {

    private val userLiveData = MutableLiveData<HttpResult<UserSpace>>()
    private val photoWallLiveData =
        MutableLiveData<HttpResult<List<PhotoWallBean>>>()

    private val taskRedPackLiveData = MutableLiveData<Boolean>()
    /** True while the user is loading. */
    val loadingLiveData = MutableLiveData<Boolean>()
    private var loadUserJob: Job? = null
    private var loadPhotosJob: Job? = null
    private var userId = ""
    private var isOwnSpace = false
    /**
     * Computed once, on first read. It is the status bar height, or dp(20) when that height is
     * zero or less, plus dp(44).
     */
    private val headerHeightValue by lazy {
        var statusBarHeight = DensityUtil.statusBarHeight
        if (statusBarHeight <= 0) {
            statusBarHeight = DensityUtil.dp(20f)
        }
        statusBarHeight + DensityUtil.dp(44f)
    }

    // Whether the voice signature still plays by itself once the user has loaded.
    private var autoPlayVoice: Boolean = true


    fun getTabTitles(): List<String> {
        if (getUser() != null) {
            getUser()!!.momentCount
        }
        return listOf(
            ColorHelper.getString(R.string.user_profile),
            ColorHelper.getString(R.string.dynamic)
        )
    }


    fun isOwnSpace(): Boolean {
        return isOwnSpace
    }

    fun getUserId(): String {
        return userId
    }

    /**
     * Null until a load has set userLiveData, or when the result carries no data.
     */
    fun getUser(): UserSpace? {
        return userLiveData.value?.data
    }

    fun getHeaderHeight(): Int {
        return headerHeightValue
    }

    fun getUserLiveData(): MutableLiveData<HttpResult<UserSpace>> {
        return userLiveData
    }


    fun getPhotoWallLiveData(): MutableLiveData<HttpResult<List<PhotoWallBean>>> {
        return photoWallLiveData
    }

    /**
     * Always false for the user's own space; otherwise the signed-in account's callFreeVideoEnable
     * decides.
     */
    fun canPlayFreeVideo(): Boolean {
        return !isOwnSpace && UserAccountManager.getUser().callFreeVideoEnable()
    }

    /**
     * Cancelling also fires the completion handlers set in loadUser and loadPhotos, which clear
     * the job fields and reset loadingLiveData.
     */
    fun clear() {
        loadUserJob?.cancel()
        loadPhotosJob?.cancel()
    }

    fun setUserId(userId: String) {
        // Compared case-sensitively with the signed-in uid. The result feeds canPlayFreeVideo and
        // loadTaskRewards.
        this.isOwnSpace = userId.equals(AccountManager.getUid(), ignoreCase = false)
        this.userId = userId
    }

    fun setAutoPlayVoice(autoPlayVoice: Boolean) {
        this.autoPlayVoice = autoPlayVoice
    }

    fun getAutoPlayVoice(): Boolean {
        return autoPlayVoice
    }

    fun getTaskRedPackLiveData() = taskRedPackLiveData


    override fun onCleared() {
        super.onCleared()
        clear()
    }

    fun loadTaskRewards() {
        // Another user's space never shows the red pack, so the flag is set to false without a
        // request.
        if (!isOwnSpace) {
            taskRedPackLiveData.value = false
            return
        }

        viewModelScope.launch {
            UserAccountManager.getTaskReward { _, result, _ ->
                val isShowRedPack = result?.let {
                    result.isShowRedPack() > 0
                } ?: false

                taskRedPackLiveData.value = isShowRedPack
            }
        }


    }


    fun loadUser() {
        val userId = userId ?: return

        // While a load is still running, this call is dropped, so repeated calls never stack
        // requests.
        if (loadUserJob?.isActive == true) {
            return
        }

        loadingLiveData.value = true
        loadUserJob = viewModelScope.launch {
            userLiveData.value = MomentCache.getUserSpace(userId)
        }.apply {
            // Runs on completion or cancellation, possibly off the main thread, hence postValue.
            // Clearing the field lets the next loadUser start.
            invokeOnCompletion { loadUserJob = null; loadingLiveData.postValue(false) }
        }
    }

    fun loadPhotos() {
        val userId = userId ?: return

        if (loadPhotosJob?.isActive == true) {
            return
        }
        loadPhotosJob = viewModelScope.launch {
            photoWallLiveData.value = MomentCache.getPhotoWall(userId)

        }.apply {
            // Clears the field whenever the job ends, including on cancel, so a later loadPhotos
            // is not blocked.
            invokeOnCompletion { loadPhotosJob = null }
        }
    }


}
