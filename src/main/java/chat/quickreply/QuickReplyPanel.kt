/*
 * Shows a horizontal strip of quick replies in a chat screen, but only while the other user has
 * never replied and has not been greeted, and sends the chosen reply as chat messages. The
 * constructor and each `chatInfo` change re-observe that user's data; the first qualifying update
 * builds the strip once and hooks it to either the group list or the plain text list, depending on
 * `isGroupMode`. A tap on a plain item sends it as text. A tap on a group loads the group's
 * replies, downloads any image and voice files, and then posts the messages on the main thread. A
 * one-time focus tip can be laid over the whole window to point at the strip, and `release`
 * detaches pending sends and downloads.
 */
package chat.quickreply

import util.DensityUtil
import android.content.Intent
import android.net.Uri
import java.io.File
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ChatRelationState
import app.manager.AppPreferences
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.component.DownloadManager
import com.bellenix.xunai.databinding.LayoutImQuickReplyForGirlBinding
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.function.im.chat.quickreply.IMQuickReplyAdapter
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.bellenix.xunai.function.im.model.IMQuickReplyGroupModel
import com.bellenix.xunai.function.im.storage.user.IMUserData
import com.bellenix.xunai.function.im.view.QrTipFocusView
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.function.quickreply.QuickRepliesActivity
import com.bellenix.xunai.function.quickreply.model.QuickReplyModel
import com.bellenix.xunai.imui.databinding.ActivityChatBinding
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.imui.ui.chat.layout.input.InputLayout2
import com.bellenix.xunai.view.CommonDividerItemDecoration
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import dimens.DimenUtils
import source.DownloadSource.DownloadSourceType
import im.userdata.UserDataHolder
import media.MediaUrlUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import message.ChatMessage
import message.MessageFactory
import download.DownloadTask
import state.DownloadCause
import account.AccountManager
import log.Logger
import listener.DownloadListener
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The owner must pass the activity whose lifecycle scopes every observer and coroutine here, and
 * must call `release` when that activity is torn down.
 */
