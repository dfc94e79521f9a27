/*
 * A bottom-aligned gift panel that lets the user pick a gift, a count and one or more recipients,
 * then sends the gift through GiftManager. The static show methods pack their arguments into a
 * Bundle, and onCreate reads them back and preselects the target user. onCreateView wires the
 * listeners and loads the gift page, then the bag gifts; only after that does BagLoadListener
 * build the category tabs and the count popup. sendGift checks the input, turns it into a
 * GiftSendTask and queues it, and sendNextPending runs queued tasks one request at a time.
 * GiftSendCallback then updates the combo count, gold and bag and starts the next task, or clears
 * the queue on failure. EventBus events refresh the gold label, close the panel and play gift
 * animations.
 */
package com.bellenix.xunai.function.gift;

import util.DensityUtil;
import toast.ToastUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dialog.CommonDialog;

import com.chaodong.im.message.MessageInfo;
import com.njct.tcthl.R;
import com.bellenix.module_base.BaseApplication;
import com.bellenix.module_base.widget.leakdialog.FixedDialogFragment;
import com.bellenix.xunai.application.MyApplication;
import com.bellenix.xunai.databinding.FragmentGiftsDialogBinding;
import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.account.request.UserInfoRequest;
import com.bellenix.xunai.function.charge.ChargeActivityView;
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity;
import com.bellenix.xunai.function.charge.bean.MyGold;
import com.bellenix.xunai.function.charge.request.MyGoldRequest;
import com.bellenix.xunai.function.gift.adapter.GiftCountAdapter;
import com.bellenix.xunai.function.gift.adapter.GiftUserAdapter;
import com.bellenix.xunai.function.gift.adapter.GiftsAdapter;
import com.bellenix.xunai.function.gift.adapter.GiftsCategoryTabAdapter;
import com.bellenix.xunai.function.gift.bean.BagGift;
import com.bellenix.xunai.function.gift.bean.Gift;
import com.bellenix.xunai.function.gift.bean.GiftCountItem;
import com.bellenix.xunai.function.gift.bean.GiftList;
import com.bellenix.xunai.function.gift.bean.GiftListPage;
import com.bellenix.xunai.function.gift.bean.SendGiftResult;
import com.bellenix.xunai.function.gift.request.SendGiftsRequest;
import com.bellenix.xunai.function.im.event.IMessageEvent;
import com.bellenix.xunai.function.im.messages.GiftMessage;
import com.bellenix.xunai.function.webview.WebviewActivity;
import com.bellenix.xunai.view.EffectRequest;
import com.bellenix.xunai.view.PlayMp4SvgaResourceView;
import com.bellenix.xunai.view.ResourceType;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.schedule.Task;

import config.RemoteConfig;

import deeplink.DeepLinkRouter;

import event.GoldChangedEvent;
import event.PayEvent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import format.ScoreFormatter;

import message.ChatMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.AccountManager;

import page.PageEvent;

/**
 * GiftsDialogFragment
 *
 * 礼物面板。
 * 提供：礼物列表、连击/赠送按钮、步骤提示等。
 */
public class GiftsDialogFragment extends FixedDialogFragment implements View.OnClickListener
{
    /** 类名 */
    public static final String TAG = GiftsDialogFragment.class.getSimpleName();


    /** GiftSendCallback 回调对象 */
    static class GiftSendCallback implements GiftManager.GiftSendListener
    {
        /** 礼物弹窗 WeakReference */
        private WeakReference<GiftsDialogFragment> fragmentRef;

        /**
         * GiftSendCallback constructor
         *
         * @param fragment 礼物弹窗对象
         */
        public GiftSendCallback(GiftsDialogFragment fragment)
        {
            // The fragment is held weakly, so a request still in flight does not keep a dismissed
            // panel in memory; both callbacks check the result of get() before using it.
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 礼物发送成功回调
         *
         * @param task 礼物发送任务
         */
        @Override
        public void onSuccess(GiftSendTask task, SendGiftResult result)
        {
            GiftsDialogFragment fragment = fragmentRef.get();
            // The callbacks touch binding views, so they do nothing once the fragment is gone,
            // removed or detached.
            if (null == fragment || !fragment.isAdded() || fragment.isDetached())
            {
                return;
            }

            // onSendSuccess updates the combo count, gold and bag numbers before the next queued
            // task, if any, is started.
            fragment.onSendSuccess(task, result);

            // 礼物发送下一个礼物
            fragment.sendNextPending();

            // 设置发送按钮可用
            fragment.setSendEnabled(true);
        }

        /**
         * 礼物发送失败回调
         *
         * @param task 礼物发送任务
         */
        @Override
        public void onFail(GiftSendTask task, ResultCode resultCode)
        {
            // On failure every queued task is dropped so no further sends follow, gold is
            // reloaded, both buttons are enabled again, and code 10022 also brings up the remind
            // dialog and a toast.
            GiftsDialogFragment fragment = fragmentRef.get();
            if (null == fragment || !fragment.isAdded() || fragment.isDetached())
            {
                return;
            }

            // 发送失败取消剩余任务
            fragment.pendingTasks.clear();

            // 刷新金币
            fragment.refreshGold();

            // 设置发送按钮可用
            fragment.setSendEnabled(true);

            // 返回 10022 时显示提示弹窗并提示错误信息
            if (resultCode.getCode() == 10022)
            {
                // showRemindDialog returns early when the remote remind text is empty, but the
                // toast on the next line is still shown.
                fragment.showRemindDialog();
                // String concatenation turns a null message into the text "null" instead of
                // throwing.
                ToastUtils.showText("" + resultCode.getMsg());
            }
        }

    }

    /** 上次送礼的用户 HashCode */
    private long lastGiftHash;

    /** 礼物面板绑定对象 */
    private FragmentGiftsDialogBinding binding;

