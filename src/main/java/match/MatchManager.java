/*
 * One shared match state. startMatch checks, and if needed requests, the permissions for type 1 or
 * 2, then calls back. startPrimary, startSecondary and cancelMatch set or clear the matching flag
 * and the type. The permission step and the state change are separate, so after onGranted the
 * caller must call a start method itself. No method checks whether a match is already running.
 */
package match;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bellenix.module_base.utils.permission.PermissionUtils;

import java.util.List;

/**
 * The user's own match: type 1 (primary, video: camera and microphone) or type 2 (secondary, voice:
 * microphone). startMatch asks for what the type needs; the caller then starts it. One match at a time.
 */
public class MatchManager {
    private static final MatchManager INSTANCE = new MatchManager();

    private boolean matching;
    /**
     * 0 before any start and after cancelMatch; 1 or 2 after a start.
     */
    private int matchType;

    /**
     * instance and getInstance return the same object.
     */
    public static MatchManager instance() {
        return INSTANCE;
    }

    public static MatchManager getInstance() {
        return INSTANCE;
    }

    public boolean isMatching() {
        return matching;
    }


    /**
     * Any type other than 1 needs only the microphone, for example type 2 or 0.
     */
    private static String[] permissionsOf(int type) {
        return type == 1
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /** Grants the match when its permissions are held or given now; a refusal answers with the type. */
    public void startMatch(int type, Context context, ActionGrantCallback callback) {
        String[] permissions = permissionsOf(type);
        // When the permissions are already held, the callback runs at once, with no request.
        if (PermissionUtils.hasPermissions(permissions)) {
            callback.onGranted();
            return;
        }
        PermissionUtils.permission(permissions).callback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsGranted) {
                // Checks the whole set again rather than trusting the granted list, so onGranted
                // runs only when every needed permission is held.
                if (PermissionUtils.hasPermissions(permissions)) {
                    callback.onGranted();
                } else {
                    // The type goes in as requestCode, so the caller knows which match was
                    // refused.
                    callback.onRejected(type);
                }
            }

            @Override
            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {
                // A denial, whether for now or forever, ends in the same rejection.
                callback.onRejected(type);
            }
        }).request();
    }

    public void startPrimary(Context context) {
        matching = true;
        matchType = 1;
    }

    public void startSecondary(Context context) {
        matching = true;
        matchType = 2;
    }

    public void cancelMatch(Context context) {
        // Resets to the state before any match.
        matching = false;
        matchType = 0;
    }
}
