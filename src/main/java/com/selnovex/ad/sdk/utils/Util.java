/*
 * Checks permissions for the running process, identified by its own pid and uid.
 */
package com.selnovex.ad.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class Util {
    /** Whether the app holds every one of the permissions. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // An empty array gives true; the first permission not granted ends the check with false.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
