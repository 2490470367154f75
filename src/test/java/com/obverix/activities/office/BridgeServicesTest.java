/*
 * Covers the bridge actions that return data or reach past the page: session reads, a phone call,
 * sharing, the signature pad and payments. Answers come back as a javascript:fn('json') URL loaded
 * into the page's WebView. answer() checks that wrapper and parses the JSON inside it, so the
 * callback name in each message must match the one given to answer(). Depending on the action, the
 * name comes from adcallback or from adparams.callback. The payment test also returns an activity
 * result to the screen, to check that the order page reloads.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;

import com.obverix.activities.R;
import com.obverix.activities.enterprise.EnterprisePaymentActivity;
import com.obverix.activities.enterprise.EnterprisePaymentListActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.config.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A page reads the session, dials, shares, signs and pays (its printing: mine/PrintTest). */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest extends BridgeTestBase {

    /** The JSON the page's callback fn gets from javascript:fn('...'). */
    private static JSONObject answer(WebDetailActivity a, String fn) throws Exception {
        // The assertion message is the script itself, which shows the actual text on failure. The
        // substring drops the prefix and the two-character "')" suffix, e.g.
        // javascript:onToken('{"data":"t"}') leaves {"data":"t"}.
        String s = lastScript(a);
        assertTrue(s, s.startsWith("javascript:" + fn + "('") && s.endsWith("')"));
        return new JSONObject(s.substring(("javascript:" + fn + "('").length(), s.length() - 2));
    }

    @Test
    public void pageReadsTheSession() throws Exception {
        WebDetailActivity a = openPage();
        // getToken takes its callback name from adcallback, while the actions below read it from
        // adparams.callback.
        call(a, "CommonPlugin.getToken", "{\"adparams\":{},\"adcallback\":\"onToken\"}");
        assertEquals(Config.USERTOKEN, answer(a, "onToken").getString("data"));

        call(a, "CommonPlugin.getsetting", "{\"adparams\":{\"callback\":\"onSetting\"}}");
        JSONObject setting = answer(a, "onSetting").getJSONObject("data");
        assertEquals(Config.USERTOKEN, setting.getString("UserToken"));
        assertEquals("1", setting.getString("isNeedSign")); // the seeded company signs its deliveries

        call(a, "CommonPlugin.hasRole", "{\"adparams\":{\"callback\":\"onRole\"}}");
        // For the admin session, hasRole answers "1".
        assertEquals("1", answer(a, "onRole").getString("data"));

        call(a, "CommonPlugin.getAccountType", "{\"adparams\":{\"callback\":\"onGroups\"}}");
        // The answer's data array has one entry per account group held in Config.ACCOUNT_GROUP.
        assertEquals(Config.ACCOUNT_GROUP.size(), answer(a, "onGroups").getJSONArray("data").length());
    }

    @Test
    public void dialsAfterConfirmingAndRefusesWithoutANumber() throws Exception {
        WebDetailActivity a = openPage();
        // The number sits in a JSON string nested inside data, hence the escaped quotes.
        call(a, "CommonPlugin.makephonecall", "{\"adparams\":{\"data\":\"{\\\"number\\\":\\\"13900000001\\\"}\"}}");
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定拨打该号码？", shadowOf(d).getMessage().toString());
        // The call is only started once the confirmation is accepted; the next started Intent is
        // ACTION_CALL with a "tel:" URI built from the number.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent i = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:13900000001", i.getDataString());

        // An empty number skips the confirmation and shows a message telling the user to contact
        // customer service.
        call(a, "CommonPlugin.makephonecall", "{\"adparams\":{\"data\":\"{\\\"number\\\":\\\"\\\"}\"}}");
        assertEquals("没有对应的电话号码，请联系客服人员",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The sharing app is not installed in the test environment, so sharing shows the
        // not-installed message instead of sharing.
        call(a, "CommonPlugin.shareGoodsLink", "{\"adparams\":{\"data\":\"{\\\"title\\\":\\\"餐具\\\"}\"}}");
        assertEquals("未安装微信，不能进行分享",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void signatureGoesBackToThePage() throws Exception {
        WebDetailActivity a = openPage();
        call(a, "SignPlugin.showSignView", "{\"adparams\":{\"callback\":\"onSign\"}}");
        // The signature pad opens as a PopupWindow, read here as the latest one the application
        // shadow recorded.
        PopupWindow pad = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        android.view.View board = pad.getContentView().findViewById(R.id.iv);
        // the three buttons show inside the panel the plug-in sizes
        android.view.View panel = pad.getContentView().findViewById(R.id.pop_panel), save = pad.getContentView().findViewById(R.id.btn_save);
        // Window coordinates, so the save button's bottom edge can be compared with the panel's
        // bottom edge: e.g. a panel at y 100 with height 300 allows the button's bottom at 400 at
        // most.
        int[] at = new int[2], saveAt = new int[2];
        panel.getLocationInWindow(at);
        save.getLocationInWindow(saveAt);
        assertTrue(save.getHeight() > 0 && saveAt[1] + save.getHeight() <= at[1] + panel.getHeight());
        // A down, move and up sequence from (10,10) to (60,40) draws one stroke, so the saved
        // signature is not blank.
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 60, 40, 0));
        pad.getContentView().findViewById(R.id.btn_save).performClick();
        settle();
        assertTrue(dialogText().contains("是否确定保存签名"));
        clickInDialog("确定");
        // The signature is returned as a string; more than 100 characters shows that real content
        // came back and not an empty value.
        assertTrue(answer(a, "onSign").getString("data").length() > 100);
    }

    @Test
    public void paymentsOpenTheirScreensAndOrdersReloadAfterwards() throws Exception {
        WebDetailActivity a = openPage();
        call(a, "PaymentPlugin.startPayment", "{\"adparams\":{\"data\":\"MO20240501\"}}");
        Intent i = nextStarted(a);
        assertEquals(EnterprisePaymentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("MO20240501", i.getStringExtra("data"));
        // Starting a payment also sets the static WXPayEntryActivity.TYPE to SC_ORDER.
        assertEquals(WXPayEntryActivity.SC_ORDER, WXPayEntryActivity.TYPE);

        call(a, "PaymentPlugin.startCartPayment", "{\"adparams\":{\"data\":\"[\\\"M001\\\"]\"}}");
        i = nextStarted(a);
        assertEquals(EnterprisePaymentListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("[\"M001\"]", i.getStringExtra("data"));

        // Feeds back a RESULT_OK result carrying an "orderback" extra, as if the payment list
        // screen had returned. The page then loads the order list with Oid=null and renames its
        // title.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("orderback", "orderback"));
        assertEquals(Config.MALL_ADDRESS + "/Mall/myorder.html?UserToken=" + Config.USERTOKEN + "&Oid=null&baseUrl="
                + Config.IP_ADDRESS, lastScript(a));
        assertEquals("企业订单", ((android.widget.TextView) a.findViewById(R.id.txt_title_content)).getText().toString());
    }
}
