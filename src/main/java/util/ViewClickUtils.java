/*
 * Wraps a listener so each view keeps its own last accepted time. A tap passes only when 500 ms
 * have gone by since the last tap that passed, not since the last tap.
 */
package util;

import android.os.SystemClock;
import android.view.View;

/** Click listeners that ignore a repeat tap within 500 ms. */
public final class ViewClickUtils {
    private static final long INTERVAL = 500;

    private ViewClickUtils() {
    }

    public static void setThrottledClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                // elapsedRealtime counts from boot and ignores wall-clock changes. last starts at
                // 0, so the first tap passes once the device has been up 500 ms.
                long now = SystemClock.elapsedRealtime();
                if (now - last >= INTERVAL) {
                    last = now;
                    listener.onClick(v);
                }
            }
        });
    }
}
