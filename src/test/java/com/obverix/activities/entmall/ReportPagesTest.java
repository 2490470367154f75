/*
 * Opens each report screen on its web page, sets the filters by tapping panels and picking dialog
 * rows, and presses search. The screen then calls the page's JavaScript function with a JSON text
 * holding code and data, and pushed reads it back from the last loaded URL, so each test can check
 * the filter values sent. Date ranges over a month or backwards are refused with a dialog and
 * leave the page as it was. The receivables test starts the enterprise home first, and its route
 * and payee lists are picked from after that.
 */
package com.obverix.activities.entmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.activities.enterprise.Enterprise1Activity;
import com.obverix.activities.enterprise.IncomeSummaryActivity;
import com.obverix.activities.enterprise.ReceivableSummaryActivity;
import com.obverix.activities.enterprise.TradeSummaryActivity;
import com.obverix.activities.office.AchievementRankActivity;
import com.obverix.config.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 交易统计, 已收统计, 应收统计, 业绩排名: the page loads, the filters go to its JS function. */
@RunWith(RobolectricTestRunner.class)
public class ReportPagesTest extends EntmallTestBase {

    @Before
    public void session() throws Exception {
        signIn("001", "admin", "123456");
    }

    /** The filter map the screen handed to the page's function fn. */
    private static JSONObject pushed(android.app.Activity a, String fn) throws Exception {
        // The last URL must be a javascript: call to fn; the assert message shows the URL when it
        // is not.
        String url = webUrl(a);
        assertTrue(url, url.startsWith("javascript:" + fn + "('"));
        // The 13 skipped characters are "javascript:" (11) and "('" (2), and the 2 dropped are
        // "')": for fn "resultsList" the JSON starts at index 24. Doubled backslashes are turned
        // back into single ones before parsing.
        JSONObject result = new JSONObject(url.substring(fn.length() + 13, url.length() - 2).replace("\\\\", "\\"));
        // The call carries a code of "1" and its filters as a JSON string under data, which is
        // parsed again.
        assertEquals("1", result.getString("code"));
        return new JSONObject(result.getString("data"));
    }

    @Test
    public void tradeStatisticsSendsTheChosenFilters() throws Exception {
        TradeSummaryActivity a = start(TradeSummaryActivity.class);
        assertEquals(Config.WEB_PAGE_URL + "/page/tradinglist.html?UserToken=" + Config.USERTOKEN, webUrl(a));
        a.findViewById(R.id.panel_accounting).performClick();
        // Rows are picked by position: accounting row 2 sends G002, and delivery-type row 1 sends
        // "0".
        pickDialogRow(2);
        a.findViewById(R.id.panel_delivery_type).performClick();
        pickDialogRow(1);
        a.findViewById(R.id.btn_search).performClick();
        JSONObject kv = pushed(a, "HLWJSApi.tradingList");
        assertEquals("G002", kv.getString("accountingGroup"));
        assertEquals("0", kv.getString("deliveryType"));
        assertEquals("0", kv.getString("manageStatus"));
        // Fields the test leaves alone keep their defaults, such as manageStatus "0" and the start
        // date shown on screen.
        assertEquals(text(a, R.id.txt_start_date), kv.getString("bDate"));
        assertEquals(serverUrl, kv.getString("baseUrl"));
    }

    @Test
    public void aRangeOverOneMonthOrBackwardsIsRefused() throws Exception {
        TradeSummaryActivity a = start(TradeSummaryActivity.class);
        ((TextView) a.findViewById(R.id.txt_start_date)).setText("2024-03-01");
        ((TextView) a.findViewById(R.id.txt_end_date)).setText("2024-04-15");
        // A span of more than one month is refused before the page is called.
        a.findViewById(R.id.btn_search).performClick();
        assertTrue(dialogText().contains("亲，信息量太大，请将查询范围设置为1个月以内"));
        // The last loaded URL is still the list page, so no javascript: call was made.
        assertTrue(webUrl(a).contains("tradinglist.html"));

        AchievementRankActivity r = start(AchievementRankActivity.class);
        ((TextView) r.findViewById(R.id.txt_start_date)).setText("2024-04-15");
        ((TextView) r.findViewById(R.id.txt_end_date)).setText("2024-04-01");
        // A start date after the end date is refused with its own message on the ranking screen.
        r.findViewById(R.id.btn_search).performClick();
        assertTrue(dialogText().contains("起始时间不能大于终止时间"));
        assertTrue(webUrl(r).contains("resultslist.html"));
    }

