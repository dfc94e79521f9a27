/*
 * Refreshes the IM conversation list and flags strangers left unanswered for a day. refresh resets
 * the shared counters, waits one second in the caller's lifecycle scope, then fetchConversations
 * pages through the SDK list. Once the last page arrives, the whole collected list goes to the
 * no-reply filter and to the one-time pin clearing. The filter deletes nothing itself: it raises a
 * NoReply event per matching conversation for the registered listeners and reports the count in a
 * toast. A refreshing flag spans the whole cycle so that overlapping refresh calls are dropped.
 */
package com.bellenix.xunai.function.im.conv

import toast.ToastUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.AppContextHolder
import app.dialog.CommonDialog
import app.manager.AppPreferences
import com.njct.tcthl.R
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.im.extra.observeOnce
import com.bellenix.xunai.function.im.storage.user.IMUserDataBase
import model.ConversationEvent
import im.events.ConversationListener
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import account.AccountManager

object ConversationManager {
    private val TAG = ConversationManager::class.java.simpleName

    private const val MAX_PAGE_SIZE = 100

    /**
     * This is 86,400,000 ms, compared against the age of a conversation's last message.
     */
    private val ONE_DAY_MILLIS = 24 * 3600 * 1000

    /**
     * Set by refresh and cleared where a cycle ends: after the toast step, on a fetch error, on a
     * failed or cancelled coroutine, or when the context has no lifecycle.
     */
    private var refreshing = false

    /**
     * Holds one entry per queried user: false while the user-data lookup is pending, true once it
     * has answered. The filter's wait loop polls this map.
     */
    private var userReplyStatus: MutableMap<String, Boolean> = LinkedHashMap()

    private var listeners = mutableListOf<ConversationListener>()
    private val conversations = mutableListOf<V2TIMConversation>()
    /**
     * This is the paging cursor returned by the SDK; refresh resets it to 0 so that each cycle
     * starts from the first page.
     */
    private var nextSeq = 0L
    private var processedCount = 0
    private var deletedCount = 0

    @SuppressLint("StaticFieldLeak")
    private var deleteTipDialog: CommonDialog? = null

