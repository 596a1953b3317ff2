/*
 * Wraps the settings that YJAPI.initSDK starts from. Each build reads a fresh YJSDKParams from the
 * given context's assets.
 */
package com.selvora.game.sdk;

import android.content.Context;

/**
 * What YJAPI.initSDK starts from: the SDK settings.
 */
public class InitConfig {
    private final YJSDKParams params;

    private InitConfig(YJSDKParams params) {
        this.params = params;
    }

    public YJSDKParams getParams() {
        return params;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Reads the properties file now. A missing file is only logged, so the config still builds
         * with default settings.
         */
        public InitConfig build() {
            return new InitConfig(new YJSDKParams(context));
        }
    }
}
