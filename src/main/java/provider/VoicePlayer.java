/*
 * Plays a voice from a url and reports to a MediaListener; getPlayingUrl tells which url is
 * current.
 */
package provider;

import com.whodm.devkit.media.MediaListener;

/** Plays voice comments. */
public interface VoicePlayer {
    void playVoice(String url, String interAccost, long pcmDuration, MediaListener listener);

    String getPlayingUrl();

    void pauseFlipVoice();
}
