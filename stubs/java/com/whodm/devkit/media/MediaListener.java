// Stands in for com.whodm.devkit.media.MediaListener (whodm devkit media): the player's event callbacks.
package com.whodm.devkit.media;

public interface MediaListener {

    /** percent played, current position and total duration in ms */
    void onProgress(int progress, long position, long duration);

    void onBufferProgress(int progress);

    void onStatePreparing();

    void onPrepared();

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height);

    void onStateError(int what, int extra);

    void onAutoCompletion();

    void onReset();

    void onStart();

    void onStatePause();

    void onInfo(int what, int extra);
}
