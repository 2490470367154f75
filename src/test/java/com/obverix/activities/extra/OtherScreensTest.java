/*
 * Checks screens that mostly display content: the office page screens must load a web page built
 * from Config.WEB_PAGE_URL plus a path and query, the view-only screens must open and move between
 * pages, the message popup must show and close, unhandled keys must fall through, and the map
 * screen must warn and stay open without an address. The page helper finds the WebView under
 * root_view and returns the last URL Robolectric recorded for it, so each assertion compares the
 * full URL, token and base address included.
 */
package com.obverix.activities.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obverix.activities.MapLocationActivity;
import com.obverix.activities.MyGenerationActivity;
import com.obverix.activities.PowerGenerationActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.ReceiptActivity;
import com.obverix.activities.office.CustomerEvaluationActivity;
import com.obverix.activities.office.DeliveryRuleActivity;
import com.obverix.activities.office.InventoryCfmActivity;
import com.obverix.activities.office.MyChanceActivity;
import com.obverix.activities.office.RecycleCfmActivity;
import com.obverix.config.Config;
import com.obverix.widgets.PopupMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page screens load their pages; the view-only screens open. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends ExtraTestBase {

    /**
     * Scans only the direct children of root_view; when none of them is a WebView it returns null,
     * so the equality checks fail instead of throwing.
     */
    private static String page(Activity a) {
        ViewGroup root = a.findViewById(R.id.root_view);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) return shadowOf((WebView) root.getChildAt(i)).getLastLoadedUrl();
        }
        return null;
    }

    @Test
    public void officePageScreensLoadTheirPages() throws Exception {
        loginAdmin();
        String w = Config.WEB_PAGE_URL;
        assertEquals(w + "/page/checkstock.html", page(start(InventoryCfmActivity.class)));
        assertEquals(w + "/page/recoverystock.html", page(start(RecycleCfmActivity.class)));
        // These two pages get the session token in the query, and the business list also gets
        // Config.IP_ADDRESS as baseUrl, so the expected URLs are built from the same Config values
        // the screens read.
        assertEquals(w + "/page/tradinglist.html?UserToken=" + Config.USERTOKEN, page(start(CustomerEvaluationActivity.class)));
        assertEquals(w + "/page/businesslist.html?UserToken=" + Config.USERTOKEN + "&baseUrl=" + Config.IP_ADDRESS,
                page(start(MyChanceActivity.class)));
        DeliveryRuleActivity rule = start(DeliveryRuleActivity.class);
        assertTrue(texts(rule.findViewById(R.id.txt_msg)).startsWith("注：" + rule.getString(R.string.msg_delivery_rule)));
    }

    @Test
    public void viewOnlyScreensOpen() throws Exception {
        loginAdmin();
        assertTrue(start(ReceiptActivity.class).findViewById(R.id.txt_receive_sign) != null);

        // Built and set up through Robolectric's full lifecycle; its pager holds two pages, and
        // the help button must move it to index 1.
        MyGenerationActivity gen = Robolectric.buildActivity(MyGenerationActivity.class).setup().get();
        ViewPager pager = gen.findViewById(R.id.viewpager_mygeneration);
        assertEquals(2, pager.getAdapter().getCount());
        gen.findViewById(R.id.rb_mygeneration_gotohelp).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Pending fragment transactions are run first so the page's fragment is attached, and
        // settle lets it finish before its confirm button is clicked; that click starts
        // PowerGenerationActivity, whose date text must not be empty.
        gen.getSupportFragmentManager().executePendingTransactions();
        settle();
        gen.findViewById(R.id.btn_confirm).performClick(); // 帮人代送 → 代授送权
        PowerGenerationActivity power = start(PowerGenerationActivity.class, nextStarted(gen));
        assertFalse(texts(power.findViewById(R.id.txt_date)).isEmpty());
    }

    @Test
    public void messagePopupShowsItsMessageAndCloses() throws Exception {
        // No login is needed here: the receipt screen only serves as the popup's host window and
        // as the view it is shown against.
        ReceiptActivity a = start(ReceiptActivity.class);
        PopupMsg msg = new PopupMsg(a, "请先连接打印机");
        msg.show(a.findViewById(R.id.txt_receive_sign));
        assertTrue(texts(msg.getContentView()).contains("请先连接打印机"));
        msg.getContentView().findViewById(R.id.pop_cancel).performClick();
        assertFalse(msg.isShowing());
    }

    @Test
    public void keysOtherThanBackAreLeftToTheWindow() throws Exception {
        ReceiptActivity a = start(ReceiptActivity.class);
        // not handled here, so the window turns the volume
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void mapWithoutAnAddressSaysSoAndStays() throws Exception {
        loginAdmin();
        MapLocationActivity map = start(MapLocationActivity.class);
        // Without an address the confirm button must show the network warning dialog and leave the
        // screen open, which isFinishing confirms.
        map.findViewById(R.id.btn_title_right).performClick(); // 确定: the geocoder gives no address here
        assertTrue(dialogText().contains("获取不到位置信息，请检查网络..."));
        assertFalse(map.isFinishing());
    }
}
