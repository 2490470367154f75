/*
 * Checks the office home screen built from the logged-in user's roles. tiles() renders every row
 * of a grid's adapter and collects its button label, so the assertions compare tile labels.
 * Starting the screen also fills shared Config lists, such as the route types and the user list.
 * The banner test idles the main looper so that the slideshow's images exist, then clicks one. In
 * an uncertified session, a tile click must open a licence offer instead of a stock screen.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The office home lists the tiles of the user's roles, shows the office banner and caches the shared lists. */
@RunWith(RobolectricTestRunner.class)
public class OfficeHomeTest extends OfficeTestBase {

    private static List<String> tiles(Office1Activity a, int grid) {
        GridView g = a.findViewById(grid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so every label is read
            // from its own view.
            View v = g.getAdapter().getView(i, null, g);
            out.add(((TextView) v.findViewById(R.id.list_main_button)).getText().toString());
        }
        return out;
    }

    private static ImageView firstImage(View v) {
        // Depth-first search for the first ImageView other than img_main, which is the view the
        // banner's advert image sits in.
        if (v instanceof ImageView && v.getId() != R.id.img_main) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = firstImage(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void homeOfAnAdmin() throws Exception {
        loginAdmin();
        // Cleared before the start, so the size of 3 below proves that starting the screen loaded
        // the route types.
        Config.ROUTE_TYPES.clear();
        Office1Activity a = start(Office1Activity.class);
        assertTrue(tiles(a, R.id.GV_major_function).contains("收到缴款"));
        List<String> stock = tiles(a, R.id.GV_stock_function);
        assertTrue(stock.toString(), stock.contains("日常入库") && stock.contains("仓库盘点"));
        assertEquals(3, Config.ROUTE_TYPES.size());
        assertFalse(Config.USER_LIST.isEmpty());

        // the office banner (type OFFICEAD): a news advert opens its page
        View slides = a.findViewById(R.id.slideshowView);
        // Running the queued main-thread work lets the slideshow build its image views before one
        // is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        firstImage(slides).performClick();
        Intent i = nextStarted(a);
        assertEquals(WebDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Config.MALL_ADDRESS + "/mall/newsdetail.html", i.getStringExtra("url"));
        // A news advert opens the mall news page, with the advert's oid followed by "&type=1" as
        // its data.
        assertEquals("A003&type=1", i.getStringExtra("data"));
    }

    @Test
    public void aCashierSeesOnlyHisTile() throws Exception {
        login("001", "zhoumin", "123456");
        Office1Activity a = start(Office1Activity.class);
        // The cashier role yields exactly one tile in the major grid and none besides it.
        assertEquals("[收到缴款]", tiles(a, R.id.GV_major_function).toString());
    }

    @Test
    public void uncertifiedTilesOfferTheLicence() throws Exception {
        loginAdmin();
        assertTrue(Config.ISUNCERTIFIED);
        Office1Activity a = start(Office1Activity.class);
        GridView g = a.findViewById(R.id.GV_stock_function);
        // A GridView creates child views only during layout, so measuring and laying it out at
        // 480×400 is what makes getChildAt(0) exist.
        g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, 480, 400);
        g.getChildAt(0).findViewById(R.id.list_main_button).performClick();
        settle();
        // Drains every started Intent; none may open a screen whose class name contains "Daily".
        for (Intent i = nextStarted(a); i != null; i = nextStarted(a)) assertFalse(i.toString(), i.getComponent().getClassName().contains("Daily"));
        android.widget.PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        String offer = texts(p.getContentView());
        // texts() gathers the popup's text, which must contain the trial, buy and later choices.
        assertTrue(offer, offer.contains("申请试用") && offer.contains("购买许可") && offer.contains("稍后购买"));
    }
}
