package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import static org.robolectric.Shadows.shadowOf;

import com.obverix.activities.R;
import com.obverix.activities.driver.Driver1Activity;
import com.obverix.activities.office.WebDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Driver home: tiles and banner; the licence gate stays on every tile. */
@RunWith(RobolectricTestRunner.class)
public class DriverHomeTest extends DriverTestBase {

    @Test
    public void tilesBannerAndLicenceGate() throws Exception {
        Driver1Activity home = start(Driver1Activity.class);
        String shown = screen(home);
        for (String tile : new String[] {"回厂点数", "装车", "送货", "收款", "我的餐厅", "餐厅盘点", "商城订单", "送货计划"}) {
            assertTrue(tile + " in " + shown, shown.contains(tile));
        }

        // The banner shows the driver slot's ads; the first opens its product page.
        ViewGroup pager = home.findViewById(R.id.viewpager_main);
        pager.getChildAt(0).performClick();
        Intent page = nextStarted(home);
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/mall/productdetail.html"));
        assertEquals("M001", page.getStringExtra("data"));

        // The server refuses the licence: a tile offers trial or purchase instead of its screen.
        click(home, "送货");
        String offer = texts(shadowOf(app()).getLatestPopupWindow().getContentView());
        assertTrue(offer, offer.contains("申请试用") && offer.contains("购买许可") && offer.contains("稍后购买"));
    }
}