class QuickReplyPanel(
    private val activity: AppChatActivity,
    private val viewModel: AppChatViewModel,
    info: ChatInputInfo,
    private val activityRootBinding: ActivityChatBinding
) {

    private val logTag = QuickReplyPanel::class.java.simpleName
    private val quickReplyBinding = LayoutImQuickReplyForGirlBinding.inflate(activity.layoutInflater)
    private val adapter = IMQuickReplyAdapter(::onItemClick)
    /**
     * Voice downloads still running; `release` walks this list to detach their callbacks, and each
     * callback removes its own task.
     */
    private val downloadTasks: MutableList<DownloadTask> = mutableListOf()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Once `hideEmptyHint` sets this, an empty group list no longer brings the hint back.
     */
    private var emptyHintDismissed = false
    /**
     * Guards the one-time wiring of layout manager, adapter, decoration, parent view and list
     * observer; later user-data updates only toggle visibility.
     */
    private var isSetUp = false
    /**
     * Created lazily on the first tip shown and reused afterwards; null means no tip was ever
     * shown.
     */
    private var focusTipView: QrTipFocusView? = null
    /**
     * While registered, this keeps the tip's highlighted band aligned with the strip after every
     * layout pass.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateTipFocus()
    }
    /**
     * Switching chats re-runs the user-data lookup, so the panel's visibility follows the new chat
     * partner.
     */
    var chatInfo: ChatInputInfo = info
        set(value) {
            field = value
            refreshUserData()
        }
    private var userDataLiveData: LiveData<IMUserData?>? = null

    init {
        refreshUserData()
    }

    /**
     * Bot chats get no panel. Otherwise, observers on the previous user's LiveData are dropped
     * before the new one is watched, so only one user's data drives the panel at a time.
     */
    private fun refreshUserData() {
        if (isBotUser()) {
            hide()
            return
        }
        val friendId = chatInfo.id
        // The id is captured here so that a late update for a chat that is no longer current can
        // be recognised and ignored.
        val observer: Observer<IMUserData?> = Observer { data: IMUserData? ->
            onUserDataChanged(friendId, data)
        }
        userDataLiveData?.removeObservers(activity)
        val liveData = UserDataHolder.getInstance().loadUserData(friendId)
        liveData.observe(activity, observer)
        userDataLiveData = liveData
    }

    private fun onUserDataChanged(friendId: String, data: IMUserData?) {
        if (chatInfo.id != friendId) {
            return
        }
        // Missing data counts as a fresh conversation (never replied, not greeted), so the panel
        // is shown until real data says otherwise.
        val neverReply = data?.neverReply ?: true
        val greeted = data?.greeted ?: false
        if (!neverReply || greeted) {
            hide()
            return
        }
        if (isBotUser() || !isGroupMode()) {
            quickReplyBinding.manageButton.visibility = View.GONE
            quickReplyBinding.emptyHint.visibility = View.GONE
        }
        quickReplyBinding.root.visibility = View.VISIBLE
        if (isSetUp) {
            return
        }
        isSetUp = true
        // Everything from here runs once per panel: the strip is added to a parent view only on
        // this first pass, so it is never added twice.
        quickReplyBinding.rvContainer.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        quickReplyBinding.rvContainer.adapter = adapter
        quickReplyBinding.rvContainer.addItemDecoration(CommonDividerItemDecoration(0, 0, DensityUtil.dp(4.0f)))
        quickReplyBinding.manageButton.setOnClickListener {
            activity.startActivity(Intent(activity, QuickRepliesActivity::class.java))
        }
        if (isGroupMode()) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            val inputLayout = activityRootBinding.inputLayout
            // Posted so the input layout has been measured; its height becomes the bottom margin
            // that lifts the strip just above it.
            inputLayout.post { attachPanelBelowInput(layoutParams, inputLayout) }
            viewModel.quickReplyGroups.observe(activity, ::updateGroupList)
        } else {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Only the non-group strip gets a 12dp left inset; the other three paddings are kept.
            quickReplyBinding.rvContainer.setPadding(
                DensityUtil.dp(12.0f),
                quickReplyBinding.rvContainer.paddingTop,
                quickReplyBinding.rvContainer.paddingRight,
                quickReplyBinding.rvContainer.paddingBottom
            )
            activityRootBinding.sidePanelContainer.addView(quickReplyBinding.root, layoutParams)
            viewModel.quickReplyTexts.observe(activity, ::updateReplyList)
        }
    }

    private fun attachPanelBelowInput(
        layoutParams: FrameLayout.LayoutParams,
        inputLayout: InputLayout2
    ) {
        layoutParams.bottomMargin = inputLayout.height
        activityRootBinding.bottomPanelContainer.addView(quickReplyBinding.root, layoutParams)
        // Runs before every frame, so the margin follows the input bar as it grows or shrinks, for
        // example when it wraps to more lines.
        inputLayout.viewTreeObserver.addOnPreDrawListener {
            adjustPanelHeight(layoutParams, inputLayout)
        }
    }

    /**
     * Returns true so the frame is always drawn; only the margin may change.
     */
    private fun adjustPanelHeight(
        layoutParams: FrameLayout.LayoutParams,
        inputLayout: InputLayout2
    ): Boolean {
        // Only a change is applied: setting the params asks for another layout pass.
        if (layoutParams.bottomMargin != inputLayout.measuredHeight) {
            layoutParams.bottomMargin = inputLayout.measuredHeight
            quickReplyBinding.root.layoutParams = layoutParams
        }
        return true
    }

    private fun isGroupMode(): Boolean {
        return AccountManager.getUser().vip?.isVip == 1
    }

    private fun isMediaMessage(message: ChatMessage?): Boolean {
        return message != null && (message.dataType == 2 || message.dataType == 3)
    }

    private fun isBotUser(): Boolean {
        return DimenUtils.isBot(chatInfo.id)
    }

    /**
     * A tap anywhere on the tip's mask closes the tip.
     */
    private fun onMaskClick(view: View) {
        focusTipView?.let { removeTipView(it) }
    }

    /**
     * Ignored while the panel is hidden. Hiding it first means a second quick tap also hits the
     * visibility check and sends nothing.
     */
    private fun onItemClick(position: Int, content: String) {
        if (quickReplyBinding.root.visibility != View.VISIBLE) {
            return
        }
        if (content.isBlank()) {
            Logger.debug(logTag, "the content is blank, do nothing")
            return
        }
        hidePanel()
        val targetId = chatInfo.id
        if (!isGroupMode()) {
            postMessage(
                MessageFactory.getInstance().createTextMessage(
                    targetId,
                    content
                ),
                null
            )
            return
        }
        // The position maps back to a group because `updateGroupList` gave the adapter the group
        // names in this same order.
        val groupId = viewModel.quickReplyGroups.value?.get(position)?.groupId
        if (groupId == null) {
            Logger.debug(
                logTag,
                "can not find id for [position:$position, content:$content], do nothing"
            )
            return
        }
        // The group's saved replies are fetched and sent to the chat id captured above, even if
        // the user switches chats in the meantime.
        this.viewModel.getQuickReplies(activity, groupId).observe(activity) { models ->
            onQuickReplyListLoaded(targetId, groupId, models)
        }
    }

    private fun onQuickReplyListLoaded(
        targetId: String,
        groupId: Int?,
        models: List<QuickReplyModel>?
    ) {
        if (models == null) {
            return
        }
        // Only one image is supported: if several models have type 2, the last one's URL wins. An
        // empty URL skips the download.
        var pictureUrl = ""
        for (model in models) {
            if (model.messageType == 2) {
                pictureUrl = model.imgSrc ?: ""
            }
        }
        val downloadDir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val downloadDirPath = downloadDir?.absolutePath
        if (pictureUrl.isNotEmpty()) {
            // The image is downloaded into the app's external Downloads folder first. On failure
            // only an error is logged and none of the group's replies are sent.
            DownloadManager.getInstance().download(true, pictureUrl, downloadDirPath, { current, total ->
                onDownloadProgress(downloadDirPath, current, total)
            }, object : ResultListener<String> {
                override fun result(filePath: String) {
                    Logger.info("download pic success")
                    sendQuickReplies(models, targetId, groupId, filePath)
                }

                override fun fail(resultCode: ResultCode?) {
                    Logger.error("download pic failure:${resultCode?.msg}")
                }
            })
            return
        }
        sendQuickReplies(models, targetId, groupId, null)
    }

    private fun onDownloadProgress(filePath: String?, current: Long, total: Long) {
        Logger.info("download progress $current total:$total picUrl:$filePath")
    }

    /**
     * Undoes `showTipIfNeeded`: the tip leaves the window, the layout listener stops, and the
     * adapter returns to disabled.
     */
    private fun removeTipView(tipFocusView: QrTipFocusView) {
        (tipFocusView.parent as? ViewGroup)?.removeView(tipFocusView)
        quickReplyBinding.rvContainer.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        adapter.setEnabled(false)
    }

    /**
     * Every send goes through the main-thread handler, so `release` can drop sends that are still
     * queued.
     */
    private fun postMessage(message: ChatMessage, groupId: Int?) {
        mainHandler.post { sendMessage(message, groupId) }
    }

    private fun sendMessage(message: ChatMessage, groupId: Int?) {
        val chatRelationState = ChatRelationState(message)
        // Group sends carry the group id as text here; plain text sends carry null.
        chatRelationState.pendingName = groupId?.toString()
        this.viewModel.sendMessage(activity, chatRelationState, true)
    }

    /**
     * An empty or missing group list hides only the strip and may show the hint. The panel itself
     * stays visible so the manage button is still reachable.
     */
    private fun updateGroupList(groups: List<IMQuickReplyGroupModel>?) {
        if (groups == null || groups.isEmpty()) {
            quickReplyBinding.rvContainer.visibility = View.GONE
            if (!emptyHintDismissed) {
                quickReplyBinding.emptyHint.visibility = View.VISIBLE
            }
            return
        }
        val items = ArrayList<String>(groups.size)
        for (i in groups.indices) {
            items.add(groups[i].groupName)
        }
        adapter.setItems(items)
        quickReplyBinding.emptyHint.visibility = View.GONE
        quickReplyBinding.rvContainer.visibility = View.VISIBLE
    }

    /**
     * With no texts there is nothing to offer, so the whole panel is hidden rather than showing an
     * empty strip.
     */
    private fun updateReplyList(replies: List<String>?) {
        if (replies == null || replies.isEmpty()) {
            hide()
            return
        }
        adapter.setItems(replies)
        quickReplyBinding.root.visibility = View.VISIBLE
    }

    /**
     * Counts non-null media messages and stops at the second one. For example, [voice, text,
     * image] returns true at the image, while [text, image] returns false.
     */
    private fun hasMultipleMedia(messages: Array<ChatMessage?>): Boolean {
        var count = 0
        for (data in messages) {
            if (data != null && isMediaMessage(data) && ++count > 1) {
                return true
            }
        }
        return false
    }

    /**
     * Moves the tip into the window's decor view at full size so its mask covers the whole screen;
     * if it is already there, nothing changes.
     */
    private fun showTipOnDecorView(tipView: QrTipFocusView) {
        val decorView = activity.window.decorView
        if (tipView.parent != decorView) {
            val parent = tipView.parent as? ViewGroup
            parent?.removeView(tipView)
            (decorView as? ViewGroup)?.addView(tipView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * Turns the strip's window position into fractions of the window height. For example, top 1600
     * with height 200 in a 2000 px window gives the band 0.8 to 0.9.
     */
    private fun updateTipFocus() {
        val tipView = focusTipView ?: return
        val location = IntArray(2)
        val recyclerView = quickReplyBinding.rvContainer
        recyclerView.getLocationInWindow(location)
        // The second entry is the y coordinate, measured in window pixels.
        val top = location.last()
        val bottom = top + recyclerView.height
        val windowHeight = activity.window.decorView.height
        val focusTop = (top * 1.0f) / windowHeight
        val focusBottom = (bottom * 1.0f) / windowHeight
        tipView.setFocus(focusTop to focusBottom)
    }

    /**
     * Builds the messages in model order and then sends them. Several media messages go out one by
     * one, two seconds apart. Otherwise they are bundled into a single multi-image message. Runs
     * in the activity's lifecycle scope, so leaving the activity cancels it.
     */
    private fun sendQuickReplies(
        models: List<QuickReplyModel>,
        targetId: String,
        groupId: Int?,
        picturePath: String?
    ) {
        activity.lifecycleScope.launch {
            val messageFactory = MessageFactory.getInstance()
            val messages = arrayOfNulls<ChatMessage>(models.size)
            for (i in models.indices) {
                val model = models[i]
                messages[i] = when (model.messageType) {
                    // Suspends until this voice download finishes. Voice files are therefore
                    // fetched one after another, and a failed one leaves a null slot.
                    0 -> downloadVoiceMessage(targetId, model)
                    1 -> messageFactory.createTextMessage(targetId, model.content)
                    2 -> messageFactory.createImageMessage(targetId, Uri.fromFile(File(picturePath ?: "")))
                    else -> null
                }
            }
            if (hasMultipleMedia(messages)) {
                // More than one media message: send them one by one, two seconds apart
                for (message in messages) {
                    if (message != null) {
                        postMessage(message, groupId)
                        // The pause follows each sent message, so three media messages take about
                        // four seconds plus the final wait.
                        delay(2000)
                    }
                }
                return@launch
            }
            // Index of the first media message, or -1 if there is none. For example, [text, image]
            // gives 1.
            var imageIndex = -1
            for (i in messages.indices) {
                if (isMediaMessage(messages[i])) {
                    imageIndex = i
                    break
                }
            }
            // Every message gets an entry carrying the same index, so the list has the same length
            // as `messages`, including null slots.
            val customDataList = ArrayList<CloudCustomDataModel>(messages.size)
            for (element in messages) {
                customDataList.add(
                    CloudCustomDataModel(
                        commonData = CloudCustomDataModel.Data(
                            index = CloudCustomDataModel.Index(imageIndex)
                        )
                    )
                )
            }
            val multiImage = MessageFactory.getInstance().multiImage(
                targetId,
                messages.toList(),
                cloudCustomDataList = customDataList
            )
            postMessage(multiImage, groupId)
        }
    }

    /**
     * Wraps the callback-style download so the caller can suspend on it. Every path resumes with
     * either a voice message or null.
     */
    private suspend fun downloadVoiceMessage(
        targetId: String,
        model: QuickReplyModel
    ): ChatMessage? = suspendCoroutine { continuation ->
        val voiceSrc = model.voiceSrc
        if (voiceSrc == null || voiceSrc.isBlank()) {
            continuation.resume(null)
            return@suspendCoroutine
        }
        val sourceType = DownloadSourceType.VOICE
        val downloadUrl = MediaUrlUtils.build(voiceSrc)
        val downloadTask = DownloadTask.Builder(voiceSrc, sourceType, downloadUrl)
            .setAutoStart(true)
            .build()
        // Tracked so that `release` can swap this task's listener.
        downloadTasks.add(downloadTask)
        downloadTask.enqueue { task, cause, _ ->
            downloadTasks.remove(downloadTask)
            if (cause == DownloadCause.COMPLETED) {
                try {
                    // A completed task without a file throws here, and the catch resumes with null
                    // so the coroutine still continues.
                    val filePath = task.file!!.absolutePath
                    continuation.resume(
                        MessageFactory.getInstance().voice(targetId, filePath, model.voiceDuration, TimeUnit.MILLISECONDS)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    continuation.resume(null)
                }
            } else {
                continuation.resume(null)
            }
        }
    }

    /**
     * Only requests a reload. The result reaches `updateGroupList` or `updateReplyList` through
     * the observers registered during setup.
     */
    fun onSendQuickReply() {
        if (quickReplyBinding.root.visibility != View.VISIBLE) {
            return
        }
        if (isGroupMode()) {
            viewModel.loadQuickReplyGroups(activity)
            return
        }
        viewModel.loadQuickReplyTexts(activity)
    }

    /**
     * Returns true only when the tip was actually shown. That needs a non-bot, non-group chat, a
     * visible panel, a non-empty text list, no message sent yet, and no earlier tip. Any exception
     * is printed and counts as not shown.
     */
    fun showTipIfNeeded(): Boolean {
        try {
            if (isBotUser() || isGroupMode()) {
                return false
            }
            if (quickReplyBinding.root.visibility != View.VISIBLE) {
                return false
            }
            val list = viewModel.quickReplyTexts.value
            if (list == null || list.isEmpty()) {
                return false
            }
            val pref = AppPreferences.getInstance(activity)
            val hasSentMsg = pref?.getBoolean("im_has_sent_msg", false) ?: false
            if (hasSentMsg) {
                return false
            }
            val hasTip = pref?.getBoolean("im_qr_focus_tip", false) ?: false
            if (hasTip) {
                return false
            }
            if (focusTipView == null) {
                focusTipView = QrTipFocusView(activity).apply {
                    setOnMaskClickListener { onMaskClick(it) }
                }
            }
            focusTipView?.let {
                showTipOnDecorView(it)
                updateTipFocus()
                // The flag is written at once, so later calls stop at the `hasTip` check even if
                // this tip is closed right away.
                pref?.apply {
                    putBoolean("im_qr_focus_tip", true)
                    commit()
                }
                // Removing before adding keeps repeated calls from stacking duplicate listeners.
                quickReplyBinding.rvContainer.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                quickReplyBinding.rvContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                // Stays enabled only while the tip is up; `removeTipView` turns it off again.
                adapter.setEnabled(true)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun hidePanel() {
        hide()
    }

    /** Back closes the focus tip first; true when it did. */
    fun handleBackPressed(): Boolean {
        val tip = focusTipView ?: return false
        if (tip.parent == null) return false
        removeTipView(tip)
        return true
    }

    /** The user sent a message: no more focus tip, and the panel for a first greeting goes away. */
    fun onMessageSent() {
        // This flag stops `showTipIfNeeded` from showing the tip in any later chat.
        AppPreferences.getInstance(activity).apply {
            putBoolean("im_has_sent_msg", true)
            commit()
        }
        hide()
    }

    /**
     * Meant for the group strip: the hint stays hidden for the rest of this panel's life.
     */
    fun hideEmptyHint() {
        quickReplyBinding.emptyHint.visibility = View.GONE
        emptyHintDismissed = true
    }

    /**
     * Queued sends are dropped, and running downloads get a listener that ignores their results,
     * so nothing calls back into this panel after release.
     */
    fun release() {
        mainHandler.removeCallbacksAndMessages(null)
        for (task in downloadTasks) {
            task.setListener(NoOpDownloadListener())
        }
        downloadTasks.clear()
    }

    /**
     * Hiding also closes the tip, because a tip pointing at a hidden strip would highlight
     * nothing.
     */
    fun hide() {
        quickReplyBinding.root.visibility = View.GONE
        focusTipView?.let { removeTipView(it) }
    }

    /**
     * Ignores both callbacks. `release` fits it onto downloads whose results should be dropped.
     */
    class NoOpDownloadListener : DownloadListener() {
        override fun onTaskStarted(task: DownloadTask) = Unit

        override fun onTaskStateChanged(task: DownloadTask, cause: DownloadCause, e: Exception?) = Unit
    }
}
