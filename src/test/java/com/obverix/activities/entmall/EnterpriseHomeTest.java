/*
 * Checks the enterprise home screen: which function tiles it shows for each account, the banner,
 * the company lists loaded at start, and where tiles lead. `tap()` finds a tile by its label,
 * clicks it, and returns the intent it started, or null when nothing started. `count()` treats a
 * hidden grid as holding no tiles. Tests switch the static `Config.isNotShowButtonWithoutMyPower`
 * flag and the static payment type, and the `@After` method puts the flag back.
 */
package com.obverix.activities.entmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obverix.activities.R;
import com.obverix.activities.enterprise.Enterprise1Activity;
import com.obverix.activities.enterprise.TradeSummaryActivity;
import com.obverix.activities.office.AchievementRankActivity;
import com.obverix.activities.office.LicenseActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The enterprise home, its page tiles, the software renewal list. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseHomeTest extends EntmallTestBase {

    /**
     * `businessTilesFollowTheRoles` sets the static flag to false; restoring it after every test
     * keeps later tests from seeing all tiles.
     */
    @After
    public void resetDisplay() {
        Config.isNotShowButtonWithoutMyPower = true;
    }

    /**
     * A grid that is not visible counts as 0, whatever its adapter holds.
     */
    private static int count(Enterprise1Activity a, int grid) {
        GridView g = a.findViewById(grid);
        return g.getVisibility() == View.VISIBLE ? g.getAdapter().getCount() : 0;
    }

    /** Taps the grid tile with this name and returns the screen it starts. */
    private static Intent tap(Enterprise1Activity a, int grid, String name) throws InterruptedException {
        // The loop searches tiles by label text, so the test does not depend on tile order.
        GridView g = a.findViewById(grid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View tile = g.getAdapter().getView(i, null, g).findViewById(R.id.list_main_button);
            if (name.contentEquals(((android.widget.TextView) tile).getText())) {
                // Drains intents already started, so the intent read after the click can only come
                // from this tile.
                while (nextStarted(a) != null) { }
                tile.performClick();
                settle();
                // Returns null when the click started nothing, such as when a permission dialog is
                // shown instead.
                return nextStarted(a);
            }
        }
        // Fails the test when no tile carries the given label.
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void homeShowsGridsBannerAndLoadsTheCompanyLists() throws Exception {
        signIn("001", "admin", "123456");
        // Clearing the list before the screen starts proves that the home screen itself loads the
        // route types checked below.
        Config.ROUTE_TYPES.clear();
        Enterprise1Activity a = start(Enterprise1Activity.class);
        assertEquals(4, count(a, R.id.GV_mall_function));
        assertEquals(6, count(a, R.id.GV_business_function));
        assertEquals(View.VISIBLE, a.findViewById(R.id.slideshowView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_main).getVisibility());
        assertEquals("姑苏线", Config.ROUTE_TYPES.get(0).getRouteName());
        // Index 1 of the user list must already be filled in by the time the home screen has
        // started.
        assertEquals("王强", Config.USER_LIST.get(1).getName());

        ViewPager pager = pager(a.findViewById(R.id.slideshowView));
        while (nextStarted(a) != null) { }
        // Clicking the first banner page opens a product list page, with the query passed in the
        // `data` extra.
        pager.getChildAt(0).performClick();
        Intent ad = nextStarted(a);
        assertEquals(Config.MALL_ADDRESS + "/mall/productlist.html", ad.getStringExtra("url"));
        assertEquals("A004&type=2&orderBy=0", ad.getStringExtra("data"));
    }

    /**
     * A depth-first search that returns the first `ViewPager` under `v`, or null when there is
     * none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void mallAndPerformanceTilesOpenTheirPages() throws Exception {
        signIn("001", "admin", "123456");
        Enterprise1Activity a = start(Enterprise1Activity.class);
        String[][] tiles = { { "商品收藏", Config.MALL_ADDRESS + "/Mall/productfavorites.html" },
                { "采购订单", Config.MALL_ADDRESS + "/Mall/myorder.html" },
                { "企业积分", Config.MALL_ADDRESS + "/Mall/myintegral.html" },
                { "积分商城", Config.MALL_ADDRESS + "/Mall/integralshop.html" },
                { "当月业绩", Config.WEB_PAGE_URL + "/page/resultsmonth.html" },
                { "当日业绩", Config.WEB_PAGE_URL + "/page/resultsday.html" } };
        for (String[] t : tiles) {
            // The grid is chosen from the expected address: addresses containing `/Mall/` belong
            // to the mall grid, and the rest to the business grid.
            int grid = t[1].contains("/Mall/") ? R.id.GV_mall_function : R.id.GV_business_function;
            Intent i = tap(a, grid, t[0]);
            assertEquals(WebDetailActivity.class.getName(), i.getComponent().getClassName());
            WebDetailActivity page = start(WebDetailActivity.class, i);
            // Each page address gets the user token, an `Oid` that is `null` at this point, and
            // the server address as `baseUrl`.
            assertEquals(t[1] + "?UserToken=" + Config.USERTOKEN + "&Oid=null&baseUrl=" + serverUrl, webUrl(page));
        }
        assertEquals(TradeSummaryActivity.class.getName(), tap(a, R.id.GV_business_function, "交易统计").getComponent().getClassName());
        assertEquals(AchievementRankActivity.class.getName(), tap(a, R.id.GV_business_function, "业绩排名").getComponent().getClassName());
    }

    @Test
    public void businessTilesFollowTheRoles() throws Exception {
        // This account lacks the business roles, so its business grid and header are hidden.
        signIn("001", "liuyan", "123456");
        Enterprise1Activity a = start(Enterprise1Activity.class);
        assertEquals(4, count(a, R.id.GV_mall_function));
        assertEquals(0, count(a, R.id.GV_business_function));
        assertEquals(View.GONE, a.findViewById(R.id.txt_business_function).getVisibility());

        // With the flag off, every business tile shows, but tapping one still checks the role.
        Config.isNotShowButtonWithoutMyPower = false;
        a = start(Enterprise1Activity.class);
        assertEquals(6, count(a, R.id.GV_business_function));
        // A null result shows that the tile started nothing and only raised the permission dialog.
        assertEquals(null, tap(a, R.id.GV_business_function, "应收统计"));
        assertTrue(dialogText().contains("您没有使用该功能的权限"));

        // A second account lacks a different role and is refused a different tile.
        signIn("001", "wangqiang", "123456");
        a = start(Enterprise1Activity.class);
        assertEquals(null, tap(a, R.id.GV_business_function, "业绩排名"));
        assertTrue(dialogText().contains("您没有使用该功能的权限"));
    }

    @Test
    public void softwareRenewalOpensTheLicenceList() throws Exception {
        signIn("001", "admin", "123456");
        Enterprise1Activity a = start(Enterprise1Activity.class);
        // Sets a different type first, so the assertion below proves that the click itself sets
        // `XF`.
        WXPayEntryActivity.TYPE = WXPayEntryActivity.SC_ORDER;
        a.findViewById(R.id.panel_soft_renew).performClick();
        Intent i = nextStarted(a);
        assertEquals(LicenseActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(WXPayEntryActivity.XF, WXPayEntryActivity.TYPE);
        LicenseActivity page = start(LicenseActivity.class, i);
        assertEquals("软件续费", text(page, R.id.txt_title_content));
        assertEquals(Config.WEB_PAGE_URL + "/page/licenselist.html?UserToken=" + Config.USERTOKEN + "&baseUrl=" + serverUrl, webUrl(page));
    }
}
