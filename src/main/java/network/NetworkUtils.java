/*
 * Static device-state helpers. Both connectivity checks delegate to
 * NetworkUtil.isNetworkAvailable, so the two classes always give the same answer. The address,
 * notification and version lookups each read the platform directly on every call.
 */
package network;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Device state: connectivity, local address, notifications, app version. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** The first non-loopback IPv4 address of this device, or "" without one. */
    public static String getIpAddress(Context context) {
        try {
            // Walks the interfaces, and the addresses of each, in the order the platform lists
            // them, and returns at the first IPv4 address that is not loopback; IPv6 addresses are
            // passed over.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException ignored) {
        }
        return "";
    }

    public static boolean areNotificationsEnabled(Context context) {
        // Reports the app-wide notification switch as NotificationManagerCompat reads it.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getAppVersion(Context context) {
        try {
            // Gives versionName, the display version text, not the numeric code that NetworkUtil
            // sends as cver; a package that is not found gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
