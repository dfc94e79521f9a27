/*
 * Returns a file within the size limit when it can. Small files pass through untouched; larger
 * ones are decoded and re-encoded as JPEG into the cache directory.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellenix.xunai.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Re-encodes a picture as JPEG, lowering the quality until it fits the size limit. */
public final class ImageCompressUtils {
    /**
     * 500 × 1024 = 512000 bytes.
     */
    private static final long DEFAULT_MAX_BYTES = 500 * 1024L;

    private ImageCompressUtils() {
    }

    public static File compress(File file) {
        return compress(file, DEFAULT_MAX_BYTES);
    }

    /** The file itself when it already fits; the compressed copy; or null if it can't be read. */
    public static File compress(File file, long maxBytes) {
        if (file == null || !file.exists()) {
            return null;
        }
        // A file at or under the limit is returned as is, whatever its format.
        if (file.length() <= maxBytes) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        // The output name depends only on the source name, so compressing the same file again
        // overwrites the earlier copy.
        File out = new File(MyApplication.getContext().getCacheDir(), "compress_" + file.getName() + ".jpg");
        try {
            // Tries qualities 90, 80, … down to 10. Each stream is closed before its length is
            // measured, so the whole output is counted. If even quality 10 is too big, that last
            // attempt is returned anyway.
            for (int quality = 90; quality >= 10; quality -= 10) {
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                }
                if (out.length() <= maxBytes) {
                    break;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return out;
    }
}
