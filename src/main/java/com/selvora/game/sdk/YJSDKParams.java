/*
 * Loads key-value settings once from yj_sdk.properties in the app's assets and exposes them
 * through typed getters that parse on each call. A missing or unreadable file is logged and leaves
 * every getter at its default: 0 for the numbers, an empty string for the URLs, false for
 * strict_permission.
 */
package com.selvora.game.sdk;

import android.content.Context;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK settings, read from the properties file yj_sdk.properties in the app's assets.
 */
public class YJSDKParams {
    static final String FILE = "yj_sdk.properties";
    private final Properties props = new Properties();

    /**
     * Package-private, so within this package only InitConfig.Builder makes it.
     */
    YJSDKParams(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            props.load(in);
        } catch (Exception e) {
            Log.e("read " + FILE + " failed: " + e);
        }
    }

    public int getGameId() {
        // The value is trimmed before parsing, so " 42 " gives 42, while "abc" or "12.5" gives 0.
        return StringUtils.string2Num(props.getProperty("game_id"), 0).intValue();
    }

    public int getLoginType() {
        return StringUtils.string2Num(props.getProperty("login_type"), 0).intValue();
    }

    public String getH5LoginUrl() {
        return props.getProperty("h5_login_url", "");
    }

    public String getGameUrl() {
        return props.getProperty("game_url", "");
    }

    public String getServerUrl() {
        return props.getProperty("server_url", "");
    }

    public boolean isStrictPermission() {
        // Only "true", in any case, gives true; "1", "yes" or a missing key give false.
        return Boolean.parseBoolean(props.getProperty("strict_permission"));
    }
}
