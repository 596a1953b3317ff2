package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvora.common.Log;

/**
 * Loads the extension the app names in its manifest, as application meta-data
 * {@code yj_extension_component} (a class implementing IExtensionComponent).
 */
public class ExtensionComponentQueue {
    static final String META_KEY = "yj_extension_component";

    /**
     * The declared extension, or null when none is declared or it can't be made.
     */
    public static IExtensionComponent init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(META_KEY);
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            return (IExtensionComponent) Class.forName(name).newInstance();
        } catch (Exception e) {
            Log.e("load extension failed: " + e);
            return null;
        }
    }
}
