/*
 * Holds a nullable VoiceSign and a playing flag and redraws the whole label from both whenever
 * either changes. A new sign always resets playing to false. The playing flag also drives the
 * selected state, so a selector background can follow playback.
 */
package com.bellenix.xunai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bellenix.xunai.common.bean.VoiceSign;

/**
 * A voice signature chip: a play or pause mark and the recording's length in whole seconds, e.g.
 * "▶ 12\"" and, while it plays, "❚❚ 12\"".
 */
public class VoiceSignView extends AppCompatTextView {

    @Nullable
    private VoiceSign voiceSign;

    private boolean playing;

    public VoiceSignView(Context context) {
        this(context, null);
    }

    public VoiceSignView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        render();
    }

    @Nullable
    public VoiceSign getVoiceSign() {
        return voiceSign;
    }

    /** Shows this recording, not playing. */
    public void setVoiceSign(@Nullable VoiceSign voiceSign) {
        this.voiceSign = voiceSign;
        this.playing = false;
        render();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        render();
    }

    /** Back to the not-playing state. */
    public void reset() {
        setPlaying(false);
    }

    private void render() {
        // getVoiceDuration is divided by 1000 and truncated, so 12900 shows 12; no sign shows 0.
        long seconds = voiceSign == null ? 0 : voiceSign.getVoiceDuration() / 1000;
        setText((playing ? "❚❚ " : "▶ ") + seconds + "\"");
        setSelected(playing);
    }
}
