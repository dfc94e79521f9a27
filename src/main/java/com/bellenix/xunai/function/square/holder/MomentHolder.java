/*
 * Binds one moment row for MomentAdapter. The view setters return this, so a binding reads as one
 * chain, and the media helpers are built once per holder and reused on every bind. setComments
 * puts the first three comments under the moment and installs a listener on the page so that later
 * inserts redraw them. Long-pressing a comment records its index in bindPosition and tells the
 * flip listener, while tapping the comment count clears it. bindMoment must run for each new
 * moment so that a recycled row forgets the last reply target.
 */
package com.bellenix.xunai.function.square.holder;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.function.square.bean.CommentsPage;
import com.bellenix.xunai.function.square.bean.ImageInfo;
import com.bellenix.xunai.function.square.bean.Moment;
import com.bellenix.xunai.function.square.bean.VideoInfo;
import com.bellenix.xunai.function.square.bean.VoiceInfo;
import com.bellenix.xunai.function.square.view.FlipVoiceView;
import com.bellenix.xunai.utils.recyclerview.HuaHuoHolder;
import com.bellenix.xunai.view.FrameContainerView;
import com.njct.tcthl.R;
import com.whodm.devkit.media.BaseMediaListener;

import java.util.List;

import app.adapter.MomentAdapter;
import image.ImageLoader;
import picture.ImageMomentHelper;
import provider.AudioSource;
import provider.MomentSource;
import provider.VoicePlayer;
import video.VideoMomentHelper;

/**
 * A moment row: the helpers MomentAdapter binds it with, its media (images, voice, video) and the
 * comments shown under it.
 */
public class MomentHolder extends HuaHuoHolder {
    /**
     * Caps the comment lines: a page of five comments shows its first three, and a page of two
     * shows both.
     */
    private static final int SHOWN_COMMENTS = 3;

    private final MomentSource momentSource;
    private final AudioSource audioSource;
    private final VoicePlayer voicePlayer;
    private final ImageMomentHelper imageHelper;
    private final VideoMomentHelper videoHelper;
    private MomentAdapter.FlipPressListener flipPressListener;
    private Moment moment;
    /** The index of the comment last picked to reply to, -1 for none. */
    private int bindPosition = -1;

    public MomentHolder(View view, MomentSource momentSource, AudioSource audioSource, VoicePlayer voicePlayer) {
        super(view);
        this.momentSource = momentSource;
        this.audioSource = audioSource;
        this.voicePlayer = voicePlayer;
        // Both helpers are built once from the row's context and reused for every moment this
        // holder shows.
        imageHelper = new ImageMomentHelper(view.getContext());
        videoHelper = new VideoMomentHelper(view.getContext());
    }

    public void bindMoment(Moment moment) {
        this.moment = moment;
        // Cleared on every bind because holders are recycled, and a stale index would point into
        // another moment's comments.
        bindPosition = -1;
    }

    /**
     * Throws ClassCastException unless viewId names a FrameContainerView.
     */
    public MomentHolder setAvatarFrame(@IdRes int viewId, String border) {
        ((FrameContainerView) getView(viewId)).setAvatarBorder(border);
        return this;
    }

    public MomentHolder setImageUrl(@IdRes int viewId, String url) {
        ImageLoader.load(url, (ImageView) getView(viewId));
        return this;
    }

