package com.tgcenter.unified.sdk.api;

/**
 * Stand-in for the anti-addiction centre's start settings.
 */
public class InitConfig {
    public final boolean debugMode;

    private InitConfig(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean debugMode;

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(debugMode);
        }
    }
}
