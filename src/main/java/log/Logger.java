/*
 * Static shortcuts over android.util.Log. The one-argument forms log under the fixed tag and the
 * two-argument forms under the caller's tag. debug and log are other names for d, and printError
 * is another name for error.
 */
package log;

import android.util.Log;

/** App log lines under one tag unless the caller names one. */
public final class Logger {
    private static final String TAG = "xunai";

    private Logger() {
    }

    public static void d(String msg) {
        // String.valueOf makes a null message log as the text null; every method here does the
        // same.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printError(String msg) {
        error(msg);
    }
}
