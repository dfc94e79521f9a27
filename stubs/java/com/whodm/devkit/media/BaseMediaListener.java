// Stands in for com.whodm.devkit.media.BaseMediaListener (whodm devkit media): a MediaListener that ignores every event.
package com.whodm.devkit.media;

public abstract class BaseMediaListener implements MediaListener {

    @Override
    public void onProgress(int progress, long position, long duration) {
    }

    @Override
    public void onBufferProgress(int progress) {
    }

    @Override
    public void onStatePreparing() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onStateError(int what, int extra) {
    }

    @Override
    public void onAutoCompletion() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStatePause() {
    }

    @Override
    public void onInfo(int what, int extra) {
    }
}
