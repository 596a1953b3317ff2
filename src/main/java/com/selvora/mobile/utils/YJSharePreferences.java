/*
 * Persists SDK settings in Android SharedPreferences: saved login credentials, per-account
 * reminder flags and counters, permission request timestamps, privacy consent and the OAID. Most
 * values go through the generic save/get pair into the private file named by SP_FILE_NAME, and the
 * runtime class of the value or default picks the typed putter or getter. The multi-account list
 * lives in a separate file under index-suffixed keys. Per-account, per-game and per-scene entries
 * use a fixed prefix joined with the name or id. Several methods look up the stored account
 * through getAccount, so they act only after saveAccount has stored both a name and a password.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.selvora.game.sdk.net.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; each call opens preferences through the given Context, so any Context
 * of the same app reaches the same named file.
 */
public class YJSharePreferences {
    // 当前版本的app
    private static final String LAST_APP_VERSION = "df_current_app_version";
    // 是否是首次使用app
    private static final String IS_FIRST_USE_APP = "df_isFirstUseApp1.9.5";
    // 请求权限的时间点
    private static final String PERMISSION_KEY = "permission_";
    // 账号名
    public static final String ACCOUNT_NAME = "yj_account_name";
    // 密码
    public static final String ACCOUNT_PWD = "yj_account_pwd";
    // 是否自动登录
    public static final String IS_AUTO_LOGIN = "yj_is_auto_login";
    // 跳过绑定手机号的时间点
    private static final String NOT_BIND_LAST_TIME = "yj_not_bind_last_time";
    public static final String IS_UPLOAD_SERVER = "yj_is_upload";
    // never reminder bind
    private static final String IS_NEVER_REMINDER_BIND = "yj_is_never_reminder_bind";
    // 礼包序号的sp存储
    private static final String LAST_GIFT_ID = "last_gift_id";
    // 游戏盒子登录提示是否展示过
    private static final String LAST_SHOW_MENU_DIALOG_TIME = "mh_last_show_menu_dialog_time";
    private static final String LAST_SHOW_MENU_DIALOG_TIME_V2 = "mh_last_show_menu_dialog_time_v2";
    // 标记是否显示绑定手机号
    private static final String BINDING_PHONE_FLAG = "binding_phone_flag";
    private static final String BINDING_PHONE_FLAG_INDEX = "binding_phone_flag_index";
    // oaid
    private static final String SP_OAID = "yj_oaid";
    // 历史一店列表里存的是账号名
    private static final String HISTORY_ACCOUNT = "df_history_account";
    // 历史一店列表里存的是密码
    private static final String HISTORY_PASSWORD = "df_history_password";
    private static final String ACCOUNT_LOGIN_COUNT = "account_login_count";
    private static final String IS_FIRST_REGIST_ACCOUNT_TIME = "is_first_regist_account_time";
    // 是否同意隐私协议 true已同意
    private static final String IS_PRIVACY_AGREEMENT = "is_privacy_agreement";
    // 我的账户是否显示小红点
    private static final String USERINFO_SHOW_REDPOINT_COUNT = "hx_userinfo_show_redpoint_count";
    private static final String IS_SHOW_FLOATVIEW_GUIDE = "is_show_flowatview_guide";

    // 是否开启热修复 true已开启
    public static final String HOTFIX_OPEN = "yj_hotfix_open";

    public static final String DEVICE_ID = "yj_imei";
    public static final String PAY_PRICE = "yj_pay_price";
    public static final String CUSTOMER_SERVICE_PHONENUM = "yj_customer_phonenum";
    public static final String CUSTOMER_SERVICE_QQ = "yj_customer_qq";
    public static final String CUSTOMER_SERVICE_URL = "yj_customer_url";
    /**
     * Default file for every accessor that takes no file name; ACT_SP names a second file used
     * only by the account list methods.
     */
    private final static String SP_FILE_NAME = "yjsdk.xml";
    public static final String GAORE_ROLENAME = "game_role";

    public static final String GAORE_JUMP_FCM = "yj_jump_fcm";

