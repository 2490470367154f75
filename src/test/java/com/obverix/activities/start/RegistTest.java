/*
 * Drives both registration screens against a stub Node server that the class starts once, reading
 * each SMS code from the server's own output instead of a phone. startServer launches the server,
 * takes its port from the first line it prints, then leaves a daemon thread appending every later
 * line to serverOut, which smsCode polls. register walks from login to step one, step two and back
 * to a filled-in login, asserting the toast, dialog or intent at each hand-over. The other tests
 * either reuse register or build one step straight from an Intent to check its field checks.
 */
package com.obverix.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obverix.activities.LoginActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.RegistOneActivity;
import com.obverix.activities.driver.RegistTwoActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.config.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A company registers in two steps and lands on the login screen filled in;
 * its first login is refused with BizCode 10039 and offers trial, purchase or later.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistTest extends StartTestBase {

    /** What the stub server printed: it prints each SMS code it would send as "sms PHONE CODE". */
    private static final List<String> serverOut = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; stderr is merged so every line the server
        // prints arrives on one stream.
        server = new ProcessBuilder("node", "stubs/server/server.js", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        serverUrl = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1).trim();
        // Draining keeps the server's output pipe from filling and makes the "sms" lines visible
        // to smsCode; the loop ends quietly when the stream closes.
        Thread keep = new Thread(() -> {
            try { for (String l; (l = out.readLine()) != null; ) serverOut.add(l); } catch (Exception ignored) { }
        });
        keep.setDaemon(true);
        keep.start();
    }

    /**
     * Polls serverOut up to 100 times, 20 ms apart (about 2 s), for a line "sms PHONE CODE" and
     * returns the text after its last space; the CopyOnWriteArrayList lets it iterate while the
     * drain thread appends.
     */
    private static String smsCode(String phone) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String l : serverOut) if (l.startsWith("sms " + phone + " ")) return l.substring(l.lastIndexOf(' ') + 1);
            Thread.sleep(20);
        }
        throw new AssertionError("no code sent to " + phone);
    }

    private static void click(android.app.Activity a, int id) throws InterruptedException {
        // Calls settle after the click, so whatever the click triggered has run before the caller
        // asserts on it.
        a.findViewById(id).performClick();
        settle();
    }

    /** Registers a company through both steps; returns the login screen it ends on. */
    private static LoginActivity register(String phone, String user, String pwd, String company) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_go_to_regist);
        Intent next = nextStarted(login);
        assertEquals(RegistOneActivity.class.getName(), next.getComponent().getClassName());
        RegistOneActivity one = Robolectric.buildActivity(RegistOneActivity.class, next).setup().get();
        type(one, R.id.edt_mobile, phone);
        click(one, R.id.btn_security_code);
        assertEquals("获取验证码成功，请亲稍等一下。", toast());
        // Moving the main looper clock by one second lets the resend countdown tick, so the button
        // reads "...秒后点击重发".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(((TextView) one.findViewById(R.id.btn_security_code)).getText().toString().endsWith("秒后点击重发"));
        // The code typed is the one the server printed for this exact phone, so two tests
        // registering different numbers never pick up each other's code.
        type(one, R.id.edt_security_code, smsCode(phone));
        click(one, R.id.btn_confirm);
        assertEquals("验证成功", toast());
        next = nextStarted(one);
        // Step one hands the verified phone to step two as the "telphone" extra, and step two
        // pre-fills the user name with it before the test overwrites it.
        assertEquals(phone, next.getStringExtra("telphone"));
        RegistTwoActivity two = Robolectric.buildActivity(RegistTwoActivity.class, next).setup().get();
        assertEquals(phone, ((TextView) two.findViewById(R.id.edt_username)).getText().toString());
        type(two, R.id.edt_username, user);
        type(two, R.id.edt_pwd, pwd);
        type(two, R.id.edt_pwd_cfm, pwd);
        type(two, R.id.edt_company_name, company);
        click(two, R.id.btn_area);
        // The area picker is accepted as it opens, so the button is expected to show its default
        // province, city and district.
        clickInDialog("确定");
        assertEquals("广东省  广州市  越秀区", ((TextView) two.findViewById(R.id.btn_area)).getText().toString());
        click(two, R.id.btn_confirm);
        assertTrue(dialogText().contains("注册成功，请点击确定键到登陆页面进行登陆"));
        clickInDialog("确定");
        // Only after the success dialog is confirmed does step two start the login screen, which
        // is then built from that same Intent to see what it was given.
        next = nextStarted(two);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aRegisteredCompanyLandsOnTheFilledInLogin() throws Exception {
        LoginActivity login = register("13900001111", "boss", "abc123", "苏州新洁餐具有限公司");
        // "002" is the company number the stub server hands out to this registration, and the
        // login screen arrives with it and the chosen credentials already filled in.
        assertEquals("002", text(login, R.id.edt_company_no));
        assertEquals("boss", text(login, R.id.edt_username));
        assertEquals("abc123", text(login, R.id.edt_pwd));
    }

    @Test
    public void stepTwoChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        // Step two is opened directly with a phone that never passed step one, so the local checks
        // pass one by one and the server's refusal is reached.
        RegistTwoActivity two = Robolectric.buildActivity(RegistTwoActivity.class,
                new Intent(app(), RegistTwoActivity.class).putExtra("telphone", "13900002222")).setup().get();
        type(two, R.id.edt_pwd, "abc123");
        type(two, R.id.edt_pwd_cfm, "abc124");
        click(two, R.id.btn_confirm);
        // The checks come in this order: passwords must match, then the company name must be set,
        // and only then is the server asked.
        assertTrue(dialogText().contains("亲，两次密码输入得不一样哦~"));
        type(two, R.id.edt_pwd_cfm, "abc123");
        click(two, R.id.btn_confirm);
        assertTrue(dialogText().contains("亲，公司名称不能为空哦~"));
        type(two, R.id.edt_company_name, "未验证公司");
        click(two, R.id.btn_confirm);
        assertTrue(dialogText().contains("手机号未验证，请重新获取验证码"));
        // No refusal may move on: step two stays the top screen.
        assertNull(nextStarted(two));
    }

    @Test
    public void stepOneChecksThePhoneAndTheCode() throws Exception {
        RegistOneActivity one = start(RegistOneActivity.class);
        // An empty phone is caught before a code is requested, then a malformed one; the confirm
        // button checks for an empty code first.
        click(one, R.id.btn_security_code);
        assertTrue(dialogText().contains("亲，请输入手机号码哦~"));
        type(one, R.id.edt_mobile, "12345");
        click(one, R.id.btn_security_code);
        assertTrue(dialogText().contains("亲，手机号格式不正确哦~"));
        type(one, R.id.edt_mobile, "13900003333");
        click(one, R.id.btn_confirm);
        assertTrue(dialogText().contains("亲，请输入验证码哦~"));
        type(one, R.id.edt_security_code, "000000");
        click(one, R.id.btn_confirm);
        // A code typed without one having been requested for this phone is refused before anything
        // else is checked.
        assertTrue(dialogText().contains("请先获取验证码"));
        assertNull(nextStarted(one));
    }

    /** The rows of the licence popup of the login screen, by title. */
    private static View popupRow(PopupWindow pop, String title) {
        // The title text is looked up in the popup; its parent is the row whose click is tested,
        // and a missing title fails with the title as the message.
        View row = find(pop.getContentView(), title);
        assertNotNull(title, row);
        return (View) row.getParent();
    }

    @Test
    public void theFirstLoginOfAnUncertifiedCompanyOffersTrialOrPurchase() throws Exception {
        LoginActivity login = register("13900004444", "owner", "abc123", "苏州试用餐具有限公司");
        // A freshly registered company is not certified, so its first login opens the licence
        // popup instead of the main tabs.
        click(login, R.id.btn_login_confirm);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(texts(pop.getContentView()).contains("可申请试用或购买许可"));

        // "Later" hides the popup, starts nothing and leaves the session marked uncertified.
        popupRow(pop, "稍后购买").performClick();
        assertFalse(pop.isShowing());
        assertNull(nextStarted(login));
        assertTrue(Config.ISUNCERTIFIED);

        // The remaining rows are clicked on the same popup object after it was hidden; each still
        // starts its intent, here a phone call to the fixed number.
        popupRow(pop, "申请试用").performClick();
        Intent call = nextStarted(login);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-6600", call.getDataString());

        // Purchase opens the web detail screen on the renewal page under Config.WEB_PAGE_URL.
        popupRow(pop, "购买许可").performClick();
        Intent renew = nextStarted(login);
        assertEquals(WebDetailActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals(Config.WEB_PAGE_URL + "/page/renewal.html", renew.getStringExtra("url"));
    }
}
