/*
 * Works as a small builder. permission or requestPermissions captures the permission names,
 * callback stores the app's FullCallback, and request hands both to blankj's PermissionUtils
 * through an adapter that relays each result. isGranted and hasPermissions check the names without
 * asking the user. isEnabled and openSettingsPage deal only with the app's notification setting.
 */
package com.bellenix.module_base.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;

/** The app's runtime-permission calls, over blankj's PermissionUtils. */
public final class PermissionUtils {
    public interface FullCallback {
        void onGranted(@NonNull List<String> permissionsGranted);

        void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied);
    }

    /**
     * Adds nothing to FullCallback, so callback accepts an implementation of either interface.
     */
    public interface PermissionCallback extends FullCallback {
    }

    private final String[] permissions;
    /**
     * May stay null, in which case the adapter in request drops the result.
     */
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static boolean isGranted(String... permissions) {
        return com.blankj.utilcode.util.PermissionUtils.isGranted(permissions);
    }

    /**
     * Same answer as isGranted: true only when every name given is granted.
     */
    public static boolean hasPermissions(String... permissions) {
        return isGranted(permissions);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public static PermissionUtils requestPermissions(String... permissions) {
        return permission(permissions);
    }

    /**
     * Returns this, so the usual chain is permission(...).callback(...).request().
     */
    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The adapter reads the callback field when blankj reports a result, not when request runs, so
     * the callback in place at that moment is the one that is called.
     */
    public void request() {
        com.blankj.utilcode.util.PermissionUtils.permission(permissions)
                .callback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        if (callback != null) callback.onGranted(granted);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        if (callback != null) callback.onDenied(deniedForever, denied);
                    }
                })
                .request();
    }

    /** Whether the app may post notifications. */
    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The system page of this app's notification settings. */
    public static void openSettingsPage(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the settings page.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
