/*
 * Opens the older tab homes, the profile, About and print-setting screens after a login and checks
 * what their server requests produced. The grid helper joins the text of every tile the GridView's
 * adapter builds, so a single contains check finds a tile anywhere in the grid. The print test
 * flips the switch and reads the shared preference back, which ties the switch state to
 * Config.SETTING_BLUETOOTHSCAN_ENABLE.
 */
package com.obverix.activities.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;

import com.obverix.activities.AboutActivity;
import com.obverix.activities.PrintSettingActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.DriverActivity;
import com.obverix.activities.enterprise.EnterpriseActivity;
import com.obverix.activities.mine.ProfileActivity;
import com.obverix.activities.office.OfficeActivity;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old copies of the tab homes, the mine screen, About and print settings open and do their requests. */
@RunWith(RobolectricTestRunner.class)
public class TwinsTest extends ExtraTestBase {

    /**
     * Builds each tile view through the adapter instead of reading the grid's laid-out children,
     * so tiles that are not on screen are included too.
     */
    private static String grid(android.app.Activity a) {
        GridView g = a.findViewById(R.id.gridView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) sb.append(texts(g.getAdapter().getView(i, null, g)));
        return sb.toString();
    }

    @Test
    public void oldTabHomesShowTheirTilesAndTheirAdverts() throws Exception {
        loginAdmin();
        DriverActivity driver = start(DriverActivity.class);
        assertTrue(grid(driver), grid(driver).contains("回厂点数"));
        assertEquals(View.GONE, driver.findViewById(R.id.img_main).getVisibility()); // GetCompanyAD had ads
        OfficeActivity office = start(OfficeActivity.class);
        assertEquals(View.GONE, office.findViewById(R.id.img_main).getVisibility());
        EnterpriseActivity ent = start(EnterpriseActivity.class);
        assertTrue(grid(ent), grid(ent).contains("软件续费"));
        // Config.ROUTE_TYPES is filled as a side effect of the homes' startup requests; the seeded
        // data must give three route types.
        assertEquals(3, Config.ROUTE_TYPES.size()); // GetProductAndRouteList
    }

    @Test
    public void oldMineScreenShowsTheUser() throws Exception {
        loginAdmin();
        ProfileActivity p = start(ProfileActivity.class);
        assertEquals("admin", texts(p.findViewById(R.id.txt_username)).trim());
        assertTrue(((GridView) p.findViewById(R.id.gridView)).getAdapter().getCount() > 0);
    }

    @Test
    public void oldAboutAndPrintSettings() throws Exception {
        loginAdmin();
        AboutActivity about = start(AboutActivity.class);
        about.findViewById(R.id.panel_update).performClick();
        assertTrue(dialogText(), dialogText().contains("当前已是最新版本!")); // the seeded latest version (0) is older

        PrintSettingActivity ps = start(PrintSettingActivity.class);
        Switch print = ps.findViewById(R.id.swh_print);
        print.setChecked(!print.isChecked());
        // The default given to getBoolean is the opposite of the switch, so the assertion passes
        // only if the preference was actually written with the switch's new value.
        assertEquals(print.isChecked(), app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE)
                .getBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, !print.isChecked()));
        // When printing is on, the Bluetooth device list must be visible; when it is off, nothing
        // is required of the list.
        assertFalse(print.isChecked() && ps.findViewById(R.id.list_blueteeth).getVisibility() != View.VISIBLE);
    }
}