    /**
     * 过滤超过24小时未回复用户
     */
    private fun filter24NoReplyConversations(context: Context, conversations: List<V2TIMConversation>) {
        val now = System.currentTimeMillis()

        conversations.forEach {
            // These three user IDs are never checked or reported.
            if (it.userID == "1000" || it.userID == "1002" || it.userID == "1001") return@forEach
            userReplyStatus[it.userID] = false
            val userDataDao = IMUserDataBase.getInstance().userDataDao()
            userDataDao.queryUserData(it.userID).observeOnce { userData ->
                userReplyStatus[it.userID] = true
                if (userData == null || userData.neverReply) {
                    val lastMessage = it.lastMessage
                    // The message timestamp is in seconds, hence the factor 1000. A last message
                    // received 25 hours ago gives 90,000,000 ms, which is above one day, so the
                    // conversation is reported; messages sent by the current user never qualify.
                    val duration = now - (lastMessage?.timestamp ?: 0) * 1000
                    if (lastMessage != null && !lastMessage.isSelf && duration > ONE_DAY_MILLIS) {
                        listeners.forEach { listener -> listener.onEvent(ConversationEvent.NoReply(it.conversationID)) }
                        deletedCount++
                    }
                }
            }
        }

        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                // 等待所有用户数据查询返回
                if (processedCount != userReplyStatus.size) {
                    processedCount = 0
                    delay(20)
                    // Counts the answered lookups every 20 ms and leaves only when all have
                    // answered; the counter is reset before each pass.
                    while (true) {
                        for (entry in userReplyStatus.entries) {
                            if (entry.value) {
                                processedCount++
                            }
                        }
                        if (processedCount == userReplyStatus.size) {
                            break
                        } else {
                            processedCount = 0
                            delay(20)
                        }
                    }
                }

                if (deletedCount> 0) {
                    ToastUtils.show("已删除${deletedCount}个24小时未回复用户")
                }
                refreshing = false
            }.invokeOnCompletion { if (it != null) refreshing = false }
        }
    }

    private fun fetchConversations(context: Context) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, MAX_PAGE_SIZE, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(t: V2TIMConversationResult?) {
                t?.let { result ->
                    nextSeq = result.nextSeq
                    // Pages are appended to the shared list until the SDK reports the end, so the
                    // filters only ever see the complete list.
                    conversations.addAll(result.conversationList)
                    if (result.isFinished) {
                        filter24NoReplyConversations(context, conversations)
                        clearPinnedConversations(conversations)
                    } else {
                        fetchConversations(context)
                    }
                }
            }

            override fun onError(code: Int, desc: String?) {
                // The cycle ends here, so the next refresh can start another.
                refreshing = false
            }
        })
    }

    /**
     * 取消所有会话的置顶，每个账号只执行一次
     */
    private fun clearPinnedConversations(conversations: List<V2TIMConversation>) {
        if (!AccountManager.isLogin()) return

        // The key carries the uid, so pins are cleared once per account and again for each new
        // account that logs in.
        val sharePreferenceKey = "CLEAR_PIN_CONVERSATIONS_${AccountManager.getUid()}"
        if (!BaseApplication.prefs.getBoolean(sharePreferenceKey, false)) {
            conversations.forEach {
                AppContextHolder.getDelegate().setPinned(it.conversationID, false)
            }
            BaseApplication.prefs.putBoolean(sharePreferenceKey, true)
            BaseApplication.prefs.apply()
        }
    }

    private fun showDeleteTip(context: Context) {
        val preferences = AppPreferences.getInstance(MyApplication.getInstance())
        val hasNotShow = preferences.getBoolean("NOT_SHOW_DELETE_CONVERSATIONS_DIALOG", false)
        if (hasNotShow) return

        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = dateFormat.format(Date(System.currentTimeMillis()))
        val conversationsDeletedDate = preferences.getString("CONVERSATIONS_DELETED_DATE", "")
        // After the permanent opt-out check, the date is compared as a yyyy-MM-dd string, which
        // limits the tip to once per calendar day.
        if (date == conversationsDeletedDate) return

        // Built again unless the kept one belongs to this context: a dialog of an earlier
        // Activity would show on its destroyed window. It is let go once closed.
        if (deleteTipDialog == null || (deleteTipDialog?.context as? ContextWrapper)?.baseContext !== context) {
            deleteTipDialog = CommonDialog(context).apply {
                showTitle("给打招呼的人回个消息吧", 18)
                setOkActionRes(R.string.str_iknown) {
                    // Saving the checkbox here is what sets the permanent opt-out read at the top.
                    preferences.putBoolean("NOT_SHOW_DELETE_CONVERSATIONS_DIALOG", isExtraChecked)
                    preferences.apply()
                    deleteTipDialog = null
                }
                showExtraText("不再提示")
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }

        deleteTipDialog?.showContentColored("超过24小时未回复的陌生人将被清除哦", R.color.im_clear_unread_dialog_content, 14)
        // The day is recorded before the Activity check below, whether or not the dialog is
        // actually shown.
        preferences.putString("CONVERSATIONS_DELETED_DATE", date)
        preferences.apply()

        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            deleteTipDialog?.show()
        }

    }

    /**
     * 刷新列表
     */
    fun refresh(context: Context) {
        showDeleteTip(context)
        // The tip is handled before this guard, so it can appear even while a refresh is already
        // running.
        if (refreshing) return
        refreshing = true

        deletedCount = 0
        processedCount = 0
        nextSeq = 0L
        userReplyStatus.clear()
        conversations.clear()

        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                // Runs in lifecycleScope, so the fetch is dropped if the owner is destroyed during
                // the one-second wait; the cycle then ends, as it does without an owner.
                delay(1000L)
                fetchConversations(context)
            }.invokeOnCompletion { if (it != null) refreshing = false }
        } else {
            refreshing = false
        }
    }

    /**
     * Registered listeners receive every NoReply event the filter raises.
     */
    fun addListener(listener: ConversationListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ConversationListener) {
        listeners.remove(listener)
    }
}
