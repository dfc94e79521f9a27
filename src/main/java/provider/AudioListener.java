/*
 * Callback from a list's voice player, told by row position and voice id, which also answers what
 * to play next.
 */
package provider;

/** Told of the list's voice playback by row; also says which row plays next. */
public interface AudioListener {
    void onStarted(int position, String id);

    void onPaused(int position, String id);

    void onStopped(int position, String id);

    void onFailed(int position, String id);

    /**
     * Asked for the row to play after position, so the list decides what follows.
     */
    int getNextPosition(int position);

    /** The id and source of the row at position, or an empty array when it has no voice. */
    String[] getIdAndUrl(int position);
}
