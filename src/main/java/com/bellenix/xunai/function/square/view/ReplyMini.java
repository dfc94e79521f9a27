/*
 * Compact voice-clip control that switches among idle, playing, paused, played, error and deleted
 * looks. It does this by showing one of three inner layouts, setting the time label and starting
 * or stopping the wave GIF. Only setPlaying starts the wave, and every other state stops it.
 * Subclasses choose the layout through getLayoutId and react to the deleted state through
 * setDelete, and both run during construction.
 */
package com.bellenix.xunai.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.njct.tcthl.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ReplyMini extends FrameLayout {

    /**
     * Index 0 is the pause icon shown while playing, and index 1 is the play icon shown while
     * paused.
     */
    private final int[] playStateIcons = new int[]{R.drawable.ic_pause_v2, R.drawable.ic_play_v2};

    private LinearLayout pauseLayout;
    private LinearLayout playingLayout;
    private LinearLayout errorLayout;
    private GifImageView waveView;
    private GifDrawable waveDrawable;
    private TextView timeText;
    private FrameLayout playFrame;
    private ImageView playStateIcon;

    /**
     * Only the attribute-taking constructors exist, so the control is created from a layout.
     */
    public ReplyMini(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyMini(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from the constructor, so an override of this method or of getLayoutId executes before
     * the subclass's own field initializers.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        pauseLayout = findViewById(R.id.ll_pause);
        playingLayout = findViewById(R.id.ll_playing);
        errorLayout = findViewById(R.id.ll_error);
        waveView = findViewById(R.id.iv_wave);
        // Taken from the image view's drawable. It is null when the view has none, which the later
        // null checks guard against.
        waveDrawable = (GifDrawable) waveView.getDrawable();
        timeText = findViewById(R.id.tv_time);
        playFrame = findViewById(R.id.fl_play);
        playStateIcon = findViewById(R.id.iv_play_state);
    }

    public int getLayoutId() {
        return R.layout.layout_voice_mini;
    }

    /**
     * Deleted looks like idle but shows the deleted string in place of a time. It is the only
     * state that passes true to setDelete.
     */
    public void showDeleted() {
        pauseLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setVisibility(VISIBLE);
        timeText.setText(getResources().getString(R.string.str_deleted));
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(true);
    }

    /**
     * A hook with no effect here. Every state method calls it, so a subclass can show or hide
     * extra views.
     */
    protected void setDelete(boolean isDelete) {

    }

    public void showError() {
        errorLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        pauseLayout.setVisibility(GONE);
        timeText.setVisibility(GONE);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    /**
     * setIdle and setPlayed leave the same views visible and differ only in name.
     */
    public void setIdle(String time) {
        pauseLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setText(time);
        timeText.setVisibility(VISIBLE);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    /**
     * Pause keeps the playing layout but swaps in the play icon and stops the wave.
     */
    public void setPause(String time) {
        playingLayout.setVisibility(VISIBLE);
        playStateIcon.setImageResource(playStateIcons[1]);
        pauseLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setText(time);
        timeText.setVisibility(VISIBLE);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    public void setPlayed(String time) {
        pauseLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setVisibility(VISIBLE);
        timeText.setText(time);
        if (waveDrawable != null) {
            waveDrawable.stop();
        }
        setDelete(false);
    }

    public void setPlaying(String time) {
        playingLayout.setVisibility(VISIBLE);
        playStateIcon.setImageResource(playStateIcons[0]);
        pauseLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        timeText.setText(time);
        timeText.setVisibility(VISIBLE);
        if (waveDrawable != null) {
            waveDrawable.start();
        }
        setDelete(false);
    }

}
