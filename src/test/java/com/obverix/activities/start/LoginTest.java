/*
 * Tests the login screen and the tab screen it leads to. Tests log in through a base helper taking
 * company code, user name and password, or start the login screen directly, and then open the tabs
 * from the started intent. Several results live in static fields: Config.CONFIG,
 * Config.ISUNCERTIFIED, Config.isJustHaveLook, MainTabActivity.mTabHost and MCHECKTAB. Each
 * assertion therefore reads them right after the action it belongs to.
 */
package com.obverix.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.obverix.activities.LoginActivity;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login, visitor mode, tabs by role, the uncertified licence code at login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StartTestBase {

    @Test
    public void loginOpensTheTabsUncertifiedOnTheMallAndSavesTheAccount() throws Exception {
        LoginActivity a = login("001", "admin", "123456");
        // A successful login finishes the login screen.
        assertTrue(a.isFinishing());
        assertTrue(Config.ISUNCERTIFIED);
        assertFalse(Config.isJustHaveLook);
        // The account is kept for auto login: the flag "1", the user name and the company code.
        assertEquals("1", prefs().getString("profileautologin", ""));
        assertEquals("admin", prefs().getString("profilename", ""));
        assertEquals("001", prefs().getString("companycode", ""));
        // The login stores the company's six restaurants in the local table under its company
        // code.
        assertEquals(6, a.restDao.queryForEq("CompanyCode", "001").size());
        MainTabActivity m = tabs(a);
        // admin sees all five tabs, and the tab screen opens on the mall tab.
        assertEquals("司机 内勤 企业 商城 我的", visibleTabs(m));
        assertEquals("mall", MainTabActivity.mTabHost.getCurrentTabTag());
    }

    @Test
    public void tabsFollowTheRoles() throws Exception {
        assertEquals("司机 内勤 企业 商城 我的", visibleTabs(tabs(login("001", "wangqiang", "123456"))));
        // liuyan's role shows every tab but the driver's.
        assertEquals("内勤 企业 商城 我的", visibleTabs(tabs(login("001", "liuyan", "123456"))));
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() throws Exception {
        // Each case leaves the login screen open with a toast. Empty fields are reported first,
        // then Chinese text in the company code or password.
        assertEquals("企业代码不能为空!", toastOf(login("", "admin", "123456")));
        assertEquals("用户名不能为空!", toastOf(login("001", "", "123456")));
        assertEquals("密码不能为空!", toastOf(login("001", "admin", "")));
        assertEquals("企业代码不能输入中文!", toastOf(login("零零一", "admin", "123456")));
        assertEquals("密码不能输入中文!", toastOf(login("001", "admin", "密码")));
    }

    private static String toastOf(LoginActivity a) {
        // Asserting that the screen is still open first makes a login that got through fail here,
        // instead of reading some other toast.
        assertFalse(a.isFinishing());
        return toast();
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        LoginActivity a = login("001", "admin", "wrong");
        assertFalse(a.isFinishing());
        assertTrue(dialogText().contains("用户名或密码错误"));
    }

    @Test
    public void withoutTheAgreementNoLoginIsSent() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        ((CheckBox) a.findViewById(R.id.cbx_agreement)).setChecked(false);
        // Unticking the box stores isAgreement as false at once; the default of true makes sure
        // the stored value is the one read.
        assertFalse(prefs().getBoolean("isAgreement", true));
        ((TextView) a.findViewById(R.id.edt_company_no)).setText("001");
        ((TextView) a.findViewById(R.id.edt_username)).setText("admin");
        ((TextView) a.findViewById(R.id.edt_pwd)).setText("123456");
        a.findViewById(R.id.btn_login_confirm).performClick();
        settle();
        assertTrue(dialogText().contains("您尚未阅读同意用户协议和隐私政策"));
        // No screen is started and Config.CONFIG stays null, so no login result was applied.
        assertEquals(null, nextStarted(a));
        assertEquals(null, Config.CONFIG);
    }

    @Test
    public void visitorModeOpensTheMallAsVisitor() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.panel_go_to_mall).performClick();
        settle();
        assertTrue(Config.isJustHaveLook);
        assertFalse(Config.ISUNCERTIFIED);
        // Visitor mode stores mode 2 and leaves auto login unset, and visitors see only three
        // tabs.
        assertEquals(2, prefs().getInt("mode", -1));
        assertEquals("", prefs().getString("profileautologin", ""));
        MainTabActivity m = tabs(a);
        assertEquals("mall", MainTabActivity.mTabHost.getCurrentTabTag());
        assertEquals("企业 商城 我的", visibleTabs(m));
    }

    @Test
    public void aTabAskedForByAnotherScreenIsShownOnce() throws Exception {
        LoginActivity a = login("001", "wangqiang", "123456");
        // MCHECKTAB is set before the tab screen is built, so it opens on the enterprise tab.
        MainTabActivity.MCHECKTAB = MainTabActivity.ENTERPRISE;
        org.robolectric.android.controller.ActivityController<MainTabActivity> c =
                Robolectric.buildActivity(MainTabActivity.class, nextStarted(a)).setup();
        assertEquals("enterprise", MainTabActivity.mTabHost.getCurrentTabTag());
        c.get().findViewById(R.id.Txt_mine).performClick();
        // After the user picks the mine tab, pausing and resuming keeps it, so the requested tab
        // was applied only once.
        c.pause().resume();
        assertEquals("mine", MainTabActivity.mTabHost.getCurrentTabTag());
    }
}
