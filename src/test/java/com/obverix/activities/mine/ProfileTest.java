/*
 * Exercises the profile tab: the function tiles shown to a logged-in user and to a visitor, where
 * the file and code tiles lead, the logout and exit paths back to login, and the back-key prompt.
 * Each test either logs in or enters as a visitor, then opens Profile1Activity inside the tabs. It
 * checks the intents started, the dialogs and toasts, the push alias and the saved auto-login
 * flag.
 */
package com.obverix.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obverix.activities.LoginActivity;
import com.obverix.activities.MyFileActivity;
import com.obverix.activities.R;
import com.obverix.activities.SecuritySettingActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.config.Config;
import com.obverix.models.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** The mine home, logout, exit, the push alias, the mall code tile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MineTestBase {

    @Test
    public void homeShowsTheUserAndEightFunctions() throws Exception {
        login("001", "admin", "123456");
        Profile1Activity a = startInTabs(Profile1Activity.class);
        assertEquals("admin", ((TextView) a.findViewById(R.id.txt_username)).getText().toString());
        // A logged-in user gets eight tiles and the visitor band stays hidden; the visitor test
        // expects seven tiles.
        assertEquals(8, ((GridView) a.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.panel_visitor).getVisibility());

        tile(a, Profile1Activity.MYFILE);
        Intent i = nextStarted(a);
        assertEquals(MyFileActivity.class.getName(), i.getComponent().getClassName());
        // The file tile passes the user's Profile as a parcelable extra, whose OId here is U001.
        assertEquals("U001", ((Profile) i.getParcelableExtra("profile")).getOId());

        tile(a, Profile1Activity.QRCODE);
        i = nextStarted(a);
        assertEquals(WebDetailActivity.class.getName(), i.getComponent().getClassName());
        // The code tile opens the mall page and passes the first login argument, 001, as its data.
        assertEquals(Config.MALL_ADDRESS + "/Mall/mycode.html", i.getStringExtra("url"));
        assertEquals("001", i.getStringExtra("data"));
    }

    @Test
    public void visitorSeesNoMallCodeNoPasswordChangeAndLeavesByTheBand() throws Exception {
        LoginActivity l = start(LoginActivity.class);
        // The go-to-mall panel enters without logging in, which leaves the tabs in visitor mode.
        l.findViewById(R.id.panel_go_to_mall).performClick();
        settle();
        Profile1Activity a = startInTabs(Profile1Activity.class);
        assertEquals(7, ((GridView) a.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_visitor).getVisibility());

        tile(a, Profile1Activity.MODIFYPWD);
        // A visitor's password tile is refused with the no_power dialog.
        assertTrue(dialogText().contains(a.getString(R.string.no_power)));
        answer(true);

        a.findViewById(R.id.btn_exitmode).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginSetsTheAliasAndEveryLogoutClearsItAndAutoLogin() throws Exception {
        login("001", "wangqiang", "123456");
        // The alias joins the first two login arguments with an underscore, so 001 and wangqiang
        // give 001_wangqiang, with _test added in debug builds. Logging in also saves
        // profileautologin as 1.
        assertEquals("001_wangqiang" + (Config.isDebug ? "_test" : ""), JPushInterface.alias);
        assertEquals("1", app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).getString("profileautologin", ""));

        Profile1Activity a = startInTabs(Profile1Activity.class);
        // The title's right button asks first; a yes clears the alias, sets profileautologin to 0,
        // starts login and finishes the tab host, which is the parent.
        a.findViewById(R.id.btn_title_right).performClick();
        assertTrue(dialogText().contains("确定要注销登录吗?"));
        answer(true);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("", JPushInterface.alias);
        assertEquals("0", app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).getString("profileautologin", ""));
        assertTrue(a.getParent().isFinishing());

        login("001", "wangqiang", "123456");
        a = startInTabs(Profile1Activity.class);
        // The second logout button, btn_logout, takes the same confirm-then-leave path.
        a.findViewById(R.id.btn_logout).performClick();
        answer(true);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("", JPushInterface.alias);
        assertTrue(a.getParent().isFinishing());
    }

    @Test
    public void backOnceAsksForASecondPress() throws Exception {
        login("001", "admin", "123456");
        Profile1Activity a = startInTabs(Profile1Activity.class);
        // The first back press returns true, so the key is consumed, and it only shows the toast;
        // the activity stays open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", toast());
        assertTrue(!a.isFinishing());
    }
}
