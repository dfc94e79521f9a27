/*
 * A hold-to-talk control for the detail screen. With a touch listener set, it takes every touch
 * event: on the first finger down it switches the hint to the release text and reports that
 * touch's raw Y to onFlipStart, then it passes each event to onTouch. reset, or showDefault which
 * only calls it, restores the hold hint and hides the reply avatar.
 */
package com.bellenix.xunai.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.njct.tcthl.R;

import image.ImageLoader;

/**
 * The moment detail screen's flip button: hold it to record a voice comment; it shows the avatar
 * of the user replied to.
 */
public class DetailFlipVoiceView extends LinearLayoutCompat {
    public interface OnFlipTouchListener {
        void onFlipStart(float rawY);

        void onTouch(View view, MotionEvent event);
    }

    private final TextView hintText;
    private final ImageView replyAvatar;
    private OnFlipTouchListener listener;

    public DetailFlipVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_flip_voice, this);
        hintText = findViewById(R.id.tv_flip_hint);
        replyAvatar = findViewById(R.id.iv_reply_avatar);
    }

    public void showDefault() {
        reset();
    }

    public void reset() {
        hintText.setText(R.string.str_hold_to_comment);
        replyAvatar.setVisibility(GONE);
    }

    public void showReplyAvatar(String avatarSrc) {
        replyAvatar.setVisibility(VISIBLE);
        ImageLoader.load(avatarSrc, replyAvatar);
    }

    public void setOnFlipTouchEvent(OnFlipTouchListener listener) {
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
            hintText.setText(R.string.str_release_to_send);
            // Raw Y is the screen coordinate, independent of where this view sits.
            listener.onFlipStart(event.getRawY());
        }
        // The down event reaches onTouch too, right after onFlipStart.
        listener.onTouch(this, event);
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }
}
