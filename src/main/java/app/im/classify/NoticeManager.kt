/*
 * Decides which incoming chat messages deserve a notice and produces it: a debounced vibration and
 * sound, an in-app notice card, and a callback to registered listeners. onMessage filters through
 * shouldNotifyMessage, then runs playAlert, buildCard (which hands off to showCard) and
 * dispatchMessage in that order. The vibrate, ringtone and card-tip flags are loaded from the
 * "sp_im_notification" preferences when the single instance is built, and their setters write them
 * back. Callers register cards with addCard and removeCard, and the latest card data stays in
 * pendingCardData for getCardData.
 */
package app.im.classify

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.chaodong.im.message.MessageInfo
import com.bellenix.xunai.R
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.im.extra.bgnotice.IMBgNoticeVM
import com.bellenix.xunai.function.im.messages.GiftMessage
import com.bellenix.xunai.function.im.view.MessageNoticeCard
import app.message.preview.previewTextWithDefaults
import im.conversation.preview.ConversationPreview
import message.ChatMessage
import util.AppStateUtils
import network.NetworkUtils
import util.VibrateUtils
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class NoticeManager private constructor(private val context: Context) {
  /**
   * Time of the last alert that vibrated or rang; playAlert compares it against minIntervalMs to
   * skip alerts that follow too closely.
   */
  private var lastPlayedTime = 0L
  /**
   * Created on first use and reused for every later alert.
   */
  private var ringtone: Ringtone? = null
  private val cards = HashSet<MessageNoticeCard>()

  /**
   * Listeners are held only weakly, so a lambda survives only while its owner keeps a strong
   * reference to it; cleared references are enqueued on listenerQueue and pruned after each
   * dispatch.
   */
  private val listeners: MutableList<WeakReference<((ChatMessage) -> Unit)>> = ArrayList()
  private val listenerQueue = ReferenceQueue<(ChatMessage) -> Unit>()

  private var minIntervalMs = 1000L
  private var vibrateEnabled =
    SPUtils.getInstance("sp_im_notification").getBoolean(SP_VIBRATE, true)
  private var ringtoneEnabled =
    SPUtils.getInstance("sp_im_notification").getBoolean(SP_RINGTONG, true)
  private var cardTipEnabled = SPUtils.getInstance("sp_im_notification").getBoolean(SP_CARD_TIP, true)

  private var pendingCardData: MessageNoticeCard.NoticeData? = null
  private val handler = Handler(Looper.getMainLooper())

  private fun playAlert() {
    // The alert continues only when the app is not active or the network is disconnected;
    // otherwise it returns at once.
    if (!isNotificationSuppressed()) return
    val now = System.currentTimeMillis()
    // Example with the 1000 ms interval: after an alert at 10000, one at 10600 is dropped and one
    // at 11000 plays.
    if (now - lastPlayedTime < minIntervalMs) return  // 防抖

    if (vibrateEnabled) {
      VibrateUtils.vibrate(context, 400)
    }
    if (ringtoneEnabled) {
      if (ringtone == null) {
        // Tries the app's bundled remind sound first, and falls back to the system default
        // notification sound if no Ringtone can be made from it.
        var uri = Uri.parse("android.resource://${context.packageName}/${R.raw.remind}")
        ringtone = RingtoneManager.getRingtone(context, uri)
        if (null == ringtone) {
          uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
          ringtone = RingtoneManager.getRingtone(context, uri)
        }
      }
      ringtone?.let {
        // A sound that is already playing is not restarted.
        if (!it.isPlaying) it.play()
      }
    }
    // The debounce time only advances when vibration or sound was enabled for this alert.
    if (vibrateEnabled || ringtoneEnabled){
      lastPlayedTime = System.currentTimeMillis()
    }
  }

  private fun isNotificationSuppressed(): Boolean {
    val ctx = MyApplication.getInstance()
    return !AppStateUtils.isAppActive(ctx) || !NetworkUtils.isConnected(ctx)
  }

  private fun purgeClearedListeners() {
    while (true) {
      // 关键：强转为 WeakReference<((ChatMessage) -> Unit)>
      val ref = listenerQueue.poll() as? WeakReference<((ChatMessage) -> Unit)> ?: break
      listeners.remove(ref)
    }
  }

  fun addCard(card: MessageNoticeCard) {
    cards.add(card)
  }

  fun removeCard(card: MessageNoticeCard) {
    cards.remove(card)
  }

  fun setCardTipEnabled(enabled: Boolean) {
    cardTipEnabled = enabled
    saveBoolean(SP_CARD_TIP, enabled)
  }

  fun setVibrateEnabled(enabled: Boolean) {
    vibrateEnabled = enabled
    saveBoolean(SP_VIBRATE, enabled)
  }

  fun setRingtoneEnabled(enabled: Boolean) {
    ringtoneEnabled = enabled
    saveBoolean(SP_RINGTONG, enabled)
  }

  private fun shouldNotifyMessage(message: ChatMessage?, data: MessageInfo?): Boolean {
    if (message == null || data == null) return false
    // A message without a target ID never gets a notice, which lets buildCard assert the ID is
    // non-null.
    val targetId = message.targetID ?: return false
    // Messages sent by the current user, and those for the three listed target IDs, are skipped.
    if (message.isMessageSender) return false
    when (targetId) {
        "1000",
        "1001",
        "1002" -> return false
      }
    return when (data) {
      is MessageInfo.Text, is MessageInfo.Sound, is MessageInfo.Image -> true
      is MessageInfo.Custom -> data.msgContent is GiftMessage
      is MessageInfo.Combine -> {
        // A combined message notifies if any of its elements would, each checked recursively
        // against the same outer message.
        data.elements.isNotEmpty() && data.elements.any { shouldNotifyMessage(message, it) }
      }

      else -> false
    }
  }

  private fun buildCard(message: ChatMessage) {

    val data = MessageNoticeCard.NoticeData(
      message.targetID!!,
      message.avatar ?: "",
      message.nickName,
      ConversationPreview.getInstance().previewTextWithDefaults(MyApplication.getAppContext(), message),
    )
    showCard(data)
  }

  /**
   * Public entry that alerts and shows a prepared card directly, without passing through the
   * shouldNotifyMessage filter.
   */
  fun showCardAndAlert(cardData: MessageNoticeCard.NoticeData) {
    playAlert()
    showCard(cardData)
  }

  private fun showCard(cardData: MessageNoticeCard.NoticeData) {
    pendingCardData = cardData
    // While the app is in the background, the flag on IMBgNoticeVM is raised in addition to
    // updating the cards.
    if (MyApplication.getInstance().isInBackground()) {
      IMBgNoticeVM.showNotice.value = true
    }
    cards.forEach {
      // Cards already showing keep their current content; every idle registered card receives the
      // new data.
      if (it.isShowing()) return@forEach
      pendingCardData?.also { d -> it.show(d) }
    }
  }

  /**
   * 分发消息到监听器
   */
  private fun dispatchMessage(message: ChatMessage) {
    listeners.forEach {it.get()?.invoke(message) }
    // References cleared by the garbage collector yield null from get() during dispatch and are
    // removed from the list here.
    purgeClearedListeners()
  }

  fun onMessage(message: ChatMessage?) {
    val shouldNotify = shouldNotifyMessage(message, message?.data)
    if (!shouldNotify) return
    playAlert()
    buildCard(message!!)
    dispatchMessage(message)
  }

  fun addListener(listener: (ChatMessage) -> Unit) {
    removeListener(listener)     // 先移除旧的，避免重复
    val weakListener = WeakReference(listener, listenerQueue)
    listeners += weakListener
  }

  fun removeListener(listener: (ChatMessage) -> Unit) {
    // Matches by equality with the wrapped lambda; entries whose referent is already cleared are
    // left for purgeClearedListeners.
    listeners.removeAll { it.get() == listener }
  }

  private fun saveBoolean(key: String, value: Boolean) {
    SPUtils.getInstance("sp_im_notification").put(key, value)
  }

  fun isRingtoneEnabled(): Boolean = ringtoneEnabled
  fun isCardTipEnabled(): Boolean = cardTipEnabled
  fun isVibrateEnabled(): Boolean = vibrateEnabled
  fun getCardData(): MessageNoticeCard.NoticeData? {
    return pendingCardData
  }

  companion object {
    private const val SP_VIBRATE = "vibrate"
    private const val SP_RINGTONG = "ringtong"
    private const val SP_CARD_TIP = "cardTip"

    /**
     * The single instance is built lazily on the first getInstance call.
     */
    private val instanceLazy = lazy {
      NoticeManager(MyApplication.getAppContext())
    }

    @JvmStatic
    fun getInstance(): NoticeManager {
      return instanceLazy.value
    }
  }
}
