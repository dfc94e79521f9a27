/*
 * Each startCombo call shows the new count and restarts one shared 3-second timer posted on the
 * view. finishCombo, run by that timer or by a caller, first removes any pending timer and then
 * tells the listener, so one finish is reported once.
 */
package com.bellenix.xunai.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The combo send button of the gift panel: shows the combo number just sent and counts down; when no tap
 * comes within 3 seconds (or the combo is finished) the timer-finish listener is told.
 */
public class RepeatSendButton extends AppCompatTextView {
    private static final long COMBO_TIME = 3000;

    public interface OnTimerFinishListener {
        void onTimerFinish();
    }

    private OnTimerFinishListener listener;
    private final Runnable finish = this::finishCombo;

    public RepeatSendButton(Context context) {
        super(context);
    }

    public RepeatSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimerFinishListener(OnTimerFinishListener listener) {
        this.listener = listener;
    }

    public void startCombo(int count) {
        // Removing the pending timer first means taps 1 s apart keep pushing the finish back. Only
        // the last tap's post runs, 3 s after that tap.
        removeCallbacks(finish);
        setText("连击 x" + count);
        postDelayed(finish, COMBO_TIME);
    }

    public void finishCombo() {
        removeCallbacks(finish);
        if (listener != null) {
            listener.onTimerFinish();
        }
    }
}
