/*
 * A hold-to-talk control for moment rows. With a touch listener set, it takes every touch event:
 * on the first finger down it shows the release hint through showFlipHint and reports raw X to
 * onFlipStart, then it hands each event to onTouch. resetState restores the hold hint. Both hints
 * hide the reply avatar, which only showReplyAvatar brings back.
 */
package com.bellenix.xunai.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.njct.tcthl.R;

import image.ImageLoader;

/**
 * A moment row's flip button: hold it to record a voice comment. It shows a hint, or the avatar of
 * the user replied to.
 */
public class FlipVoiceView extends LinearLayoutCompat {
    public interface FlipTouchListener {
        void onFlipStart(float currentRawX);

        void onTouch(android.view.View v, MotionEvent event);
    }

    private final TextView hintText;
    private final ImageView replyAvatar;
    private FlipTouchListener listener;

    public FlipVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_flip_voice, this);
        hintText = findViewById(R.id.tv_flip_hint);
        replyAvatar = findViewById(R.id.iv_reply_avatar);
    }

    public void resetState() {
        hintText.setText(R.string.str_hold_to_comment);
        replyAvatar.setVisibility(GONE);
    }

    public void showFlipHint() {
        hintText.setText(R.string.str_release_to_send);
        // A press hides the reply avatar, so showReplyAvatar must be called again to bring it
        // back.
        replyAvatar.setVisibility(GONE);
    }

    public void showReplyAvatar(String avatarSrc) {
        replyAvatar.setVisibility(VISIBLE);
        ImageLoader.load(avatarSrc, replyAvatar);
    }

    public void setOnFlipTouchEvent(FlipTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the view behaves like a plain layout and gets the default touch
        // handling.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            showFlipHint();
            // Raw X is the screen coordinate, independent of where this view sits.
            listener.onFlipStart(event.getRawX());
        }
        // The down event reaches onTouch too, right after onFlipStart.
        listener.onTouch(this, event);
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }
}
