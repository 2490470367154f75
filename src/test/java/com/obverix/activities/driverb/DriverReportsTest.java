/*
 * Exercises the driver's report screens: the delivery and recovery summary, one restaurant's
 * delivery detail, the settlement query and its detail, restaurant stock, delivery confirmation,
 * and the request and exchange searches. Most tests set a range through the date pickers, search,
 * and then count list rows or read total fields. `pickDate()` and `pickRestaurant()` are also
 * called from `CollectionTest`, so their behaviour is shared. All the expected counts and totals
 * depend on the data the logged-in account sees on the server.
 */
package com.obverix.activities.driverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.R;
import com.obverix.activities.ReportSettlementActivity;
import com.obverix.activities.ReportSettlementDetailActivity;
import com.obverix.activities.ReportStockActivity;
import com.obverix.activities.ReportTransportActivity;
import com.obverix.activities.SearchExchangeActivity;
import com.obverix.activities.SearchRequestActivity;
import com.obverix.activities.StockDetailActivity;
import com.obverix.activities.driver.DeliveryDetailActivity;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.activities.driver.SendReceiptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The driver's reports. */
@RunWith(RobolectricTestRunner.class)
public class DriverReportsTest extends AppTestBase {

    /** Picks a date in the picker the field opens (month is 1-based here). */
    static void pickDate(View field, int y, int m, int d) throws InterruptedException {
        // Clicking the field opens the picker, and the latest dialog is taken to be that picker.
        field.performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months are 0-based, so the `m - 1` here turns a December passed as 12
        // into 11.
        dlg.updateDate(y, m - 1, d);
        // Pressing the positive button lets the field receive the date the same way a user's
        // choice would.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Reads a `TextView`'s current text as a plain `String` for comparison with the expected
     * values.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Casting to `AdapterView` lets this count rows whether `list_main` is a `ListView` or another
     * adapter view.
     */
    static int rows(android.app.Activity a) {
        return ((android.widget.AdapterView<?>) a.findViewById(R.id.list_main)).getAdapter().getCount();
    }

    @Test
    public void deliveryAndRecoverySummary() throws Exception {
        login("001", "admin", "123456");
        SendReceiptActivity a = start(SendReceiptActivity.class);
        pickDate(a.findViewById(R.id.txt_start_date), 2026, 12, 1);
        pickDate(a.findViewById(R.id.txt_end_date), 2026, 12, 31);
        // The search runs only on this click, after both ends of the range have been picked.
        a.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(2, rows(a));               // 四件套 and 六件套 (周转筐 is free, left out)
        assertEquals("195", text(a, R.id.txt_sum_send));
        assertEquals("78", text(a, R.id.txt_sum_recycle));
        // The three sums come from the two product rows counted above: sent, recycled and returned
        // whole.
        assertEquals("5", text(a, R.id.txt_sum_back_whole));
    }

    /** Types into the restaurant search box and picks the first suggestion (restaurants synced at login). */
    static void pickRestaurant(android.app.Activity a, String typed) throws InterruptedException {
        ((TextView) a.findViewById(R.id.edit_search)).setText(typed);
        settle();
        // The suggestion popup's content view is the suggestion `ListView` itself.
        ListView pop = (ListView) org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        // Builds row 0's view with the adapter and passes it as the clicked item, choosing the
        // first suggestion as a tap would.
        pop.performItemClick(pop.getAdapter().getView(0, null, pop), 0, 0);
        settle();
    }

    @Test
    public void deliveryDetailOfARestaurantsMonth() throws Exception {
        login("001", "admin", "123456");
        DeliveryDetailActivity a = start(DeliveryDetailActivity.class);
        // Searching before any restaurant has been chosen must raise the prompt dialog instead of
        // loading rows.
        a.findViewById(R.id.btn_search).performClick();
        assertTrue(dialogText(), dialogText().contains("请输入餐厅名称或联系电话进行搜索"));
        ShadowDialog.getLatestDialog().dismiss();
        pickRestaurant(a, "得月");
        pickDate(a.findViewById(R.id.txt_start_date), 2026, 12, 1);
        a.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("得月楼", text(a, R.id.txt_rest_name));
        assertEquals(3, rows(a));
        assertEquals("87", text(a, R.id.txt_send_sum));   // 周转筐 counted: 免费产品小计 is the default
        assertEquals("5", text(a, R.id.txt_whole_back_sum));
    }

    @Test
    public void settlementByRestaurantThenDetailThenCollect() throws Exception {
        login("001", "admin", "123456");
        ReportSettlementActivity a = start(ReportSettlementActivity.class);
        pickDate(a.findViewById(R.id.txt_start_date), 2026, 12, 1);
        pickDate(a.findViewById(R.id.txt_end_date), 2026, 12, 31);
        a.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(2, rows(a));               // 未结: 得月楼, 松鹤楼
        assertEquals("2", text(a, R.id.txt_total_rest));
        ListView lv = a.findViewById(R.id.list_main);
        // Clicking the first row starts the settlement detail for that restaurant, and its intent
        // is replayed on the next lines.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = nextStarted(a);
        ReportSettlementDetailActivity d = start(ReportSettlementDetailActivity.class, next);
        assertEquals(3, rows(d));
        d.findViewById(R.id.btn_pay).performClick();
        // The pay button leads from the settlement detail into the collection list.
        assertEquals(DriverReceiveActivity.class.getName(), nextStarted(d).getComponent().getClassName());
    }

    @Test
    public void restaurantStockThenDetail() throws Exception {
        login("001", "admin", "123456");
        ReportStockActivity a = start(ReportStockActivity.class);
        assertEquals(4, rows(a));
        // Clicking `panel_show` must make the count panel visible.
        a.findViewById(R.id.panel_show).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_count).getVisibility());
        ListView lv = a.findViewById(R.id.list_main);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The first row opens the stock detail of that row's restaurant.
        StockDetailActivity d = start(StockDetailActivity.class, nextStarted(a));
        assertEquals("得月楼", text(d, R.id.txt_stockdetail_customer));
        assertEquals(2, rows(d));
    }

    @Test
    public void deliveryConfirmationOfAMonth() throws Exception {
        login("001", "admin", "123456");
        ReportTransportActivity a = start(ReportTransportActivity.class);
        ExpandableListView lv = a.findViewById(R.id.list_main);
        pickDate(a.findViewById(R.id.txt_start_date), 2026, 12, 1);
        assertEquals(3, lv.getExpandableListAdapter().getGroupCount());   // 未确认 notes of 得月楼, 松鹤楼, 同得兴
        assertEquals(4, notes(lv));                                        // 得月楼's confirmed note of 12-01 is not one
        ViewGroup root = (ViewGroup) lv.getParent();                       // the 单据合计 line below the list
        // The sum field lives in the last child of the list's parent, so it is found by position
        // rather than through the activity.
        TextView sum = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.txt_sum);
        String total = sum.getText().toString();
        TextView search = a.findViewById(R.id.actv_search);
        search.setText("得月");                                             // a search counts its rows; clearing it gives the total back
        assertEquals("2", sum.getText().toString());
        search.setText("");
        // Clearing the search box must bring back exactly the total read before the search.
        assertEquals(total, sum.getText().toString());
        // Switching to the confirmed tab reloads the list with confirmed notes only.
        CollectionTest.tab(a.findViewById(R.id.rbtn_confirm));
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        assertEquals(1, notes(lv));
    }

    /**
     * Adds up the children of every group, giving the number of notes rather than the number of
     * restaurants.
     */
    private static int notes(ExpandableListView lv) {
        int n = 0;
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) n += lv.getExpandableListAdapter().getChildrenCount(g);
        return n;
    }

    @Test
    public void requestsOfADay() throws Exception {
        login("001", "admin", "123456");
        SearchRequestActivity r = start(SearchRequestActivity.class);
        // Picking the date reloads the list, so the rows can be counted with no search click.
        pickDate(r.findViewById(R.id.txt_start_date), 2026, 12, 8);
        assertEquals(1, rows(r));
        SearchExchangeActivity e = start(SearchExchangeActivity.class);
        pickDate(e.findViewById(R.id.txt_start_date), 2026, 12, 8);
        assertEquals(1, rows(e));
        ListView lv = e.findViewById(R.id.list_main);
        // The single exchange row is matched by the restaurant name its view shows.
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("松鹤楼"));
    }
}
