/*
 * Lazily created singleton holding an auto-login string in memory, read as comma-separated account
 * and password fields. Both initAutoAccount and clearInfo set it to empty, and no member here
 * assigns anything else.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.common.Log;

public class YJAutoAccount {


    private String localAccountInfo;
    private static YJAutoAccount singleton = null;


    public static YJAutoAccount getInstance() {
        synchronized (YJAutoAccount.class) {
            if (singleton == null) {
                singleton = new YJAutoAccount();
            }
        }
        return singleton;
    }

    private YJAutoAccount() {

    }

    public void initAutoAccount(Context context) {
        localAccountInfo = "";
        // The string was just reset to empty, so the first branch is always taken.
        if (TextUtils.isEmpty(localAccountInfo)) {
            Log.d("localAccountInfo null");
        }else {
            Log.d(localAccountInfo );
        }
    }

    public void clearInfo() {
        localAccountInfo ="";
    }

    public boolean isNeedAutoLogin() {
        return !TextUtils.isEmpty(localAccountInfo);
    }

    public String getAutoAccount() {
        if (!isNeedAutoLogin()) {
            return "";
        }
        if (localAccountInfo == null) {
            return "";
        }
        // The account is the text before the first comma: "a,b" gives "a", and a string with no
        // comma is returned whole.
        return localAccountInfo.split(",")[0];
    }

    public String getAutoPassword() {
        if (!isNeedAutoLogin()) {
            return "";
        }
        // The password is the second field: "a,b,c" gives "b", and fewer than two fields give an
        // empty string.
        if (localAccountInfo == null || localAccountInfo.split(",").length < 2) {
            return "";
        }
        return localAccountInfo.split(",")[1];
    }

}
