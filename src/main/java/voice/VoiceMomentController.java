/*
 * Inflates the voice layout into a container, loads the avatar, shows the duration and toggles
 * playback on tap. Only the media listener changes the playing flag. onStart sets it and shows the
 * pause icon; pause, completion, reset and error clear it and restore the play icon. A tap while
 * playing pauses through AudioSource; otherwise it asks AudioSource to play the voice under the
 * moment id. The flag belongs to the controller, so it is shared by every view it binds.
 */
package voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenix.xunai.function.square.bean.VoiceInfo;
import com.njct.tcthl.R;
import com.whodm.devkit.media.BaseMediaListener;

import detail.AudioSource;
import image.ImageLoader;

/** Shows a moment's voice as a play button with the author's avatar and the length; plays it through the AudioSource. */
public class VoiceMomentController {
    private final Context context;
    private final AudioSource audioSource;
    private boolean playing;

    public VoiceMomentController(Context context, AudioSource audioSource) {
        this.context = context;
        this.audioSource = audioSource;
    }

    public void bind(ViewGroup container, String momentId, String avatar, VoiceInfo voiceInfo) {
        container.removeAllViews();
        if (voiceInfo == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_moment_voice, container, false);
        ImageLoader.load(avatar, (ImageView) view.findViewById(R.id.iv_voice_avatar));
        ImageView state = view.findViewById(R.id.iv_voice_state);
        ((TextView) view.findViewById(R.id.tv_voice_duration)).setText(voiceInfo.getDuration() + "\"");
        view.setOnClickListener(v -> {
            if (playing) {
                audioSource.pauseAudio();
                return;
            }
            // A new listener is passed on each play and updates this bound view's state icon.
            audioSource.playAudio(voiceInfo.getSrc(), momentId, 0, new BaseMediaListener() {
                @Override
                public void onStart() {
                    playing = true;
                    state.setImageResource(R.drawable.ic_pause_v2);
                }

                @Override
                public void onStatePause() {
                    playing = false;
                    state.setImageResource(R.drawable.ic_play_v2);
                }

                @Override
                public void onAutoCompletion() {
                    // Completion, reset and error all return to the paused look, so the next tap
                    // plays again.
                    onStatePause();
                }

                @Override
                public void onReset() {
                    onStatePause();
                }

                @Override
                public void onStateError(int what, int extra) {
                    onStatePause();
                }
            });
        });
        container.addView(view);
    }

    public void release() {
        // Pauses only while the flag is set, and leaves clearing the flag to the listener's
        // onStatePause.
        if (playing) {
            audioSource.pauseAudio();
        }
    }
}
