package com.selvora.game.sdk;

import android.app.Activity;

/**
 * The SDK's running state: the main activity, the screen orientation and the strict-permission
 * flag, which the SDK core sets from its settings.
 */
public class YJState {
    private static final YJState INSTANCE = new YJState();
    private Activity mainActivity;
    private int screenOrientation;
    private boolean strictPermission;
    private YJUserExtraData userExtraData;

    public static YJState get() {
        return INSTANCE;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * True when a permission request explains itself in a dialog first.
     */
    public boolean isStrictPermission() {
        return strictPermission;
    }

    public void setStrictPermission(boolean strictPermission) {
        this.strictPermission = strictPermission;
    }

    public YJUserExtraData getUserExtraData() {
        return userExtraData;
    }

    public void setUserExtraData(YJUserExtraData userExtraData) {
        this.userExtraData = userExtraData;
    }
}
