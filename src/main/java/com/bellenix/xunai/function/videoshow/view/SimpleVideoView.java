/*
 * Wraps one lazily created SimpleVideoPlay in a FrameLayout. obtainPlayer builds and attaches the
 * player, setDataSource and play feed it a source, and release (also run when the view leaves the
 * window) destroys it. The private events listener sits between the player and the caller's
 * listener. It forwards each callback and keeps the rendered flag in step: the flag is set on the
 * first frame and cleared on error, a new source, stop and release. The detach handler hears of
 * each player as it is attached and again as it is released, so callers can track the live
 * instance.
 */
package com.bellenix.xunai.function.videoshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.whodm.devkit.media.MediaListener;
import com.whodm.devkit.media.SimpleMediaListener;
import com.whodm.devkit.media.SimpleVideoPlay;

import videoplay.PlayerDetachListener;

/**
 * A view that plays one video source in a loop. Its player is made on first play and released when the
 * view leaves the window; one listener at a time hears the player's events.
 */
public class SimpleVideoView extends FrameLayout {
    private SimpleVideoPlay player;
    private MediaListener playerListener;
    private PlayerDetachListener detachHandler;
    private String source;
    private boolean muted;
    private boolean rendered;

    /**
     * Registered once per player in obtainPlayer. It forwards only while a listener is set, so
     * events that arrive before setPlayerListener are dropped.
     */
    private final SimpleMediaListener events = new SimpleMediaListener() {
        @Override
        public void onRenderedFirstFrame() {
            rendered = true;
            // The first-frame callback reaches only a listener that is a SimpleMediaListener; any
            // other MediaListener does not get it from here.
            if (playerListener instanceof SimpleMediaListener) {
                ((SimpleMediaListener) playerListener).onRenderedFirstFrame();
            }
        }

        @Override
        public void onStatePreparing() {
            if (playerListener != null) playerListener.onStatePreparing();
        }

        @Override
        public void onPrepared() {
            if (playerListener != null) playerListener.onPrepared();
        }

        @Override
        public void onStart() {
            if (playerListener != null) playerListener.onStart();
        }

        @Override
        public void onStatePause() {
            if (playerListener != null) playerListener.onStatePause();
        }

        @Override
        public void onStateError(int what, int extra) {
            // After an error no frame counts as on screen, so isRendered reports false until the
            // next first frame.
            rendered = false;
            if (playerListener != null) playerListener.onStateError(what, extra);
        }

        @Override
        public void onAutoCompletion() {
            if (playerListener != null) playerListener.onAutoCompletion();
        }

        @Override
        public void onReset() {
            if (playerListener != null) playerListener.onReset();
        }
    };

    public SimpleVideoView(Context context) {
        super(context);
    }

    public SimpleVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerListener(MediaListener listener) {
        playerListener = listener;
    }

    public void setDetachHandler(PlayerDetachListener handler) {
        detachHandler = handler;
    }

    /** A frame of the current source is on screen. */
    public boolean isRendered() {
        return rendered;
    }

    /**
     * Builds the player only on first need. The listener and attach happen once per player, so
     * repeated calls reuse it and do not stack listeners.
     */
    private SimpleVideoPlay obtainPlayer() {
        if (player == null) {
            player = new SimpleVideoPlay(getContext());
            player.addListener(events);
            player.attach(this);
            // Only a handler set before this point hears about this player; a handler set later
            // misses the attach.
            if (detachHandler != null) detachHandler.onAttached(player);
        }
        return player;
    }

    /** Takes a source (looping, optionally without sound) without starting it. */
    public void setDataSource(String src, boolean loop, boolean mute) {
        SimpleVideoPlay p = obtainPlayer();
        muted = mute;
        // A null source always goes through setUp again, while an equal non-null source keeps its
        // position. For example, two calls with "a" run setUp once but apply the mute flag both
        // times.
        if (src == null || !src.equals(source)) {
            source = src;
            rendered = false;
            p.setUp(src, loop);
        }
        // Volume is applied on every call, so the mute setting can change for the current source
        // without setting it up again.
        p.setEnableVolume(!muted);
    }

    /** Plays src from where it is, or from the start when it is a new source. */
    public void play(String src) {
        // A new or changed source, or a missing player, is set up looping with the last mute
        // choice. The same source with a live player is just started again, which resumes where it
        // paused.
        if (src == null || !src.equals(source) || player == null) {
            setDataSource(src, true, muted);
        }
        play();
    }

    public void play() {
        // Without a source nothing starts, so after stop or release play() alone does nothing
        // until a source is given again.
        if (source != null) {
            obtainPlayer().start();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        // reset keeps the player object for reuse. Clearing source makes the next play(src) call
        // setUp even for the same URL.
        if (player != null) player.reset();
        source = null;
        rendered = false;
    }

    /** The photo wall asks for play policy 3; this view plays one way (it loops what it is given), so the value changes nothing. */
    public void setSimplePolicy(int policy) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window destroys the player, so a detached view no longer holds one; the next
        // play builds a fresh player.
        release();
    }

    /** Lets go of the player; the next play makes a new one. */
    public void release() {
        if (player != null) {
            // The field is cleared before onDestroy and the handler call. Any release or
            // obtainPlayer reached from those calls therefore sees no player and does not act on
            // the old one again.
            SimpleVideoPlay released = player;
            player = null;
            source = null;
            rendered = false;
            released.onDestroy();
            if (detachHandler != null) detachHandler.onDetached(released);
        }
    }
}
