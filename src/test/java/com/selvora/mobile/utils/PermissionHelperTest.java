/*
 * Exercises PermissionHelper on a Robolectric activity. Requests go through requestPermission,
 * answer replays the system's result into onRequestPermissionsResult, and outcomes are read from
 * the granted and denied lists filled by the two callbacks. setUp clears the helper's static
 * singleton by reflection and sets YJSharePreferences.isInitFinish. tearDown resets that flag and
 * strict mode, since these static values would otherwise carry over between tests. The shadow
 * activity records each permission request and started activity, which answer and settingsOpened
 * read back.
 */
package com.selvora.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.selvora.game.R;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.dialog.YJCustomAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 3: PermissionHelper's requests, grants and denials on an activity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private Activity a;
    private ShadowActivity sa;
    private PermissionHelper helper;
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    /**
     * Returned by onDeny. True lets the denial count as handled, and false makes the helper open
     * the app's details settings, as the denial test shows.
     */
    private boolean handleDenial = true;

    private final PermissionHelper.PermissionGrantedCallback onGrant = (key, p) -> granted.add(key);
    private final PermissionHelper.PermissionDeniedCallback onDeny = (key, p) -> {
        // Records the key with the first denied permission, for example
        // "cam:android.permission.CAMERA".
        denied.add(key + ":" + p[0]);
        return handleDenial;
    };

    @Before
    public void setUp() throws Exception {
        // Clears the singleton; otherwise getInstance would return an earlier test's helper, with
        // any requests still pending in its permissionRequestMap.
        Field f = PermissionHelper.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
        a = Robolectric.buildActivity(Activity.class).setup().get();
        sa = shadowOf(a);
        helper = PermissionHelper.getInstance(a);
        // Requests reach the system only after init; the first test shows what happens before it.
        YJSharePreferences.isInitFinish = true;
    }

    @After
    public void tearDown() {
        YJSharePreferences.isInitFinish = false;
        YJState.get().setStrictPermission(false);
    }

    private void answer(int result) {
        // Answers only the latest request; earlier pending requests get no result from it.
        ShadowActivity.PermissionsRequest r = sa.getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // On a grant, the permissions are also granted in the shadow app, so later permission
            // checks agree with the result; a denial leaves them ungranted.
            shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        }
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        helper.onRequestPermissionsResult(a, r.requestCode, r.requestedPermissions, results);
    }

    private boolean settingsOpened() {
        boolean opened = false;
        // getNextStartedActivity removes each intent it returns, so this drains the queue, and a
        // later call sees only activities started after this one.
        for (android.content.Intent i; (i = sa.getNextStartedActivity()) != null; ) {
            opened |= Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction());
        }
        return opened;
    }

    @Test
    public void beforeInitGrantsWithoutAskingAfterInitAsksAndDropsTheGrant() {
        // Before init, the request is granted at once without asking the system.
        YJSharePreferences.isInitFinish = false;
        helper.requestPermission(a, "early", onGrant, onDeny, CAMERA);
        assertNull(sa.getLastRequestedPermission());
        YJSharePreferences.isInitFinish = true;
        helper.requestPermission(a, "cam", onGrant, onDeny, CAMERA);
        assertEquals(CAMERA, sa.getLastRequestedPermission().requestedPermissions[0]);
        // The grant callback for cam waits for answer, so only "early" has run so far.
        assertEquals("[early]", granted.toString());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[early, cam]", granted.toString());
        // A granted request is removed from the map.
        assertTrue(helper.permissionRequestMap.isEmpty());
    }

    @Test
    public void anyPermissionNameAndSeveralAtOnce() {
        helper.requestPermission(a, "two", onGrant, onDeny, CAMERA, "com.example.permission.OWN");
        ShadowActivity.PermissionsRequest r = sa.getLastRequestedPermission();
        // Two permissions in one call form a single request with
        // PermissionUtils.CODE_MULTI_PERMISSION, and one grant callback runs for the key.
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, r.requestCode);
        assertEquals(2, r.requestedPermissions.length);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[two]", granted.toString());
    }

    @Test
    public void denialGoesToDeniedCallbackAndUnhandledOpensSettingsTillResume() {
        helper.requestPermission(a, "cam", onGrant, onDeny, CAMERA);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("[cam:" + CAMERA + "]", denied.toString());
        // handleDenial is true, so no settings screen opens, but the request stays pending under
        // "cam".
        assertFalse(settingsOpened());
        assertTrue(helper.permissionRequestMap.containsKey("cam"));

        handleDenial = false;
        // Replays the same request. Because "cam" is still pending it reaches onDeny again, which
        // now returns false, so the helper opens the app details settings.
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(settingsOpened());
        assertTrue(granted.isEmpty());
        // Once the permission is granted in the app, onResume finds it, runs the grant callback
        // and drops the request, so a second onResume calls nothing.
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        helper.onResume(a);
        assertEquals("[cam]", granted.toString());
        assertTrue(helper.permissionRequestMap.isEmpty());
        helper.onResume(a);
        assertEquals(1, granted.size());
    }

    @Test
    public void aDenialReachesOnlyTheRequestsThatAskedForIt() {
        helper.requestPermission(a, "loc", onGrant, onDeny, Manifest.permission.ACCESS_FINE_LOCATION);
        helper.requestPermission(a, "cam", onGrant, onDeny, CAMERA);
        handleDenial = false;
        // The last request is the CAMERA one, so only cam's deny callback runs and loc gets none.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("[cam:" + CAMERA + "]", denied.toString());
    }

    @Test
    public void strictModeExplainsFirst() {
        YJState.get().setStrictPermission(true);
        // In strict mode, an explaining YJCustomAlertDialog comes first and no system request is
        // made yet.
        helper.requestPermission(a, "cam", onGrant, onDeny, CAMERA);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof YJCustomAlertDialog);
        assertNull(sa.getLastRequestedPermission());
        // The negative button closes the dialog and, as asserted, still runs the grant callback
        // for "cam" without asking the system.
        d.findViewById(R.id.yj_alert_negative).performClick();
        assertFalse(d.isShowing());
        assertEquals("[cam]", granted.toString());
        assertNull(sa.getLastRequestedPermission());

        helper.requestPermission(a, "cam2", onGrant, onDeny, CAMERA);
        d = ShadowDialog.getLatestDialog();
        // The positive button closes the dialog and sends the system request.
        d.findViewById(R.id.yj_alert_positive).performClick();
        assertFalse(d.isShowing());
        assertEquals(CAMERA, sa.getLastRequestedPermission().requestedPermissions[0]);
    }
}
