/*
 * A single shared downloader. Each download call starts its own thread, builds the full URL
 * through MediaUrlUtils.build and streams the response into a file in dir. Progress and the
 * outcome are posted through a main-looper Handler, so listeners run on the main thread. Any
 * exception, including a status other than 200, ends in listener.fail with a NETWORK_ERROR code.
 */
package com.bellenix.xunai.component;

import android.os.Handler;
import android.os.Looper;

import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import media.MediaUrlUtils;

/**
 * Downloads one file into a folder on a background thread; progress and the result (the file's path)
 * arrive on the main thread.
 */
public final class DownloadManager {
    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param isPicture a picture keeps its name with ".jpg" when the URL has no extension
     * @param url       absolute, or a path on the app's media server
     */
    public void download(boolean isPicture, String url, String dir, ProgressListener progress, ResultListener<String> listener) {
        new Thread(() -> {
            try {
                String full = MediaUrlUtils.build(url);
                // The file name is the text after the last slash, so for .../a/b.png it is b.png.
                String name = full.substring(full.lastIndexOf('/') + 1);
                // A picture name without a dot gets .jpg, so abc becomes abc.jpg; any other name
                // is kept as it is.
                if (isPicture && !name.contains(".")) {
                    name = name + ".jpg";
                }
                File folder = new File(dir);
                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // output stream throws and the call reports failure.
                folder.mkdirs();
                File file = new File(folder, name);
                HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                // total is -1 when the server sends no length, and the progress listener then
                // receives -1 as total.
                long total = connection.getContentLengthLong();
                long current = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        current += n;
                        // A final copy of current for the lambda, since current keeps changing
                        // while the loop reads.
                        long now = current;
                        if (progress != null) {
                            main.post(() -> progress.onProgress(now, total));
                        }
                    }
                }
                // Posted only after both streams close, so the file is complete when result runs.
                main.post(() -> listener.result(file.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> listener.fail(new ResultCode(ResultCode.NETWORK_ERROR, "下载失败")));
            }
        }).start();
    }
}