    @Test
    public void incomeStatisticsSendsTheAccountingGroup() throws Exception {
        IncomeSummaryActivity a = start(IncomeSummaryActivity.class);
        assertEquals(Config.WEB_PAGE_URL + "/page/incomelist.html?UserToken=" + Config.USERTOKEN, webUrl(a));
        assertEquals("全部", text(a, R.id.txt_account));
        a.findViewById(R.id.panel_account).performClick();
        pickDialogRow(1);
        // Picking row 1 both sends G001 and replaces the default label "全部" on screen.
        assertEquals("市区组", text(a, R.id.txt_account));
        a.findViewById(R.id.btn_search).performClick();
        JSONObject kv = pushed(a, "HLWJSApi.inComeList");
        assertEquals("G001", kv.getString("accountingGroup"));
        assertEquals(Config.USERTOKEN, kv.getString("UserToken"));
    }

    @Test
    public void receivablesUseTheRoutesAndPayeesOfTheEnterpriseHome() throws Exception {
        // Clears the shared route list, so the routes shown are only those the enterprise home
        // loads.
        Config.ROUTE_TYPES.clear();
        start(Enterprise1Activity.class);
        ReceivableSummaryActivity a = start(ReceivableSummaryActivity.class);
        assertEquals(Config.WEB_PAGE_URL + "/page/receives.html?UserToken=" + Config.USERTOKEN, webUrl(a));
        assertEquals("全部路线", text(a, R.id.txt_route));
        a.findViewById(R.id.panel_settlement_types).performClick();
        pickDialogRow(1);
        a.findViewById(R.id.panel_route).performClick();
        pickDialogRow(2);
        a.findViewById(R.id.panel_payee).performClick();
        pickDialogRow(2);
        // Each panel's dialog sets its id: settlement row 1 gives S001, route row 2 gives R002 and
        // its label, payee row 2 gives U002.
        assertEquals("吴中线", text(a, R.id.txt_route));
        a.findViewById(R.id.btn_search).performClick();
        JSONObject kv = pushed(a, "HLWJSApi.receives");
        assertEquals("S001", kv.getString("settlementOid"));
        assertEquals("R002", kv.getString("routeOid"));
        assertEquals("U002", kv.getString("cashierOid"));
        // The account filter was not picked and goes as "0".
        assertEquals("0", kv.getString("accounOid"));
    }

    @Test
    public void rankingSendsTheRankingType() throws Exception {
        AchievementRankActivity a = start(AchievementRankActivity.class);
        assertEquals(Config.WEB_PAGE_URL + "/page/resultslist.html?UserToken=" + Config.USERTOKEN, webUrl(a));
        a.findViewById(R.id.panel_ranking_type).performClick();
        // Ranking-type row 3 sends summaryType "3" and unit row 1 sends "1"; the two include flags
        // keep their defaults.
        pickDialogRow(3);
        a.findViewById(R.id.panel_unit).performClick();
        pickDialogRow(1);
        a.findViewById(R.id.btn_search).performClick();
        JSONObject kv = pushed(a, "resultsList");
        assertEquals("3", kv.getString("summaryType"));
        assertEquals("1", kv.getString("uniType"));
        assertEquals("1", kv.getString("isIncludeNotManageStock"));
        assertEquals("0", kv.getString("isIncluddeFreeProduct"));
    }
}
