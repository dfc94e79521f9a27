// Stands in for com.ishumei.smantifraud.SmAntiFraud (ShuMei anti-fraud SDK): no ShuMei service here, so the device id is made on this device.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.UUID;

public class SmAntiFraud {
    private static IServerSmidCallback serverIdCallback;
    private static String deviceId = "";

    public interface IServerSmidCallback {
        void onSuccess(String boxId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    public static synchronized boolean create(Context context, SmOption option) {
        if (deviceId.isEmpty()) {
            deviceId = "SM" + UUID.randomUUID().toString().replace("-", "");
        }
        // onSuccess runs at once, inside create and before it returns; the SDK answers this
        // callback later, after its server replies.
        if (serverIdCallback != null) {
            serverIdCallback.onSuccess(deviceId);
        }
        return true;
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }
}