    /** 礼物动画 View */
    private PlayMp4SvgaResourceView svgaView;

    /** 触发礼物弹窗的场景 */
    private int scene;

    /** 活动 */
    private Activity activity;

    /** 礼物送给的对象 */
    private List<UserInfo> giftUsers;

    /** 已经选择的用户集合 */
    final List<UserInfo> selectedUsers = new ArrayList<>();

    /** 目标用户 */
    private String targetUserId;

    /** 关联ID */
    private String relateId;

    /** 选中的礼物 */
    private Gift selectedGift;

    /** 是否背包礼物 */
    private boolean isBagGift;

    /** 步骤提示的 View */
    private View helpView;

    /** 礼物分类列表 */
    private List<GiftList> giftList = new ArrayList<>();

    /** 选中的礼物赠送数量 */
    private GiftCountItem selectedCountItem;

    /** 礼物赠送数量选择列表 popupWindow */
    private PopupWindow giftCountPopup;

    /** 连击计数；只有连击场景且礼物配置lian时才累加，否则为1。 */
    private int repeatCount = 0;

    /** 是否连击场景 */
    private boolean isLianScene = false;

    /** 提示弹窗 */
    private CommonDialog tipsDialog;

    /** 步骤提示的 popupWindow */
    private PopupWindow helpPopup;

    /** 步骤提示的 How to play? */
    private TextView howToPlayView;

    /** 礼物用途介绍 */
    private TextView giftDescView;

    /** 礼物分类 Tab 切换适配器 */
    private GiftsCategoryTabAdapter categoryTabAdapter;

    /** 礼物 ID*/
    private int selectedGiftId;

    /** 礼物分类 ID */
    private int selectedCategoryId;

    /** 选中的 Tab index */
    private int selectedTabIndex;

    /** 隐藏步骤提示的任务 */
    private Runnable hideHelpRunnable;

    /** 是否在麦位的 UI 展示 */
    private boolean showMicMark;

    /** 每次赠送数量 */
    private int giftNum = 1;

    /** 当前发送礼物的请求对象 */
    private SendGiftsRequest currentRequest;

    /** 当前发送礼物的任务 */
    private GiftSendTask currentSendTask;

    /** 待执行的任务集合 */
    private List<GiftSendTask> pendingTasks = new ArrayList<>();

    /** PopupWindow 的向上偏移值 */
    private int countPopupOffset;


    /**
     * 显示礼物弹窗
     *
     * @param activity 活动
     * @param scene    触发场景
     * @param user     送给的用户
     */
    public static void showForUser(
            final FragmentActivity activity,
            final int scene,
            UserInfo user)
    {
        // Delegates with a null relate ID, which in turn opens on tab index 0.
        showWithRelate(activity, scene, user, null);
    }

    /**
     * 显示礼物弹窗
     *
     * @param activity 活动
     * @param scene    触发场景
     * @param user     送给的用户
     * @param relateId 关联ID
     */
    public static void showWithRelate(
            final FragmentActivity activity,
            final int scene,
            UserInfo user,
            String relateId)
    {
        // Tab index 0 is passed, so restoreTabSelection starts on the first page unless a category
        // is given.
        showWithTab(activity, scene, user, relateId, 0);
    }
    /**
     * 显示礼物弹窗
     *
     * @param activity    活动
     * @param scene       触发场景
     * @param user        送给的用户
     * @param relateId    关联ID
     * @param selectedTab 选中的 Tab
     */
    public static void showWithTab(
            final FragmentActivity activity,
            final int scene,
            UserInfo user,
            String relateId,
            int selectedTab)
    {
        // Wraps the single user in a list and uses that user's uid as the target. Category and
        // gift ID are -1, which the rest of the class reads as "not specified".
        ArrayList<UserInfo> users = new ArrayList<>();
        users.add(user);
        showInternal(activity, scene, users, user.getUid(), relateId, selectedTab, -1, -1, false);
    }

    /**
     * 先请求用户信息，再显示礼物弹窗
     *
     * @param activity 活动
     * @param scene    触发场景
     * @param uid      用户ID
     */
    public static void showForUid(
            final FragmentActivity activity,
            final int scene,
            String uid)
    {
        // The user info is fetched first, with the request tied to the activity. On success the
        // panel opens for the returned user; on failure only the error message is toasted.
        Task.create(activity).with(
                new UserInfoRequest(new ResultListener<UserInfo>()
                {
                    @Override
                    public void result(UserInfo result)
                    {
                        showWithRelate(activity, scene, result, null);
                    }

                    @Override
                    public void fail(ResultCode resultCode)
                    {
                        ToastUtils.showText("" + resultCode.getMsg());
                    }
                }, uid)).execute();
    }

