/*
 * Shows a short toast with the app context from any thread. On the main thread the toast is shown
 * directly; elsewhere it is posted to a handler on the main looper. Every public variant forwards
 * to show(CharSequence) or show(int). The int form resolves the text first, so an empty resource
 * string also shows nothing.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellenix.xunai.application.MyApplication;
import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from any thread. The named variants (text, tip, success, error, resource) are
 * shown the same way.
 */
public final class ToastUtils {
    /**
     * Created when the class loads and bound to the main looper, so its posts run on the UI thread
     * whichever thread calls.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /** The app's context; under another Application (the IM demo program) the running one. */
    private static Context context() {
        Context app = MyApplication.getContext();
        return app != null ? app : Utils.getApp();
    }

    public static void show(CharSequence text) {
        // Nothing to say, nothing shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toast.makeText needs a looper thread. Comparing loopers shows the toast at once when
        // already on the main thread, instead of waiting for a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
        } else {
            // The lambda captures text, so a mutable CharSequence changed before the post runs
            // shows its later content.
            MAIN.post(() -> Toast.makeText(context(), text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(int resId) {
        // getText runs on the caller's thread, so an unknown resId throws there, before anything
        // is posted.
        show(context().getText(resId));
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTip(CharSequence text) {
        show(text);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastMessage(CharSequence text) {
        show(text);
    }

    public static void showSuccess(CharSequence text) {
        show(text);
    }

    public static void showSuccess(int resId) {
        show(resId);
    }

    public static void showError(CharSequence text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResId(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }
}
