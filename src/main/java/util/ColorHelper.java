/*
 * Looks up resources through MyApplication's context, so it works without a view or activity.
 * Lookups use application-level configuration only. Colours and drawables go through ContextCompat
 * so that one call works on every platform level.
 */
package util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bellenix.xunai.application.MyApplication;

/** Strings, colours and drawables from the app's resources. */
public final class ColorHelper {
    private ColorHelper() {
    }

    public static String getString(int resId) {
        return MyApplication.getContext().getString(resId);
    }

    public static String getStringWithArgs(int resId, Object... args) {
        // getString formats with args as String.format does, so fewer args than placeholders
        // throws.
        return MyApplication.getContext().getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApplication.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MyApplication.getContext(), resId);
    }

    /** The resource text with its styling kept. */
    public static CharSequence textFromRes(int resId) {
        return MyApplication.getContext().getText(resId);
    }

    /** The resource string filled with args and read as HTML, so its font colours show. */
    public static CharSequence colorTextFromRes(int resId, Object... args) {
        // Formatting happens before HTML parsing, so markup inside args is parsed too: an arg
        // "<b>x</b>" shows bold.
        return HtmlCompat.fromHtml(getStringWithArgs(resId, args), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