    /**
     * 拉起礼物弹窗
     *
     * @param activity       活动
     * @param scene          触发场景
     * @param users          送给的对象
     * @param targetUserId   目标用户
     * @param relateId       关联ID
     * @param selectedTab    选中的 Tab
     * @param selectedCategory  选中的礼物分类
     * @param selectedGiftId 选中的礼物 id
     * @param showMicMark    是否展示麦位标记
     */
    public static void showInternal(
            final FragmentActivity activity,
            final int scene,
            ArrayList<UserInfo> users,
            String targetUserId,
            String relateId,
            int selectedTab,
            int selectedCategory,
            int selectedGiftId,
            boolean showMicMark)
    {
        // These keys must match the ones read back in onCreate. Keeping the values in the
        // arguments Bundle lets them survive fragment recreation.
        Bundle arg = new Bundle();
        arg.putInt("ARG_SCENE", scene);
        arg.putParcelableArrayList("ARG_GIFT_USERS", users);
        arg.putString("ARG_TARGET_USER", targetUserId);
        arg.putString("ARG_RELATE_ID", relateId);
        arg.putInt("ARG_SELECTED_TAB", selectedTab);
        arg.putInt("ARG_SELECTED_CATEGORY", selectedCategory);
        arg.putInt("ARG_SELECTED_GIFT_ID", selectedGiftId);
        arg.putBoolean("ARG_SHOW_MIC_MARK", showMicMark);

        GiftsDialogFragment giftsFragment = new GiftsDialogFragment();
        giftsFragment.setArguments(arg);
        // showNow commits the transaction at once, so the fragment is already added when this
        // method returns.
        giftsFragment.showNow(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The cast requires the host to be an Activity. It is kept as the context for dialogs,
        // popups, adapters and the charge screen.
        this.activity = (Activity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // When the argument is absent, the scene defaults to 7.
        scene = bundle.getInt("ARG_SCENE", 7);
        giftUsers = bundle.getParcelableArrayList("ARG_GIFT_USERS");
        targetUserId = bundle.getString("ARG_TARGET_USER");

        //清空已选用户，重新勾选目标用户
        selectedUsers.clear();
        // The selection is rebuilt from scratch. Each gift user whose uid equals targetUserId is
        // marked selected and added, so a list holding the same uid twice yields two selected
        // entries.
        if (giftUsers != null && !giftUsers.isEmpty()) {
            for (UserInfo userInfo : giftUsers) {
                if (targetUserId.equals(userInfo.getUid())) {
                    userInfo.setSelected(true);
                    selectedUsers.add(userInfo);
                }
            }
        }

        relateId = bundle.getString("ARG_RELATE_ID");
        selectedTabIndex = bundle.getInt("ARG_SELECTED_TAB", 0);
        selectedCategoryId = bundle.getInt("ARG_SELECTED_CATEGORY", -1);
        selectedGiftId = bundle.getInt("ARG_SELECTED_GIFT_ID", -1);

        // Only scenes 22 and 23 turn on combo mode; onSendSuccess uses it to switch to the combo
        // button and to skip the success toast.
        if(scene == 23
                || scene == 22){
            isLianScene = true;
        }
        showMicMark = bundle.getBoolean("ARG_SHOW_MIC_MARK", false);
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers only run
        // while the view exists.
        BaseApplication.registerEventBus(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // A plain Dialog with the panel theme is used; its window size, gravity and dim are set
        // later in onStart.
        return new Dialog(activity, R.style.GiftsDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // 初始化绑定
        binding = FragmentGiftsDialogBinding.inflate(inflater, container, false);

        // bindListeners must run first, because it creates the user list, the help popup
        // (helpView, hideHelpRunnable) and the charge views that later loading steps and gift
        // selection rely on.
        bindListeners();

        // 加载礼物列表分页
        loadGiftPage();

        // 显示第一次提示
        showFirstTipsIfNeeded();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // This pairs with the registration in onCreate. Events posted after this point no longer
        // reach the binding, which is no longer used.
        BaseApplication.unregisterEventBus(this);
    }

    /**
     * Shows the gold from a GoldChangedEvent in the same formatted style that refreshGold uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoldChangedEvent event)
    {
        binding.tvGold.setText(ScoreFormatter.format(event.myGold.getGold().doubleValue()));
    }

    /**
     * The panel closes when a page event reports the END state, compared by its ordinal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageEvent event)
    {
        if (event.state == PageEvent.PageEventType.END.ordinal())
        {
            dismiss();
        }
    }

    @Override
    public void onStart()
    {
        // The window gets no background, bottom gravity, full width, content height and no dim.
        // These attributes are set before super.onStart(), which is where DialogFragment shows the
        // dialog.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(null);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = .0f;

        super.onStart();
        // The animation view is created here, once, after the dialog starts. Until then svgaView
        // stays null, which the message handler guards against.
        ensureSvgaView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event)
    {
        // Only status 3 refreshes the charge views; any other status is ignored.
        if (event.getStatus() == 3)
        {
            setChargeViewsVisible(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMessageEvent event)
    {
        // The cast assumes the message data is a custom message. The handler ignores everything
        // while the panel is hidden, and any message whose object name is not the gift message
        // type.
        ChatMessage message = event.getIMessage();
        MessageInfo.Custom customInfo = (MessageInfo.Custom)message.getData();
        if (!isVisible() || !"HH:GiftMsg".equals(customInfo.getObjectName()))
        {
            return;
        }

        // 只查看自己相关的 HH:GiftMsg 消息
        if (!message.isMessageSender() &&!targetUserId.equals(message.getTargetID()))
        {
            return;
        }

        // Only messages sent by the user or aimed at targetUserId get this far. An MP4 resource is
        // preferred; the SVGA resource is played only when no MP4 is present.
        GiftMessage gift = (GiftMessage)customInfo.getMsgContent();
        // 播放mp4动画
        if (gift.getGiftVap() != null && !gift.getGiftVap().isEmpty())
        {
            if (null != svgaView)
            {
                svgaView.play(new EffectRequest(gift.getGiftVap(), ResourceType.MP4, null));
            }
        }
        else if (!gift.getGiftSvga().isEmpty())
        {
            if (null != svgaView)
            {
                svgaView.play(new EffectRequest(gift.getGiftSvga(), ResourceType.SVGA, null));
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Both send buttons disable the send controls before sending, which stops double taps.
        // Every early return in sendGift enables them again, and so does GiftSendCallback once a
        // request finishes.
        switch (view.getId())
        {
            case R.id.tvGiftCount:
                if (giftCountPopup != null)
                {
                    // countPopupOffset is negative, so the popup opens above the count label
                    // rather than below it.
                    giftCountPopup.showAsDropDown(view, 0, countPopupOffset, Gravity.TOP);
                }
                break;
            case R.id.tvGive:
                setSendEnabled(false);
                sendGift();
                break;
            case R.id.tvCharge:
                // Opens the charge screen with the current scene; unlike the low-gold path in
                // sendGift, no result is requested.
                ChargeGoldDialogActivity.start(activity, scene);
                break;
            case R.id.rsbGiveGift:
                setSendEnabled(false);
                onGiveClick();
                break;
            default:
                break;
        }
    }

    /** 显示礼物的步骤提示 */
    private void showGiftHelp(Gift gift)
    {
        // 移除掉之前显示的步骤提示，显示新的步骤提示
        binding.contentLayout.removeCallbacks(hideHelpRunnable);
        // The pending hide is cancelled and the old helpView is removed first. Adding a view that
        // already has a parent throws an IllegalStateException, so the tip can be shown again for
        // another gift.
        binding.helpContainer.removeView(helpView);

        // 有说明链接时显示 How to play?；否则不显示
        if (!TextUtils.isEmpty(gift.getDescriptionUrl()))
        {
            howToPlayView.setVisibility(View.VISIBLE);
            howToPlayView.setOnClickListener(view -> openHelpUrl(gift, view));
        }
        else
        {
            howToPlayView.setVisibility(View.GONE);
        }
        // Concatenating with an empty string shows "null" instead of crashing when there is no
        // description.
        giftDescView.setText(gift.getDescription() + "");
        binding.helpContainer.addView(helpView);

        helpView.getMeasuredHeight();
        // The tip hides itself after 5000 ms. Because the same runnable instance is posted each
        // time, the removeCallbacks above can cancel it.
        binding.contentLayout.postDelayed(hideHelpRunnable, 5000);
    }

    /** 提示弹窗 */
    private void showRemindDialog()
    {
        // The dialog text comes from remote config; when that text is empty, no dialog is shown at
        // all.
        String remindContent = RemoteConfig.getInstance().getGiftRemindContent();
        if (TextUtils.isEmpty(remindContent))
        {
            return;
        }

        // The dialog and its parsed text are built only once and reused on later calls.
        if (null == tipsDialog)
        {
            SpannableStringBuilder spannable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // The cast assumes Html.fromHtml returns a SpannableStringBuilder. The flag-taking
                // overload is used from API 24 (N), the older one below that.
                spannable = (SpannableStringBuilder)Html.fromHtml(remindContent, Html.FROM_HTML_MODE_LEGACY);
            }
            else
            {
                spannable = (SpannableStringBuilder)Html.fromHtml(remindContent);
            }

            tipsDialog = new CommonDialog(activity);
            tipsDialog.enableLinkMovement();
            // Every URL span in the parsed text is swapped for a ClickableSpan that routes through
            // DeepLinkRouter. Link movement is enabled on the dialog so those spans respond to
            // taps.
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans)
            {
                replaceUrlSpan(spannable, urlSpan);
            }
            tipsDialog.setTitle("温馨提示");
            tipsDialog.setContentGravity(Gravity.LEFT);
            tipsDialog.setContentText(spannable);
            // Back presses and outside taps cannot close this dialog; only the OK action does.
            tipsDialog.setCancelable(false);
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.setOkActionRes(R.string.str_iknown, (View view) -> dismissRemindDialog(view));
        }

        tipsDialog.show();
    }

    /** 新建一个SVGA的实例，该实例用来做动画的播放 */
    private void ensureSvgaView()
    {
        if (null == svgaView)
        {
            // The view fills animContainer, so animations are drawn over the whole panel area.
            svgaView = new PlayMp4SvgaResourceView(requireActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            binding.animContainer.addView(svgaView, lp);
        }
    }

    /**
     * 复制选中的用户
     *
     * @return 复制的用户
     */
    private List<UserInfo> copySelectedUsers()
    {
        // A new list is made so that later selection changes do not alter a queued task's
        // recipients; the UserInfo objects themselves are shared, not copied.
        List<UserInfo> users = new ArrayList<>();
        for (UserInfo user : selectedUsers)
        {
            users.add(user);
        }

        return users;
    }

    /**
     * 返回用户集合的 HashCode
     *
     * @param users 用户集合
     * @return HashCode
     */
    private long hashUsers(List<UserInfo> users)
    {
        // Builds a key from the uids joined by "_". For example, users a and b give "a_b_", so
        // order matters. The String hashCode is then widened to long.
        StringBuilder sb = new StringBuilder();
        for (UserInfo user : users)
        {
            sb.append(user.getUid()).append("_");
        }

        return sb.toString().hashCode();
    }

    /**
     * Checks that a gift, recipients, a selection, a non-self target and enough gold or bag stock
     * are present. It then queues one GiftSendTask; every rejected case enables the send buttons
     * again.
     */
    private void sendGift()
    {
        if (null == selectedGift)
        {
            setSendEnabled(true);
            return;
        }

        if (null == giftUsers || giftUsers.isEmpty())
        {
            ToastUtils.showText("暂无送礼对象");
            setSendEnabled(true);
            return;
        }

        // 是否选择了送礼对象
        if (selectedUsers.isEmpty())
        {
            ToastUtils.showText("请选择送礼对象");
            setSendEnabled(true);
            return;
        }

        // 不能给自己送礼物
        if (TextUtils.equals(AccountManager.getUser().getUid(), targetUserId))
        {
            // Only targetUserId is compared with the current account, not each selected user.
            ToastUtils.showText("不能送给自己");
            setSendEnabled(true);
            return;
        }

        // Price times the chosen count for every selected user, e.g. 5 gold × 10 × 2 users = 100.
        // The value is built from its string form for BigDecimal. Bag gifts skip the gold check
        // and use the bag count check below instead.
        BigDecimal totalGold = new BigDecimal(selectedGift.getGold() * selectedCountItem.getNum() * selectedUsers.size() + "");
        // Low gold opens the charge screen for a result. Bag gifts are exempt from this check
        // because they are limited by the bag count instead.
        if (AccountManager.getUser().getGold().compareTo(totalGold) < 0 && !isBagGift)
        {
            // 金币不足，弹充值窗
            ChargeGoldDialogActivity.startForResult(activity, scene, true);
            setSendEnabled(true);
            return;
        }

        // 是否是背包礼物，检查数量是否不足
        if (isBagGift)
        {
            // A missing bag entry rejects the send without any message.
            BagGift bagGift = GiftManager.getInstance().getBagGift(selectedGift.getId());
            if (bagGift == null)
            {
                setSendEnabled(true);
                return;
            }

            // The stock needed is users × count. For example, 3 users × 10 = 30, which exceeds a
            // held count of 20, so the send is rejected.
            if ((selectedUsers.size() * selectedCountItem.getNum()) > bagGift.getNum())
            {
                ToastUtils.showText("礼物数量不足");
                setSendEnabled(true);
                return;
            }
        }

        // The task captures the current combo count and a copy of the recipients. giftNum is set
        // separately and only changes when the user picks from the count popup.
        currentSendTask = new GiftSendTask(scene, selectedGift, selectedCountItem.getNum(),
                repeatCount, copySelectedUsers(), relateId);
        currentSendTask.setGiftNum(giftNum);
        currentSendTask.setBagGift(isBagGift);
        // The task is appended to the queue, and sendNextPending starts it unless an earlier
        // request is still running.
        pendingTasks.add(currentSendTask);
        sendNextPending();
    }

    /**
     * 充值视图控制
     *
     * @param visible 是否显示
     */
    private void setChargeViewsVisible(boolean visible)
    {
        // true refreshes both charge views; false only sets scene 26 on both, as done once in
        // bindListeners.
        ChargeActivityView charge1 = binding.chargeView1;
        if (visible)
        {
            charge1.refresh();
        }
        else
        {
            charge1.setScene(26);
        }

        ChargeActivityView charge2 = binding.chargeView2;
        if (visible)
        {
            charge2.refresh();
        }
        else
        {
            charge2.setScene(26);
        }
    }

    /**
     * 加载礼物列表分页
     */
    private void loadGiftPage()
    {
        // 拉取礼物列表
        GiftManager.getInstance().loadGiftPage(scene, (page) -> loadBagThenPage(page));

        // 刷新金币
        refreshGold();

        // 显示第一次提示
        showFirstTipsIfNeeded();
    }

    /**
     * 加载背包礼物
     *
     * @param page 礼物分页
     */
    private void loadBagThenPage(GiftListPage page)
    {
        // 拉取背包礼物列表
        GiftManager.getInstance().loadBagGifts(new BagLoadListener(this, page));
    }

    /**
     * 设置礼物赠送数量菜单
     *
     * @param page 礼物分页
     */
    private void setupCountPopup(GiftListPage page)
    {
        // Built only after the bag gifts load; until then giftCountPopup is null and tapping the
        // count label does nothing.
        giftCountPopup = new PopupWindow(activity);

        // 记录默认数量
        int defaultIndex = 0;
        // The loop does not break, so the last item marked as default wins. If none is marked,
        // selectedCountItem stays null and index 0 is highlighted.
        List<GiftCountItem> counts = page.getGiftSendNumList();
        for (int i = 0; i < counts.size(); ++i)
        {
            GiftCountItem item = counts.get(i);
            if (item.isDefaultSelected())
            {
                selectedCountItem = item;
                binding.tvGiftCount.setText(item.getNum() + "");
                defaultIndex = i;
            }
        }

        // 初始化 Recycler View
        RecyclerView recyclerView = (RecyclerView)LayoutInflater.from(activity).inflate(R.layout.popupwindow_gift_count, null);

        // 设置数量适配器
        GiftCountAdapter countAdapter = new GiftCountAdapter(activity, counts);
        // The adapter highlights the default item so it matches the label set above.
        countAdapter.setSelectedPosition(defaultIndex);
        countAdapter.setOnItemClickListener((view, position) -> onCountSelected(counts, view, position));
        recyclerView.setAdapter(countAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // 添加 Popup
        // 需要先测量PopupWindow的高度
        recyclerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The offset is the negative of the list height plus 40dp. For example, a 300px list at
        // density 3 gives -(300 + 120) = -420, which places the popup above its anchor.
        countPopupOffset = -(recyclerView.getMeasuredHeight() + DensityUtil.dp2px(40.0F));
        giftCountPopup.setContentView(recyclerView);
        // A background is set together with outside-touchable so that taps outside the popup close
        // it.
        giftCountPopup.setBackgroundDrawable(new BitmapDrawable());
        giftCountPopup.setOutsideTouchable(true);
    }

    /**
     * 选择礼物赠送数量
     *
     * @param counts   赠送数量集合
     * @param view     View
     * @param position 赠送数量字段位置
     */
    private void onCountSelected(List<GiftCountItem> counts, View view, int position)
    {
        // Updates the selected item, the label and giftNum, and closes the popup. The value is
        // used by the next sendGift.
        selectedCountItem = counts.get(position);
        binding.tvGiftCount.setText("" + selectedCountItem.getNum());
        giftCountPopup.dismiss();
        giftNum = selectedCountItem.getNum();
    }

    /**
     * 设置步骤提示的 PopupWindow
     */
    private void setupHelpPopup()
    {
        // helpView is displayed by adding it to helpContainer in showGiftHelp; helpPopup here is
        // only ever dismissed, in hideHelp.
        helpView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_gift_help, null);
        helpPopup = new PopupWindow(helpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        helpPopup.setBackgroundDrawable(new BitmapDrawable());
        helpPopup.setOutsideTouchable(true);
        howToPlayView = helpView.findViewById(R.id.tvHowToPlay);
        giftDescView = helpView.findViewById(R.id.tvGiftDesc);
        // Stored in a field so that the same instance can be both posted and removed.
        hideHelpRunnable = () -> hideHelp();
    }

    /**
     * 隐藏步骤提示框
     */
    private void hideHelp()
    {
        // removeView does nothing when helpView is not a child, so this is harmless if the tip is
        // already gone.
        binding.helpContainer.removeView(helpView);
        if (helpPopup.isShowing())
        {
            helpPopup.dismiss();
        }
    }

    /** 设置送礼用户的列表 */
    private void setupUserList()
    {
        // With no recipients, only the empty placeholder is shown, and no adapter or select-all
        // listener is set up.
        if (null == giftUsers || giftUsers.isEmpty())
        {
            // 隐藏送给和子栏
            binding.noUserLayout.setVisibility(View.VISIBLE);
            binding.userTitleLayout.setVisibility(View.GONE);
            binding.rvGiftUsers.setVisibility(View.GONE);
            binding.userExtraLayout.setVisibility(View.GONE);
            return;
        }
        else
        {
            binding.noUserLayout.setVisibility(View.GONE);
            binding.userTitleLayout.setVisibility(View.VISIBLE);
            binding.rvGiftUsers.setVisibility(View.VISIBLE);
        }

        GiftUserAdapter adapter = new GiftUserAdapter(activity, giftUsers, showMicMark);
        // Row selection changes go through GiftUserListener, which is given this fragment.
        adapter.setOnUserSelectListener(new GiftUserListener(this));
        binding.rvGiftUsers.setHasFixedSize(true);
        binding.rvGiftUsers.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvGiftUsers.setLayoutManager(layoutManager);

        // Select-all needs the adapter instance, so its listener is bound here with it.
        binding.tvSelectAll.setOnClickListener((View view) -> toggleSelectAll(adapter, view));
    }

    /**
     * 全选用户
     */
    private void toggleSelectAll(GiftUserAdapter adapter, View view)
    {
        // Flips the select-all state and applies it to every row. selectedUsers is then rebuilt as
        // either all gift users or empty.
        binding.tvSelectAll.setSelected(!binding.tvSelectAll.isSelected());
        adapter.selectAll(binding.tvSelectAll.isSelected());

        selectedUsers.clear();
        if (binding.tvSelectAll.isSelected())
        {
            selectedUsers.addAll(giftUsers);
        }
    }

    /**
     * 设置礼物Tab
     *
     * @param page 礼物分页
     */
    private void setupGiftTabs(GiftListPage page)
    {
        // The category strip is hidden when there is at most one category.
        giftList = page.getList();
        if (giftList.size() <= 1)
        {
            binding.tabContainer.setVisibility(View.GONE);
        }
        else
        {
            binding.tabContainer.setVisibility(View.VISIBLE);
        }

        // Shared gift selection is reset before a new tab adapter is built, so a choice from a
        // previous panel does not carry over.
        GiftsAdapter.resetSelection();
        categoryTabAdapter = new GiftsCategoryTabAdapter(activity, giftList, selectedGiftId);
        categoryTabAdapter.setSelectedTab(selectedTabIndex);
        categoryTabAdapter.setOnGiftSelectListener(new GiftSelectListener()
        {
            @Override
            public void onGiftSelected(View view, Gift gift, boolean isBackpack, boolean showHelp)
            {
                // 切换不同礼物时重置连击次数
                if (selectedGift != gift)
                {
                    repeatCount = 1;
                }
                selectedGift = gift;
                isBagGift = isBackpack;

                // 设置按钮选中状态
                binding.giveLayout.setSelected(null != selectedGift);
                binding.tvGive.setSelected(null != selectedGift);

                // 未选礼物时不可赠送
                binding.tvGive.setEnabled(null != selectedGift);

                // 显示步骤提示
                if (showHelp)
                {
                    showGiftHelp(gift);
                }
            }
        });

        // Page titles come from the adapter's live data and are observed with the activity as
        // lifecycle owner.
        categoryTabAdapter.titleData.observe(requireActivity(), this::showTitle);
        binding.viewPager.setAdapter(categoryTabAdapter);
        // One page on each side is kept alive; the adapter also listens to page changes on its
        // own.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.addOnPageChangeListener(categoryTabAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // 处理向导提示
                GiftList giftList = GiftsDialogFragment.this.giftList.get(position);
                // The position indexes the outer giftList field, which holds the same list the
                // adapter was given.
                showBagTipsIfNeeded(giftList);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            /**
             * 切换到背包分类且背包有礼物时，标记背包提示已看过并隐藏提示。
             * @param giftList:礼物列表
             */
            private void showBagTipsIfNeeded(GiftList giftList)
            {
                // 背包标签分页
                if (!"背包".equals(giftList.getGiftCateName()))
                {
                    return;
                }

                // 背包还没有礼物，不标记
                if (GiftManager.getInstance().getBagGifts().isEmpty())
                {
                    return;
                }

                // 标记已经显示过背包
                String tipsTag = AccountManager.getUser().getUid() + "_SHOW_BAG_GIFT_TIPS";
                // The per-account bag tips flag is set to false and saved, and the tips view is
                // hidden. This only happens on the bag tab when the bag holds at least one gift.
                MyApplication.getInstance().getSp().putBoolean(tipsTag, false);
                MyApplication.getInstance().getSp().apply();
                binding.bagTipsView.setVisibility(View.GONE);
            }
        });

        // The tab strip style is set before the ViewPager is attached to it.
        binding.tabStrip.setTextColor(R.drawable.shape_gift_title);
        binding.tabStrip.setTextSize(16);
        binding.tabStrip.setViewPager(binding.viewPager);
        // Runs after the adapter is attached, because it reads the adapter's page count.
        restoreTabSelection();
    }

    /**
     * Gold is fetched from the server at most once every 3000 ms. For example, a last fetch at
     * 1000 and now 3500 differ by 2500, so the cached account gold is shown instead. The timestamp
     * is saved only after a successful fetch.
     */
    private void refreshGold()
    {
        long lastGetGoldTime = MyApplication.getInstance().getSp().getLong("LAST_GET_GOLD_TIME", 0L);
        if (System.currentTimeMillis() - lastGetGoldTime > 1000 * 3)
        {
            MyGoldRequest req = new MyGoldRequest(new ResultListener<MyGold>()
            {
                @Override
                public void result(MyGold result)
                {
                    MyApplication.getInstance().getSp().putLong("LAST_GET_GOLD_TIME", System.currentTimeMillis());
                    MyApplication.getInstance().getSp().apply();
                    AccountManager.getUser().setGold(result.getGold());
                    binding.tvGold.setText(ScoreFormatter.format(result.getGold().doubleValue()));
                }

                @Override
                public void fail(ResultCode resultCode)
                {
                }
            });

            // The request is tied to this fragment; a failure leaves the current gold label
            // unchanged.
            Task.create(this).with(req).execute();
        }
        else
        {
            binding.tvGold.setText(ScoreFormatter.format(AccountManager.getUser().getGold().doubleValue()));
        }
    }

    /**
     * Shows the remind dialog once per account, and only while the remote flag is on. The key
     * combines a fixed prefix with the uid.
     */
    private void showFirstTipsIfNeeded()
    {
        if (!RemoteConfig.getInstance().isShowGiftTips())
        {
            return;
        }

        String tipsSp = "SHOW_FIRST_GIFTS_BOARD_TIPS" + AccountManager.getUid();
        boolean hasShown = MyApplication.getInstance().getSp().getBoolean(tipsSp, false);
        if (!hasShown)
        {
            showRemindDialog();
            MyApplication.getInstance().getSp().putBoolean(tipsSp, true);
            MyApplication.getInstance().getSp().apply();
        }
    }

    private void bindListeners()
    {
        // Tapping the panel root closes the dialog.
        binding.getRoot().setOnClickListener(this::onBackgroundClick);

        // The give button stays disabled until a gift is selected in setupGiftTabs.
        binding.tvGive.setEnabled(false);
        binding.tabStrip.setCanSetTabBG(false);
        binding.tvGiftCount.setOnClickListener(this);
        binding.tvGive.setOnClickListener(this);
        binding.tvCharge.setOnClickListener(this);
        // The extra layout is visible only for scenes 21 and 11.
        if (scene == 21 || scene == 11)
        {
            binding.sceneExtraLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.sceneExtraLayout.setVisibility(View.GONE);
        }
        binding.rsbGiveGift.setOnClickListener(this);
        binding.rsbGiveGift.setOnTimerFinishListener(() -> onTimerFinish());
        // Sets up the user list, the help popup and the charge views, all of which must exist
        // before gift pages load.
        setupUserList();
        setupHelpPopup();
        setChargeViewsVisible(false);
    }

    /** 切换内页时修改标题 */
    private void showTitle(String title)
    {
        binding.tvTitle.setText(title);
    }

    private void onBackgroundClick(View view)
    {
        dismiss();
    }

    /**
     * When the combo button's timer ends, the combo restarts at 1 and the normal give button comes
     * back.
     */
    private void onTimerFinish()
    {
        repeatCount = 1;
        binding.giveLayout.setVisibility(View.VISIBLE);
        binding.rsbGiveGift.setVisibility(View.GONE);
    }

    /**
     * 去帮助页
     *
     * @param gift 礼物实体对象
     */
    private void openHelpUrl(Gift gift, View view)
    {
        // Concatenation turns a null URL into the text "null".
        WebviewActivity.start(activity, gift.getDescriptionUrl() + "", false);
    }

    /** 关闭提示窗 */
    private void dismissRemindDialog(View view)
    {
        tipsDialog.dismiss();
    }

    /**
     * 礼物送出成功回调
     *
     * @param task 礼物发送任务
     */
    private void onSendSuccess(GiftSendTask task, SendGiftResult result)
    {
        // 当选择用户改变时需要重新连击
        repeatCount = task.getRepeatCount();
        // A change of recipients, detected by the hash, restarts the combo at 1. On the first
        // success, lastGiftHash is still 0.
        if (lastGiftHash != hashUsers(task.getUsers()))
        {
            repeatCount = 1;
            lastGiftHash = hashUsers(task.getUsers());
        }

        // 连击场景且选中礼物配置lian时，隐藏赠送按钮并显示连击按钮
        if (isLianScene && selectedGift != null && selectedGift.isLian())
        {
            // The current combo count is shown first and then incremented. For example, a count of
            // 3 displays 3, and the next task carries 4.
            binding.giveLayout.setVisibility(View.GONE);
            binding.rsbGiveGift.setVisibility(View.VISIBLE);

            // 显示当前连击数
            binding.rsbGiveGift.startCombo(repeatCount);
            repeatCount++;
        }
        else
        {
            // Outside combo mode, or for a gift without combo, every send counts as 1.
            repeatCount = 1;
        }

        // 更新金币
        if (result != null && result.getGold() != null)
        {
            // The server's gold replaces the account value. The label shows the raw value here,
            // not the ScoreFormatter form.
            AccountManager.getUser().setGold(result.getGold());
            binding.tvGold.setText("" + result.getGold());
        }

        // 检查礼物是否为空
        Gift gift = task.getGift();
        if (gift == null)
        {
            return;
        }

        // 减去背包对应的背包礼物数量
        if (isBagGift)
        {
            // The negative delta is selectedUsers size at callback time × the task count. For
            // example, 2 users × 5 gives -10.
            int removeNum = -(selectedUsers.size() * task.getCount());
            GiftManager.getInstance().updateBagGiftNum(gift.getId(), removeNum);

            // 背包礼物已用完时，不再允许赠送
            BagGift bagGift = GiftManager.getInstance().getBagGift(gift.getId());
            // When the bag entry is gone after the update, the gift is treated as used up and
            // sending is switched off.
            if (bagGift == null)
            {
                binding.tvGive.setSelected(false);
                setSendEnabled(false);
            }

            // 刷新背包数量
            categoryTabAdapter.refreshBagGifts();
        }

        // 不是连击场景，显示发送成功提示。
        if (!isLianScene)
        {
            // The success toast is shown only outside combo scenes, where the combo button gives
            // its own feedback.
            ToastUtils.showRes(R.string.give_gift_success);
        }
    }

    /**
     * 设置发送按钮
     *
     * @param enable 是否可用
     */
    private void setSendEnabled(boolean enable)
    {
        // Both the normal and the combo send buttons are switched together.
        binding.tvGive.setEnabled(enable);
        binding.rsbGiveGift.setEnabled(enable);
    }

    /**
     * 点击连击按钮，启动赠送礼物任务
     */
    private void onGiveClick()
    {
        // Combo counts stop at 9999: the combo ends and a toast is shown instead of sending.
        if (repeatCount >= 9999)
        {
            binding.rsbGiveGift.finishCombo();
            ToastUtils.showRes(R.string.over_max_repeat_count);
        }
        else
        {
            sendGift();
        }
    }

    /**
     * Runs queued tasks strictly one at a time. It returns while a request is running, and each
     * callback calls it again to pick up the next task.
     */
    private void sendNextPending()
    {
        if (null != currentRequest && currentRequest.isRunning())
        {
            return;
        }

        if (pendingTasks.isEmpty())
        {
            return;
        }

        // Tasks leave the queue in first-in, first-out order.
        GiftSendTask task = pendingTasks.remove(0);
        // Each request gets its own callback that holds the fragment weakly.
        currentRequest = GiftManager.getInstance().sendGift(task, new GiftSendCallback(this));
    }

    /**
     * 替换URLSpan
     *
     * @param spannable 字符串
     * @param urlSpan   链接字段
     */
    private void replaceUrlSpan(SpannableStringBuilder spannable, URLSpan urlSpan)
    {
        // The new span reuses the original range and flags, so it covers exactly the same text.
        int start = spannable.getSpanStart(urlSpan);
        int end = spannable.getSpanEnd(urlSpan);
        int flags = spannable.getSpanFlags(urlSpan);
        spannable.removeSpan(urlSpan);
        spannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
                // The original URL is handed to DeepLinkRouter instead of the default URLSpan
                // handling.
                DeepLinkRouter.INSTANCE.dispatchUrl(activity, urlSpan.getURL());
            }

            // The empty override skips ClickableSpan's default link color and underline, so the
            // link text looks like the text around it.
            @Override
            public void updateDrawState(TextPaint ds)
            {
            }

        }, start, end, flags);
    }

