/*
 * Binds each Moment into a MomentHolder row (author, tag, content with hash-tag spans, counts,
 * comments and the image, voice or video block) and wires the row's clicks for user space, accost
 * or chat, like, expand and detail. A momentMap keyed by moment id receives favor and comment-like
 * responses, and changes reach rows through each Moment's observer listeners. The inner
 * AudioPlayer plays moment voice and auto-advances through an AudioListener, while FlipPlayer
 * plays voice comments and reports to a MediaCallback. A FlipRecorder, built in
 * setDevkitRecyclerView, takes touches passed through from the list and turns finished recordings
 * into comments, so that call must come before any flip press.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.njct.tcthl.R;
import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.common.bean.BaseUser;
import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.bellenix.xunai.function.square.MomentDetailActivity;
import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.function.square.bean.CommentInfo;
import com.bellenix.xunai.function.square.bean.CommentLike;
import com.bellenix.xunai.function.square.bean.CommentsPage;
import com.bellenix.xunai.function.square.bean.ImageInfo;
import com.bellenix.xunai.function.square.bean.Moment;
import com.bellenix.xunai.function.square.bean.MomentFavor;
import com.bellenix.xunai.function.square.bean.MomentInfo;
import com.bellenix.xunai.function.square.event.FollowEvent;
import com.bellenix.xunai.function.square.holder.MomentHolder;
import com.bellenix.xunai.function.square.view.FlipVoiceView;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.HttpCallBack;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.media.MediaListener;
import com.whodm.devkit.media.core.AudioController;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;
import com.whodm.devkit.recyclerview.provider.ItemProvider;
import com.whodm.devkit.schedule.Task;

import kotlin.Unit;

import provider.AudioListener;
import provider.AudioSource;
import provider.MediaCallback;
import provider.MomentSource;
import provider.VoicePlayer;

import app.dialog.AccostHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.ColorHelper;
import util.DisplayUtil;

import recorder.ErrorCodes;
import recorder.FlipRecorder;

import request.CommentLikeRequest;
import request.FavorRequest;

import org.greenrobot.eventbus.ThreadMode;

import chat.ChatLauncher;

import account.AccountManager;

import util.DensityUtil;
import toast.ToastUtils;

import store.CommentStore;

import span.HashTagSpan;

import org.greenrobot.eventbus.Subscribe;

public class MomentAdapter extends ItemProvider<Moment, MomentHolder> implements MomentSource, AudioSource, VoicePlayer, DevkitRecyclerView.OnInterceptListener {
    /**
     * Passed with moment.isFavor() to setSelectedImage, which picks between these two drawables,
     * so their order pairs with the favor flag.
     */
    private static final int[] likeIcons = new int[]{R.drawable.ic_like_selected_square, R.drawable.ic_like_square};
    private static final int[] genderBackgrounds = new int[]{0, R.drawable.bg_female_shape, R.drawable.bg_male_shape};

    private int viewMode;
    private Context context;
    /**
     * Moments by id, filled only by addMoments and read by getMomentById and the favor and
     * comment-like handlers; it is separate from the rows the provider binds, so a server update
     * for a moment never added here changes nothing.
     */
    private Map<String, Moment> momentMap;
    /**
     * Compiled on every bind in convert; group 1 of each match becomes the tag text of a
     * HashTagSpan.
     */
    public String hashTagRegex;
    public int hashTagColor;
    private String justNowText;
    private String thousandCountText;
    /**
     * Written when an avatar is tapped and read back when the user space reports an accost, so it
     * always names the moment of the last tapped avatar.
     */
    private String selectedMomentId;
    /**
     * Bind position of the row whose flip press started, handed to addCommentToMoment as the
     * position used to pick the insert index.
     */
    private int flipPosition;
    /**
     * One-shot flag: set by onBanned or onCancel, it hides the next general error toast, and every
     * onError clears it.
     */
    private boolean commentBanned;

    /**
     * Moment of the current flip press; the adapter-level onRecorded adds the comment to it and
     * does nothing while it is null.
     */
    private Moment flipMoment;
    /**
     * Comment the voice reply targets, set on each press show; null makes the new comment a
     * top-level one with no reply target.
     */
    private Comment flipReplyTo;

    /**
     * Plays voice comments through playVoice; separate from audioPlayer so moment voice and
     * comment voice keep their own state.
     */
    private FlipPlayer flipPlayer;
    private FlipRecorder flipRecorder;
    /**
     * Plays moment voice rows through toggleAudio and reports to the AudioListener set by
     * setAudioListener.
     */
    private AudioPlayer audioPlayer;
    private MediaCallback mediaCallback;
    /**
     * Parent for the FlipRecorder; when null the recycler view is used instead.
     */
    private ViewGroup container;

    public MomentAdapter(Context context, int viewMode) {
        this(context, viewMode, null);
    }

    /**
     * Resolves strings and colors once and creates both players; the recorder is not made here
     * because it needs mRecyclerView, which exists only after setDevkitRecyclerView.
     */
    public MomentAdapter(Context context, int viewMode, ViewGroup container) {
        this.context = context;
        this.viewMode = viewMode;
        momentMap = new HashMap<>();
        this.container = container;
        hashTagRegex = ColorHelper.getString(R.string.hash_tag_match);
        justNowText = ColorHelper.getString(R.string.just_now);
        thousandCountText = ColorHelper.getString(R.string.str_k_count);
        hashTagColor = ColorHelper.getColor(R.color.square_hash_tag);
        audioPlayer = new AudioPlayer(context);
        flipPlayer = new FlipPlayer(context);
        // Paired with the unregister in onDestroy; until that runs the event bus holds this
        // adapter and delivers FollowEvent to it.
        BaseApplication.registerEventBus(this);
    }

    /**
     * 处理关注事件
     *
     * @param followEvent 关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        // Walks every bound item rather than momentMap, so rows missing from the map are updated
        // too; setFollowing is the same call convert makes after installing the row's follow
        // observer, which restyles the button.
        for (int i = 0; i < getDataMapSize(); i++) {
            Moment moment = getItemByIndex(i);
            BaseUser baseUser = moment.getFromUserInfo();
            if (baseUser != null) {
                // Compares the author uid with the event's user id; a null author uid would throw
                // here.
                if (baseUser.getUid().equals(followEvent.getUserId())) {
                    moment.setFollowing(followEvent.isFollow());
                }
            }
        }
    }

    /**
     * Implemented per row in convert: onPressShow shows the flip view and records which comment a
     * voice reply goes to, onPressHide makes the view invisible again.
     */
    public interface FlipPressListener {
        void onPressShow(boolean isFlipShow, Comment comment);

        void onPressHide();
    }

    /**
     * Accepts every item regardless of its type, so this provider renders every row as a moment.
     */
    @Override
    public boolean isInstance(Object item, int type) {
        return true;
    }

    @Override
    public int layout() {
        return R.layout.item_moment;
    }

    /**
     * The layout id doubles as the view type, matching layout().
     */
    @Override
    public int viewType() {
        return R.layout.item_moment;
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback; only a true result changes anything,
     * and the moment must be present in momentMap under selectedMomentId.
     */
    private Unit markAccostedAndRefresh(int position, Boolean accosted) {
        if (accosted) {
            getMomentById(selectedMomentId).setAccosted(true);
            notifyItemChanged(position);
        }
        return null;
    }

    private void onAvatarClick(UserInfo userInfo, Context context, int position, View v) {
        if (userInfo != null) {
            UserSpaceActivity.Companion companion = UserSpaceActivity.Companion;
            companion.start(context, userInfo.getUid());
            // The callback is set on the companion object, which is shared, so only the most
            // recent avatar tap's callback is kept.
            companion.setCallback(click -> this.markAccostedAndRefresh(position, click));
        }
    }

    /**
     * true gives the chat background and selected state, false the accost background and
     * unselected state.
     */
    private static void updateFollowButton(MomentHolder momentHolder, Boolean follow) {
        TextView tvFollow = (TextView) momentHolder.getView(R.id.tv_follow);
        tvFollow.setBackgroundResource(follow ? R.drawable.ic_btn_chat : R.drawable.ic_btn_accost);
        tvFollow.setSelected(follow);
    }

    /**
     * The button is disabled first and re-enabled in the HTTP callback or right after chat opens;
     * with a null userInfo neither path runs and it stays disabled.
     */
    private void onFollowClick(MomentHolder momentHolder, UserInfo userInfo, Moment moment, Context context, View v) {
        momentHolder.getView(R.id.tv_follow).setEnabled(false);
        if (userInfo != null) {
            if (!moment.isAccosted()) {
                // The moment's accosted flag chooses the action: not yet accosted sends an accost,
                // already accosted opens a chat with the author.
                AccostHelper.INSTANCE.sendAccostTo(this.context, moment.getFromUserInfo().getUid(), 3, new HttpCallBack<Void>() {
                    @Override
                    public void callback(boolean isSuccess, Void data, ResultCode error) {
                        if (isSuccess) {
                            moment.setAccosted(true);
                        } else {
                            // A failure whose error code is 3 is recorded as accosted as well, so
                            // the next tap opens chat instead of sending again.
                            if (error != null && error.getCode() == 3) {
                                moment.setAccosted(true);
                            }
                        }
                        momentHolder.getView(R.id.tv_follow).setEnabled(true);
                    }
                });
            } else {
                ChatLauncher.INSTANCE.startChat(context, moment.getFromUserInfo().getUid(), moment.getFromUserInfo().getNickName());
                momentHolder.getView(R.id.tv_follow).setEnabled(true);
            }
        }
    }

    /**
     * Called through post so getLineCount reflects the laid-out text; more than 8 lines shows the
     * expand toggle, otherwise it is hidden.
     */
    private static void updateExpandVisibility(MomentHolder momentHolder) {
        TextView tvContent = (TextView) momentHolder.getView(R.id.tv_content);
        if (tvContent.getLineCount() > 8) {
            momentHolder.setGone(R.id.tv_expand, true);
        } else {
            momentHolder.setGone(R.id.tv_expand, false);
        }
    }

    /**
     * Switches between an 8-line cap and no cap, keeps the state on the moment, and sets the
     * toggle's label to match.
     */
    private static void toggleExpand(Moment moment, MomentHolder momentHolder, View view) {
        if (moment.isExpand()) {
            momentHolder.setText(R.id.tv_expand, R.string.str_whole_text);
            momentHolder.setMaxTextLine(R.id.tv_content, 8);
            moment.setExpand(false);
        } else {
            momentHolder.setMaxTextLine(R.id.tv_content, Integer.MAX_VALUE);
            momentHolder.setText(R.id.tv_expand, R.string.str_close_up);
            moment.setExpand(true);
        }
    }

    /**
     * Unlike the first bind, which uses DisplayUtil.formatCount, this shows the raw number of the
     * observed count.
     */
    private static void updateLikeCount(MomentHolder momentHolder, Moment moment, Long favorCount) {
        momentHolder.setText(R.id.tv_like_count, favorCount + "");
        momentHolder.setSelectedImage(R.id.iv_like, moment.isFavor(), likeIcons);
    }

    private void onLikeClick(Moment moment, MomentHolder momentHolder, View view) {
        requestFavor(moment, momentHolder);
    }

    /**
     * Every bind replaces the holder's click and press listeners and the moment's observers, so a
     * recycled holder drops closures from its previous item; a moment's observers target this
     * holder until its next bind.
     */
    @Override
    public void convert(Context context, MomentHolder momentHolder, Moment moment, int position) {

        momentHolder.bindMoment(moment);
        DataBindingUtil.bind(momentHolder.itemView);
        // 1 用户信息
        String area = "";
        // Empty defaults let a moment without author info bind a blank name and avatar and take
        // the time branch in step 3.
        String avatar = "";
        String nickName = "";
        UserInfo fromUserInfo = moment.getFromUserInfo();
        MomentInfo momentInfo = moment.getMomentInfo();
        if (fromUserInfo != null) {
            // The room id drives step 3: a non-empty value shows the make-friend label instead of
            // the time.
            area = fromUserInfo.getRoomId();
            avatar = fromUserInfo.getAvatarSrc();
            momentHolder.setImageResource(R.id.iv_gender, DisplayUtil.getGenderIcon(fromUserInfo.getGender()));
            nickName = fromUserInfo.getNickName();
            momentHolder.setAvatarFrame(R.id.fl_frame, fromUserInfo.getUserAvatarBorder());
            // The status dot needs both a non-empty status text and isOnlining; either missing
            // hides it.
            if (!TextUtils.isEmpty(fromUserInfo.getOnlineStatusDes()) && fromUserInfo.isOnlining()) {
                momentHolder.setVisible(R.id.vStatus, true);
            } else {
                momentHolder.setVisible(R.id.vStatus, false);
            }
        }
        String text = "";
        if (momentInfo != null && momentInfo.getContent() != null) {
            text = momentInfo.getContent();
        }
        momentHolder.setImageUrl(R.id.iv_author, avatar);
        momentHolder.setClickListener(R.id.iv_author, v -> {
            // The space's accost callback marks this moment, looked up by its id.
            selectedMomentId = moment.getMomentId();
            onAvatarClick(fromUserInfo, context, position, v);
        });

        momentHolder.setText(R.id.tv_name, nickName);
        // VIP only when isVip() returns 1; it colors the nickname and shows the VIP badge.
        boolean isVip = fromUserInfo != null && fromUserInfo.getVip().isVip() == 1;
        momentHolder.setTextColor(R.id.tv_name, ColorHelper.getColor(isVip ? R.color.user_nickname_vip : R.color.textPrimary));
        momentHolder.setGone(R.id.vVip, isVip);

        // 2 话题名
        TextView tvTagName = (TextView) momentHolder.getView(R.id.tv_tag);
        LinearLayout.LayoutParams tvTagLayoutParams = (LinearLayout.LayoutParams) tvTagName.getLayoutParams();
        // Both branches reset width, height and background because the holder is reused; a
        // recycled icon-only tag would otherwise keep its fixed 43 by 18 dp size on a text tag.
        if (moment.getTagType() != 1) {
            // 普通话题
            tvTagLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tvTagLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            tvTagName.setLayoutParams(tvTagLayoutParams);
            momentHolder.getView(R.id.tv_tag).setBackgroundResource(R.drawable.bg_moment_tag);
            momentHolder.setTextOrGone(R.id.tv_tag, moment.getTagName());
        } else {
            // 仅显示话题图标
            tvTagName.setBackgroundResource(R.drawable.ic_square_topic);
            // Fixed icon size in dp, converted to pixels for the current screen density.
            tvTagLayoutParams.width = DensityUtil.dp2px(43);
            tvTagLayoutParams.height = DensityUtil.dp2px(18);
            tvTagName.setLayoutParams(tvTagLayoutParams);
            tvTagName.setVisibility(View.VISIBLE);
            tvTagName.setText("");
        }

        // 3 在聊天室时显示交友标签，否则显示时间
        TextView tvAreaTime = (TextView) momentHolder.getView(R.id.tv_area_time);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvAreaTime.getLayoutParams();

        // As with the tag, both branches set every property they touch so a recycled row does not
        // keep the other branch's label, color or size.
        if (!TextUtils.isEmpty(area)) {
            momentHolder.setGone(R.id.fl_in_chat_room, true);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvAreaTime.setLayoutParams(layoutParams);
            tvAreaTime.setBackground(null);
            tvAreaTime.setText(context.getString(R.string.str_make_friend));
            tvAreaTime.setVisibility(View.VISIBLE);
            tvAreaTime.setTextColor(ColorHelper.getColor(R.color.make_friend_color));
        } else {
            momentHolder.setTextOrGone(R.id.tv_area_time, moment.getHumanTime());
            // The time text always uses this fixed grey, overriding the make-friend color a
            // recycled row may carry.
            tvAreaTime.setTextColor(Color.parseColor("#FF9B9B9B"));
            momentHolder.setGone(R.id.fl_in_chat_room, false);
        }
        // setGone takes true for visible throughout this method. The follow button shows only on
        // moments whose known author is someone other than the current account.
        momentHolder.setGone(R.id.tv_follow, fromUserInfo != null && !AccountManager.getUid().equals(fromUserInfo.getUid()));
        moment.setFollowObserverListener(follow -> updateFollowButton(momentHolder, follow));
        // Seeds the following state from the accosted flag, which runs the observer just installed
        // and styles the button for this row.
        moment.setFollowing(moment.isAccosted());
        momentHolder.setClickListener(R.id.tv_follow, v -> onFollowClick(momentHolder, fromUserInfo, moment, context, v));

        // 4 正文

        Pattern pattern = Pattern.compile(hashTagRegex);
        // The span builder starts as the plain text and only gains spans; each span covers the
        // whole match while group 1 becomes the span's tag text.
        Matcher matcher = pattern.matcher(text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        String searchText;
        // matches() handles content that is entirely one tag; the find loop below adds spans for
        // matches inside longer text.
        if (matcher.matches()) {
            searchText = matcher.group(1);
            HashTagSpan hashTagSpan = new HashTagSpan(hashTagColor, searchText);
            spannableStringBuilder.setSpan(hashTagSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        while (matcher.find()) {
            searchText = matcher.group(1);
            HashTagSpan hashTagSpan = new HashTagSpan(hashTagColor, searchText);
            spannableStringBuilder.setSpan(hashTagSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // 5 正文显示
        momentHolder.setText(R.id.tv_content, spannableStringBuilder);
        // Empty content hides the text view and leaves link clicks off; otherwise links in the
        // spans are made clickable.
        if (spannableStringBuilder.length() > 0) {
            momentHolder.setGone(R.id.tv_content, true);
            momentHolder.setLinkClickable(R.id.tv_content, true);
        } else {
            momentHolder.setGone(R.id.tv_content, false);
        }

        // Deferred because line count is known only after layout; measuring right after setText
        // would see a stale count.
        momentHolder.post(() -> updateExpandVisibility(momentHolder));
        momentHolder.setClickListener(R.id.tv_expand, v -> toggleExpand(moment, momentHolder, v));


        // 6 评论数
        momentHolder.setText(R.id.tv_comment_count, DisplayUtil.formatCount(moment.getCommentCount()));
        // 8 点赞数目
        momentHolder.setText(R.id.tv_like_count, DisplayUtil.formatCount(moment.getFavorCount()));
        // Later favor count changes on this moment reach this holder through the observer;
        // applyFavorUpdate reinstalls an equivalent one.
        moment.setFavorObserverListener(favorCount -> updateLikeCount(momentHolder, moment, favorCount));
        momentHolder.setSelectedImage(R.id.iv_like, moment.isFavor(), likeIcons);
        momentHolder.setClickListener(R.id.ll_like, v -> onLikeClick(moment, momentHolder, v));

        // 9 评论列表与翻转语音
        momentHolder.setComments(moment.getMomentId(), moment.getCommentsPage());
        // isFlipShow chooses the flip hint, otherwise the reply target's avatar, which needs a
        // non-null comment with author info.
        momentHolder.setFlipPressListener(new FlipPressListener() {

            @Override
            public void onPressShow(boolean isFlipShow, Comment comment) {
                momentHolder.setVisible(R.id.ll_press, true);
                flipReplyTo = comment;
                if (isFlipShow) {
                    momentHolder.getFlipView().setVisibility(View.VISIBLE);
                    momentHolder.getFlipView().showFlipHint();
                } else {
                    momentHolder.getFlipView().setVisibility(View.VISIBLE);
                    momentHolder.getFlipView().showReplyAvatar(comment.getFromUserInfo().getAvatarSrc());
                }
            }

            @Override
            public void onPressHide() {
                momentHolder.getFlipView().setVisibility(View.INVISIBLE);
            }
        });
        FlipVoiceView flipView = (FlipVoiceView) momentHolder.getView(R.id.flip_view);
        // Clears press state a recycled holder may carry from an earlier row.
        flipView.resetState();
        // Set on every bind; each call replaces the last with the same full-list refresh.
        mRecyclerView.setDefaultHeaderResetHandler(() -> refreshList());

        flipView.setOnFlipTouchEvent(new FlipVoiceView.FlipTouchListener() {
            @Override
            public void onFlipStart(float currentRawX) {
                // A press while the list is not idle starts no recording.
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // Captured at press start because onRecorded fires later, after the row may have
                // scrolled or rebound.
                flipMoment = moment;
                flipPosition = momentHolder.getBindPosition();
                startFlipRecording(currentRawX);

                // Per-press callback that resets this row's flip view on any outcome and removes
                // itself, so callbacks do not pile up over presses; the permanent callback from
                // setDevkitRecyclerView handles toasts and adding the comment.
                FlipRecorder.FlipRecorderCallback callback = new FlipRecorder.FlipRecorderCallback() {
                    @Override
                    public void onBanned() {
                        flipView.resetState();
                        flipRecorder.removeCallback(this);
                    }

                    @Override
                    public void onRecorded(String url, String path, long duration) {
                        flipView.resetState();
                        flipRecorder.removeCallback(this);
                    }

                    @Override
                    public void onCancel() {
                        flipView.resetState();
                        flipRecorder.removeCallback(this);
                    }

                    @Override
                    public void onError(int errorCode) {
                        flipView.resetState();
                        flipRecorder.removeCallback(this);
                    }
                };
                flipRecorder.addCallback(callback);
            }

            @Override
            public void onTouch(View v, MotionEvent event) {
            }
        });

        // Type 1 shows images, 2 voice, 3 video; missing info or any other type clears the
        // container so a recycled row drops its old media.
        switch (moment.getMomentType()) {
            case 1:
                if (momentInfo != null) {
                    momentHolder.showImages(R.id.fl_container,
                            momentInfo.getImgInfoList(),
                            this::openImagePreview);
                } else {
                    momentHolder.clearContainer(R.id.fl_container);
                }
                break;
            case 2:
                if (momentInfo != null) {
                    momentHolder.showVoice(R.id.fl_container, avatar, moment.getMomentId(), momentInfo.getVoiceInfo());
                } else {
                    momentHolder.clearContainer(R.id.fl_container);
                }
                break;
            case 3:
                if (momentInfo != null) {
                    momentHolder.showVideo(R.id.fl_container, momentInfo.getVideoInfo());
                } else {
                    momentHolder.clearContainer(R.id.fl_container);
                }
                break;
            default:
                momentHolder.clearContainer(R.id.fl_container);
                break;
        }
    }

    /**
     * The raw list is cast element by element to ImageInfo, so it must hold only ImageInfo; the
     * tapped index becomes the preview's start position.
     */
    private void openImagePreview(int position, List imgInfos) {
        ArrayList<String> previewUrls = new ArrayList<>();
        for (int i = 0; i < imgInfos.size(); i++) {
            previewUrls.add(((ImageInfo) imgInfos.get(i)).getSrc());
        }
        // Without an Activity context the tap opens no preview.
        if (context instanceof Activity) {
            OpenImage.with(context)
                    .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                    .setNoneClickView()
                    .setImageUrlList(previewUrls, MediaType.IMAGE)
                    .setClickPosition(position)
                    .show();
        }
    }

    /**
     * Null-safe because the header reset handler may fire before or without an attached list.
     */
    private void refreshList() {
        if (mRecyclerView != null) {
            mRecyclerView.notifyDataSetChanged();
        }
    }

    public void releaseHelpers() {
    }

    /**
     * Counts map entries, not bound rows; duplicates by id count once.
     */
    public int getMomentCount() {
        return momentMap.size();
    }

    /**
     * Needs flipRecorder, which exists only after setDevkitRecyclerView; touching is marked before
     * start, with the press's raw x passed on.
     */
    public void startFlipRecording(float currentRawX) {
        flipRecorder.setTouching(true);
        flipRecorder.start(currentRawX);
    }

    /**
     * A url equal to the loaded one resumes without re-preparing; since FlipPlayer clears url on
     * reset, completion and error, a finished clip plays fresh with the new listener.
     */
    @Override
    public void playVoice(String url, String interAccost, long pcmDuration, MediaListener listener) {
        if (flipPlayer.url != null && flipPlayer.url.equals(url)) {
            flipPlayer.start();
        } else {
            flipPlayer.play(url, interAccost, pcmDuration, listener);
        }
    }

    /**
     * Returns the voice player's current id, not a url, and an empty string when nothing has
     * played.
     */
    @Override
    public String getPlayingUrl() {
        return audioPlayer.getCurrentId();
    }

    /**
     * Runs FavorRequest through Task; success goes to applyFavorUpdate, failure shows the error
     * text as a toast.
     */
    public void requestFavor(Moment moment, MomentHolder momentHolder) {
        Task.create(context).with(new FavorRequest(new ResultListener<MomentFavor>() {
            @Override
            public void result(MomentFavor data) {
                applyFavorUpdate(data, moment, momentHolder);
            }

            @Override
            public void fail(ResultCode errorMsg) {
                ToastUtils.show(errorMsg.toString());
            }
        }, moment.getMomentId())).execute();
    }

    /**
     * Updates the map's copy only when the server's favor flag differs, moving the count by one:
     * favor false with count 10 and a true response gives favor true and 11; a repeated response
     * leaves it unchanged.
     */
    private void applyFavorUpdate(MomentFavor data, Moment moment, MomentHolder momentHolder) {
        moment.setFavorObserverListener(count -> refreshLikeCount(momentHolder, moment, count));
        Moment mappedMoment = momentMap.get(data.getMomentId());
        if (mappedMoment != null && (data.isFavor() != mappedMoment.isFavor())) {
            mappedMoment.setFavor(data.isFavor());
            if (data.isFavor()) {
                mappedMoment.setFavorCount(mappedMoment.getFavorCount() + 1);
            } else {
                mappedMoment.setFavorCount(mappedMoment.getFavorCount() - 1);
            }
        }
    }

    /**
     * Same output as updateLikeCount: raw count text plus the like icon for the moment's current
     * favor flag.
     */
    private static void refreshLikeCount(MomentHolder momentHolder, Moment moment, Long count) {
        momentHolder.setText(R.id.tv_like_count, count + "");
        momentHolder.setSelectedImage(R.id.iv_like, moment.isFavor(), likeIcons);
    }

    /**
     * Pauses only while playing, so a call with nothing playing leaves the player untouched.
     */
    @Override
    public void pause() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    @Override
    public void reset() {
        audioPlayer.reset();
    }

    /**
     * Restarts only when media is loaded, so resume after reset or before any play does nothing.
     */
    @Override
    public void resume() {
        if (audioPlayer.isLoadMedia()) {
            audioPlayer.start();
        }
    }

    /**
     * Hands url as toggle's current id and interAccost as the source passed to setUp; the id is
     * what getPlayingUrl later returns.
     */
    @Override
    public void toggleAudio(int rowId, String url, String interAccost) {
        audioPlayer.toggle(rowId, url, interAccost);
    }

    @Override
    public void pauseFlipVoice() {
        flipPlayer.pause();
    }

    /**
     * Runs the provider's default click first, then opens the detail screen only when the moment
     * has a non-empty id.
     */
    @Override
    public void onClick(Context context, MomentHolder holder, Moment item, int position) {
        super.onClick(context, holder, item, position);
        if (!TextUtils.isEmpty(item.getMomentId())) {
            MomentDetailActivity.start(context, item.getMomentId(), "");
        }
    }

    /**
     * Answers false while a flip recording is in progress; needs flipRecorder to exist.
     */
    @Override
    public boolean canPass() {
        return !flipRecorder.isRecording();
    }

    /**
     * Releases only players that loaded media; the recorder, event bus registration and momentMap
     * are left for onDestroy.
     */
    public void releasePlayers() {
        if (audioPlayer.isLoadMedia()) {
            audioPlayer.onDestroy();
        }

        if (flipPlayer.isLoadMedia()) {
            flipPlayer.onDestroy();
        }
    }

    public void clearMoments() {
        momentMap.clear();
    }

    @Override
    public void setAudioListener(AudioListener listener) {
        audioPlayer.setListener(listener);
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    /**
     * Builds a local comment from the current account, the reply target's author and the
     * recording; path is stored as the voice source, url as the PCM source, duration narrowed to
     * int, and the time text is the just-now string.
     */
    private void addCommentToMoment(Moment moment, Comment replyComment, String pcmInterAccost, String pcmUrl, long duration, int position) {
        BaseUser auth = AccountManager.getCurrentUser();
        UserInfo user = new UserInfo();
        user.setNickName(auth.getNickname());
        user.setUid(auth.getUid());
        user.setAvatarSrc(auth.getAvatarSrc());
        UserInfo replyTo = null;
        if (replyComment != null) {
            replyTo = replyComment.getFromUserInfo();
        }
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setVoiceSrc(pcmInterAccost);
        commentInfo.setVoicePcmSrc(pcmUrl);
        commentInfo.setVoiceDuration((int) duration);
        Comment comment = new Comment(moment.getMomentId(), user, replyTo, commentInfo, justNowText, replyComment);

        // Also kept in the shared CommentStore beside the page insert below.
        CommentStore.getInstance().add(comment);

        CommentsPage page = moment.getCommentsPage();
        if (page == null) {
            page = new CommentsPage();
            page.setList(new ArrayList<>());
        }
        // Index trace: with 5 comments and position 2, 2 is below 3, so pos is 3; position 3 or a
        // list of one or none leaves pos at -1, which appends.
        int pos = -1;
        if (page.getList().size() > 1) {
            if (position < page.getList().size() - 2) {
                pos = position + 1;
            }

        }

        // An attached insert listener does the insertion itself and receives pos, including -1.
        if (page.getInsertListener() != null) {
            page.getInsertListener().onInsert(comment, pos);
        } else {
            // pos 0 appends as well, which happens when position is -1.
            if (pos > 0) {
                page.getList().add(pos, comment);
            } else {
                page.getList().add(comment);
            }
        }
    }

    /**
     * Runs CommentLikeRequest through Task; success goes to applyCommentLikeUpdate, failure toasts
     * the error.
     */
    @Override
    public void likeComment(String momentId, String commentId) {
        Task.create(context).with(new CommentLikeRequest(new ResultListener<CommentLike>() {
            @Override
            public void result(CommentLike data) {
                applyCommentLikeUpdate(data);
            }

            @Override
            public void fail(ResultCode errorMsg) {
                ToastUtils.show(errorMsg.toString());
            }
        }, momentId, commentId)).execute();
    }

    /**
     * Applies only when both moment and comment are found and the like flag changed; like true on
     * a comment with 4 likes gives 5, the same response twice changes nothing.
     */
    private void applyCommentLikeUpdate(CommentLike commentLike) {
        Moment moment = momentMap.get(commentLike.getMomentId());
        if (moment != null) {
            Comment comment = (Comment) moment.getCommentMap().get(commentLike.getCommentId());
            if (comment != null) {
                if (commentLike.isLike() != comment.isLike()) {
                    comment.setLike(commentLike.isLike());
                    if (commentLike.isLike()) {
                        comment.setLikeCount(comment.getLikeCount() + 1);
                    } else {
                        comment.setLikeCount(comment.getLikeCount() - 1);
                    }
                }
            }
        }
    }

    /**
     * Later moments with an existing id replace the earlier entry; nothing is removed, so
     * clearMoments is needed before a reload.
     */
    public void addMoments(List<Moment> moments) {
        for (int i = 0; i < moments.size(); i++) {
            momentMap.put(moments.get(i).getMomentId(), moments.get(i));
        }
    }

    @Override
    public Moment getMomentById(String momentId) {
        return momentMap.get(momentId);
    }

    /**
     * After this the adapter must not be reused: context and momentMap are null, the recorder is
     * destroyed and event bus delivery stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer.isLoadMedia()) {
            audioPlayer.onDestroy();
        }

        if (flipPlayer.isLoadMedia()) {
            flipPlayer.onDestroy();
        }

        if (flipRecorder != null) {
            flipRecorder.onDestroy();
        }
        context = null;
        BaseApplication.unregisterEventBus(this);
        if (momentMap != null) {
            momentMap.clear();
            momentMap = null;
        }
    }

    @Override
    public void setDevkitRecyclerView(DevkitRecyclerView<Moment, MomentHolder> devkitRecyclerView) {
        super.setDevkitRecyclerView(devkitRecyclerView);
        // Makes this adapter the list's intercept listener, which is how canPass and passThrough
        // are reached.
        mRecyclerView.setOnInterceptListener(this);
        // On any scroll, resets the flip view of each attached MomentHolder on screen and tells
        // the recorder the list moved.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            private LinearLayoutManager layoutManager;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager is cached and refreshed only when it changes; a non-linear
                // one leaves it null and skips the resets.
                if (layoutManager != recyclerView.getLayoutManager()) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    }
                }
                if (layoutManager != null) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View childView = recyclerView.getChildAt(i);
                        if (childView != null) {
                            if (recyclerView.getChildViewHolder(childView) instanceof MomentHolder) {
                                MomentHolder holder = (MomentHolder) recyclerView.getChildViewHolder(childView);
                                FlipVoiceView flipVoiceView = holder.getFlipView();

                                if (flipVoiceView != null && flipVoiceView.isAttachedToWindow()) {
                                    flipVoiceView.resetState();
                                }
                            }
                        }
                    }
                }


                if (flipRecorder != null) {
                    flipRecorder.onListScrolled();
                }

            }
        });
        // Created here, not in the constructor, because it needs mRecyclerView when no container
        // was given.
        flipRecorder = new FlipRecorder(context, container == null ? mRecyclerView : container);
        // Durations are in milliseconds: recordings below 3 seconds are too short, 20 seconds is
        // the cap.
        flipRecorder.setMinDuration(3000);
        flipRecorder.setMaxDuration(20000);

        // Permanent callback for every recording, unlike the per-press ones added in onFlipStart.
        FlipRecorder.FlipRecorderCallback callback = new FlipRecorder.FlipRecorderCallback() {

            @Override
            public void onBanned() {
                // 禁言
                ToastUtils.showRes(R.string.tips_word_ban_comment);
                commentBanned = true;
            }

            @Override
            public void onRecorded(String url, String path, long duration) {
                // Shows the upload toast and adds the comment to the pressed moment at its
                // captured position, replying to flipReplyTo.
                if (flipMoment != null) {
                    ToastUtils.showRes(R.string.str_flip_upload);
                    addCommentToMoment(flipMoment, flipReplyTo, path, url, duration, flipPosition);
                }
            }

            @Override
            public void onCancel() {
                commentBanned = true;
            }

            @Override
            public void onError(int errorCode) {
                // A too-short recording gets its own toast, and the 3 passed to it is the seconds form of
                // setMinDuration(3000) above, so keep the two in step. Every other error toast is
                // skipped while commentBanned is set, and each onError clears the flag, so it
                // silences only one error toast.
                if (errorCode == ErrorCodes.TOO_SHORT) {
                    ToastUtils.show(String.format(context.getString(R.string.record_short_hint), 3));
                } else {
                    if (!commentBanned) {
                        ToastUtils.showRes(ErrorCodes.getMessageRes(errorCode));
                    }
                }
                commentBanned = false;
            }
        };
        flipRecorder.addCallback(callback);
    }

    /**
     * Hands list touch events to the recorder so a held press can keep driving it.
     */
    @Override
    public void passThrough(MotionEvent event) {
        flipRecorder.handleTouchEvent(event);
    }

    /**
     * Moment voice player: keeps the row position and id of the current clip for listener events
     * and, on completion or error, asks the AudioListener for the next row and plays it.
     */
    private class AudioPlayer extends AudioController implements com.whodm.devkit.media.MediaListener {

        private String url, currentId;
        private int position;
        /**
         * Main-looper handler so the follow-on play runs after the current media callback returns.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        private AudioListener audioListener;

        AudioPlayer(Context context) {
            super(context);
            mMediaListener = this;
        }

        /**
         * Never null, so the equals checks in toggle are safe on first use.
         */
        public String getCurrentId() {
            return currentId == null ? "" : currentId;
        }

        public void setListener(AudioListener audioListener) {
            this.audioListener = audioListener;
        }

        /**
         * Chooses from mState and whether the id matches the current one: pause, resume or restart
         * from the given url.
         */
        public void toggle(int rowId, String currentId, String url) {
            // 按当前播放状态决定暂停、继续或重新播放
            int state = mState;
            // Outside these five states, the same id pauses and a different id resets and starts
            // the new clip; state 5 with the same id resumes, and every other case resets and
            // starts.
            if (state != 8 && state != 7 && state != 0 && state != 6 && state != 5) {
                if (getCurrentId().equals(currentId)) {
                    this.pause();
                } else {
                    this.reset();
                    startPlayback(rowId, currentId, url);
                }
            } else if (state == 5 && getCurrentId().equals(currentId)) {
                this.start();
            } else {
                this.reset();
                startPlayback(rowId, currentId, url);
            }
        }

        /**
         * Reports the previous clip as stopped before switching so its row can reset, then records
         * the new id and position and starts.
         */
        private void startPlayback(int rowId, String currentId, String url) {
            if (audioListener != null) {
                audioListener.onStopped(position, this.currentId);
            }
            this.currentId = currentId;
            this.position = rowId;
            this.url = url;
            setUp(url);
            start();
        }

        @Override
        public void onProgress(int position, long duration, long allDuration) {
        }

        @Override
        public void onBufferProgress(int position) {
        }

        @Override
        public void onStatePreparing() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        /**
         * Reports failure, then moves on: the next position comes from the listener and only a
         * two-element id and url array leads to a play.
         */
        @Override
        public void onStateError(int position, int allDuration) {
            // 准备出错
            if (audioListener != null) {
                audioListener.onFailed(this.position, this.currentId);
                int retryPosition = audioListener.getNextPosition(this.position);
                String[] retryCurrentIdAndUrl = audioListener.getIdAndUrl(retryPosition);
                // Any other length, including an empty array, stops the chain here.
                if (retryCurrentIdAndUrl.length == 2) {
                    handler.post(() -> retryPlayOnError(retryPosition, retryCurrentIdAndUrl));
                }
            }
        }

        private void retryPlayOnError(int position, String[] currentIdAndUrl) {
            toggle(position, currentIdAndUrl[0], currentIdAndUrl[1]);
        }

        /**
         * Same chain as on error, but reporting the finished clip as stopped, so consecutive voice
         * rows play one after another.
         */
        @Override
        public void onAutoCompletion() {
            // 播放完成
            if (audioListener != null) {
                audioListener.onStopped(this.position, this.currentId);
                int retryPosition = audioListener.getNextPosition(this.position);
                String[] retryCurrentIdAndUrl = audioListener.getIdAndUrl(retryPosition);
                if (retryCurrentIdAndUrl.length == 2) {
                    handler.post(() -> AudioPlayer.this.retryPlayAt(retryPosition, retryCurrentIdAndUrl));
                }
            }
        }

        private void retryPlayAt(int position, String[] retryCurrentIdAndUrl) {
            toggle(position, retryCurrentIdAndUrl[0], retryCurrentIdAndUrl[1]);
        }

        @Override
        public void onReset() {
            // 重置
            if (audioListener != null) {
                audioListener.onStopped(this.position, this.currentId);
            }
        }

        @Override
        public void onStart() {
            // 开始加载
            if (audioListener != null) {
                audioListener.onStarted(this.position, this.currentId);
            }
        }

        @Override
        public void onStatePause() {
            // 暂停
            if (audioListener != null) {
                audioListener.onPaused(this.position, this.currentId);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
        }
    }

    /**
     * Voice-comment player: url records the loaded source and is cleared on error, completion and
     * reset so playVoice knows whether to resume or start fresh; events go to the per-play
     * listener, then the shared mediaCallback.
     */
    private class FlipPlayer extends AudioController implements MediaListener {

        private MediaListener listener;
        private String url;


        public FlipPlayer(Context context) {
            super(context);
            mMediaListener = this;
        }

        public void play(String url, String interAccost, long duration, MediaListener listener) {
            // Runs while the previous listener is still set, so any reset event it fires reaches
            // the previous caller before the new listener replaces it.
            reset();
            if (mediaCallback != null) {
                // The callback receives this player along with the accost text and duration.
                mediaCallback.onVoiceStart(interAccost, duration, this);
            }
            this.url = url;
            this.listener = listener;
            setUp(url);
            start();
        }


        @Override
        public void onProgress(int position, long duration, long allDuration) {
            if (mediaCallback != null) {
                mediaCallback.onProgress(position, duration, allDuration);
            }
        }

        @Override
        public void onBufferProgress(int position) {
            if (mediaCallback != null) {
                mediaCallback.onBufferProgress(position);
            }
        }

        @Override
        public void onStatePreparing() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onStateError(int position, int allDuration) {
            // 准备出错

            if (listener != null) {
                listener.onStateError(position, allDuration);
            }
            if (mediaCallback != null) {
                mediaCallback.onStateError(position, allDuration);
            }
            // Cleared so the next playVoice for the same url prepares again instead of resuming a
            // failed source.
            url = null;
        }

        @Override
        public void onAutoCompletion() {
            // 播放完成
            if (listener != null) {
                listener.onAutoCompletion();
            }
            if (mediaCallback != null) {
                mediaCallback.onAutoCompletion();
            }
            // Cleared so replaying the same url starts from the beginning through play.
            url = null;
        }

        @Override
        public void onReset() {
            // 重置
            if (listener != null) {
                listener.onReset();
            }
            if (mediaCallback != null) {
                mediaCallback.onReset();
            }
            url = null;
        }

        @Override
        public void onStart() {
            // 开始加载
            if (listener != null) {
                listener.onStart();
            }
            if (mediaCallback != null) {
                mediaCallback.onStart();
            }
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onStatePause() {
            // 暂停
            if (listener != null) {
                listener.onStatePause();
            }
            if (mediaCallback != null) {
                mediaCallback.onStatePause();
            }
        }
    }
}
