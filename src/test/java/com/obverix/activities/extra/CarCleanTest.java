/*
 * Logs in, checks that the car-counting screen shows the car and its stock on the second pager
 * page, confirms the count through its dialog, then reopens the screen and the stored count. The
 * private page helper reaches into the ViewPager's fragments so each step can read a page's list.
 * The steps must run in this order because the detail needs an OId that exists only after the
 * count is saved.
 */
package com.obverix.activities.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obverix.activities.R;
import com.obverix.activities.driver.CarCleanActivity;
import com.obverix.activities.driver.CarCleanDetailActivity;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page version of 回厂点数 counts the car's goods on three pages and its detail opens the
 * stored count (endpoints of the driver area: GetInventoryQuery, PutInventory, GetInventoryDetail).
 */
@RunWith(RobolectricTestRunner.class)
public class CarCleanTest extends ExtraTestBase {

    /**
     * Asks the pager's adapter for the fragment at index i, which instantiates it if needed, and
     * returns that fragment's list_main; the test reads index 1 in both the counting and the
     * detail screen.
     */
    private static ListView page(CarCleanActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.mviewpager);
        return (ListView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, i))
                .getView().findViewById(R.id.list_main);
    }

    @Test
    public void countTheCarThenOpenTheCount() throws Exception {
        loginAdmin();
        // getActivityInfo throws when an activity is not declared in the manifest, so this loop
        // fails the test before any screen starts.
        for (Class<?> host : new Class<?>[] {CarCleanActivity.class, CarCleanDetailActivity.class}) { // declared: a device starts them
            app().getPackageManager().getActivityInfo(new android.content.ComponentName(app(), host), 0);
        }
        CarCleanActivity clean = start(CarCleanActivity.class);
        assertEquals(View.VISIBLE, clean.findViewById(R.id.panel_fragment).getVisibility());
        assertEquals("苏E·A1234", texts(clean.findViewById(R.id.txt_car_name)).trim());
        assertEquals(3, page(clean, 1).getAdapter().getCount()); // 好点: the car's stock, 3 products
        assertFalse(((View) page(clean, 1).getParent().getParent()).findViewById(R.id.btn_notice).isShown()); // the page's notice lies off its rows

        clean.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialogText().contains("是否确认清点"));
        // The dialog's positive button sends the count; settle lets the request and its reply
        // finish before the result dialog is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_dlg_btn_positive).performClick();
        settle();
        assertTrue(dialogText(), dialogText().contains("操作成功"));
        clean = start(CarCleanActivity.class); // counted today: the screen's own notice leads to 点数记录
        assertTrue(texts(clean.findViewById(R.id.panel_alert)).contains("去点数记录"));

        String list = call("/Api/Driver/GetInventoryListQuery?UserToken=" + Config.USERTOKEN
                + "&beginDate=2000-01-01&endDate=2100-01-01", null);
        // The lazy prefix makes the regex take the first OId value in the list reply; if no OId is
        // present, replaceAll returns the reply unchanged and that whole text becomes the oid
        // extra.
        String oid = list.replaceAll("(?s).*?\"OId\":\"([^\"]+)\".*", "$1");
        CarCleanDetailActivity detail = start(CarCleanDetailActivity.class,
                new Intent(app(), CarCleanDetailActivity.class).putExtra("oid", oid));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(3, page(detail, 1).getAdapter().getCount());
    }
}
