/*
 * Fetches the vibrator service and plays one pulse of the given length at default strength. It
 * does nothing on a device without vibration hardware.
 */
package util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Vibrates the device. */
public final class VibrateUtils {
    private VibrateUtils() {
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
