// Stands in for the AT risk-control engine SDK (com.sdk.engine.RiskControlEngine), a device-risk service that
// can't be had here: getToken answers at once with a token made on this device (result code 1100, success).
package com.sdk.engine;

import java.util.UUID;

public final class RiskControlEngine {
    public static final int SUCCESS = 1100;

    public interface TokenCallback {
        void onResult(RiskInfo riskInfo);
    }

    public static class RiskInfo {
        private final int resultCode;
        private final String token;

        RiskInfo(int resultCode, String token) {
            this.resultCode = resultCode;
            this.token = token;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getToken() {
            return token;
        }
    }

    private RiskControlEngine() {
    }

    /** Answers the callback with a token for the request's scene and account; returns a description of the call. */
    public static String getToken(RiskRequestParams params, TokenCallback callback) {
        String token = "at-" + params.getScene() + "-" + UUID.nameUUIDFromBytes(
                String.valueOf(params.getUserAccount()).getBytes()).toString();
        callback.onResult(new RiskInfo(SUCCESS, token));
        return "scene=" + params.getScene() + " code=" + SUCCESS;
    }
}
