// Stands in for the AT risk-control engine SDK's request parameters (com.sdk.engine.RiskRequestParams).
package com.sdk.engine;

public final class RiskRequestParams {
    private final String ip;
    private final String userAccount;
    private final int scene;
    private final int timeout;

    private RiskRequestParams(Builder builder) {
        ip = builder.ip;
        userAccount = builder.userAccount;
        scene = builder.scene;
        timeout = builder.timeout;
    }

    public String getIp() {
        return ip;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getScene() {
        return scene;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String ip;
        private String userAccount;
        private int scene;
        private int timeout;

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder setUserAccount(String userAccount) {
            this.userAccount = userAccount;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RiskRequestParams build() {
            return new RiskRequestParams(this);
        }
    }
}