    /** The text, or the view gone when there is none. */
    public MomentHolder setTextOrGone(@IdRes int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so both hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MomentHolder setTextContent(@IdRes int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public MomentHolder setMaxTextLine(@IdRes int viewId, int lines) {
        ((TextView) getView(viewId)).setMaxLines(lines);
        return this;
    }

    /** icons[0] when selected, else icons[1]. */
    public MomentHolder setSelectedImage(@IdRes int viewId, boolean selected, int[] icons) {
        ((ImageView) getView(viewId)).setImageResource(selected ? icons[0] : icons[1]);
        return this;
    }

    public MomentHolder setLinkClickable(@IdRes int viewId, boolean clickable) {
        ((TextView) getView(viewId)).setMovementMethod(clickable ? LinkMovementMethod.getInstance() : null);
        return this;
    }

    public void post(Runnable action) {
        // Queues the action on the row view, so it runs later on the main thread, after the
        // current work.
        itemView.post(action);
    }

    public FlipVoiceView getFlipView() {
        return getView(R.id.flip_view);
    }

    public int getBindPosition() {
        return bindPosition;
    }

    public void setFlipPressListener(MomentAdapter.FlipPressListener listener) {
        this.flipPressListener = listener;
        // Each call replaces the count view's click listener. The listener passed here must not be
        // null, because this click calls it without a check.
        getView(R.id.tv_comment_count).setOnClickListener(v -> {
            // A tap on the count means commenting on the moment itself, so the reply index is
            // cleared and no comment is passed.
            bindPosition = -1;
            listener.onPressShow(true, null);
        });
    }

    public void clearContainer(@IdRes int viewId) {
        ((ViewGroup) getView(viewId)).removeAllViews();
    }

    public void showImages(@IdRes int viewId, List<ImageInfo> images, ImageMomentHelper.OnImageClickListener listener) {
        imageHelper.bind((ViewGroup) getView(viewId), images, listener);
    }

    public void showVideo(@IdRes int viewId, VideoInfo videoInfo) {
        videoHelper.bind((ViewGroup) getView(viewId), videoInfo);
    }

    /** The voice plays through the list's AudioSource, by the moment's id. */
    public void showVoice(@IdRes int viewId, String avatar, String momentId, VoiceInfo voiceInfo) {
        ViewGroup container = getView(viewId);
        // Cleared first so that a recycled row never keeps the previous moment's voice view; with
        // a null voice it stays empty.
        container.removeAllViews();
        if (voiceInfo == null) {
            return;
        }
        View view = android.view.LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_moment_voice, container, false);
        ImageLoader.load(avatar, (ImageView) view.findViewById(R.id.iv_voice_avatar));
        ((TextView) view.findViewById(R.id.tv_voice_duration)).setText(voiceInfo.getDuration() + "\"");
        // The adapter position is read at tap time, not bind time, so it stays correct after items
        // above move; RecyclerView gives NO_POSITION while the row is being removed.
        view.setOnClickListener(v -> audioSource.toggleAudio(getBindingAdapterPosition(), momentId, voiceInfo.getSrc()));
        container.addView(view);
    }

    /** Shows up to three comments; a comment added to the page later shows at once. */
    public void setComments(String momentId, CommentsPage page) {
        if (page != null) {
            // The page keeps a reference to this holder's listener, so the newest bind owns it.
            // The listener edits the page's own list and then redraws from it.
            page.setInsertListener((comment, position) -> {
                // An index above zero inserts at that index, and any other value appends.
                // Inserting x at 1 into a, b, c gives a, x, b, c, and the redraw shows a, x, b.
                if (position > 0) {
                    page.getList().add(position, comment);
                } else {
                    page.getList().add(comment);
                }
                showComments(momentId, page.getList());
            });
        }
        // Draws once now; a null page clears the block.
        showComments(momentId, page == null ? null : page.getList());
    }

    private void showComments(String momentId, List<Comment> comments) {
        LinearLayout container = getView(R.id.ll_comments);
        // Emptied every time so that redraws and recycled rows never stack lines.
        container.removeAllViews();
        if (comments == null) {
            return;
        }
        // Stops at the list size or at three, whichever is lower.
        for (int i = 0; i < comments.size() && i < SHOWN_COMMENTS; i++) {
            Comment comment = comments.get(i);
            TextView line = new TextView(itemView.getContext());
            String name = comment.getFromUserInfo() == null ? "" : comment.getFromUserInfo().getNickName();
            // Type 2 is a voice comment, shown as a seconds label: a getVoiceDuration of 4500
            // divided by 1000 gives 4, with the remainder dropped. Other types show the voice
            // text, or nothing when the comment info is null.
            String body = comment.getCommentType() == 2
                    ? itemView.getContext().getString(R.string.str_voice_comment, comment.getCommentInfo().getVoiceDuration() / 1000)
                    : comment.getCommentInfo() == null ? "" : comment.getCommentInfo().getVoiceText();
            line.setText(name + "：" + body);
            // A final copy of i for the long-press lambda below.
            final int index = i;
            line.setOnClickListener(v -> {
                // Only voice comments react to a tap. They play through the shared VoicePlayer
                // with a listener that overrides nothing.
                if (comment.getCommentType() == 2) {
                    voicePlayer.playVoice(comment.getCommentInfo().getVoiceSrc(), comment.getCommentInfo().getVoicePcmSrc(),
                            comment.getCommentInfo().getVoiceDuration(), new BaseMediaListener() {
                            });
                }
            });
            line.setOnLongClickListener(v -> {
                // Without a flip listener the long press is still consumed but records nothing.
                if (flipPressListener != null) {
                    bindPosition = index;
                    flipPressListener.onPressShow(false, comment);
                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            });
            container.addView(line);
        }
    }
}
