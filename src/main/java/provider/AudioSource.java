/*
 * The controls a voice list uses, with progress reported through the AudioListener it is given.
 */
package provider;

/** Plays the voice moments of a list, one at a time. */
public interface AudioSource {
    void pause();

    void reset();

    void resume();

    /** Plays the voice id (source url) of row rowId, or pauses it when it is the one playing. */
    void toggleAudio(int rowId, String id, String url);

    void setAudioListener(AudioListener listener);
}
