// Stands in for com.whodm.devkit.media.core.MediaControllerV2 (whodm devkit media): a player over android.media.MediaPlayer.
package com.whodm.devkit.media.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.whodm.devkit.media.MediaListener;
import com.whodm.devkit.media.SimpleMediaListener;

/**
 * Plays one source at a time and reports to mMediaListener. mState is one of the STATE_ values:
 * 1 to 4 while loading or playing, 5 paused, 6 finished, 7 failed, 8 reset, 0 before any source.
 */
public class MediaControllerV2 {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_BUFFERING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    public static final int STATE_RESET = 8;

    private static final long PROGRESS_INTERVAL_MS = 300;

    protected Context mContext;
    protected MediaListener mMediaListener;
    protected int mState = STATE_IDLE;
    protected MediaPlayer mMediaPlayer;
    protected String mSource;
    protected boolean mLoop;
    protected float mVolume = 1f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PLAYING && mMediaPlayer != null) {
                long position = mMediaPlayer.getCurrentPosition();
                long duration = mMediaPlayer.getDuration();
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                if (mMediaListener != null) {
                    mMediaListener.onProgress(progress, position, duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MediaControllerV2(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setUp(String source) {
        setUp(source, false);
    }

    /** Takes a new source; the one playing, if any, is released first. */
    public void setUp(String source, boolean loop) {
        release();
        mSource = source;
        mLoop = loop;
    }

    /** Starts loading the source, or resumes one that is paused, prepared or finished. */
    public void start() {
        if (mMediaPlayer != null
                && (mState == STATE_PAUSE || mState == STATE_PREPARED || mState == STATE_AUTO_COMPLETE)) {
            play();
            return;
        }
        if (mMediaPlayer == null && mSource != null) {
            prepare();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_BUFFERING)) {
            mMediaPlayer.pause();
            mState = STATE_PAUSE;
            handler.removeCallbacks(progressTask);
            if (mMediaListener != null) {
                mMediaListener.onStatePause();
            }
        }
    }

    /** Stops and drops the source; the next start needs a setUp. */
    public void reset() {
        release();
        mSource = null;
        mState = STATE_RESET;
        if (mMediaListener != null) {
            mMediaListener.onReset();
        }
    }

    /** Ends what is playing as if it had played to its end. */
    public void seekComplete() {
        if (mMediaPlayer != null) {
            release();
            mState = STATE_AUTO_COMPLETE;
            if (mMediaListener != null) {
                mMediaListener.onAutoCompletion();
            }
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING || mState == STATE_BUFFERING;
    }

    /** True while a source is loaded into the player. */
    public boolean isLoadMedia() {
        return mMediaPlayer != null;
    }

    public void onDestroy() {
        release();
        mSource = null;
        mState = STATE_IDLE;
    }

    /** Called with the new player before it prepares; subclasses attach their surface here. */
    protected void onPlayerCreated(MediaPlayer player) {
    }

    protected void applyVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    private void prepare() {
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        mState = STATE_PREPARING;
        if (mMediaListener != null) {
            mMediaListener.onStatePreparing();
        }
        player.setOnPreparedListener(mp -> {
            if (mp != mMediaPlayer) {
                return;
            }
            mState = STATE_PREPARED;
            if (mMediaListener != null) {
                mMediaListener.onPrepared();
            }
            play();
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mMediaPlayer || mLoop) {
                return;
            }
            mState = STATE_AUTO_COMPLETE;
            handler.removeCallbacks(progressTask);
            if (mMediaListener != null) {
                mMediaListener.onAutoCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mMediaPlayer) {
                fail(what, extra);
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (mMediaListener != null) {
                mMediaListener.onBufferProgress(percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mMediaListener != null) {
                mMediaListener.onSeekComplete();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mMediaListener != null) {
                mMediaListener.onVideoSizeChanged(width, height);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mState == STATE_PLAYING) {
                mState = STATE_BUFFERING;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mState == STATE_BUFFERING) {
                mState = STATE_PLAYING;
            }
            if (mMediaListener != null) {
                mMediaListener.onInfo(what, extra);
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                        && mMediaListener instanceof SimpleMediaListener) {
                    ((SimpleMediaListener) mMediaListener).onRenderedFirstFrame();
                }
            }
            return false;
        });
        try {
            player.setDataSource(mSource);
            player.setLooping(mLoop);
            onPlayerCreated(player);
            applyVolume();
            player.prepareAsync();
        } catch (Exception e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void play() {
        mMediaPlayer.start();
        mState = STATE_PLAYING;
        if (mMediaListener != null) {
            mMediaListener.onStart();
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void fail(int what, int extra) {
        release();
        mState = STATE_ERROR;
        if (mMediaListener != null) {
            mMediaListener.onStateError(what, extra);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.release();
        }
    }
}
