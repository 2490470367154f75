/*
 * Checks the mall home, which needs the network and is cached, pull-to-refresh, the search box and
 * the cart page's edit toggle, all in a session from the setup. The mall's web view is found
 * through the root view's refresh layout. Reflection reaches the cache manager's static map, the
 * cache entry's expiry and the refresh layout's listener, so the tests can empty, read or trigger
 * them directly.
 */
package com.obverix.activities.entmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obverix.activities.R;
import com.obverix.activities.mall.MallActivity;
import com.obverix.activities.mall.ShopCartActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.config.Config;
import com.obverix.widgets.CustomRefreshLayout;
import com.zaltavo.cache.ADCacheManager;
import com.zaltavo.utils.ADUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** Browsing, refreshing and searching the mall; the shopping cart. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends EntmallTestBase {

    @Before
    public void session() throws Exception {
        signIn("001", "admin", "123456");
    }

    /**
     * Scans only the direct children of the root frame for the refresh layout and fails the test
     * with an AssertionError if none is there.
     */
    private static CustomRefreshLayout refreshLayout(MallActivity a) {
        FrameLayout root = a.findViewById(R.id.root_view);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof CustomRefreshLayout) return (CustomRefreshLayout) root.getChildAt(i);
        }
        throw new AssertionError("no refresh layout");
    }

    private static WebView web(MallActivity a) {
        CustomRefreshLayout layout = refreshLayout(a);
        // The web view is taken to be the refresh layout's last child.
        return (WebView) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void mallHomeIsCachedForAWeekAndNeedsTheNetworkFirst() throws Exception {
        // Empties the cache manager's static map first, so the one entry read later can only come
        // from this test's home load.
        Field f = ADCacheManager.class.getDeclaredField("mCache");
        f.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) f.get(null);
        cache.clear();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the mall shows the network dialog and caches nothing; the saved
        // network info is put back before the second start.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(MallActivity.class);
        assertTrue(dialogText().contains("当前网络不可用,请设置后重试!"));
        assertTrue(cache.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        MallActivity a = start(MallActivity.class);
        assertEquals(Config.MALL_ADDRESS + "/Mall/index.html?Version=" + ADUtils.getVersionName(a), webUrl(a));
        // The first online load bypasses the web cache, and the cache entry it writes makes the
        // next start use LOAD_CACHE_ELSE_NETWORK.
        assertEquals(WebSettings.LOAD_NO_CACHE, web(a).getSettings().getCacheMode());
        Object item = cache.values().iterator().next();
        Field expiry = item.getClass().getDeclaredField("expireTime");
        expiry.setAccessible(true);
        // One minute is added before the whole-day division so time passed since the entry was
        // written cannot round it down: 7 days minus 500 ms plus 60000 ms still gives 7.
        long days = (expiry.getLong(item) - System.currentTimeMillis() + 60000) / 86400000L;
        assertEquals(7, days);

        MallActivity again = start(MallActivity.class);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web(again).getSettings().getCacheMode());
    }

    @Test
    public void pullToRefreshReloadsTheHomePage() throws Exception {
        MallActivity a = start(MallActivity.class);
        String home = webUrl(a);
        CustomRefreshLayout layout = refreshLayout(a);
        assertEquals(ADUtils.getVersionName(a), a.getSharedPreferences("share_obverix", Context.MODE_PRIVATE).getString("vname", ""));
        // The refresh listener is private, so it is read by reflection and onRefresh is called as
        // a pull would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        assertEquals(home, webUrl(a));
        // Refreshing reloads the same home URL and stays on until onPageLoaded reports the page
        // loaded.
        a.onPageLoaded(home);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void searchOpensTheSearchPageWithTheWords() throws Exception {
        MallActivity a = start(MallActivity.class);
        EditText search = a.findViewById(R.id.edit_search);
        search.setText("餐具 套装");
        // The search words go form-encoded, UTF-8 bytes as percent codes and the space as "+",
        // into the search page's Oid parameter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent i = nextStarted(a);
        assertEquals(WebDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("搜索商品", i.getStringExtra("title"));
        WebDetailActivity page = start(WebDetailActivity.class, i);
        assertEquals(Config.MALL_ADDRESS + "/Mall/searchproduct.html?UserToken=" + Config.USERTOKEN
                + "&Oid=%E9%A4%90%E5%85%B7+%E5%A5%97%E8%A3%85&baseUrl=" + serverUrl, webUrl(page));
    }

    @Test
    public void cartPageShowsAndEditToggles() throws Exception {
        MallActivity mall = start(MallActivity.class);
        mall.findViewById(R.id.btn_shopcart).performClick();
        Intent i = nextStarted(mall);
        assertEquals(ShopCartActivity.class.getName(), i.getComponent().getClassName());
        ShopCartActivity a = start(ShopCartActivity.class, i);
        assertEquals("购物车", text(a, R.id.txt_title_content));
        assertEquals(Config.MALL_ADDRESS + "/Mall/shopcart.html?UserToken=" + Config.USERTOKEN, webUrl(a));
        a.findViewById(R.id.btn_title_right).performClick();
        assertEquals("完成", text(a, R.id.btn_title_right));
        // Each press flips the button between its two labels, and the cart page is told through a
        // javascript: call to onRightClick.
        assertTrue(webUrl(a).startsWith("javascript:onRightClick('"));
        a.findViewById(R.id.btn_title_right).performClick();
        assertEquals("编辑", text(a, R.id.btn_title_right));
    }
}
