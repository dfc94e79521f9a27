// Stands in for com.whodm.devkit.media.SimpleVideoPlay (whodm devkit media): a video player drawing into a TextureView.
package com.whodm.devkit.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.whodm.devkit.media.core.MediaControllerV2;

import java.util.ArrayList;
import java.util.List;

/**
 * attach(container) puts the picture into a container; every listener added hears every event.
 */
public class SimpleVideoPlay extends MediaControllerV2 {

    private final List<MediaListener> listeners = new ArrayList<>();
    private TextureView textureView;
    private Surface surface;

    public SimpleVideoPlay(Context context) {
        super(context);
        mMediaListener = new SimpleMediaListener() {
            @Override
            public void onProgress(int progress, long position, long duration) {
                for (MediaListener l : snapshot()) l.onProgress(progress, position, duration);
            }

            @Override
            public void onBufferProgress(int progress) {
                for (MediaListener l : snapshot()) l.onBufferProgress(progress);
            }

            @Override
            public void onStatePreparing() {
                for (MediaListener l : snapshot()) l.onStatePreparing();
            }

            @Override
            public void onPrepared() {
                for (MediaListener l : snapshot()) l.onPrepared();
            }

            @Override
            public void onSeekComplete() {
                for (MediaListener l : snapshot()) l.onSeekComplete();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                for (MediaListener l : snapshot()) l.onVideoSizeChanged(width, height);
            }

            @Override
            public void onStateError(int what, int extra) {
                for (MediaListener l : snapshot()) l.onStateError(what, extra);
            }

            @Override
            public void onAutoCompletion() {
                for (MediaListener l : snapshot()) l.onAutoCompletion();
            }

            @Override
            public void onReset() {
                for (MediaListener l : snapshot()) l.onReset();
            }

            @Override
            public void onStart() {
                for (MediaListener l : snapshot()) l.onStart();
            }

            @Override
            public void onStatePause() {
                for (MediaListener l : snapshot()) l.onStatePause();
            }

            @Override
            public void onInfo(int what, int extra) {
                for (MediaListener l : snapshot()) l.onInfo(what, extra);
            }

            @Override
            public void onRenderedFirstFrame() {
                for (MediaListener l : snapshot()) {
                    if (l instanceof SimpleMediaListener) {
                        ((SimpleMediaListener) l).onRenderedFirstFrame();
                    }
                }
            }
        };
    }

    public void addListener(MediaListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setEnableVolume(boolean enable) {
        mVolume = enable ? 1f : 0f;
        applyVolume();
    }

    /** Shows the video in container, moving the picture out of any earlier container. */
    public void attach(ViewGroup container) {
        if (textureView == null) {
            textureView = new TextureView(mContext);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(null);
                    }
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
                }
            });
        }
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        container.addView(textureView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPlayerCreated(MediaPlayer player) {
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        listeners.clear();
    }

    private List<MediaListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
