/*
 * Holds FlipRecorder's error codes and turns each code into a string resource to show the user.
 */
package recorder;

import com.njct.tcthl.R;

/** The messages of FlipRecorder's error codes. */
public final class ErrorCodes {
    /** The recorder could not start or write. */
    public static final int RECORD_FAILED = 1;
    /** No microphone permission. */
    public static final int NO_PERMISSION = 2;
    /** Shorter than the minimum duration. */
    public static final int TOO_SHORT = 4;

    private ErrorCodes() {
    }

    /**
     * Only NO_PERMISSION gets its own message; RECORD_FAILED, TOO_SHORT and any other code all
     * fall back to record_failed.
     */
    public static int getMessageRes(int code) {
        if (code == NO_PERMISSION) {
            return R.string.record_no_permission;
        }
        return R.string.record_failed;
    }
}
