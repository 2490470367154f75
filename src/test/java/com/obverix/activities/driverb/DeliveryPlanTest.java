/*
 * Checks the delivery plan screens: the overview of all restaurants, a search started with no
 * restaurant, and one restaurant's daily plan. The checks cover editing that plan, viewing its
 * open mall orders, and refusing a plan in which every quantity is zero. `plan()` builds the
 * intent for one restaurant's detail screen. `stepper()` reaches the quantity control of one row
 * in that screen's daily panel. Saved quantities are confirmed through the server API rather than
 * only on screen.
 */
package com.obverix.activities.driverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.R;
import com.obverix.activities.driver.TransportPlanActivity;
import com.obverix.activities.driver.TransportPlanDetailActivity;
import com.obverix.config.Config;
import com.zaltavo.widgets.ADStepper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 送货计划 and one restaurant's plan. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryPlanTest extends AppTestBase {

    /**
     * The restaurant's oid and name travel as extras, so the detail screen opens straight on that
     * restaurant's plan.
     */
    static Intent plan(String oid, String name) {
        // as 下次计划 after a sign-in opens it
        return new Intent(app(), TransportPlanDetailActivity.class).putExtra("customerOid", oid).putExtra("customerName", name);
    }

    /**
     * Each child of `panel_daily` is one product row, and the row index follows the order of that
     * panel's children. Callers must pass a row below `getChildCount()`.
     */
    static ADStepper stepper(TransportPlanDetailActivity a, int row) {
        return (ADStepper) ((LinearLayout) a.findViewById(R.id.panel_daily)).getChildAt(row).findViewById(R.id.item_quantity);
    }

    @Test
    public void overviewThenEditARestaurantsDailyPlan() throws Exception {
        login("001", "admin", "123456");
        TransportPlanActivity overview = start(TransportPlanActivity.class);
        ListView lv = overview.findViewById(R.id.list_main);
        assertEquals(4, lv.getAdapter().getCount());
        // 191 is the plan total for tomorrow across the four restaurants listed.
        assertEquals("191", ((TextView) overview.findViewById(R.id.txt_total_tomorrow)).getText().toString());
        overview.findViewById(R.id.btn_search).performClick();
        // The search button opens the detail screen without a restaurant, and that screen shows
        // only its hint panel.
        TransportPlanDetailActivity search = start(TransportPlanDetailActivity.class, nextStarted(overview));
        assertEquals(View.VISIBLE, search.findViewById(R.id.panel_hint).getVisibility());

        TransportPlanDetailActivity detail = start(TransportPlanDetailActivity.class, plan("T001", "得月楼"));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.panel_daily)).getChildCount());
        // The steppers are only meant to be changed after the edit button has been pressed.
        detail.findViewById(R.id.btn_edit).performClick();
        stepper(detail, 0).setValue(50);
        detail.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(dialogText(), dialogText().contains("修改成功！"));
        // The server must now hold 50 as the plan quantity of the first row's product.
        assertTrue(call("/api/Driver/GetCustomerDailyList?UserToken=" + Config.USERTOKEN + "&CustomerOid=T001", null)
                .contains("\"ProductName\":\"消毒餐具四件套\",\"ProductUnit\":\"套\",\"PlanQty\":\"50\""));
    }

    @Test
    public void mallOrdersTabShowsTheRestaurantsOpenOrders() throws Exception {
        login("001", "admin", "123456");
        TransportPlanDetailActivity detail = start(TransportPlanDetailActivity.class, plan("T002", "松鹤楼"));
        // Switching tabs reuses `CollectionTest.tab()` so that the order list is loaded before it
        // is counted.
        CollectionTest.tab(detail.findViewById(R.id.rbtn_mallorder));
        ListView orders = detail.findViewById(R.id.list_mallorder);
        assertEquals(View.VISIBLE, orders.getVisibility());
        assertEquals(1, orders.getAdapter().getCount());
        assertTrue(texts(orders.getAdapter().getView(0, null, orders)).contains("湿巾"));
    }

    @Test
    public void allZeroPlanIsRefused() throws Exception {
        login("001", "admin", "123456");
        TransportPlanDetailActivity detail = start(TransportPlanDetailActivity.class, plan("T003", "同得兴面馆"));
        detail.findViewById(R.id.btn_edit).performClick();
        // Both rows are set to 0, so that every product in this two-row plan is zero.
        stepper(detail, 0).setValue(0);
        stepper(detail, 1).setValue(0);
        detail.findViewById(R.id.btn_confirm).performClick();
        // The refusal dialog is read without calling `settle()` first.
        assertTrue(dialogText(), dialogText().contains("计划数量不能都是0！"));
    }
}
