/*
 * Renders one square moment in a detail screen: the author header with avatar, VIP state, time and
 * city, hashtag-linked text, a media area chosen by moment type, and the first comment of the
 * given list with its reply, voice, like and menu controls. bindMoment does all of the wiring for
 * a Moment. Its branches that hide a view, clear the media container or drop a click listener
 * overwrite whatever an earlier bind on the same view left behind. The comment voice button and
 * the AudioSource methods share one CommentVoicePlayer, and each new play resets the listener of
 * the previous source. Accost, like, good and delete go out as Task or helper requests, and only
 * accost and like write their results back into the model. onDestroy releases the media helpers
 * and the player, and pauseAll stops comment audio and video.
 */
package com.bellenix.xunai.function.square.view;

import toast.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.flyjingfish.openimagelib.OpenImage;
import com.njct.tcthl.R;
import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.report.ReportContentActivity;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.function.square.bean.CommentLike;
import com.bellenix.xunai.function.square.bean.ImageInfo;
import com.bellenix.xunai.function.square.bean.Moment;
import com.bellenix.xunai.function.square.bean.MomentInfo;
import com.bellenix.xunai.view.FrameContainerView;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.HttpCallBack;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.media.MediaListener;
import com.whodm.devkit.media.core.AudioController;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;
import com.whodm.devkit.schedule.Task;

import com.flyjingfish.openimagelib.enums.MediaType;

import detail.AudioSource;
import callback.CommentActionListener;

import app.dialog.AccostHelper;

import chat.ChatLauncher;

import voice.VoiceMomentController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import picture.ImageMomentHelper;

import util.ColorHelper;
import util.DensityUtil;

import request.CommentLikeRequest;
import api.RemoveCommentRequest;
import api.GoodCommentRequest;

import span.HashTagSpan;

import video.VideoMomentHelper;

import account.AccountManager;

import image.ImageLoader;

public class MomentDetailView extends FrameLayout implements AudioSource, DevkitRecyclerView.OnViewDispose {
    
    private FrameContainerView avatarFrame;
    private ImageView authorAvatar;
    private TextView nameText;
    private View vipBadge;
    private TextView areaTimeText;
    private TextView contentText;
    private ImageView followButton;
    
    private FrameLayout mediaContainer;
    /**
     * Voice control for the first comment. toggleCommentVoice's listener drives its states, and
     * its label is the comment's voice duration divided by 1000.
     */
    private ReplyMiniInteraction commentAudio;
    //评论相关
    private FrameLayout goodCommentLayout;
    private ImageView goodCommentAvatar;
    private TextView goodCommentName;
    private ImageView goodCommentGenderIcon;
    private TextView goodCommentTimeText;
    private ImageView genderIcon;
    private ImageView moreButton;
    private TextView goodCommentText;
    private ImageView replyIcon;
    private LinearLayout replyLayout;
    private FrameLayout inChatRoomFrame;
    private TextView thumbsCountText;
    private ImageView thumbsIcon;
    private LinearLayout audioPanel;

    /**
     * Read from a string resource in the constructor and compiled again on every bind; group 1 of
     * each match becomes the HashTagSpan key.
     */
    private String hashTagRegex;
    private int hashTagColor;

    /**
     * Each of the three media helpers fills mediaContainer for one moment type in bindMoment, and
     * each is released in onDestroy.
     */
    private VoiceMomentController voiceMomentController;
    private VideoMomentHelper videoMomentHelper;
    private ImageMomentHelper imageMomentHelper;

    /**
     * Created on first use in showCommentMenu and reused for every later menu.
     */
    private MomentPopupMenu commentMenu;

    private boolean bound;

    /**
     * A single player serves both comment voices and the AudioSource methods, so starting any
     * playback resets whoever was listening before.
     */
    private CommentVoicePlayer commentPlayer;

