/*
 * Checks the forced password change, entered both from the login screen and from the splash's
 * automatic login, and the screen's own refusals. Each case restarts the stub server first, since
 * a successful change is stored by the server and would otherwise leave zhaolei with a new
 * password for the next case. open asserts the reset Intent's target and its "type" extra before
 * building the screen, and submit types both fields, clicks confirm and calls settle.
 */
package com.obverix.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obverix.activities.FlashActivity;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.activities.mine.ResetPasswordActivity;
import com.obverix.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user who must change the password (login answers BizCode 10007) sets a new one and is logged in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends StartTestBase {

    /** Each case starts from the seed, where zhaolei still has to change the password. */
    @Before
    public void freshServer() throws Exception {
        // Stopping before starting gives a fresh seed and a new port, which is why pointAtServer
        // has to follow.
        stopServer();
        startServer();
        pointAtServer();
    }

    private static ResetPasswordActivity open(Intent reset, String type) {
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The "type" extra names the screen that asked for the change ("loginactivity" or
        // "flashactivity"), which the cases below assert.
        assertEquals(type, reset.getStringExtra("type"));
        return Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
    }

    private static void submit(ResetPasswordActivity r, String pwd, String check) throws InterruptedException {
        type(r, R.id.txt_resetpassword_password, pwd);
        type(r, R.id.txt_resetpassword_check, check);
        r.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    @Test
    public void fromTheLoginScreenTheNewPasswordIsSetAndTheLoginRepeated() throws Exception {
        LoginActivity login = login("001", "zhaolei", "888888");
        Intent reset = nextStarted(login);
        ResetPasswordActivity r = open(reset, "loginactivity");
        assertEquals("001", ((TextView) r.findViewById(R.id.txt_resetpassword_companycode)).getText().toString());
        assertEquals("zhaolei", ((TextView) r.findViewById(R.id.txt_resetpassword_rid)).getText().toString());
        submit(r, "666666", "666666");
        assertEquals("修改成功！", toast());
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The result is handed back to the login screen by hand, as the activity that asked for
        // it; login then repeats itself with the new password.
        shadowOf(login).receiveResult(reset, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        settle();
        tabs(login);
        assertEquals("mall", MainTabActivity.mTabHost.getCurrentTabTag());
        // The saved password is replaced by the new one, so the next automatic login uses it.
        assertEquals("666666", prefs().getString("profilepwd", ""));
        assertTrue(Config.ISUNCERTIFIED);
    }

    @Test
    public void fromTheSplashTheNewPasswordLogsInStillUncertified() throws Exception {
        // A saved auto-login account makes the splash log in at once, and the server's demand for
        // a change sends it to the reset screen.
        prefs().edit().putString("profileautologin", "1").putString("companycode", "001")
                .putString("profilename", "zhaolei").putString("profilepwd", "888888").commit();
        FlashActivity flash = start(FlashActivity.class);
        ResetPasswordActivity r = open(nextStarted(flash), "flashactivity");
        submit(r, "666666", "666666");
        assertEquals("修改成功！", toast());
        tabs(r);
        assertEquals("mall", MainTabActivity.mTabHost.getCurrentTabTag());
        assertEquals("666666", prefs().getString("profilepwd", ""));
        assertTrue(Config.ISUNCERTIFIED);
        // Asking the server directly proves the change reached it: logging in with 666666 now
        // returns a token.
        assertTrue(call("/api/User/Login", "{\"CxCompanyNumber\":\"001\",\"Identifier\":\"zhaolei\",\"PWD\":\"666666\"}").contains("UserToken"));
    }

    @Test
    public void unfitPasswordsAreRefusedOnTheScreen() throws Exception {
        // Built straight from an Intent with the extras the login screen would send, so no server
        // round trip is needed to open it.
        Intent reset = new Intent(app(), ResetPasswordActivity.class).putExtra("code", "001")
                .putExtra("name", "zhaolei").putExtra("pwd", "888888").putExtra("type", "loginactivity");
        ResetPasswordActivity r = open(reset, "loginactivity");
        // The checks come in this order: empty, Chinese characters, mismatch, and equal to the old
        // password.
        submit(r, "", "");
        assertTrue(dialogText().contains("请填写账户密码"));
        submit(r, "新密码", "新密码");
        assertTrue(dialogText().contains("新密码中不能包含中文，请重新设置！"));
        submit(r, "666666", "666667");
        assertTrue(dialogText().contains("您两次输入的密码不一致，请重试..."));
        submit(r, "888888", "888888");
        assertTrue(dialogText().contains("新密码与旧密码不能一样，请重试..."));
        assertFalse(r.isFinishing());
        // Nothing was sent: the server still answers the old password with 10007.
        assertTrue(call("/api/User/Login", "{\"CxCompanyNumber\":\"001\",\"Identifier\":\"zhaolei\",\"PWD\":\"888888\"}").contains("10007"));
    }
}
