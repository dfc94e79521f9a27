/*
 * The static checkPermission decides whether to open this screen. onCreate asks for the permission
 * through PermissionUtils. A grant starts location and posts HomeRefreshEvent, and either answer
 * finishes the screen.
 */
package com.bellenix.xunai.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.module_base.utils.permission.PermissionUtils;

import java.util.List;

import events.MessageEvent;
import location.LocationHelper;

/**
 * A see-through screen that asks for the location permission (once a run of the app). Granted, the
 * location is read and the home pages reload.
 */
public class LocationPermissionActivity extends AppCompatActivity {
    /**
     * Static, so it lasts as long as the process. After one prompt, a denial is not asked again
     * until the process restarts.
     */
    private static boolean asked;

    public static void checkPermission(Activity activity) {
        // When the permission is already granted, this returns without setting asked.
        if (asked || PermissionUtils.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        // Set before the screen starts, so a second call while the screen is open does nothing.
        asked = true;
        activity.startActivity(new Intent(activity, LocationPermissionActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION).callback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsGranted) {
                LocationHelper.getInstance().startLocation();
                BaseApplication.postEvent(new MessageEvent.HomeRefreshEvent());
                // Both outcomes call finish, so the see-through screen closes once the user has
                // answered.
                finish();
            }

            @Override
            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {
                finish();
            }
        }).request();
    }
}
