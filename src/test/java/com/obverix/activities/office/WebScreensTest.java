/*
 * Tests the office screens that show a server page in a WebView and push their filter into it as a
 * javascript: URL. open() starts a screen and checks the page it loaded. The tests then set dates
 * or pick dialog rows and press search, and pushed() parses the WebView's last loaded URL back
 * into the data object, checking the token and base URL each push carries. Because pushed() only
 * sees the last URL, each check has to follow the action that triggered its push and come before
 * the next one.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.config.Config;
import com.zaltavo.hyb_core.ADBaseWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The office's page screens and the stock record pages: each loads its page and pushes its filter. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends OfficeTestBase {

    private static WebView web(Activity a) {
        // The WebView is the current view of the ADBaseWebActivity's view manager, so each screen
        // passed here has to extend that class.
        return ((ADBaseWebActivity) a).getViewManager().getCurrent();
    }

    /** The filter the screen pushed last: javascript:fn('{"code":"1","msg":"success","data":{...}}'). */
    private static JSONObject pushed(Activity a, String fn) throws Exception {
        // The function name plus "('" is cut from the front, and the closing "')" (two characters)
        // from the end.
        String s = shadowOf(web(a)).getLastLoadedUrl();
        String head = "javascript:" + fn + "('";
        assertTrue(s, s.startsWith(head));
        // Each doubled backslash becomes one again, undoing the escaping of the JSON inside the
        // JavaScript string. getJSONObject("data") throws if the push carries no data object.
        JSONObject data = new JSONObject(s.substring(head.length(), s.length() - 2).replace("\\\\", "\\")).getJSONObject("data");
        assertEquals(Config.USERTOKEN, data.getString("UserToken"));
        assertEquals(Config.IP_ADDRESS, data.getString("baseUrl"));
        return data;
    }

    private static void dates(Activity a, String from, String to) {
        setText(a, R.id.txt_start_date, from);
        // A null end date leaves the end field as it is, for screens that only take a start date.
        if (to != null) setText(a, R.id.txt_end_date, to);
    }

    /** The page the screen loaded (before any filter is pushed to it). */
    private static String page(Activity a) {
        return web(a).getUrl();
    }

    private static <T extends Activity> T open(Class<T> c, String page) throws Exception {
        T a = start(c);
        // Only a prefix is compared, so query parameters after the given path are allowed; the
        // loaded URL is the failure message.
        assertTrue(page(a), page(a).startsWith(Config.WEB_PAGE_URL + page));
        return a;
    }

    @Test
    public void confirmationPages() throws Exception {
        loginAdmin();
        ClearCfmActivity c = open(ClearCfmActivity.class, "/page/checkconfirm.html");
        // once the page has loaded, the screen pushes its filter to it
        shadowOf(web(c)).getWebViewClient().onPageFinished(web(c), page(c));
        settle();
        // Before any radio button is pressed, confirmStatus is pushed as "0".
        assertEquals("0", pushed(c, "HLWJSApi.checkConfirmList").getString("confirmStatus"));
        dates(c, "2024-05-01", "2024-05-20");
        click(c, R.id.btn_search);
        JSONObject d = pushed(c, "HLWJSApi.checkConfirmList");
        assertEquals("2024-05-01", d.getString("bdate"));
        assertEquals("2024-05-20", d.getString("edate"));
        click(c, R.id.rb_all);
        String all = pushed(c, "HLWJSApi.checkConfirmList").getString("confirmStatus");
        click(c, R.id.rb_checked);
        // Only the difference between the two radio buttons' statuses is checked, not their
        // values.
        assertTrue(!all.equals(pushed(c, "HLWJSApi.checkConfirmList").getString("confirmStatus")));
        // March 1 to May 20 spans more than a month, so the search ends in the range-too-large
        // dialog instead of a push.
        dates(c, "2024-03-01", "2024-05-20");
        click(c, R.id.btn_search);
        assertTrue(dialogText().contains("亲，信息量太大，请将查询范围设置为1个月以内"));

        LoadingConfirmActivity l = open(LoadingConfirmActivity.class, "/page/Loadconfirm.html");
        dates(l, "2024-05-01", "2024-05-06");
        click(l, R.id.btn_search);
        assertEquals("2024-05-06", pushed(l, "HLWJSApi.loadingList").getString("edate"));

        // this screen and 餐厅清单 push their filter as they open, so the page is not the last URL loaded
        InventoryConfirmActivity i = start(InventoryConfirmActivity.class);
        dates(i, "2024-05-01", "2024-05-06");
        click(i, R.id.btn_search);
        d = pushed(i, "HLWJSApi.CheckStock");
        assertEquals("2024-05-01", d.getString("bdate"));
        // Only the presence of checkType and confirmStatus is checked here, not their values.
        assertTrue(d.has("checkType") && d.has("confirmStatus"));
    }

    @Test
    public void restaurantPages() throws Exception {
        loginAdmin();
        RestaurantListActivity r = start(RestaurantListActivity.class);
        setText(r, R.id.edit_search, "得月楼");
        click(r, R.id.btn_confirm);
        // The search text typed on the list screen is pushed as customerName.
        assertEquals("得月楼", pushed(r, "HLWJSApi.restaurantList").getString("customerName"));

        // This path carries the token as a query parameter, so the prefix check covers it too.
        ComplainListActivity c = open(ComplainListActivity.class, "/page/complaints.html?UserToken=" + Config.USERTOKEN);
        dates(c, "2024-05-01", "2024-05-30");
        click(c, R.id.btn_search);
        assertEquals("2024-05-30", pushed(c, "HLWJSApi.complaints").getString("eDate"));

        RestDetailActivity d = open(RestDetailActivity.class, "/page/restaurantrecord.html?UserToken=" + Config.USERTOKEN);
        click(d, R.id.btn_search);
        // A search with no keyword is refused with a dialog instead of a push.
        assertTrue(dialogText().contains("请输入关键词后再查询"));
    }

    @Test
    public void stockPages() throws Exception {
        loginAdmin();
        RealtimeStockActivity s = open(RealtimeStockActivity.class, "/page/realstock.html?UserToken=" + Config.USERTOKEN);
        click(s, R.id.btn_search);
        // Only the presence of productType is checked.
        assertTrue(pushed(s, "HLWJSApi.realStock").has("productType"));

        DailyStorageRecordActivity in = open(DailyStorageRecordActivity.class, "/page/incomerecord.html?UserToken=" + Config.USERTOKEN);
        click(in, R.id.btn_search);
        assertTrue(pushed(in, "HLWJSApi.incomeRecord").has("stockInManOid"));
        DailyDeliveryRecordActivity out = open(DailyDeliveryRecordActivity.class, "/page/outrecord.html?UserToken=" + Config.USERTOKEN);
        click(out, R.id.btn_search);
        assertTrue(pushed(out, "HLWJSApi.outRecord").has("stockOutManOid"));
        // This page path ends in a bare "?" and carries no token in the checked prefix.
        WarehouseInventoryRecordActivity chk = open(WarehouseInventoryRecordActivity.class, "/page/checkstockrecord.html?");
        dates(chk, "2024-05-01", "2024-05-31");
        click(chk, R.id.btn_search);
        d(chk);
    }

    /**
     * The check-record page takes its start date under "date" and its end date under "eDate".
     */
    private static void d(Activity chk) throws Exception {
        JSONObject d = pushed(chk, "HLWJSApi.checkStockRecord");
        assertEquals("2024-05-01", d.getString("date"));
        assertEquals("2024-05-31", d.getString("eDate"));
    }

    @Test
    public void deliveryPages() throws Exception {
        loginAdmin();
        DeliveryAlertActivity w = open(DeliveryAlertActivity.class, "/page/deliverywarn.html?UserToken=" + Config.USERTOKEN);
        click(w, R.id.btn_search);
        // Searching before a route is chosen is refused, and the dialog is closed before the route
        // panel is used.
        assertTrue(dialogText().contains("请选择路线"));
        clickInDialog("确定");
        click(w, R.id.panel_route);
        // Row 1 of the route dialog shows the route whose id R001 is then pushed as routeId.
        pickDialogRow(1);
        assertEquals("姑苏线", ((TextView) w.findViewById(R.id.txt_route)).getText().toString());
        click(w, R.id.btn_search);
        JSONObject d = pushed(w, "HLWJSApi.deliveryWarn");
        assertEquals("R001", d.getString("routeId"));
        assertEquals("0", d.getString("warningtype"));

        DeliveryPlanActivity p = open(DeliveryPlanActivity.class, "/page/deliveryplan.html?UserToken=" + Config.USERTOKEN);
        setText(p, R.id.txt_start_date, "2024-05-08");
        click(p, R.id.btn_search);
        d = pushed(p, "HLWJSApi.deliveryPlan");
        assertEquals("2024-05-08", d.getString("bDate"));
        // No route is picked on this screen, so routeOid is pushed as "0".
        assertEquals("0", d.getString("routeOid"));

        PersonalPerformanceActivity f = open(PersonalPerformanceActivity.class, "/page/performance.html?UserToken=" + Config.USERTOKEN);
        click(f, R.id.btn_search);
        assertTrue(dialogText().contains("输入员工姓名"));
        clickInDialog("确定");
        setText(f, R.id.edit_search, "陈");
        // The popup row picked after typing the surname is the employee pushed as U004.
        pickPopupRow(0);
        click(f, R.id.btn_search);
        d = pushed(f, "HLWJSApi.performanceList");
        assertEquals("U004", d.getString("userOid"));
        assertEquals("0", d.getString("userType"));
        setText(f, R.id.edit_search, "陈明");   // typed over the pick: no employee is chosen
        click(f, R.id.btn_search);
        assertTrue(dialogText().contains("输入员工姓名"));
    }

    @Test
    public void dispatchBoardAndItsHistory() throws Exception {
        loginAdmin();
        Intent intent = new Intent(app(), WebDetailActivity.class).putExtra("url", Config.WEB_PAGE_URL + "/page/schedule.html")
                .putExtra("title", "送货调度");
        WebDetailActivity board = start(WebDetailActivity.class, intent);
        // The board URL is the url extra with UserToken, Oid and baseUrl appended; in this setup
        // Oid is the literal text "null".
        assertEquals(Config.WEB_PAGE_URL + "/page/schedule.html?UserToken=" + Config.USERTOKEN + "&Oid=null&baseUrl=" + Config.IP_ADDRESS,
                page(board));
        assertEquals("调度记录", ((TextView) board.findViewById(R.id.btn_title_right)).getText().toString());
        click(board, R.id.btn_title_right);
        // The right title button starts the history screen. The started intent is taken and the
        // screen is built from it here.
        Intent h = nextStarted(board);
        DispatchHistoryActivity d = start(DispatchHistoryActivity.class, h);
        assertTrue(page(d).startsWith(Config.WEB_PAGE_URL + "/page/schedulerecord.html"));
        dates(d, "2024-05-01", "2024-05-31");
        click(d, R.id.panel_dispatch_type);
        pickDialogRow(1);
        click(d, R.id.txt_car);
        pickDialogRow(1);
        click(d, R.id.btn_search);
        JSONObject p = pushed(d, "HLWJSApi.GetDSRecord");
        assertEquals("2024-05-01", p.getString("beginDate"));
        // Row 1 of the dispatch-type dialog pushes scheduleType "1", and row 1 of the car dialog
        // pushes carOid C001.
        assertEquals("1", p.getString("scheduleType"));
        assertEquals("C001", p.getString("carOid"));
    }

    @Test
    public void liveStockPagesOfTheOfficeTiles() throws Exception {
        loginAdmin();
        Intent intent = new Intent(app(), WebDetailActivity.class).putExtra("url", Config.WEB_PAGE_URL + "/page/restaurantstock.html")
                .putExtra("title", "实时店留");
        WebDetailActivity a = start(WebDetailActivity.class, intent);
        // The title extra becomes the screen's title text, and the page gets the token appended as
        // a query parameter.
        assertEquals("实时店留", ((TextView) a.findViewById(R.id.txt_title_content)).getText().toString());
        assertTrue(page(a).startsWith(Config.WEB_PAGE_URL + "/page/restaurantstock.html?UserToken=" + Config.USERTOKEN));
    }
}