    /**
     * These two prefixes get a list index appended, for example "yj_account_list0" and
     * "yj_password_list0", and live in the ACT_SP file.
     */
    private final static String SP_ACT_LIST_KEY = "yj_account_list";
    private final static String SP_PWD_LIST_KEY = "yj_password_list";
    private final static String SP_ACT_LIST_SIZE_KEY = "yj_account_list_size";
    private static final String ACT_SP = "yj_account_keeper";
    public static boolean isInitFinish = false;
    /**
     * Joined through "%s%s%s", this gives keys of the same shape as the "%s_%s" keys used by other
     * methods.
     */
    private static final String SEPARATE = "_";

    private static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, SP_FILE_NAME);
    }

    private static SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static <T> void save(Context context, String name, String key, T object) {
        // A null value deletes the key, so a later get returns the caller's default instead of a
        // stale value.
        if (object == null) {
            getSharedPreferences(context, name).edit().remove(key).commit();
            return;
        }

        SharedPreferences sp = getSharedPreferences(context, name);

        SharedPreferences.Editor editor = sp.edit();
        // Only Integer, Long, Boolean, Float and String are written; for any other type nothing is
        // put and commit runs with no changes.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        }

        // commit writes to disk before it returns, unlike the apply used by storageAll.
        editor.commit();
    }

    public static <T> void save(Context context, String key, T object) {
        save(context, SP_FILE_NAME, key, object);
    }

    public static String getString(Context context, String key) {
        // A missing key yields "" rather than null, so callers test with TextUtils.isEmpty.
        return getSharedPreferences(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static Boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * 是否已同意隐私协议
     *
     * @param context
     * @return
     */
    public static boolean isPrivacyAgreement(Context context) {
        // Reads false until setPrivacyAgreement has stored true.
        return get(context, IS_PRIVACY_AGREEMENT, false);
    }

    /**
     * 设置同意隐私协议
     *
     * @param context
     * @param isAgree
     */
    public static void setPrivacyAgreement(Context context, boolean isAgree) {
        save(context, IS_PRIVACY_AGREEMENT, isAgree);
    }

    /***
     * 存储对应场景的请求时间,sceneName为对应场景的page
     *
     * @param context
     * @param sceneName 页面唯一标识
     */
    public static void saveSceneReqTime(Context context, String sceneName) {
        if (!TextUtils.isEmpty(sceneName)) {
            // 秒为单位
            long reqTime = System.currentTimeMillis() / 1000;
            save(context, PERMISSION_KEY + sceneName, reqTime);
        }
    }

    /**
     * 功能：检查场景是否可请求权限
     *
     * @param context
     * @param sceneName 页面唯一标识
     * @return ：true可请求，false不可请求
     */
    public static boolean checkSceneRequestEnable(Context context, String sceneName) {
        boolean isEnable = true;
        if (TextUtils.isEmpty(sceneName)) {
            return isEnable;
        }
        // The default must be the Long 0L because saveSceneReqTime stored a Long; an Integer
        // default would route to getInt, and SharedPreferences throws ClassCastException on a type
        // mismatch.
        long saveTime = get(context, PERMISSION_KEY + sceneName, 0L);
        if (saveTime == 0) {
            return isEnable;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        // A 1800-second window. Saved at 1000, a check at 2800 gives 2800 > 2800 false, so not
        // allowed; at 2801 it is allowed again.
        long duration = 30 * 60;
        if (currentTime > saveTime + duration) {
            // 当前时间已经大于了存储时间+限制时间
            isEnable = true;
        } else {
            isEnable = false;
        }
        return isEnable;
    }

    public static boolean isFirstUseApp(Context context) {
        // Defaults to true, so a fresh install counts as first use until setFirstUseApp(false) is
        // called.
        return get(context, IS_FIRST_USE_APP, true);
    }

    public static void setFirstUseApp(Context context, boolean is) {
        save(context, IS_FIRST_USE_APP, is);
    }

    public static void setLastAppVersion(Context context, String version) {
        save(context, LAST_APP_VERSION, version);
    }

    public static String getLastAppVersion(Context context) {
        return getString(context, LAST_APP_VERSION);
    }

    public static List<AccountInfo> initLocalAccount(Context context) {
        SharedPreferences preferences = getSharedPreferences(context, ACT_SP);
        // The stored size alone bounds the loop; with no size saved it is 0 and an empty list
        // comes back.
        int size = preferences.getInt(SP_ACT_LIST_SIZE_KEY, 0);
        List<AccountInfo> accountInfoList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            AccountInfo info = new AccountInfo();
            String key = SP_ACT_LIST_KEY + i;
            String pwdKey = SP_PWD_LIST_KEY + i;
            // A missing index entry turns into an empty name or password rather than being
            // skipped.
            String act = preferences.getString(key, "");
            String pwd = preferences.getString(pwdKey, "");
            info.setName(act);
            info.setPassword(pwd);
            accountInfoList.add(info);
        }
        return accountInfoList;
    }

    public static void storageAll(Context context, List<AccountInfo> accountInfoList) {
        SharedPreferences preferences = getSharedPreferences(context, ACT_SP);
        Editor editor = preferences.edit();
        // Only indexes below this size are read back, so when the list shrinks, leftover
        // higher-index keys are ignored by initLocalAccount.
        editor.putInt(SP_ACT_LIST_SIZE_KEY, accountInfoList.size());
        for (int i = 0; i < accountInfoList.size(); i++) {
            String key = SP_ACT_LIST_KEY + i;
            editor.putString(key, accountInfoList.get(i).getName());
            String pwdKey = SP_PWD_LIST_KEY + i;
            editor.putString(pwdKey, accountInfoList.get(i).getPassword());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static AccountInfo getAccount(Context context) {
        AccountInfo accountInfo = null;
        SharedPreferences sp = getSharedPreferences(context);
        // Null defaults here; TextUtils.isEmpty treats null and "" alike, so an account comes back
        // only when both fields hold text.
        String account = sp.getString(ACCOUNT_NAME, null);
        String password = sp.getString(ACCOUNT_PWD, null);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            accountInfo = new AccountInfo();
            accountInfo.setName(account);
            accountInfo.setPassword(password);
        }
        return accountInfo;
    }

    public static void saveAccount(Context context, AccountInfo accountInfo) {
        SharedPreferences sp = getSharedPreferences(context);
        // Defaults to true. When auto login is off, nothing is written, not even the removal for a
        // null accountInfo, so the earlier credentials stay.
        boolean isAuto = sp.getBoolean(IS_AUTO_LOGIN, true);
        if (isAuto) {
            Editor edit = sp.edit();
            if (accountInfo == null) {
                edit.remove(ACCOUNT_NAME);
                edit.remove(ACCOUNT_PWD);
            } else {
                edit.putString(ACCOUNT_NAME, accountInfo.getName());
                edit.putString(ACCOUNT_PWD, accountInfo.getPassword());
            }
            edit.commit();
        }
    }

    public static boolean isAutoLogin(Context context) {
        return get(context, IS_AUTO_LOGIN, true);
    }

    public static void setAutoLogin(Context context, boolean is) {
        save(context, IS_AUTO_LOGIN, is);
    }

    /***
     * 距上次提示绑定手机号是否已超过指定小时数,超过则更新时间点
     *
     * @return
     */
    public static boolean isOverTime(Context context, String account, int hour) {
        long lastTime = getLastShowBindPhoneTime(context, account);
        long currentTime = System.currentTimeMillis();
        boolean isOver = false;
        // Passing 24 hours gives 24*60*60*1000 = 86,400,000 ms. The last 1000 L literal makes that
        // final multiply use long. A missing time (0) counts as overdue, and each true result also
        // resets the stored time to now.
        if (lastTime == 0 || currentTime - lastTime > hour * 60 * 60 * 1000L) {
            isOver = true;
            updateLastShowBindPhoneTime(context, account, currentTime);
        }
        return isOver;
    }

    public static long getLastShowBindPhoneTime(Context context, String account) {
        // Produces "yj_not_bind_last_time_" followed by the account, with the time in milliseconds
        // from System.currentTimeMillis.
        String key = String.format("%s%s%s", NOT_BIND_LAST_TIME, SEPARATE, account);
        long time = get(context, key, 0L);
        return time;
    }

    public static void updateLastShowBindPhoneTime(Context context, String account, long time) {
        String key = String.format("%s%s%s", NOT_BIND_LAST_TIME, SEPARATE, account);
        save(context, key, time);
    }

    public static boolean isNeverReminder(Context context, String account) {
        String key = String.format("%s%s%s", IS_NEVER_REMINDER_BIND, SEPARATE, account);
        // Missing key gives false, meaning reminders stay on for the account.
        return getBoolean(context, key);
    }

    public static void setNeverReminder(Context context, String account, boolean is) {
        String key = String.format("%s%s%s", IS_NEVER_REMINDER_BIND, SEPARATE, account);
        save(context, key, is);
    }

    public static int getLastGiftId(Context context, String account) {
        String key = String.format("%s%s%s", LAST_GIFT_ID, SEPARATE, account);
        // Returns 0 when no gift id was saved for the account.
        return getInt(context, key);
    }

    public static void setLastGiftId(Context context, String account, int gid) {
        String key = String.format("%s%s%s", LAST_GIFT_ID, SEPARATE, account);
        save(context, key, gid);
    }

    /**
     * 游戏盒子登录提示是否需要展示
     *
     * @param context
     * @return
     */
    public static boolean getLastShowMenuTime(Context context, int gameId) {
        Boolean hadShowGzh = false;
        // Without a saved account the dialog counts as not yet shown, so the method returns true.
        // getAccount is read twice, once for the check and once for the name.
        if (getAccount(context) != null) {
            // The key combines the v2 prefix, the game id and the account name, so each game and
            // account pair is tracked on its own.
            hadShowGzh = get(
                    context,
                    String.format("%s_%s_%s", LAST_SHOW_MENU_DIALOG_TIME_V2,
                            gameId, getAccount(context).getName()), false);
        }
        return !hadShowGzh;
    }

    /**
     * 标记游戏盒子登录提示已展示
     *
     * @param context
     * @param
     */
    public static void updateLastShowMenuTime(Context context, int gameId) {
        // Does nothing when no account is saved, so getLastShowMenuTime keeps returning true for
        // that case.
        if (getAccount(context) != null) {
            save(context,
                    String.format("%s_%s_%s", LAST_SHOW_MENU_DIALOG_TIME_V2,
                            gameId, getAccount(context).getName()), true);
        }
    }


    /**
     * 是否显示绑定手机号码
     *
     * @param context
     * @param account
     * @return
     */
    public static boolean getShowBindingPhoneFlagIndex(Context context, String account) {
        // Reads and then clears: the first call for an account returns the default true, and every
        // later call returns false because false is saved straight after the read.
        boolean isShow = get(context, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, account), true);
        //保存false标记
        save(context, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, account), false);
        return isShow;
    }


    /**
     * 是否显示绑定手机号码
     *
     * @param context
     * @param account
     * @return
     */
    public static boolean getShowBindingPhoneFlag(Context context, String account) {
        // Same read-then-clear order as the index flag; setShowBindingPhoneFlagT stores true again
        // so the next call returns true once more.
        boolean isShow = get(context, String.format("%s_%s", BINDING_PHONE_FLAG, account), true);
        //保存false标记
        save(context, String.format("%s_%s", BINDING_PHONE_FLAG, account), false);
        return isShow;
    }

    /**
     * 设置为true
     *
     * @param context
     * @param name
     */
    public static void setShowBindingPhoneFlagT(Context context, String name) {
        save(context, String.format("%s_%s", BINDING_PHONE_FLAG, name), true);
    }

    public static void setLoginCount(Context context, String account) {
        String key = String.format("%s_%s", ACCOUNT_LOGIN_COUNT, account);
        // Read-increment-write: a missing count reads as 0 and is stored as 1 after the first
        // login.
        int loginCount = get(context, key, 0);
        save(context, key, loginCount + 1);
    }

    public static int getLoginCount(Context context, String account) {
        String key = String.format("%s_%s", ACCOUNT_LOGIN_COUNT, account);
        int loginCount = get(context, key, 0);
        return loginCount;
    }

    /**
     * 提前存放oaid在sp,空值不存
     *
     * @param context
     * @param oaid
     */
    public static void setSpOaid(Context context, String oaid) {
        // Empty or null values are not stored, so an earlier OAID is kept.
        if (!TextUtils.isEmpty(oaid)) {
            save(context, SP_OAID, oaid);
        }
    }

    public static String getSpOaid(Context context) {
        return getString(context, SP_OAID);
    }


    public static void setHistoryActInfo(Context context, String act, String pws) {
        // Both must be non-empty; otherwise neither is written and the previous history pair
        // stays.
        if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(pws)) {
            save(context, HISTORY_ACCOUNT, act);
            save(context, HISTORY_PASSWORD, pws);
        }
    }

    public static String getHistoryAct(Context context) {
        return getString(context, HISTORY_ACCOUNT);
    }

    public static String getHistoryPwd(Context context) {
        return getString(context, HISTORY_PASSWORD);
    }

    public static boolean isShowMyAccountRedP(Context context) {
        // Without a saved account the count stays 0 and the red point shows.
        int showRedPointCount = 0;
        if (getAccount(context) != null) {
            showRedPointCount = get(context, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(context).getName())
                    , 1);
        }
        // The count starts at the default 1. After three calls to updateShowMyAccountRedPCount it
        // reaches 4, and from then on this returns false.
        return showRedPointCount <= 3;
    }

    public static void updateShowMyAccountRedPCount(Context context) {
        if (getAccount(context) != null) {
            // Uses the same default of 1 as isShowMyAccountRedP, so the first update stores 2.
            int showRedPointCount = get(context, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(context).getName())
                    , 1);
            save(context, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(context).getName())
                    , showRedPointCount + 1);
        }
    }

    /**
     * 更新显示浮层的气泡提示
     *
     * @param context
     * @param account
     */
    public static void updateShowGuideTip(Context context, String account, boolean flag) {
        save(context, String.format("%s_%s", IS_SHOW_FLOATVIEW_GUIDE, account),
                flag);
    }

    /**
     * 获取浮层的气泡提示
     *
     * @param context
     * @param account
     */
    public static boolean getIsShowGuideTip(Context context, String account) {
        // Defaults to false, so the guide tip shows only after updateShowGuideTip has stored true
        // for the account.
        return get(context, String.format("%s_%s", IS_SHOW_FLOATVIEW_GUIDE, account),
                false);
    }


    public static <T> T get(Context context, String key, T o) {
        return get(context, SP_FILE_NAME, key, o);
    }

    public static <T> T get(Context context, String name, String key, T o) {

        SharedPreferences sp = getSharedPreferences(context, name);

        // The runtime class of the default picks the getter. For a null default no branch matches
        // and null is returned; a default of another type comes back unchanged without reading the
        // file.
        if (o instanceof Integer) {
            // Unchecked cast back to T; it holds because the value came from the getter chosen by
            // the default's own class.
            o = (T) (Integer) sp.getInt(key, (Integer) o);
        } else if (o instanceof Long) {
            o = (T) (Long) sp.getLong(key, (Long) o);
        } else if (o instanceof Boolean) {
            o = (T) (Boolean) sp.getBoolean(key, (Boolean) o);
        } else if (o instanceof Float) {
            o = (T) (Float) sp.getFloat(key, (Float) o);
        } else if (o instanceof String) {
            o = (T) sp.getString(key, (String) o);
        }

        return o;
    }

    public static void remove(Context context, String key) {
        // Removes only from the default SP_FILE_NAME file; keys in ACT_SP or other named files are
        // untouched.
        SharedPreferences sp = getSharedPreferences(context);
        Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }
}
