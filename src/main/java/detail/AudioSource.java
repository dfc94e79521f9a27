/*
 * Contract for a voice player: start a url at a position with a listener, or pause.
 */
package detail;

import com.whodm.devkit.media.MediaListener;

/** Plays a voice for the moment detail screen. */
public interface AudioSource {
    void playAudio(String url, String title, long playPosition, MediaListener listener);

    void pauseAudio();
}
