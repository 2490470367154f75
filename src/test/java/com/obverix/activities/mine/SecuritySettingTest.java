/*
 * Tests the password-change screen. fill types the three fields and presses confirm, and the test
 * then answers the confirmation dialog. A successful change must update the saved password,
 * replace the token and make the next login accept only the new password. The form refuses empty,
 * mismatched or Chinese passwords before any request, and the server refuses a wrong old password.
 */
package com.obverix.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.obverix.activities.R;
import com.obverix.activities.SecuritySettingActivity;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 修改密码: the changed password is the one the next login checks; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingTest extends MineTestBase {

    /**
     * Each call starts a fresh activity, so no field text carries over. settle lets the toast or
     * dialog that the click causes appear.
     */
    private static SecuritySettingActivity fill(String old, String pwd, String check) throws Exception {
        SecuritySettingActivity s = start(SecuritySettingActivity.class);
        ((EditText) s.findViewById(R.id.edit_old_password)).setText(old);
        ((EditText) s.findViewById(R.id.edit_new_password)).setText(pwd);
        ((EditText) s.findViewById(R.id.edit_check_password)).setText(check);
        s.findViewById(R.id.btn_confirm).performClick();
        settle();
        return s;
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginChecks() throws Exception {
        login("001", "zhoumin", "123456");
        // The token before the change; a different token afterward shows that the change replaced
        // the session token.
        String oldToken = Config.USERTOKEN;
        SecuritySettingActivity s = fill("123456", "zm2024", "zm2024");
        assertTrue(dialogText().contains("是否确认重置密码"));
        answer(true);
        assertEquals("密码修改成功!", toast());
        assertTrue(s.isFinishing());
        assertEquals("zm2024", app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).getString("profilepwd", ""));
        assertFalse(oldToken.equals(Config.USERTOKEN));
        // The employee name is still set after the token is swapped.
        assertEquals("周敏", Config.CONFIG.getCurrentEmployeeName());

        ShadowDialog.reset();
        login("001", "zhoumin", "123456");
        // The old password is now refused at login.
        assertTrue(dialogText().contains("用户名或密码错误"));
        ShadowDialog.reset();
        login("001", "zhoumin", "zm2024");
        // No dialog means the new password was accepted.
        assertNull(dialogText());
        assertEquals("001_zhoumin" + (Config.isDebug ? "_test" : ""), cn.jpush.android.api.JPushInterface.alias);
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
        login("001", "chenjing", "123456");
        SecuritySettingActivity s = fill("654321", "abc123", "abc123");
        answer(true);
        assertTrue(dialogText().contains("原密码错误"));
        assertFalse(s.isFinishing());
        // The stored password stays at its old value when the server refuses.
        assertEquals("123456", app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).getString("profilepwd", ""));
    }

    @Test
    public void formChecksComeBeforeAnyRequest() throws Exception {
        login("001", "chenjing", "123456");
        fill("", "abc123", "abc123");
        assertEquals("原密码不能为空，请重新输入！", toast());
        // A new password of only a space gets the empty message, so the blank check ignores
        // spaces.
        fill("123456", " ", " ");
        assertEquals("新密码不能为空，请重新输入！", toast());
        fill("123456", "abc123", "abc124");
        assertEquals("新密码与确认密码不匹配，请重新输入！", toast());
        fill("123456", "密码123", "密码123");
        // Chinese characters are reported in a dialog rather than a toast.
        assertTrue(dialogText().contains("新密码中不能包含中文，请重新设置！"));
    }

    @Test
    public void cancellingTheConfirmationChangesNothing() throws Exception {
        login("001", "liuyan", "123456");
        SecuritySettingActivity s = fill("123456", "ly0001", "ly0001");
        // Answering no leaves the screen open, and the old password still logs in.
        answer(false);
        assertFalse(s.isFinishing());
        ShadowDialog.reset();
        login("001", "liuyan", "123456");
        assertNull(dialogText());
    }
}