    /**
     * Finds the first category whose ID matches selectedCategoryId. If none matches,
     * selectedTabIndex keeps its value from the arguments.
     */
    private void findCategoryIndex()
    {
        // 先查分类，没有分类显示默认分类
        int index = -1;
        for (int i = 0; i < giftList.size(); ++i)
        {
            if (giftList.get(i).getGiftCateId() == selectedCategoryId)
            {
                index = i;
                break;
            }
        }

        if (index != -1)
        {
            selectedTabIndex = index;
        }
    }

    /** 设置默认选中的TAB页：指定了分类时按分类查找，未指定 Tab 时选最后一页 */
    private void restoreTabSelection()
    {
        // 按分类 ID 查找 Tab
        if (selectedCategoryId != -1)
        {
            findCategoryIndex();
        }

        // -1 means the last page. For example, with 4 tabs the index becomes 3.
        if (-1 == selectedTabIndex)
        {
            selectedTabIndex = categoryTabAdapter.getCount() - 1;
        }

        // An index beyond the page count is ignored, and the pager stays on its current page.
        if (selectedTabIndex < categoryTabAdapter.getCount())
        {
            binding.viewPager.setCurrentItem(selectedTabIndex);
        }
    }

    /** BagLoadListener 回调对象 */
    class BagLoadListener implements ResultListener<CopyOnWriteArrayList<BagGift>>
    {
        /** 礼物弹窗的 WeakReference */
        private WeakReference<GiftsDialogFragment> fragmentRef;

        /** 礼物分页 */
        private GiftListPage giftPage;

        /**
         * BagLoadListener constructor
         *
         * @param fragment 礼物弹窗对象
         */
        public BagLoadListener(GiftsDialogFragment fragment, GiftListPage page)
        {
            // The page is kept so the tabs and the count popup can be built once the bag gifts
            // arrive.
            fragmentRef = new WeakReference<>(fragment);
            giftPage = page;
        }

        @Override
        public void fail(ResultCode resultCode)
        {
        }

        @Override
        public void result(CopyOnWriteArrayList<BagGift> result)
        {
            // 背包礼物加载完成后初始化礼物分类和数量菜单
            GiftsDialogFragment fragment = fragmentRef.get();
            // Only isAdded is checked here. The tabs are built before the count popup. Because
            // fail() does nothing, neither is built when the bag load fails.
            if (null == fragment || !fragment.isAdded())
            {
                return;
            }
            //设置礼物分类Tab
            fragment.setupGiftTabs(giftPage);
            //设置礼物赠送数量菜单
            fragment.setupCountPopup(giftPage);
        }
    }

}