    public MomentDetailView(@NonNull Context context) {
        super(context);
        this.voiceMomentController = new VoiceMomentController(context, this);
        this.videoMomentHelper = new VideoMomentHelper(context);
        this.imageMomentHelper = new ImageMomentHelper(context);
        this.commentPlayer = new CommentVoicePlayer(context);

        hashTagRegex = context.getResources().getString(R.string.hash_tag_match);
        hashTagColor = context.getResources().getColor(R.color.square_hash_tag);

        // Inflating with attachToRoot true puts the layout under this FrameLayout, which is what
        // the findViewById calls below search.
        LayoutInflater.from(context).inflate(R.layout.view_moment_detail, this, true);

        avatarFrame = findViewById(R.id.fl_frame);
        authorAvatar = findViewById(R.id.iv_author);
        nameText = findViewById(R.id.tv_name);
        vipBadge = findViewById(R.id.vVip);
        areaTimeText = findViewById(R.id.tv_area_time);
        contentText = findViewById(R.id.tv_content);
        followButton = findViewById(R.id.iv_follow);
        mediaContainer = findViewById(R.id.fl_container);
        commentAudio = findViewById(R.id.ll_audio);
        goodCommentLayout = findViewById(R.id.fl_good_comment);
        goodCommentAvatar = findViewById(R.id.iv_good_comment_author);
        goodCommentName = findViewById(R.id.tv_good_comment_name);
        goodCommentTimeText = findViewById(R.id.tv_good_comment_area_time);
        genderIcon = findViewById(R.id.iv_gender);
        replyIcon = findViewById(R.id.iv_reply);
        replyLayout = findViewById(R.id.ll_reply);
        thumbsCountText = findViewById(R.id.tv_thumbs);
        goodCommentText = findViewById(R.id.tv_good_content);
        moreButton = findViewById(R.id.iv_more);
        thumbsIcon = findViewById(R.id.iv_thumbs);
        goodCommentGenderIcon = findViewById(R.id.iv_good_comment_author_gender);
        audioPanel = findViewById(R.id.ll_audio_panel);
        inChatRoomFrame = findViewById(R.id.fl_in_chat_room);
    }

    //更新关注按钮
    private void updateFollowButton(Moment moment){
        // The button is shown only when the current account isMale(). Its image switches to the
        // chat icon once the moment is accosted, and accostOrChat checks the same flag.
        followButton.setVisibility(AccountManager.getCurrentUser().isMale() ? VISIBLE : GONE);
        followButton.setImageResource(moment.isAccosted() ? R.drawable.ic_btn_chat : R.drawable.ic_btn_accost);
    }

    private void openUserSpace(String uid, View target) {
        // An empty uid, which happens when bindMoment finds no author, makes the avatar tap do
        // nothing.
        if (!TextUtils.isEmpty(uid)) {
            UserSpaceActivity.Companion.start(getContext(), uid);
        }
    }

    private void accostOrChat(String uid,UserInfo fromUserInfo,Moment moment, View target) {
        // Nothing happens without a uid and an author. The first tap sends an accost to the
        // moment's author; once the moment is marked accosted, later taps open a chat instead.
        if (!TextUtils.isEmpty(uid) && fromUserInfo != null) {
            if(!moment.isAccosted()) {
                AccostHelper.INSTANCE.sendAccostTo(getContext(), moment.getFromUserInfo().getUid(), 4, new HttpCallBack<Void>() {
                    @Override
                    public void callback(boolean success, Void aVoid, ResultCode resultCode) {
                        // A result code of 3 is handled like success: the moment is marked
                        // accosted and the button flips to the chat icon. Other failures only
                        // toast the server message, and a failure with no ResultCode shows
                        // nothing.
                        if(success || (resultCode != null && resultCode.getCode() == 3)){
                            moment.setAccosted(true);
                            updateFollowButton(moment);
                        }else if (resultCode != null) {
                            ToastUtils.show(resultCode.getMsg());
                        }
                    }
                });
            }else {
                ChatLauncher.INSTANCE.startChat(getContext(),
                        moment.getFromUserInfo().getUid(),
                        moment.getFromUserInfo().getNickName());
            }
        }
    }

    private void showImagePreview(int position, List<ImageInfo> imageInfos) {
        // URLs are copied in list order, so position still points at the tapped image.
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < imageInfos.size(); i++) {
            images.add(imageInfos.get(i).getSrc());
        }

