// Stands in for com.opensource.svgaplayer.SVGAParser (SVGA player): reads an .svga asset; no animation is decoded.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The asset is read off the main thread; the answer comes back on the main thread. */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(@NonNull SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** onComplete with the asset's entity, or onError when the asset can't be read. */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        new Thread(() -> {
            byte[] data = null;
            try (InputStream in = context.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                data = null;
            }
            final byte[] result = data;
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                // Any asset that can be read counts as a success, even one that is not SVGA,
                // whereas the library calls onError when the file fails to decode.
                if (result != null) {
                    callback.onComplete(new SVGAVideoEntity(result));
                } else {
                    callback.onError();
                }
            });
        }, "svga-parser").start();
    }
}
