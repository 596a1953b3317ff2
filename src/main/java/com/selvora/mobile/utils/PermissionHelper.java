/*
 * Keeps one shared registry of pending runtime-permission requests, keyed by a scene string, and
 * reports results through the granted and denied callback interfaces. A public requestPermission
 * call may answer at once through the granted callback: when SDK preferences are not initialised,
 * or when the scene is not due for a request. Otherwise it records the scene's request time and,
 * in strict mode, first shows an explanation dialog; reqPer then stores a PermissionRequest in
 * permissionRequestMap and starts the system request through PermissionUtils. Results arrive
 * through onRequestPermissionsResult, which the host Activity must forward, or through onResume
 * after notifyStartSetting. Both paths end in permissionGrant, which rechecks every pending entry.
 */
package com.selvora.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.dialog.YJCustomAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK权限请求帮助类
 */
public class PermissionHelper {
    /**
     * Preference key for the first-request flag: requestPermission writes the caller's isFirst
     * value, and isFirstRequestPermission reads it and then resets it to false.
     */
    private static final String KEY_FIRST_REQUEST = "yj_first_request";
    /**
     * Sentinel request code that onResume passes so permissionGrant fires every granted request,
     * whatever its own code.
     */
    private static final int PERMISSION_RESUME = -11239;
    private static PermissionHelper singleton = null;
    private Activity activity;
    /**
     * Set by notifyStartSetting and consumed, then cleared, by the next onResume.
     */
    private boolean gotoSetting = false;

    /**
     * 权限申请回调接口
     * @see #requestPermission(Activity, String, PermissionGrantedCallback, String...)
     */
    public interface PermissionGrantedCallback {
        /**
         * Also called when a request is skipped or the explanation dialog is cancelled, so it does
         * not prove the permissions were granted.
         */
        void onPermissionGranted(String key, String... permissions);
    }

    /**
     * 权限被拒绝时的回调
     */
    public interface PermissionDeniedCallback {
        /**
         * 权限申请被Deny
         * @param key
         * @param deniedPermission 被Deny的权限列表
         */
        boolean onPermissionDenied(String key, String... deniedPermission);
    }

    private Context mContext;
    /**
     * Pending requests keyed by scene key; a new request under an existing key replaces the old
     * entry. Entries leave the map only when their granted callback fires.
     */
    public Map<String, PermissionRequest> permissionRequestMap;

