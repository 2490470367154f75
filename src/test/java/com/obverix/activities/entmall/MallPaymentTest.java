/*
 * Opens payments from the mall's order list page or the shopping cart through the page's
 * PaymentPlugin calls, then walks the payment screens to their end. It covers cash on delivery,
 * deposit orders, group buys, unknown orders, visitors, and results that are cancelled or failed.
 * Each path is also checked against the server, through the order, pre-pay and cart queries, or
 * through the URL the order list reloads. The static WXPayEntryActivity.TYPE, set by the plugin,
 * decides which buttons the result screen shows and where they lead.
 */
package com.obverix.activities.entmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.activities.enterprise.EnterprisePaymentActivity;
import com.obverix.activities.enterprise.EnterprisePaymentListActivity;
import com.obverix.activities.mall.ShopCartActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.config.Config;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Paying a mall order, checking out the cart, the payment result page. */
@RunWith(RobolectricTestRunner.class)
public class MallPaymentTest extends EntmallTestBase {

    /**
     * The order list web screen from the setup; startPayment calls are made on it and the payment
     * screen's result comes back to it.
     */
    private WebDetailActivity orders;

    /** The order list page (采购订单), the page that starts payments. */
    @Before
    public void orderPage() throws Exception {
        signIn("001", "admin", "123456");
        Intent i = new Intent(app(), WebDetailActivity.class);
        i.putExtra("url", Config.MALL_ADDRESS + "/Mall/myorder.html");
        i.putExtra("title", "企业订单");
        orders = start(WebDetailActivity.class, i);
        // Loops until nextStarted returns null, so a test's later nextStarted reads only the
        // screens its own steps start.
        while (nextStarted(orders) != null) { }
    }

