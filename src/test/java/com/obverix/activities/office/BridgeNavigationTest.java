/*
 * Covers bridge actions that move between screens and pages, show progress, log out or close the
 * current screen. Each action is sent through call(), and nextStarted hands back the started
 * Intents one at a time in order, so each expectation checks exactly one started activity. A
 * relative url is completed according to the type field: no type prefixes Config.WEB_PAGE_URL, "1"
 * prefixes Config.MALL_ADDRESS and "2" prefixes Config.CX_MALL_ORDER_ADDRESS.
 * Config.isJustHaveLook is a static flag, so the visitor test restores it in finally.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.obverix.activities.LoginActivity;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.activities.mall.ShopCartActivity;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page opens screens and pages, closes its screen, shows progress. */
@RunWith(RobolectricTestRunner.class)
public class BridgeNavigationTest extends BridgeTestBase {

    /**
     * The class name of the Intent's explicit component, which is what the screen assertions
     * compare.
     */
    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void opensScreensAndPages() throws Exception {
        WebDetailActivity a = openPage();
        // Target "WebDetail" opens WebDetailActivity; the relative url is appended to
        // Config.WEB_PAGE_URL, and data is passed on as an extra.
        call(a, "CommonPlugin.startController", "{\"adparams\":{\"url\":\"/page/restaurantlist.html\",\"data\":\"x1\","
                + "\"target\":\"WebDetail\",\"title\":\"餐厅清单\"}}");
        Intent i = nextStarted(a);
        assertEquals(WebDetailActivity.class.getName(), target(i));
        assertEquals(Config.WEB_PAGE_URL + "/page/restaurantlist.html", i.getStringExtra("url"));
        assertEquals("x1", i.getStringExtra("data"));
        // baseUrl is not part of the message; the plug-in fills it from Config.IP_ADDRESS.
        assertEquals(Config.IP_ADDRESS, i.getStringExtra("baseUrl"));

        call(a, "CommonPlugin.startController", "{\"adparams\":{\"url\":\"/Mall/myorder.html\",\"data\":\"\","
                + "\"target\":\"WebDetail\",\"title\":\"订单\",\"type\":\"1\"}}");
        // Type "1" switches the prefix to the mall address, e.g. "/Mall/myorder.html" becomes
        // Config.MALL_ADDRESS + "/Mall/myorder.html".
        assertEquals(Config.MALL_ADDRESS + "/Mall/myorder.html", nextStarted(a).getStringExtra("url"));
        call(a, "CommonPlugin.startController", "{\"adparams\":{\"url\":\"/ShopOrder.html\",\"data\":\"\","
                + "\"target\":\"WebDetail\",\"title\":\"商城订单\",\"type\":\"2\"}}");
        assertEquals(Config.CX_MALL_ORDER_ADDRESS + "/ShopOrder.html", nextStarted(a).getStringExtra("url"));

        // redirectUrl passes an absolute url through as given, with no prefix added.
        call(a, "CommonPlugin.redirectUrl", "{\"adparams\":{\"url\":\"http://host.example/a.html\",\"data\":\"d\","
                + "\"target\":\"WebDetail\",\"title\":\"详情\"}}");
        assertEquals("http://host.example/a.html", nextStarted(a).getStringExtra("url"));

        // data is a JSON string nested inside the message's JSON, hence the double escaping. It
        // reaches the payment screen unparsed, as the exact string asserted below.
        call(a, "CommonPlugin.startPaymentPage", "{\"adparams\":{\"url\":\"\",\"data\":\"{\\\"type\\\":\\\"1\\\"}\","
                + "\"target\":\"PaymentType\",\"title\":\"续费\"}}");
        i = nextStarted(a);
        assertEquals(PaymentTypeActivity.class.getName(), target(i));
        assertEquals("{\"type\":\"1\"}", i.getStringExtra("data"));

        // startWebPage loads into the current WebView instead of starting a screen. It appends
        // usertoken, data and baseUrl to the query in that order.
        call(a, "CommonPlugin.startWebPage", "{\"adparams\":{\"url\":\"" + Config.WEB_PAGE_URL + "/page/detail.html\",\"data\":\"o9\"}}");
        assertEquals(Config.WEB_PAGE_URL + "/page/detail.html?usertoken=" + Config.USERTOKEN + "&data=o9&baseUrl="
                + Config.IP_ADDRESS, shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void visitorIsAskedToLogInBeforePaying() throws Exception {
        WebDetailActivity a = openPage();
        // A visitor session: paying must first ask to log in. The flag is static, so finally
        // resets it even if an assertion fails.
        Config.isJustHaveLook = true;
        try {
            call(a, "CommonPlugin.startPaymentPage", "{\"adparams\":{\"url\":\"\",\"data\":\"{}\",\"target\":\"PaymentType\",\"title\":\"续费\"}}");
            assertTrue(dialogText().contains("您尚未正式登录，是否返回登录界面？"));
            // Presses the dialog button labelled "登录", which must lead to the login screen.
            clickInDialog("登录");
            assertEquals(LoginActivity.class.getName(), target(nextStarted(a)));
        } finally {
            Config.isJustHaveLook = false;
        }
    }

    @Test
    public void progressAndClosing() throws Exception {
        WebDetailActivity a = openPage();
        call(a, "CommonPlugin.showProgress", "{}");
        // The progress dialog is read through the activity's field to see its showing state after
        // each action.
        assertTrue(a.mProgressDialog.isShowing());
        call(a, "CommonPlugin.hideProgress", "{}");
        assertFalse(a.mProgressDialog.isShowing());
        call(a, "CommonPlugin.finishController", "{}");
        assertTrue(a.isFinishing());
        // A second screen is started from the same Intent, because the first is already finishing.
        // Both finish actions must close their screen.
        WebDetailActivity b = start(WebDetailActivity.class, a.getIntent());
        call(b, "CommonPlugin.finish", "{}");
        assertTrue(b.isFinishing());
    }

    @Test
    public void logoutLeavesForTheLoginScreen() throws Exception {
        WebDetailActivity a = openPage();
        call(a, "CommonPlugin.logout", "{}");
        assertEquals(LoginActivity.class.getName(), target(nextStarted(a)));
        // Logging out stores "0" under profileautologin in the share_obverix preferences, besides
        // opening the login screen and finishing the page.
        assertEquals("0", app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).getString("profileautologin", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void businessScreensOpenWithTheirRecord() throws Exception {
        WebDetailActivity a = openPage();
        // name picks the screen. The data object's fields become extras: name gives CustomerName,
        // oid gives CustomerOid, and needCheck is always "0" here.
        call(a, "CommonPlugin.startSBController", "{\"adparams\":{\"name\":\"Collect\",\"data\":{\"name\":\"得月楼\",\"oid\":\"T001\"}}}");
        Intent i = nextStarted(a);
        assertEquals(DriverReceiveActivity.class.getName(), target(i));
        assertEquals("得月楼", i.getStringExtra("CustomerName"));
        assertEquals("T001", i.getStringExtra("CustomerOid"));
        assertEquals("0", i.getStringExtra("needCheck"));

        // For this screen the record's status is passed as CustomerStatus next to the oid.
        call(a, "CommonPlugin.startSBController", "{\"adparams\":{\"name\":\"RestApplyView\",\"data\":{\"status\":\"0\",\"oid\":\"T002\"}}}");
        i = nextStarted(a);
        assertEquals(RestApplyActivity.class.getName(), target(i));
        assertEquals("0", i.getStringExtra("CustomerStatus"));
        assertEquals("T002", i.getStringExtra("CustomerOid"));

        call(a, "CommonPlugin.startSBController", "{\"adparams\":{\"name\":\"Inventory\",\"data\":{\"oid\":\"PD1\"}}}");
        i = nextStarted(a);
        assertEquals(WarehouseInventoryActivity.class.getName(), target(i));
        assertEquals("PD1", i.getStringExtra("RecordOid"));

        // Three names map to two screens; OutStock and DeliveryRule both open
        // DailyDeliveryActivity.
        String[][] stock = { { "IntoStock", DailyStorageActivity.class.getName() }, { "OutStock", DailyDeliveryActivity.class.getName() },
                { "DeliveryRule", DailyDeliveryActivity.class.getName() } };
        for (String[] s : stock) {
            call(a, "CommonPlugin.startSBController", "{\"adparams\":{\"name\":\"" + s[0] + "\",\"data\":{\"oid\":\"B1\",\"status\":1}}}");
            i = nextStarted(a);
            assertEquals(s[1], target(i));
            assertEquals("B1", i.getStringExtra("RecordOid"));
            // status is a JSON number, so it arrives as an int extra; the -1 default would show
            // that the extra is missing.
            assertEquals(1, i.getIntExtra("RecordType", -1));
        }

        // This screen needs no record, so an empty data string is enough to open it.
        call(a, "CommonPlugin.startSBController", "{\"adparams\":{\"name\":\"ShopCart\",\"data\":\"\"}}");
        assertEquals(ShopCartActivity.class.getName(), target(nextStarted(a)));
    }
}
