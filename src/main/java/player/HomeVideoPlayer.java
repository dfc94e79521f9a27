/*
 * Wraps an AudioController so playback events keep one VoiceSignView showing its playing state.
 * The constructor replaces the controller's listener with a wrapper that updates the view, then
 * forwards each event to the owner's listener if there is one. setVoiceView, or its aliases
 * bindView and attach, must be called before start(), which reads the clip source from that view.
 */
package player;

import android.content.Context;

import com.bellenix.xunai.common.bean.VoiceSign;
import com.bellenix.xunai.view.VoiceSignView;
import com.whodm.devkit.media.BaseMediaListener;
import com.whodm.devkit.media.MediaListener;
import com.whodm.devkit.media.core.AudioController;

/**
 * Plays the voice signature shown by a VoiceSignView: the view shows it playing until it ends, is
 * ended (autoCompletion) or the player is destroyed. The owner's listener hears every event.
 */
public class HomeVideoPlayer extends AudioController {
    /**
     * May be null: the one-argument constructor passes null, and every forward checks for it.
     */
    private final MediaListener ownerListener;
    private VoiceSignView voiceView;

    public HomeVideoPlayer(Context context) {
        this(context, null);
    }

    public HomeVideoPlayer(Context context, MediaListener listener) {
        super(context);
        ownerListener = listener;
        // Set after super(context), so it replaces whatever listener the base controller holds;
        // preparing is forwarded without changing the view.
        mMediaListener = new BaseMediaListener() {
            @Override
            public void onStatePreparing() {
                if (ownerListener != null) ownerListener.onStatePreparing();
            }

            @Override
            public void onStart() {
                showPlaying(true);
                if (ownerListener != null) ownerListener.onStart();
            }

            @Override
            public void onStatePause() {
                showPlaying(false);
                if (ownerListener != null) ownerListener.onStatePause();
            }

            @Override
            public void onAutoCompletion() {
                showPlaying(false);
                if (ownerListener != null) ownerListener.onAutoCompletion();
            }

            @Override
            public void onStateError(int what, int extra) {
                showPlaying(false);
                if (ownerListener != null) ownerListener.onStateError(what, extra);
            }

            @Override
            public void onReset() {
                showPlaying(false);
                if (ownerListener != null) ownerListener.onReset();
            }
        };
    }

    private void showPlaying(boolean playing) {
        if (voiceView != null) {
            voiceView.setPlaying(playing);
        }
    }

    /** The view whose voice signature plays next; the one playing before is shown stopped. */
    public void setVoiceView(VoiceSignView view) {
        // Only a different view is shown stopped; setting the same view again leaves its state
        // alone.
        if (voiceView != null && voiceView != view) {
            voiceView.setPlaying(false);
        }
        voiceView = view;
    }

    public VoiceSignView getVoiceView() {
        return voiceView;
    }

    /**
     * bindView and attach both delegate to setVoiceView and behave exactly the same.
     */
    public void bindView(VoiceSignView view) {
        setVoiceView(view);
    }

    public void attach(VoiceSignView view) {
        setVoiceView(view);
    }

    /** Plays the view's voice signature from its start, or toggles one that is playing off. */
    @Override
    public void start() {
        // With no view, no sign or no voice source, start() returns without calling super, so
        // nothing plays and no event fires.
        VoiceSign sign = voiceView == null ? null : voiceView.getVoiceSign();
        if (sign == null || sign.getVoiceSrc() == null) {
            return;
        }
        // setUp runs before every start, so each start plays the view's current clip from the
        // beginning.
        setUp(sign.getVoiceSrc());
        super.start();
    }

    public void play() {
        // While playing, a call ends the clip through autoCompletion; otherwise it starts the
        // current view's clip.
        if (isPlaying()) {
            autoCompletion();
        } else {
            start();
        }
    }

    /** Ends the clip as if it had played out. */
    public void autoCompletion() {
        seekComplete();
        // The view is shown stopped right here, without waiting for a completion event after
        // seekComplete.
        showPlaying(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the controller is torn down, so the last view is never left showing a playing
        // state.
        showPlaying(false);
    }
}