    private PermissionHelper(Context context) {
        // The application context is kept so the long-lived singleton holds no Activity.
        this.mContext = context.getApplicationContext();
        this.permissionRequestMap = new ConcurrentHashMap<>();

        // Only the request code is used; permissionGrant rechecks every pending request itself
        // instead of trusting the reported permissions.
        this.permissionGrant = new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode, PermissionUtils.Permission... permission) {
                PermissionHelper.this.permissionGrant(requestCode);
            }
        };
    }

    /**
     * Only the context of the first call is used; contexts passed later are ignored.
     */
    public static PermissionHelper getInstance(Context context) {
        synchronized (PermissionHelper.class) {
            if (singleton == null) {
                singleton = new PermissionHelper(context);
            }
        }
        return singleton;
    }

    /**
     * Rechecks each pending request. A fully granted request fires its callback and is removed
     * only if the code matches. For example, a single-permission request carries that permission's
     * code, while a multi-permission one carries 100, and PERMISSION_RESUME matches either.
     * Granted entries with no callback stay in the map.
     */
    private void permissionGrant(int requestCode) {
        Iterator<Map.Entry<String, PermissionRequest>> it = permissionRequestMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PermissionRequest> entry = it.next();
            PermissionRequest req = entry.getValue();
            boolean result = req.getResult(mContext);
            if (result) {
                if (req.permissionCallback != null) {
                    if (requestCode == PERMISSION_RESUME || requestCode == req.requestCode) {
                        req.permissionCallback.onPermissionGranted(req.key, req.permissionsArray);
                        it.remove();
                    }
                }
            } else {
                Log.w("PermissionRequest Denied:" + entry.getKey());
                // A still-denied request is replayed through the result path with its own code,
                // names and the grant states that getResult just filled in.
                onRequestPermissionsResult(req.activity, req.requestCode, req.permissionsArray, req.grantArray);
            }
            Log.i("PermissionRequest:" + entry.getKey() + ", result:" + result);
        }
    }

    /**
     * Assigned in the constructor and handed to every PermissionUtils call, so all grants funnel
     * into permissionGrant.
     */
    private PermissionUtils.PermissionGrant permissionGrant;

    public void requestPermission(Activity activity, PermissionGrantedCallback callback, final String... permissions) {
        requestPermission(activity, null, callback, permissions);
    }


    public void requestPermission(final Activity activity, final String key, final PermissionGrantedCallback callback, final String... permissions) {
        requestPermission(activity, key, callback, null, permissions);
    }

    /**
     * 申请权限具体API
     *
     * @param key        若传进来不为空则使用这个key标记此次requestPermission事件
     * @param callback
     * @param dCallback 当权限被拒绝时的通知接口
     * @param permissions
     */
    public void requestPermission(final Activity activity, final String key, final PermissionGrantedCallback callback, final PermissionDeniedCallback dCallback, final String... permissions) {
        // Before initialisation, the granted callback is called at once with no system request, so
        // callback must be non-null here.
        if(!YJSharePreferences.isInitFinish){//sdk没初始化时直接回调
            callback.onPermissionGranted(key,permissions);
            return;
        }
        boolean isFirst = YJSharePreferences.get(mContext, KEY_FIRST_REQUEST, true);
        // The guard above leaves isInitFinish true at this point, so this path passes isForce as
        // true and skips the per-scene throttling check.
        requestPermission(activity, key,isFirst, YJSharePreferences.isInitFinish,callback,dCallback, permissions);
    }

    /**
     * 申请权限的内部实现
     *
     * @param key
     * @param isFirst 是否是第一次请求
     * @param isForce 是否是强制的(true 不会忽略这次申请)
     * @param callback
     * @param dCallback
     * @param permissions
     */
    public void requestPermission(final Activity activity, final String key, boolean isFirst, boolean isForce, final PermissionGrantedCallback callback, final PermissionDeniedCallback dCallback, final String... permissions) {
        String newKey;
        // Without a key, the scene is the Activity's simple class name plus the permission code,
        // so the same Activity asking for the same set reuses one key.
        if (TextUtils.isEmpty(key)) {
            newKey = activity.getClass().getSimpleName() + PermissionUtils.Permission.code(permissions);
        } else {
            newKey = key;
        }
        final String sceneKey=newKey;
        // An unforced request for a scene that is not yet due reports success without asking the
        // system.
        if(!isForce&&!YJSharePreferences.checkSceneRequestEnable(activity,newKey)){
            Log.i("this scene:"+newKey+" not need to request permission");
            callback.onPermissionGranted(newKey,permissions);
            return;
        }
        YJSharePreferences.saveSceneReqTime(activity,newKey);
        YJSharePreferences.save(mContext, KEY_FIRST_REQUEST, isFirst);
        // Strict mode adds an explanation line only for phone-state and external-storage
        // permissions; any other permission adds no line. The dialog neither cancels nor
        // auto-dismisses, so each button dismisses it explicitly.
        if (YJState.get().isStrictPermission()) {
            String msg = "为了提供完整的游戏体验，我们会向您申请必要的权限。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。权限包括：\n";
            for (String per : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(per)) {
                    msg += "\n电话权限：读取设备标识用于保护账号安全";
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
                    msg += "\n存储权限：账号的自动截图、图片的缓存";
                }
            }
            YJCustomAlertDialog confirmPermissionDialog = new YJCustomAlertDialog.Builder()
                    .setCancelable(false).setIsAutoDismiss(false)
                    .setTitle("权限申请说明")
                    .setInfo(msg)
                    .setPositiveButton("确认申请", new YJCustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick(View v, Dialog dialog) {
                            dialog.dismiss();
                            reqPer(activity, sceneKey, isForce, callback, dCallback,permissions);
                        }
                    })
                    .setNegativeButton("取消申请", new YJCustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick(View v, Dialog dialog) {
                            dialog.dismiss();
                            // Cancelling reports through the granted callback, starts no system
                            // request and stores nothing in the map.
                            callback.onPermissionGranted(sceneKey, permissions);

                        }
                    }).create(activity);
            confirmPermissionDialog.show();
        } else {
        reqPer(activity, newKey, isForce, callback,dCallback,permissions);
        }
    }

    /**
     * 权限请求
     * @param reqActivity
     * @param key
     * @param isForce
     * @param callback
     * @param dCallback
     * @param permissions
     */
    private void reqPer(Activity reqActivity, String key, boolean isForce, PermissionGrantedCallback callback,final PermissionDeniedCallback dCallback, final String... permissions){
        // The request is stored before the system call so that any result can find it. One
        // permission goes through the single-permission API, and more than one through the
        // multi-permission API.
        PermissionRequest request = new PermissionRequest(key, callback, dCallback, permissions);
        request.setActivity(reqActivity);
        request.setForce(isForce);
        permissionRequestMap.put(key,request);
        if (request.permissions.length == 1) {
            PermissionUtils.requestPermission(reqActivity, request.permissions[0], permissionGrant);
        } else {
            PermissionUtils.requestMultiPermissions(reqActivity, permissionGrant, PermissionUtils.Permission.names(request.permissions));
        }
    }

    /**
     * The flag defaults to true when never saved, and every call resets it, so only the first call
     * after it is set returns true.
     */
    boolean isFirstRequestPermission() {
        boolean isFirst = YJSharePreferences.get(mContext, KEY_FIRST_REQUEST, true);
        //若调用到这里就将标记位设为false
        YJSharePreferences.save(mContext, KEY_FIRST_REQUEST, false);
        return isFirst;
    }

    class PermissionRequest {
        String key;
        PermissionUtils.Permission[] permissions;
        PermissionGrantedCallback permissionCallback;
        PermissionDeniedCallback deniedCallback;
        String[] permissionsArray;
        Activity activity;
        boolean isForce = true;
        /**
         * Holds one state per permission, in the same order as the permissions; getResult fills
         * it.
         */
        int[] grantArray;
        int requestCode;

        private PermissionRequest(String key, PermissionUtils.Permission[] p, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback) {
            this.key = key;
            this.permissions = p;
            this.permissionCallback = callback;
            this.deniedCallback=deniedCallback;
            this.permissionsArray = PermissionUtils.Permission.names(p);
            this.grantArray = new int[permissions.length];
            // A request for several permissions shares code 100; a single permission uses its own
            // code.
            this.requestCode = 100;
            if (permissions.length == 1) {
                this.requestCode = permissions[0].getCode();
            }
        }

        public PermissionRequest(String key, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback, String permission) {
            this(key, PermissionUtils.Permission.valuesOf(permission), callback,deniedCallback);
        }

        public PermissionRequest(String key, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback, String... permissions) {
            this(key, PermissionUtils.Permission.subValues(permissions), callback,deniedCallback);
        }

        private PermissionRequest(String key, PermissionUtils.Permission p, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback) {
            this(key, new PermissionUtils.Permission[]{p}, callback,deniedCallback);
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public void setForce(boolean isForce) {
            this.isForce = isForce;
        }

        /**
         * 获取权限申请结果
         * @param context
         * @return
         */
        boolean getResult(Context context) {
            // Records each permission's current state into grantArray and returns true only if all
            // are granted. An empty permission set returns true.
            boolean isGrant = true;
            int index = 0;
            for (PermissionUtils.Permission p : this.permissions) {
                String requestPermission = p.getPermission();
                int checkPermission = PermissionUtils.checkSelfPermission(context, requestPermission);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    isGrant = false;
                }
                this.grantArray[index] = checkPermission;
                index++;
            }
            return isGrant;

        }

    }

    public boolean hasPermission(Context context, String permissionName) {
        return PermissionUtils.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * 判断一组权限是否都已经被允许了
     *
     * @param context
     * @param permissions
     * @return
     */
    public boolean hasPermission(Context context, String... permissions) {
        boolean result = true;
        for (String permissionName : permissions) {
            if(hasPermission(context,permissionName)){
                result = true;
            }else{
                result = false;
            }
            if (!result) {
                break;
            }
        }
        return result;
    }
    /**
     * 在Activity.onRequestPermissionsResult中调用此函数
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {

        // With nothing pending, results are dropped without reaching PermissionUtils.
        if (this.permissionRequestMap == null || this.permissionRequestMap.size() == 0) {
            return;
        }
        // Offers the denial, in map order, to the pending requests that asked for any of the
        // denied permissions. The first denied callback that returns true stops the scan. The full
        // denied list is passed, not just the part overlapping that request. Denied requests stay
        // in the map.
        PermissionUtils.PermissionDeny permissionDeny = new PermissionUtils.PermissionDeny() {

            @Override
            public boolean onPermissionDenied(int requestCode, String... permissions) {
                Log.w("requestCode Denied:" + requestCode);
                Iterator<Map.Entry<String, PermissionRequest>> it = permissionRequestMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, PermissionRequest> entry = it.next();
                    PermissionRequest req = entry.getValue();
                    List<String> pers = new ArrayList<String>(Arrays.asList(req.permissionsArray));
                    List<String> deny = new ArrayList<String>(Arrays.asList(permissions));
                    boolean result = false;
                    if(!Collections.disjoint(deny, pers)){//完全相同，或者正好几个权限在一个reqkey里面申请了
                        if(req.deniedCallback !=null)result=req.deniedCallback.onPermissionDenied(entry.getKey(),permissions);
                        if(result)return true;
                    }

                }
                return false;
            }
        };
        // Hands the raw result to PermissionUtils together with the shared grant adapter and the
        // denial handler built above.
        PermissionUtils.requestPermissionsResult(activity, requestCode, permissions, grantResults, permissionGrant,permissionDeny);

    }

    /**
     * Marks that the user was sent to settings, so the next onResume rechecks the pending
     * requests.
     */
    void notifyStartSetting() {
        gotoSetting = true;
    }

    public void onResume(Activity activity) {
        Log.i("permissionRequestMap onResume:" + gotoSetting + ",permissionRequestMap:" + permissionRequestMap.size());
        // The flag is cleared before the map check, so a resume with nothing pending still uses it
        // up.
        if (gotoSetting) {
            gotoSetting = false;
            if (this.permissionRequestMap == null || this.permissionRequestMap.size() == 0) {
                return;
            }
            // The sentinel code lets any request granted in settings fire its callback; requests
            // still denied are routed to the denial handling again.
            permissionGrant(PERMISSION_RESUME);
        }
    }
}
