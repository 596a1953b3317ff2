package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.selvora.common.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /** The request code of a request for more than one permission. */
    public static final int CODE_MULTI_PERMISSION = 100;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode, Permission... permission);
    }

    public interface PermissionDeny {
        /**
         * @return true when the denial is handled; false sends the user to the app's settings
         */
        boolean onPermissionDenied(int requestCode, String... permissions);
    }

    /**
     * One permission name with the request code it is asked under. Any name works: each new name
     * gets the next free code, above CODE_MULTI_PERMISSION.
     */
    public static class Permission {
        private static final Map<String, Permission> ALL = new HashMap<>();
        private final String permission;
        private final int code;

        private Permission(String permission, int code) {
            this.permission = permission;
            this.code = code;
        }

        public static synchronized Permission valuesOf(String permission) {
            Permission p = ALL.get(permission);
            if (p == null) {
                p = new Permission(permission, CODE_MULTI_PERMISSION + 1 + ALL.size());
                ALL.put(permission, p);
            }
            return p;
        }

        public static Permission[] subValues(String... permissions) {
            Permission[] values = new Permission[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                values[i] = valuesOf(permissions[i]);
            }
            return values;
        }

        public static String[] names(Permission... permissions) {
            String[] names = new String[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                names[i] = permissions[i].permission;
            }
            return names;
        }

        /** The set's codes, sorted and joined by "_". */
        public static String code(String... permissions) {
            int[] codes = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                codes[i] = valuesOf(permissions[i]).code;
            }
            Arrays.sort(codes);
            StringBuilder sb = new StringBuilder();
            for (int c : codes) {
                sb.append('_').append(c);
            }
            return sb.toString();
        }

        public int getCode() {
            return code;
        }

        public String getPermission() {
            return permission;
        }
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** A granted permission is answered at once; otherwise the system is asked under its code. */
    public static void requestPermission(Activity activity, Permission permission, PermissionGrant grant) {
        if (checkSelfPermission(activity, permission.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(permission.getCode(), permission);
        } else {
            activity.requestPermissions(new String[]{permission.getPermission()}, permission.getCode());
        }
    }

    /** Asks for those not granted yet under CODE_MULTI_PERMISSION; all granted answers at once. */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION, Permission.subValues(permissions));
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    /**
     * The system's answer: all granted goes to grant; any denied goes to deny, and a denial deny
     * does not handle opens the app's settings screen so onResume rechecks.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant, PermissionDeny deny) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            grant.onPermissionGranted(requestCode, Permission.subValues(permissions));
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        if (deny != null && deny.onPermissionDenied(requestCode, deniedArray)) {
            return;
        }
        Log.w("permission denied, open settings:" + denied);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        PermissionHelper.getInstance(activity).notifyStartSetting();
    }
}
