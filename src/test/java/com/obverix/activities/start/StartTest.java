/*
 * Checks what the splash does on start: waiting for permissions, dropping cached restaurants of a
 * visitor session, and logging in automatically from a saved account. saveAccount writes the same
 * preference keys the automatic login reads, and each case then follows the single screen the
 * splash starts: main tabs, login or the reset screen.
 */
package com.obverix.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obverix.activities.FlashActivity;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.mine.ResetPasswordActivity;
import com.obverix.config.Config;
import com.obverix.models.Restaurant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash, its permissions and local DB upkeep, and the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StartTestBase {

    /**
     * Setting profileautologin to "1" with company, name and password is what makes the splash try
     * a login on its own.
     */
    private static void saveAccount(String code, String name, String pwd) {
        prefs().edit().putString("profileautologin", "1").putString("companycode", code)
                .putString("profilename", name).putString("profilepwd", pwd).commit();
    }

    @Test
    public void theSplashWaitsForPermissionsAndMovesOnOnceGranted() throws Exception {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(app()).denyPermissions(perms);
        FlashActivity a = start(FlashActivity.class);
        assertEquals("您尚未打开相关权限!", toast());
        // With both permissions denied the splash shows a toast and launches the system permission
        // request instead of moving on.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(a).getAction());
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // A denial reported for request code 1 leaves the splash waiting: nothing started and not
        // finishing.
        a.onRequestPermissionsResult(1, perms, new int[] {denied, denied});
        assertNull(nextStarted(a));
        assertFalse(a.isFinishing());
        shadowOf(app()).grantPermissions(perms);
        // Once granted it moves on; with no saved account the next screen is login.
        a.onRequestPermissionsResult(1, perms, new int[] {granted, granted});
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void autoLoginOpensTheTabsUncertifiedAndCachesRestaurants() throws Exception {
        saveAccount("001", "admin", "123456");
        FlashActivity a = start(FlashActivity.class);
        Intent next = nextStarted(a);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Config.ISUNCERTIFIED);
        assertEquals("001", Config.COMPANYCODE);
        assertFalse(Config.USERTOKEN.isEmpty());
        // The automatic login caches the company's restaurants locally: six for 001 in the stub's
        // data.
        assertEquals(6, a.restDao.queryForEq("CompanyCode", "001").size());
    }

    @Test
    public void autoLoginRefusedOpensLogin() throws Exception {
        // A refused automatic login falls back to the login screen rather than showing an error
        // there.
        saveAccount("001", "admin", "wrong");
        FlashActivity a = start(FlashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void autoLoginThatMustResetOpensTheResetScreen() throws Exception {
        saveAccount("001", "zhaolei", "888888");
        FlashActivity a = start(FlashActivity.class);
        Intent next = nextStarted(a);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The reset screen learns it came from the splash through "type" and gets the saved name
        // to prefill.
        assertEquals("flashactivity", next.getStringExtra("type"));
        assertEquals("zhaolei", next.getStringExtra("name"));
    }

    @Test
    public void restaurantsOfAVisitorSessionAreDroppedAtStart() throws Exception {
        // The first start only sets up the local database, so a restaurant row can be put in it to
        // be dropped later.
        FlashActivity first = start(FlashActivity.class);
        Restaurant r = new Restaurant();
        r.setOId("R-visitor");
        r.setCompanyCode("001");
        first.restDao.create(r);
        // With "mode" at 2, as a visitor session leaves it, the next start removes every cached
        // restaurant.
        prefs().edit().putInt("mode", 2).commit();
        FlashActivity a = start(FlashActivity.class);
        assertEquals(0, a.restDao.queryForAll().size());
    }
}
