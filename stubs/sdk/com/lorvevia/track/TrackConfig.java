package com.lorvevia.track;

/**
 * Stand-in for the tracking SDK's configuration (the maker's SDK is not served): the device id
 * sent with every batch and whether the SDK logs.
 */
public final class TrackConfig {
    private final String deviceId;
    private final boolean logEnable;

    private TrackConfig(Builder builder) {
        this.deviceId = builder.deviceId;
        this.logEnable = builder.logEnable;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public static final class Builder {
        private String deviceId;
        private boolean logEnable;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public TrackConfig build() {
            return new TrackConfig(this);
        }
    }
}
