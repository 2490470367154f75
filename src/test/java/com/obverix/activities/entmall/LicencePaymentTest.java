/*
 * Drives the licence page's pay button into the payment-type screen and checks how the order type
 * in the page's data sets its title and the static add-car flag on WXPayEntryActivity. The result
 * screen is then checked for a cancelled renewal, a WeChat refusal for extra cars, and the add-car
 * offer after a paid renewal. WXPayEntryActivity.TYPE and isNeedCheckAddCar are static, so each
 * test either has a screen set them or assigns them before starting the result page.
 */
package com.obverix.activities.entmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obverix.activities.R;
import com.obverix.activities.office.LicenseActivity;
import com.obverix.activities.office.PaymentTypeActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.config.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying a licence renewal or extra cars from the licence pages; the add-car check after a renewal. */
@RunWith(RobolectricTestRunner.class)
public class LicencePaymentTest extends EntmallTestBase {

    /**
     * Licence screen opened fresh before each test; its web view receives the plugin calls.
     */
    private LicenseActivity licences;

    @Before
    public void licencePage() throws Exception {
        signIn("001", "admin", "123456");
        licences = start(LicenseActivity.class);
        // Loops until nextStarted returns null, so later nextStarted calls on this screen see only
        // the screens a test's own steps start.
        while (nextStarted(licences) != null) { }
    }

    /** The licence page's pay button: CommonPlugin.startPaymentPage, target PaymentType. */
    private PaymentTypeActivity payPage(String data) throws Exception {
        // The data JSON is quoted into a string value, so the plugin gets it as text inside
        // params, not as a nested object.
        page(licences, "CommonPlugin", "startPaymentPage", "{\"url\":\"\",\"target\":\"PaymentType\",\"title\":\"支付\",\"data\":"
                + JSONObject.quote(data) + "}");
        Intent i = nextStarted(licences);
        assertEquals(PaymentTypeActivity.class.getName(), i.getComponent().getClassName());
        return start(PaymentTypeActivity.class, i);
    }

    @Test
    public void renewalByAlipayIsRecordedUnpaidAndReturnsToTheLicences() throws Exception {
        // Type "1" with a day count is a renewal: the title, the total taken from totalmoney and
        // the add-car flag below all follow from it.
        PaymentTypeActivity a = payPage("{\"type\":\"1\",\"totalmoney\":\"1200\",\"maxqty\":\"3\",\"numofdays\":\"365\"}");
        assertEquals("续费", text(a, R.id.txt_title_content));
        assertEquals("1200", text(a, R.id.txt_total_pay));
        assertEquals("立即支付", text(a, R.id.btn_go_pay));
        assertTrue(WXPayEntryActivity.isNeedCheckAddCar);
        a.findViewById(R.id.rb_zfb).performClick();
        a.findViewById(R.id.btn_go_pay).performClick();
        settle();
        // Choosing Alipay and paying records the renewal type before the payment thread posts its
        // result.
        assertEquals(WXPayEntryActivity.XF, WXPayEntryActivity.TYPE);
        // awaitStarted polls up to 200 times at 20 ms, about four seconds, for the payment thread
        // to start the result screen.
        Intent r = awaitStarted(a);
        // A result code of -2 is read as a cancel, as the message below shows.
        assertEquals(-2, r.getIntExtra("resultCode", 1));
        WXPayEntryActivity result = start(WXPayEntryActivity.class, r);
        assertEquals("您取消了支付！请点击返回键返回", text(result, R.id.txt_msg));
        result.findViewById(R.id.btn_back).performClick();
        assertEquals(LicenseActivity.class.getName(), nextStarted(result).getComponent().getClassName());
        // the licence stays refused: the add-car check still counts no licensed car
        assertTrue(call("/api/CXSupport/FlagAddCar?UserToken=" + Config.USERTOKEN, null).contains("许可车辆数0辆"));
    }

    @Test
    public void extraCarsByWeChatIsUnavailable() throws Exception {
        PaymentTypeActivity a = payPage("{\"type\":\"0\",\"totalmoney\":\"300\",\"maxqty\":\"2\"}");
        assertEquals("加车", text(a, R.id.txt_title_content));
        // Type "0" is an extra-car order, so no add-car check is queued after it.
        assertFalse(WXPayEntryActivity.isNeedCheckAddCar);
        // Paying without choosing Alipay goes the WeChat way, which is refused with a dialog.
        a.findViewById(R.id.btn_go_pay).performClick();
        assertTrue(dialogText().contains("不支持微信支付"));
    }

    @Test
    public void afterAPaidRenewalTheAddCarCheckOffersTheAddCarPage() throws Exception {
        // The statics are set by hand so the result screen behaves as after a renewal paid with
        // result code 0.
        WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
        WXPayEntryActivity.isNeedCheckAddCar = true;
        WXPayEntryActivity result = start(WXPayEntryActivity.class,
                new Intent(app(), WXPayEntryActivity.class).putExtra("resultCode", 0));
        assertEquals("支付成功！请点击返回键返回", text(result, R.id.txt_msg));
        assertTrue(dialogText().contains("请加车"));
        clickInDialog("去加车");
        Intent i = nextStarted(result);
        assertEquals(WebDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Config.WEB_PAGE_URL + "/page/addcar.html", i.getStringExtra("url"));
        assertEquals("license", i.getStringExtra("data"));
        assertEquals("软件加车", i.getStringExtra("title"));
        // Choosing to add cars both opens the add-car web page and closes the result screen.
        assertTrue(result.isFinishing());
    }
}
