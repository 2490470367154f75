/*
 * Drives the restaurant stock check screens and checks what the stub server stored after each
 * step. The first test counts a restaurant one unit above its book stock, edits the saved record
 * from the record list, and then shows that a second check on the same day is turned away. The
 * second test shows a restaurant with no initial stock being sent to initialisation. The helpers
 * read the month's check records, so the assertions see the same data the records screen lists.
 */
package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.obverix.activities.InitCustomerActivity;
import com.obverix.activities.InventoryActivity;
import com.obverix.activities.InventoryDetailActivity;
import com.obverix.activities.InventoryRecordsActivity;
import com.obverix.activities.R;
import com.obverix.models.Restaurant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 餐厅盘点, 盘点记录 with editing, 客户初始库存 from the check. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest extends DriverTestBase {

    /**
     * First day of the current month in yyyy-MM-01 form, used as the date filter when the month's
     * check records are read.
     */
    private static final String MONTH = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()) + "-01";

    /** Picks the restaurant in the screen's spinner, as a person does. */
    private static void pick(InventoryActivity a, String name) throws InterruptedException {
        // The spinner selects by index, so the adapter's Restaurant items are scanned for a
        // matching company name; with no match the selection is left as it was, and settle then
        // lets the screen load that restaurant's stock.
        Spinner spin = a.findViewById(R.id.spin_customercount_customer);
        for (int i = 0; i < spin.getAdapter().getCount(); i++) {
            if (name.equals(((Restaurant) spin.getAdapter().getItem(i)).getCompanyName())) spin.setSelection(i);
        }
        settle();
    }

    private static JSONObject record() throws Exception {
        // Takes the first record of the month, which in these tests is the one just saved.
        return getArray("/api/Driver/GetCheckStockRecordsNew?date=" + MONTH).getJSONObject(0);
    }

    private static String checked(String product) throws Exception {
        org.json.JSONArray rows = record().getJSONArray("ProdDetails");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("ProductOid").equals(product)) return rows.getJSONObject(i).getString("CheckQty");
        }
        // Null when the record has no row for the product, so an assertEquals against it fails
        // instead of throwing.
        return null;
    }

    @Test
    public void checkThenEditThenOncePerDay() throws Exception {
        // 得月楼 is counted, one 四件套 more than its book stock.
        InventoryActivity check = start(InventoryActivity.class);
        pick(check, "得月楼");
        // The book stock is 35, so the single + below makes the count 36 and the difference 1.
        assertTrue(screen(check), screen(check).contains("消毒餐具四件套(套)\n35"));
        plus(check, "消毒餐具四件套(套)");
        click(check, "确认");
        clickInDialog("查看结果");
        assertEquals(InventoryRecordsActivity.class.getName(), nextStarted(check).getComponent().getClassName());
        JSONObject rec = record();
        assertEquals("得月楼", rec.getString("KeeperName"));
        assertEquals("36", checked("P001"));
        assertEquals("1", rec.getString("DiffTotal"));

        // The record is listed and edited.
        InventoryRecordsActivity records = start(InventoryRecordsActivity.class);
        assertTrue(screen(records).contains("得月楼"));
        ListView rows = records.findViewById(R.id.list_main);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        InventoryDetailActivity detail = start(InventoryDetailActivity.class, nextStarted(records));
        click(detail, "编辑");
        plus(detail, "消毒餐具四件套(套)");
        click(detail, "确认");
        clickInDialog("完成");
        // The edit starts from the stored 36, so one more + gives 37.
        assertEquals("37", checked("P001"));

        // One check a day per restaurant: the screen points to 盘点记录.
        check = start(InventoryActivity.class);
        pick(check, "得月楼");
        assertTrue(screen(check).contains(app().getString(R.string.msg_inventory_notice)));
        click(check, "去盘点记录");
        assertEquals(InventoryRecordsActivity.class.getName(), nextStarted(check).getComponent().getClassName());
    }

    @Test
    public void restaurantWithoutStockIsInitialisedFirst() throws Exception {
        InventoryActivity check = start(InventoryActivity.class);
        pick(check, "石路小厨");
        assertTrue(dialogText().contains("餐厅未初始化"));
        clickInDialog("确定");
        Intent init = nextStarted(check);
        assertEquals(InitCustomerActivity.class.getName(), init.getComponent().getClassName());
        assertEquals("T006", init.getStringExtra("oid"));
    }
}
