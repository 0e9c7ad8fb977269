package com.bytedance.mobsec.metasec.ml;

/**
 * Stand-in for the security SDK's configuration.
 */
public class MSConfig {
    public final String appId;
    public final String channel;
    public final String deviceId;
    public final String installId;

    private MSConfig(Builder builder) {
        appId = builder.appId;
        channel = builder.channel;
        deviceId = builder.deviceId;
        installId = builder.installId;
    }

    public static class Builder {
        private final String appId;
        private final String channel;
        private String deviceId;
        private String installId;
    
        public Builder(String appId, String channel) {
            this.appId = appId;
            this.channel = channel;
        }

        public Builder setBDDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setInstallID(String installId) {
            this.installId = installId;
            return this;
        }

        /**
         * The client type is ignored here, while the real builder stores it in the config.
         */
        public Builder setClientType(int clientType) {
            return this;
        }

        public MSConfig build() {
            return new MSConfig(this);
        }
    }
}
