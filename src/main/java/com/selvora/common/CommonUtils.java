/*
 * Small app-level helpers: ending the app, and reading its version name and target SDK.
 */
package com.selvora.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

    /**
     * Finishes the activity and ends the process.
     */
    public static void exitApp(Activity activity) {
        activity.finish();
        // finish only asks the activity to close; killing the process straight after ends it
        // whether or not the activity's closing callbacks have run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The app's version name, "" when it can't be read.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the package sets none, so null also becomes "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getTargetSdkVersion(Context context) {
        // Read from the application info, so this needs no package lookup and has no
        // NameNotFoundException to catch.
        return context.getApplicationInfo().targetSdkVersion;
    }
}