    /**
     * Starts the intent as the given activity only after asserting that the intent targets that
     * class, so a wrong next screen fails here.
     */
    private <T extends Activity> T open(Class<T> cls, Intent i) throws InterruptedException {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    private EnterprisePaymentActivity payOrder(String data) throws Exception {
        // The order number, or a JSON text naming Type and Number, is quoted into the data string
        // the plugin hands to the payment screen.
        page(orders, "PaymentPlugin", "startPayment", "{\"data\":" + org.json.JSONObject.quote(data) + "}");
        // Every startPayment from the order list marks the payment as a mall order before any
        // screen opens.
        assertEquals(WXPayEntryActivity.SC_ORDER, WXPayEntryActivity.TYPE);
        return open(EnterprisePaymentActivity.class, nextStarted(orders));
    }

    @Test
    public void cashOnDeliveryIsSubmittedAndLeadsBackToTheOrders() throws Exception {
        EnterprisePaymentActivity a = payOrder("SO202405010001");
        assertEquals("SO202405010001", text(a, R.id.txt_order_number));
        // The order sum is the server's total for this order; only the first of its two product
        // rows is checked, at 300.00.
        assertEquals("440.00", text(a, R.id.txt_order_sum));
        ListView list = a.findViewById(R.id.list_main);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("消毒餐具四件套（整箱）", ((TextView) row.findViewById(R.id.txt_product_name)).getText().toString());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.txt_product_sum)).getText().toString());

        // Cash on delivery asks for confirmation first, then reports the submission in a second
        // dialog whose button goes back to the orders.
        a.findViewById(R.id.rb_hdfk).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(dialogText().contains("货到付款"));
        clickInDialog("确定");
        assertTrue(dialogText().contains("提交成功"));
        clickInDialog("企业订单");
        assertTrue(a.isFinishing());
        // The server now answers a second cash-on-delivery pre-pay for the same order with the
        // already-chosen message, which shows the first choice was stored.
        assertTrue(call("/api/CxMall/PrePayOrder?UserToken=" + Config.USERTOKEN,
                "{\"Number\":\"SO202405010001\",\"PaymentMethod\":2}").contains("该订单已选择货到付款"));

        // Hands the payment screen's result intent to the order list as an OK result, which makes
        // the list reload its page with the token, Oid=null and the server base URL.
        shadowOf(orders).receiveResult(new Intent(app(), EnterprisePaymentActivity.class), Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(Config.MALL_ADDRESS + "/Mall/myorder.html?UserToken=" + Config.USERTOKEN + "&Oid=null&baseUrl=" + serverUrl, webUrl(orders));
        assertEquals("企业订单", text(orders, R.id.txt_title_content));
    }

    @Test
    public void depositOrderSaysOnlyTheDepositIsDue() throws Exception {
        EnterprisePaymentActivity a = payOrder("SO202405030002");
        assertEquals("50.00", text(a, R.id.txt_order_sum));
        assertTrue(text(a, R.id.txt_money).contains("仅需先付订金"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_despoit).getVisibility());
    }

    @Test
    public void weChatIsUnavailableAndNothingIsSent() throws Exception {
        EnterprisePaymentActivity a = payOrder("SO202405010001");
        // Clears the recorded WeChat requests so an empty list afterwards means this click sent
        // none.
        WXAPIFactory.sent.clear();
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(dialogText().contains("不支持微信支付"));
        assertTrue(WXAPIFactory.sent.isEmpty());
    }

    @Test
    public void groupBuyByAlipayEndsCancelledOnTheResultPage() throws Exception {
        EnterprisePaymentActivity a = payOrder("{\"Type\":\"1\",\"Number\":\"GB202405050001\"}");
        assertEquals("690.00", text(a, R.id.txt_order_sum));
        // An order given as Type "1" is a group buy, and it hides the cash-on-delivery choice.
        assertEquals(View.GONE, a.findViewById(R.id.rb_hdfk).getVisibility());
        a.findViewById(R.id.rb_zfb).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        settle();
        WXPayEntryActivity result = open(WXPayEntryActivity.class, awaitStarted(a));
        assertEquals("您取消了支付！请点击返回键返回", text(result, R.id.txt_msg));
        assertEquals(View.VISIBLE, result.findViewById(R.id.panel_btns).getVisibility());
        // For a mall order the result screen shows its button panel, with the order-list button,
        // and hides the plain back button.
        assertEquals(View.GONE, result.findViewById(R.id.btn_back).getVisibility());
        result.findViewById(R.id.btn_orderlist).performClick();
        Intent list = nextStarted(result);
        assertEquals(Config.MALL_ADDRESS + "/Mall/myorder.html", list.getStringExtra("url"));
        assertEquals("企业订单", list.getStringExtra("title"));
    }

    @Test
    public void unknownOrderIsRefused() throws Exception {
        // An unknown number still opens the payment screen; the refusal comes as a dialog naming
        // the order.
        payOrder("SO000000000000");
        assertTrue(dialogText().contains("订单SO000000000000不存在"));
    }

    @Test
    public void cartCheckoutMakesAnOrderAndEndsCancelled() throws Exception {
        ShopCartActivity cart = start(ShopCartActivity.class);
        // The cart page hands over the chosen commodity ids as a JSON array inside the data
        // string.
        page(cart, "PaymentPlugin", "startCartPayment", "{\"data\":\"[\\\"M001\\\",\\\"M002\\\"]\"}");
        EnterprisePaymentListActivity a = open(EnterprisePaymentListActivity.class, nextStarted(cart));
        // Cart checkouts are typed COLLECTION, not SC_ORDER.
        assertEquals(WXPayEntryActivity.COLLECTION, WXPayEntryActivity.TYPE);
        assertEquals("327.00", text(a, R.id.txt_sum));
        assertEquals(3, ((ListView) a.findViewById(R.id.list_main)).getAdapter().getCount()); // two rows and the footer

        a.findViewById(R.id.rb_zfb).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        // Paying is blocked by toasts until consignee, phone and address are all filled and the
        // phone passes its format check; a hyphenated mobile number is refused.
        assertEquals("收货人未填写完整", toast());
        ((TextView) a.findViewById(R.id.edit_consignee)).setText("孙经理");
        ((TextView) a.findViewById(R.id.edit_contect_phone)).setText("139-0000");
        ((TextView) a.findViewById(R.id.edit_address)).setText("苏州市观前街43号");
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("联系电话格式填写错误", toast());
        ((TextView) a.findViewById(R.id.edit_contect_phone)).setText("13900000001");
        a.findViewById(R.id.btn_pay).performClick();
        settle();
        WXPayEntryActivity result = open(WXPayEntryActivity.class, awaitStarted(a));
        assertEquals("您取消了支付！请点击返回键返回", text(result, R.id.txt_msg));

        // BASIC_ISO_DATE gives eight digits of year, month and day, so the new orders are numbered
        // SO, today's date, then 0001 and 0002.
        String day = "SO" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // The two detail answers are joined, so the check passes whichever of the two numbers
        // carries the 327.00 order.
        String made = call("/api/CxMall/GetOrderDetailByNumber?UserToken=" + Config.USERTOKEN + "&number=" + day + "0001", null)
                + call("/api/CxMall/GetOrderDetailByNumber?UserToken=" + Config.USERTOKEN + "&number=" + day + "0002", null);
        assertTrue(made.contains("\"Amount\":\"327.00\""));
        // The paid commodity has left the cart: the cart lookup for M001 says it is not there.
        assertTrue(call("/api/CxMall/GetShippingCarByCommodityOid?UserToken=" + Config.USERTOKEN,
                "{\"List\":[{\"OId\":\"M001\"}]}").contains("购物车中没有所选商品"));

        result.findViewById(R.id.btn_back).performClick();
        assertEquals(ShopCartActivity.class.getName(), nextStarted(result).getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void cartCashOnDeliveryOpensTheOrderList() throws Exception {
        // Signs in again as another user, replacing the setup's session before the cart opens.
        signIn("001", "wangqiang", "123456");
        ShopCartActivity cart = start(ShopCartActivity.class);
        page(cart, "PaymentPlugin", "startCartPayment", "{\"data\":\"[\\\"M003\\\"]\"}");
        EnterprisePaymentListActivity a = open(EnterprisePaymentListActivity.class, nextStarted(cart));
        assertEquals("140.00", text(a, R.id.txt_sum));
        ((TextView) a.findViewById(R.id.edit_consignee)).setText("王强");
        ((TextView) a.findViewById(R.id.edit_contect_phone)).setText("0512-66880001");
        ((TextView) a.findViewById(R.id.edit_address)).setText("苏州市金门路188号");
        // A landline with an area code and hyphen passes the phone check here, and cash on
        // delivery ends by opening the order list and closing the checkout.
        a.findViewById(R.id.rb_hdfk).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        clickInDialog("确定");
        assertTrue(dialogText().contains("提交成功"));
        clickInDialog("企业订单");
        Intent list = nextStarted(a);
        assertEquals(WebDetailActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Config.MALL_ADDRESS + "/Mall/myorder.html", list.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void visitorIsAskedToLogInBeforePaying() throws Exception {
        com.obverix.activities.LoginActivity login = start(com.obverix.activities.LoginActivity.class);
        login.findViewById(R.id.panel_go_to_mall).performClick();
        settle();
        // Entering the mall from the login screen without signing in sets the visitor flag, so
        // paying asks the user to log in first.
        assertTrue(Config.isJustHaveLook);
        EnterprisePaymentActivity a = payOrder("SO202405010001");
        a.findViewById(R.id.btn_pay).performClick();
        clickInDialog("去登陆");
        assertEquals(com.obverix.activities.LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void paymentFailureIsShownAsSuch() throws Exception {
        WXPayEntryActivity.TYPE = WXPayEntryActivity.SC_ORDER;
        Intent i = new Intent(app(), WXPayEntryActivity.class).putExtra("resultCode", -1);
        // Result code -1 with the mall-order type shows the failure message, and its main-tab
        // button leads to the main tab screen.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        assertEquals("支付失败！请点击返回键返回", text(result, R.id.txt_msg));
        result.findViewById(R.id.btn_maintab).performClick();
        assertEquals("com.obverix.activities.MainTabActivity", nextStarted(result).getComponent().getClassName());
    }
}
