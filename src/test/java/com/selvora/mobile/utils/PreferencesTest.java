/*
 * Checks YJSharePreferences and YJAutoAccount against a fresh Robolectric activity by calling
 * setters and reading back what the getters return. Each test starts from empty storage, so first
 * reads show the defaults: auto-login on, privacy not agreed, and one-shot flags still set.
 * Per-account values take the account name as key, and the tests check that u1 and u2 keep
 * separate state.
 */
package com.selvora.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selvora.game.sdk.net.model.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Jobs 1 and 2: YJSharePreferences and YJAutoAccount on an activity. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * JUnit makes a new test instance for each test, so each test builds its own activity.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    private static AccountInfo account(String name, String pwd) {
        AccountInfo info = new AccountInfo();
        info.setName(name);
        info.setPassword(pwd);
        return info;
    }

    @Test
    public void keepsAccountsAndPerAccountState() {
        YJSharePreferences.storageAll(a, Arrays.asList(account("u1", "p1"), account("u2", "p2")));
        List<AccountInfo> list = YJSharePreferences.initLocalAccount(a);
        assertEquals(2, list.size());
        // Expects the stored accounts back in the order given to storageAll, with passwords
        // included.
        assertEquals("u2", list.get(1).getName());
        assertEquals("p2", list.get(1).getPassword());

        assertTrue(YJSharePreferences.isAutoLogin(a)); // never set: on, and the account is kept
        YJSharePreferences.saveAccount(a, account("fresh", "f"));
        assertEquals("fresh", YJSharePreferences.getAccount(a).getName());
        // While auto-login is on, saveAccount replaces the stored account. After it is turned off,
        // saving "other" leaves u1 in place.
        YJSharePreferences.setAutoLogin(a, true);
        YJSharePreferences.saveAccount(a, account("u1", "p1"));
        YJSharePreferences.setAutoLogin(a, false);
        YJSharePreferences.saveAccount(a, account("other", "x"));
        assertEquals("u1", YJSharePreferences.getAccount(a).getName());

        assertFalse(YJSharePreferences.isPrivacyAgreement(a));
        YJSharePreferences.setPrivacyAgreement(a, true);
        assertTrue(YJSharePreferences.isPrivacyAgreement(a));

        // True until updateLastShowMenuTime stamps the same argument 7, then false.
        assertTrue(YJSharePreferences.getLastShowMenuTime(a, 7));
        YJSharePreferences.updateLastShowMenuTime(a, 7);
        assertFalse(YJSharePreferences.getLastShowMenuTime(a, 7));
        // True on three reads, each followed by one increment, and false once the count reaches 3.
        for (int i = 0; i < 3; i++) {
            assertTrue(YJSharePreferences.isShowMyAccountRedP(a));
            YJSharePreferences.updateShowMyAccountRedPCount(a);
        }
        assertFalse(YJSharePreferences.isShowMyAccountRedP(a));

        YJSharePreferences.setLastGiftId(a, "u1", 12);
        assertEquals(12, YJSharePreferences.getLastGiftId(a, "u1"));
        // An account with no stored gift id reads 0.
        assertEquals(0, YJSharePreferences.getLastGiftId(a, "u2"));
        YJSharePreferences.setLoginCount(a, "u1");
        YJSharePreferences.setLoginCount(a, "u1");
        // Each setLoginCount call adds one, so two calls give 2.
        assertEquals(2, YJSharePreferences.getLoginCount(a, "u1"));

        YJSharePreferences.setSpOaid(a, "oaid-1");
        // An empty OAID is not stored, so the earlier value stays.
        YJSharePreferences.setSpOaid(a, "");
        assertEquals("oaid-1", YJSharePreferences.getSpOaid(a));
        YJSharePreferences.setHistoryActInfo(a, "h", "hp");
        // An empty password drops the whole pair, so the history account stays "h", not "h2".
        YJSharePreferences.setHistoryActInfo(a, "h2", "");
        assertEquals("h", YJSharePreferences.getHistoryAct(a));
        assertEquals("hp", YJSharePreferences.getHistoryPwd(a));
    }

    @Test
    public void sceneThrottleHoldsThirtyMinutes() {
        // Scene stamps are stored in seconds under "permission_" plus the scene name, which the
        // test writes directly below.
        assertTrue(YJSharePreferences.checkSceneRequestEnable(a, "login"));
        YJSharePreferences.saveSceneReqTime(a, "login");
        assertFalse(YJSharePreferences.checkSceneRequestEnable(a, "login"));
        // Each scene has its own stamp, and an empty scene name is enabled here too.
        assertTrue(YJSharePreferences.checkSceneRequestEnable(a, "pay"));
        assertTrue(YJSharePreferences.checkSceneRequestEnable(a, ""));
        long now = System.currentTimeMillis() / 1000;
        YJSharePreferences.save(a, "permission_login", now - 29 * 60);
        // A stamp 1740 s old (29 minutes) still blocks, and one 1860 s old (31 minutes) enables
        // again.
        assertFalse(YJSharePreferences.checkSceneRequestEnable(a, "login"));
        YJSharePreferences.save(a, "permission_login", now - 31 * 60);
        assertTrue(YJSharePreferences.checkSceneRequestEnable(a, "login"));
    }

    @Test
    public void oneShotFlagsAndBindPhoneReminder() {
        // The first read for an account is true and uses up the flag; u2 keeps its own.
        assertTrue(YJSharePreferences.getShowBindingPhoneFlag(a, "u1"));
        assertFalse(YJSharePreferences.getShowBindingPhoneFlag(a, "u1"));
        assertTrue(YJSharePreferences.getShowBindingPhoneFlag(a, "u2"));
        // setShowBindingPhoneFlagT sets the flag again, so the next read is true once more.
        YJSharePreferences.setShowBindingPhoneFlagT(a, "u1");
        assertTrue(YJSharePreferences.getShowBindingPhoneFlag(a, "u1"));
        // The Index flag is separate from the flag above and is also one-shot.
        assertTrue(YJSharePreferences.getShowBindingPhoneFlagIndex(a, "u1"));
        assertFalse(YJSharePreferences.getShowBindingPhoneFlagIndex(a, "u1"));

        // The first check for an account is true and an immediate second check is false, so the
        // check itself records the time.
        assertTrue(YJSharePreferences.isOverTime(a, "u1", 24));
        assertFalse(YJSharePreferences.isOverTime(a, "u1", 24));
        assertTrue(YJSharePreferences.isOverTime(a, "u2", 24));
        // Stamps are in milliseconds: 25 hours back counts as over for 24, while 1 hour back does
        // not for 720.
        YJSharePreferences.updateLastShowBindPhoneTime(a, "u1", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertTrue(YJSharePreferences.isOverTime(a, "u1", 24));
        YJSharePreferences.updateLastShowBindPhoneTime(a, "u1", System.currentTimeMillis() - 3600 * 1000L);
        assertFalse(YJSharePreferences.isOverTime(a, "u1", 720));
    }

    @Test
    public void autoAccountAlwaysStartsEmpty() {
        // On fresh storage, there is nothing to log in with: no auto-login, and an empty account
        // and password.
        YJAutoAccount auto = YJAutoAccount.getInstance();
        auto.initAutoAccount(a);
        assertFalse(auto.isNeedAutoLogin());
        assertEquals("", auto.getAutoAccount());
        assertEquals("", auto.getAutoPassword());
    }
}
