/*
 * Drives one MediaRecorder at a time from a press-and-hold gesture and reports each outcome to
 * every registered FlipRecorderCallback. The caller sets touching with setTouching(true) and then
 * calls start; later touches go to handleTouchEvent. Both finish and cancel go through
 * stopRecorder, which clears the recorder before stopping it, so each recording ends exactly once.
 * A main-thread Handler ends the recording at maxDuration. The .m4a file in the cache directory is
 * deleted on cancel and when a recording is too short.
 */
package recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Records a voice comment while a finger holds the flip button: start() begins, lifting the
 * finger (handleTouchEvent) ends it, a cancel or a list scroll drops it. Recordings shorter than
 * the minimum report error 4; the maximum ends the recording by itself.
 */
public class FlipRecorder {
    public interface FlipRecorderCallback {
        void onError(int errorCode);

        /** pcmPath is the recording as made, voicePath the file to send (the same file here). */
        void onRecorded(String pcmPath, String voicePath, long duration);

        void onCancel();

        void onBanned();
    }

    private final Context context;
    private final ViewGroup parent;
    private final List<FlipRecorderCallback> callbacks = new ArrayList<>();
    /**
     * The handler uses the main looper, so the maxReached timeout runs finish on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so stopRecorder can remove exactly the timeout that start
     * posted.
     */
    private final Runnable maxReached = this::finish;
    /**
     * It is 0 until setMinDuration is called, so until then no recording counts as too short.
     */
    private long minDuration;
    private long maxDuration = Long.MAX_VALUE;
    /**
     * The caller sets this when the finger goes down. start does nothing without it, and every
     * stop, error or failed start clears it.
     */
    private boolean touching;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public FlipRecorder(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void addCallback(FlipRecorderCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(FlipRecorderCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    /** Starts recording while the finger (at rawPosition) is down. */
    public void start(float rawPosition) {
        // Ignores a start without a held finger, or while a recording is running, so repeated
        // calls keep a single MediaRecorder.
        if (!touching || recorder != null) {
            return;
        }
        // Checked on every start. A refusal clears touching and reports NO_PERMISSION before any
        // file or recorder is made.
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            touching = false;
            dispatchError(ErrorCodes.NO_PERMISSION);
            return;
        }
        // The timestamp in the name gives each recording its own file in the cache directory.
        file = new File(context.getCacheDir(), "flip_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // Any failure during setup or start releases the unstarted recorder and reports
            // RECORD_FAILED. recorder stays null, so isRecording stays false.
            mediaRecorder.release();
            touching = false;
            dispatchError(ErrorCodes.RECORD_FAILED);
            return;
        }
        // Assigned only after start succeeded, so isRecording is true only while a recorder is
        // running.
        recorder = mediaRecorder;
        startTime = SystemClock.uptimeMillis();
        // Example: after setMaxDuration(60000), finish runs 60 s after start unless the finger
        // lifts first.
        handler.postDelayed(maxReached, maxDuration);
        if (parent != null) {
            // Keeps the parent, such as a scrolling list, from taking over the gesture while the
            // finger is held.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /** The touches that follow the start: lifting the finger ends the recording. */
    public void handleTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_UP keeps the recording and ACTION_CANCEL drops it; every other action, such as a
        // move, is ignored.
        if (action == MotionEvent.ACTION_UP) {
            finish();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            cancel();
        }
    }

    /** A scrolling list drops the recording. */
    public void onListScrolled() {
        if (recorder != null) {
            cancel();
        }
    }

    private boolean stopRecorder() {
        // Removes the timeout first, so it cannot fire finish after this stop.
        handler.removeCallbacks(maxReached);
        touching = false;
        MediaRecorder mediaRecorder = recorder;
        // Cleared before stop, so any finish or cancel reached during or after this call returns
        // at once.
        recorder = null;
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded. That
            // case is returned as false, and release runs either way.
            mediaRecorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            mediaRecorder.release();
        }
    }

    private void finish() {
        if (recorder == null) {
            return;
        }
        // Measured before stopping, on the same uptime clock that start used.
        long duration = SystemClock.uptimeMillis() - startTime;
        boolean stopped = stopRecorder();
        // Too short takes priority over a failed stop. Example: with a minimum of 1000, a 600 ms
        // press deletes the file and reports TOO_SHORT even if stop threw.
        if (duration < minDuration) {
            file.delete();
            dispatchError(ErrorCodes.TOO_SHORT);
        } else if (!stopped) {
            dispatchError(ErrorCodes.RECORD_FAILED);
        } else {
            // The loop iterates a copy, so a callback may add or remove callbacks while it is
            // being notified.
            for (FlipRecorderCallback callback : new ArrayList<>(callbacks)) {
                // The reported duration is capped at maxDuration: with a maximum of 60000, a
                // timeout that fires at 60012 ms reports 60000. Both path arguments name the same
                // file.
                callback.onRecorded(file.getAbsolutePath(), file.getAbsolutePath(), Math.min(duration, maxDuration));
            }
        }
    }

    private void cancel() {
        if (recorder == null) {
            return;
        }
        // The result of stop is ignored here: the file is deleted either way and only onCancel is
        // sent.
        stopRecorder();
        file.delete();
        for (FlipRecorderCallback callback : new ArrayList<>(callbacks)) {
            callback.onCancel();
        }
    }

    private void dispatchError(int code) {
        for (FlipRecorderCallback callback : new ArrayList<>(callbacks)) {
            callback.onError(code);
        }
    }

    public void onDestroy() {
        // A running recording is cancelled first, so callbacks receive onCancel before the list is
        // cleared.
        if (recorder != null) {
            cancel();
        }
        callbacks.clear();
    }
}
