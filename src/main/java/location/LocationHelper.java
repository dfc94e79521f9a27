/*
 * Holds one shared Location. If the fine location permission is held, startLocation asks each
 * enabled provider for its last known fix and keeps the newest, compared with the fix it already
 * holds. Nothing requests fresh updates, so the result is only as recent as the system's cached
 * fixes. hasLocation and getLocation read the held value, which stays null until a call finds a
 * fix.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bellenix.module_base.utils.permission.PermissionUtils;
import com.bellenix.xunai.application.MyApplication;

/** The device's last known location, taken from the system when the location permission is held. */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    /**
     * Kept across calls; a call that finds nothing newer keeps the old fix.
     */
    private Location location;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** Reads the newest fix of the system's providers; without the permission nothing is read. */
    public void startLocation() {
        // Only fine location is checked; without it the held value stays as it was.
        if (!PermissionUtils.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        LocationManager manager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // getProviders(true) lists only the enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                // For example, with a held fix at time 100, gps giving 90 and network giving 120,
                // the network fix replaces the held one.
                if (fix != null && (location == null || fix.getTime() > location.getTime())) {
                    location = fix;
                }
            }
        } catch (SecurityException e) {
            // If the permission is lost while reading, the held location is cleared, and
            // hasLocation turns false.
            location = null;
        }
    }

    public boolean hasLocation() {
        return location != null;
    }

    public Location getLocation() {
        return location;
    }
}