        // The preview opens only when the view's context is an Activity; otherwise the tap is
        // ignored.
        if (getContext() instanceof Activity) {
            OpenImage.with(getContext())
                    .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                    .setNoneClickView()
                    .setImageUrlList(
                            images, MediaType.IMAGE
                    )
                    .setClickPosition(position)
                    .show();
        }
    }

    private void openGoodCommentUser(UserInfo info,View target) {
        if (!TextUtils.isEmpty(info.getUid())) {
            UserSpaceActivity.Companion.start(getContext(), info.getUid());
        }
    }

    private void showCommentMenu(int index,Comment comment,Moment moment,View target){
        if (commentMenu == null) {
            commentMenu = new MomentPopupMenu(getContext());
        }
        // The menu is anchored on moreButton, not on the tapped view.
        commentMenu.showMenu(moreButton, index, true, comment.isGod(), new MomentPopupMenu.MenuActionListener() {
            @Override
            public void onGood() {
                // Good and delete requests are sent with no result handling, so this view does not
                // change after either one.
                Task.create(getContext()).with(new GoodCommentRequest(moment.getMomentId(),
                        comment.getCommentId())).execute();
            }

            @Override
            public void onReport() {
                ReportContentActivity.start(getContext(), comment.getFromUserInfo().getUid(), 6, comment.getCommentId(), 2);
            }

            @Override
            public void onDelete() {
                Task.create(getContext()).with(new RemoveCommentRequest(moment.getMomentId(),
                        comment.getCommentId())).execute();
            }
        });
    }

    //更新回复图标
    private void updateReplyIcon(Boolean toReply){
        // Runs through the reply listener that bindMoment sets on the comment: true shows the
        // reply icon, false shows the cancel icon.
        if(toReply){
            replyIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_reply_v2));
        }else {
            replyIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_moment_reply_cancel_v2));
        }
    }

    //回复
    private void toggleReply(Comment comment,CommentActionListener callback, View target) {
        // The comment's toReply flag decides the direction. Entering reply passes (false, comment)
        // to the callback and pauses comment audio; cancelling passes (true, null).
        // toggleCommentVoice's onStart also sends (true, null), so starting a voice leaves reply
        // mode and entering reply stops the voice.
        if (!comment.isToReply()) { //点的为回复，会填充输入框
            comment.setToReply(true);
            callback.onReplySelected(false, comment);
            commentPlayer.pause();

        } else { //点的为取消回复，会删除输入框

            comment.setToReply(false);
            callback.onReplySelected(true, null);
        }
    }

    //评论語音
    private void toggleCommentVoice(Comment comment,CommentActionListener callback, View target) {
        // Any playback in progress is paused, even one started for another comment or through
        // playAudio. Only when nothing is playing does this start this comment's voice.
        if (commentPlayer.isPlaying()) {
            commentPlayer.pause();
        } else {
            commentPlayer.play(comment.getCommentInfo().getVoiceSrc(), new MediaListener() {
                @Override
                public void onStart() {
                    // Every state change rewrites the label from the duration divided by 1000.
                    // Starting playback also cancels any reply selection through the callback.
                    commentAudio.setPlaying(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                    callback.onReplySelected(true, null);
                }

                @Override
                public void onPrepared() {
                }

                @Override
                public void onStatePause() {
                    commentAudio.setPause(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                }

                @Override
                public void onSeekComplete() {
                }

                @Override
                public void onStateError(int currentStateEvent, int currentState) {
                    commentAudio.showError();
                }

                @Override
                public void onAutoCompletion() {
                    commentAudio.setPlayed(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                }

                @Override
                public void onStatePreparing() {
                }

                @Override
                public void onBufferProgress(int progress) {
                }

                @Override
                public void onProgress(int curProgress, long curPosition, long duration) {
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                }

                @Override
                public void onReset() {
                    // onReset arrives when the shared player switches to another source, and it
                    // returns this control to its played state.
                    commentAudio.setPlayed(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                }

                @Override
                public void onInfo(int what, int extra) {

                }
            });
        }
    }

    //评论点赞
    private void toggleCommentLike(Comment comment,Moment moment, View target) {
        Task.create(getContext()).with(new CommentLikeRequest(new ResultListener<CommentLike>() {
            @Override
            public void result(CommentLike commentLike) {
                // The server's like state decides: the local flag and count change only when it
                // differs from the comment's own. For example, not liked with count 7 and a server
                // reply of liked gives liked with count 8. A reply equal to the current state
                // changes nothing, and failures are ignored.
                if(commentLike.isLike()!=comment.isLike()){
                    comment.setLike(commentLike.isLike());
                    if(commentLike.isLike()) {
                        comment.setLikeCount(comment.getLikeCount() + 1);
                    }else {
                        comment.setLikeCount(comment.getLikeCount() - 1);
                    }
                }
            }

            @Override
            public void fail(ResultCode code) {

            }
        }, moment.getMomentId(), comment.getCommentId())).execute();
    }

    //在評論UI上更新點贊資訊
    private void updateThumbsCount(Comment comment,Long count){
        if(count <= 100){
            thumbsCountText.setText(String.format("%d",count.intValue()));
        }else {
            thumbsCountText.setText(String.format("%d",99));
        }

        // The icon follows the comment's own like flag, not the count passed in.
        if(comment.isLike()){
            thumbsIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_thumbs_up_two_v2));
        }else {
            thumbsIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_thumbs_up_one_v2));
        }
    }

        /**
         * Binds the moment and the first entry of commentList; index is only passed on to the
         * comment menu. The whole body sits in one try, so an exception is printed and stops
         * binding at that step, and the views keep whatever the earlier steps set.
         */
        public void bindMoment(Moment moment,int index,List<Comment> commentList, CommentActionListener callback) {
        try {
            bound = false;

            // With no author, uid, avatar, nick name and room id stay empty. The avatar tap then
            // does nothing, the name is blank and the chat-room badge is hidden.
            UserInfo author = moment.getFromUserInfo();
            String uid = "";
            String avatar = "";
            String nickName = "";
            String roomId = "";
            if (author != null) {
                uid = author.getUid();
                avatar = author.getAvatarSrc();
                nickName = author.getNickName();
                roomId = author.getRoomId();

                //設置性別
                genderIcon.setImageResource(DensityUtil.getGenderIcon(author.getGender()));

                //設置頭像框
                avatarFrame.setAvatarBorder(author.getUserAvatarBorder());
            }

            MomentInfo momentInfo = moment.getMomentInfo();
            String content = "";
            if (momentInfo != null && momentInfo.getContent() != null) {
                content = momentInfo.getContent();
            }

            //時間，地點
            areaTimeText.setTextColor(Color.parseColor( "#FFADACA8"));
            // The label hides only when both time and city are empty. Otherwise orEmpty fills in
            // the missing part, so a time of "2h" with no city shows "2h ".
            if (TextUtils.isEmpty(moment.getHumanTime())
                    && TextUtils.isEmpty(moment.getCity())) {
                areaTimeText.setVisibility(GONE);
            } else {
                areaTimeText.setVisibility(VISIBLE);
                areaTimeText.setText(String.format("%s %s",
                        DensityUtil.orEmpty(moment.getHumanTime()),
                        DensityUtil.orEmpty(moment.getCity())));
            }

            // The in-chat-room badge shows whenever the author has a non-empty room id.
            if (TextUtils.isEmpty(roomId)) {
                inChatRoomFrame.setVisibility(GONE);
            } else {
                inChatRoomFrame.setVisibility(VISIBLE);
            }

            // Lambdas need an effectively final copy of uid, hence finalUid.
            String finalUid = uid;
            authorAvatar.setOnClickListener((v) -> {
                openUserSpace(finalUid, v);
            });
            ImageLoader.getInstance().load(avatar, authorAvatar);

            //關注按鈕更新
            updateFollowButton(moment);
            // author may be null here, in which case accostOrChat returns without acting.
            followButton.setOnClickListener((v) -> {
                accostOrChat(finalUid,author,moment,v);
            });

            // isVip() yields an int, and only the value 1 counts as VIP; it switches the name
            // colour and the badge together.
            int vip = author == null ? 0 : author.getVip().isVip();
            boolean isVip = vip == 1;
            nameText.setText(nickName);
            nameText.setTextColor(isVip ? 
                    ColorHelper.getColor(R.color.user_nickname_vip) : ColorHelper.getColor(R.color.textPrimary));
            vipBadge.setVisibility(isVip ? VISIBLE : GONE);

            // Each match gets a HashTagSpan over its range that carries group 1 as its key.
            // LinkMovementMethod, set below, is what lets taps reach those spans.
            Pattern pattern = Pattern.compile(hashTagRegex);
            Matcher matcher = pattern.matcher(content);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            if (matcher.matches()) {
                String key = matcher.group(1);
                builder.setSpan(new HashTagSpan(hashTagColor, key), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            while (matcher.find()) {
                String key = matcher.group(1);
                builder.setSpan(new HashTagSpan(hashTagColor, key), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Empty content, which includes null content or a missing MomentInfo, hides the text
            // view.
            if (builder.length() > 0) {
                contentText.setText(builder);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                contentText.setVisibility(VISIBLE);
            } else {
                contentText.setVisibility(GONE);
            }


            // Type 1 is images, 2 is voice and 3 is video. Any other type, or a missing
            // MomentInfo, clears the container so media from an earlier bind does not stay.
            switch (moment.getMomentType()) {
                case 1: {
                    if (momentInfo != null) {
                        imageMomentHelper.bind(mediaContainer, momentInfo.getImgInfoList(),
                                (pos, images) -> {
                                    showImagePreview(pos, images);
                                });
                    } else {
                        mediaContainer.removeAllViews();
                    }
                    break;
                }
                case 2: {
                    if (momentInfo != null) {
                        // The voice helper also receives the moment id and the author's avatar.
                        voiceMomentController.bind(mediaContainer, moment.getMomentId(), avatar,
                                momentInfo.getVoiceInfo());
                    }else {
                        mediaContainer.removeAllViews();
                    }
                    break;
                }
                case 3: {
                    if (momentInfo != null) {
                        videoMomentHelper.bind(mediaContainer, momentInfo.getVideoInfo());
                    }else {
                        mediaContainer.removeAllViews();
                    }
                    break;
                }
                default: {
                    mediaContainer.removeAllViews();
                    break;
                }
            }

            //展示评论
            if (commentList != null && commentList.size() > 0) {
                // Only the first comment is shown, and an empty or null list hides the whole
                // comment block.
                Comment goodComment = commentList.get(0);
                if (goodComment != null && goodComment.getCommentInfo() != null &&
                        goodComment.getFromUserInfo() != null) {
                    UserInfo info = goodComment.getFromUserInfo();
                    if (info != null) {
                        //性別
                        
                        goodCommentGenderIcon.setImageResource(DensityUtil.getGenderIcon(info.getGender()));
                        //顯示評論
                        goodCommentLayout.setVisibility(VISIBLE);
                        ImageLoader.getInstance().load(info.getAvatarSrc(), goodCommentAvatar);
                        goodCommentAvatar.setOnClickListener((v) -> {
                            openGoodCommentUser(info, v);
                        });
                        goodCommentName.setText(info.getNickName());
                        
                        if (TextUtils.isEmpty(goodComment.getHumanTime())
                                && TextUtils.isEmpty(goodComment.getCommentInfo().getCity())) {
                            goodCommentTimeText.setVisibility(GONE);
                        } else {
                            goodCommentTimeText.setVisibility(VISIBLE);
                            goodCommentTimeText.setText(String.format("%s %s", DensityUtil.orEmpty(goodComment.getHumanTime()),
                                    DensityUtil.orEmpty(goodComment.getCommentInfo().getCity())));
                        }
                        
                        //设置点击事件
                        moreButton.setOnClickListener((v) -> {
                            showCommentMenu(index,goodComment,moment,v);
                        });
                        //評論者為自己時不可回復
                        if(info.getUid() != null && !AccountManager.getCurrentUser().getUid().equals(info.getUid())){
                            replyLayout.setVisibility(VISIBLE);
                        }else {
                            replyLayout.setVisibility(GONE);
                        }

                        //回復變更Icon
                        goodComment.setReplyListener(( toReply)-> {
                            updateReplyIcon(toReply);
                        });
                        replyLayout.setOnClickListener((v)->{
                            toggleReply(goodComment,  callback,v);
                        });

                        //語音回復狀況
                        if (goodComment.getCommentType() == 2) {
                            commentAudio.setVisibility(VISIBLE);
                            commentAudio.setOnClickListener(v -> {
                                toggleCommentVoice(goodComment, callback,v);
                            });
                        } else {
                            commentAudio.setVisibility(GONE);
                            commentAudio.setOnClickListener(null);
                        }
                        //點贊
                        thumbsIcon.setOnClickListener((v) -> {
                            toggleCommentLike(goodComment,moment,v);
                        });

                        // Like-count changes on the comment are routed into updateThumbsCount.
                        goodComment.setObserverListener((Long count)->{
                            updateThumbsCount(goodComment,count);
                        });
                        // The count is written back unchanged right after the observer is
                        // attached. Nothing else in bindMoment sets the thumbs text or icon, so
                        // this line is what draws them for this comment.
                        goodComment.setLikeCount(goodComment.getLikeCount());
                        
                        // The body text comes from getVoiceText for every comment type.
                        goodCommentText.setText(goodComment.getCommentInfo().getVoiceText());
                    }
                }
            } else {
                goodCommentLayout.setVisibility(GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playAudio(String url, String title, long playPosition, MediaListener listener) {
        // Plays through the same commentPlayer as comment voices. The listener passed here
        // therefore replaces, and resets, the comment control's listener, and the reverse also
        // holds.
        commentPlayer.play(url, listener);
    }

    @Override
    public void pauseAudio() {
        commentPlayer.pause();
    }

    @Override
    public void onDestroy() {
        if (voiceMomentController != null) {
            voiceMomentController.release();
        }

        if (imageMomentHelper != null) {
            imageMomentHelper.release();
        }

        if (videoMomentHelper != null) {
            videoMomentHelper.release();
        }

        if (commentPlayer != null) {
            commentPlayer.onDestroy();
        }
    }

    /**
     * Stops comment audio and video; the voice moment controller is not touched here.
     */
    public void pauseAll() {
        if (commentPlayer != null) {
            commentPlayer.pause();
        }
        if (videoMomentHelper != null) {
            videoMomentHelper.pause();
        }
    }

    /**
     * Installs itself as the AudioController's mMediaListener. It forwards start, pause, error,
     * completion and reset to whichever listener play() last received, and it drops the other
     * events.
     */
    private class CommentVoicePlayer extends AudioController implements MediaListener {

        private MediaListener listener;

        public CommentVoicePlayer(Context context) {
            super(context);
            // Without this assignment the controller's events would not reach this class, and so
            // would never reach the current listener.
            this.mMediaListener = this;
        }

        public void play(String url, MediaListener listener) {
            // The outgoing listener gets onReset before it is replaced, so its UI leaves the
            // playing state when another source takes over. For example, if comment voice A is
            // playing and playAudio starts B, A's control receives onReset and shows its played
            // state.
            if (this.listener != null) {
                this.listener.onReset();
            }
            this.listener = listener;

            setUp(url);
            start();
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onStatePause() {
            if (listener != null) {
                listener.onStatePause();
            }
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onStateError(int currentStateEvent, int currentState) {
            if (listener != null) {
                listener.onStateError(currentStateEvent, currentState);
            }
        }

        @Override
        public void onAutoCompletion() {
            if (listener != null) {
                listener.onAutoCompletion();
            }
        }

        @Override
        public void onStatePreparing() {
        }

        @Override
        public void onBufferProgress(int progress) {
        }

        @Override
        public void onProgress(int curProgress, long curPosition, long duration) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onReset() {
            if (listener != null) {
                listener.onReset();
            }
        }

        @Override
        public void onInfo(int what, int extra) {

        }
    }

}
