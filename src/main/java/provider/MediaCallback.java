/*
 * Adds one start call to MediaListener, which hands over the playback's AudioController together
 * with accost and duration.
 */
package provider;

import com.whodm.devkit.media.MediaListener;
import com.whodm.devkit.media.core.AudioController;

/** Told of voice comment playback, starting with the voice and its controller. */
public interface MediaCallback extends MediaListener {
    void onVoiceStart(String accost, long duration, AudioController controller);
}
