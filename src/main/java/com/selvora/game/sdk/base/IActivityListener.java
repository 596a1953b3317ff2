/*
 * Contract for the game activity's lifecycle: each method mirrors the like-named Activity callback
 * and gets the activity it came from. handleIntent has no Activity counterpart.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, as the SDK is told of it.
 */
public interface IActivityListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void handleIntent(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * requestCode and resultCode are those of the finished activity request, passed on unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The arrays are parallel: grantResults[i] is the outcome for permissions[i], as in
     * Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
        int[] grantResults);

    /**
     * outState is the bundle the activity is saving, so state written here is saved with it.
     */
    void onSaveInstanceState(Activity activity, Bundle outState);
}
