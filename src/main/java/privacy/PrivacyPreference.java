/*
 * Reads and writes one boolean, whether the user agreed, in a private preferences file.
 */
package privacy;

import android.content.Context;

import com.bellenix.xunai.application.MyApplication;

/**
 * 用户是否同意了用户协议和隐私政策（本地保存）
 */
public class PrivacyPreference {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public static boolean isAgreed() {
        // False until setAgreed has stored a value, so a fresh install reads as not agreed.
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(boolean agreed) {
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // isAgreed sees the change straight away.
        MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).apply();
    }
}
