/*
 * Stateless static helpers for the app's requests: a connectivity check, the platform and version
 * header map, query-string URL building and AES parameter encryption. isAvailable and
 * commonHeaders only delegate to isNetworkAvailable and getHeaderParams, so each behaviour lives
 * in one method. The encryption key is read from a system property on every call, so nothing is
 * cached between requests.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.bellenix.xunai.application.MyApplication;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Connectivity, the common request header values, url building and parameter encryption. */
public final class NetworkUtil {
    /** Setting holding the shared secret the AES256 parameter key is derived from. */
    public static final String PARAMS_KEY_SETTING = "xunai.params.key";

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // A null context, a missing ConnectivityManager or no active network all give false; only
        // an active network that is connected gives true.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** Platform 2 (Android) and the app's version code, as the app's requests send them. */
    public static Map<String, String> getHeaderParams() {
        Map<String, String> headers = new HashMap<>();
        headers.put("cplatform", "2");
        Context context = MyApplication.getContext();
        try {
            // versionCode comes from the package manager; if that lookup throws, the map is
            // returned holding only cplatform.
            headers.put("cver", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (Exception ignored) {
        }
        return headers;
    }

    public static Map<String, String> commonHeaders() {
        return getHeaderParams();
    }

    /** baseUrl with each param appended as an encoded query parameter. */
    public static String getFullUrl(String baseUrl, Map<String, String> params) {
        // Any query already in baseUrl is kept. Each entry is appended in the map's iteration
        // order and percent-encoded, e.g. "moment/list" with page "0" becomes
        // "moment/list?page=0".
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /**
     * The params as JSON, encrypted with AES-256-CBC under SHA-256(the key setting); the random IV
     * leads the Base64 text. Any algorithm other than "AES256" is refused with null.
     */
    public static String encryptParams(Map<String, String> params, String algorithm) {
        // The comparison is exact and case-sensitive, so "aes256" is refused with null as well.
        if (!"AES256".equals(algorithm)) {
            return null;
        }
        try {
            // SHA-256 always gives 32 bytes, so the key is AES-256 whatever the length of the
            // setting's text.
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(System.getProperty(PARAMS_KEY_SETTING, "").getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            // A fresh random IV on each call makes equal params encrypt to different text; the
            // receiver takes the IV back from the first 16 decoded bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 pads to whole 16-byte blocks: {"a":"1"} is 9 bytes and is padded to 16, so out
            // is 32 bytes and the Base64 text 44 characters.
            byte[] body = cipher.doFinal(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // NO_WRAP keeps the whole text on one line, with no line breaks inside.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any crypto or JSON failure also returns null, the same result as a refused
            // algorithm, so a caller cannot tell the two apart.
            return null;
        }
    }
}
