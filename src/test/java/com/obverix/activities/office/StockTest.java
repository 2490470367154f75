/*
 * Tests the stock-in, stock-out and stock-count screens against the server's book quantity.
 * stock() reads one product's BookQty before and after a screen submits. The helpers add every
 * offered product, type quantities into the rows and answer the confirm dialog, so each test ends
 * by comparing the two readings. Products must be added before quantities are typed, because
 * typeQuantities only finds fields in rows that already exist.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.config.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 日常入库, 日常出库, 仓库盘点 move or count the warehouse stock. */
@RunWith(RobolectricTestRunner.class)
public class StockTest extends OfficeTestBase {

    private static int stock(String product) throws Exception {
        // GetCheckProductDate returns each product with its BookQty. The loop returns the first
        // match, and an unknown product fails the test with its id as the message.
        JSONArray a = new JSONObject(call("/api/CXsupport/GetCheckProductDate?UserToken=" + Config.USERTOKEN, null)).getJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("ProductOid").equals(product)) return a.getJSONObject(i).getInt("BookQty");
        }
        throw new AssertionError(product);
    }

    /** 添加商品: ticks every product offered and confirms. */
    private static void addAllProducts(Activity a) throws InterruptedException {
        click(a, R.id.btn_add_product);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbx_all)).setChecked(true);
        clickInDialog("确定");
    }

    /** Types a quantity into every product row (the list's first child is its head). */
    private static void typeQuantities(Activity a, int field, String... qty) {
        ListView list = a.findViewById(R.id.list_main);
        // populateItems builds the list's child views, since Robolectric runs no layout pass;
        // without it getChildCount is zero and nothing is typed.
        shadowOf(list).populateItems();
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            EditText e = list.getChildAt(i).findViewById(field);
            // Rows without the field, such as the head, are skipped without advancing n. Once the
            // values run out the last one repeats, so "30", "5" over three product rows types 30,
            // 5, 5.
            if (e != null) e.setText(qty[Math.min(n++, qty.length - 1)]);
        }
    }

    private static void submit(Activity a, String ask) throws InterruptedException {
        click(a, R.id.btn_confirm);
        assertTrue(dialogText().contains(ask));
        clickInDialog("确定");
    }

    @Test
    public void stockInRaisesTheWarehouseStock() throws Exception {
        loginAdmin();
        int before = stock("P001");
        DailyStorageActivity a = start(DailyStorageActivity.class);
        // Submitting before any product is added is refused after the confirmation, with the
        // no-product message.
        submit(a, "是否确定提交");
        assertTrue(dialogText().contains("未选择商品，不能提交"));
        clickInDialog("确定");

        addAllProducts(a);
        typeQuantities(a, R.id.edt_num, "30", "5");
        submit(a, "是否确定提交");
        assertTrue(dialogText().contains("提交成功"));
        // P001 rises by exactly 30, so it has to be the first product row, the only one given 30.
        assertEquals(before + 30, stock("P001"));
        clickInDialog("查看记录");
        assertEquals(DailyStorageRecordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void stockOutLowersItAndABillOpensReadOnly() throws Exception {
        loginAdmin();
        int before = stock("P002");
        DailyDeliveryActivity a = start(DailyDeliveryActivity.class);
        addAllProducts(a);
        // With "3", "1" only the first product row gets 3, and P002 falls by 1, so it sits in a
        // later row.
        typeQuantities(a, R.id.edt_num, "3", "1");
        submit(a, "是否确定提交");
        assertTrue(dialogText().contains("提交成功"));
        assertEquals(before - 1, stock("P002"));

        // A stock-out record with StockType 1 is posted directly. Its OId, sent back as RecordOid
        // with RecordType 1, opens the bill read-only, showing its one product row (headers
        // excluded), its remark and its date.
        String put = call("/api/CXsupport/PutStockOutData?UserToken=" + Config.USERTOKEN, "{\"StockType\":1,\"StockMan\":\"U003\","
                + "\"StockDate\":\"2024-05-06\",\"Notes\":\"报损\",\"ProductDetail\":[{\"ProductOid\":\"P004\",\"StockQty\":7}]}");
        String oid = new JSONObject(put).getJSONObject("data").getString("OId");
        Intent intent = new Intent(app(), DailyDeliveryActivity.class).putExtra("RecordOid", oid).putExtra("RecordType", 1);
        DailyDeliveryActivity b = start(DailyDeliveryActivity.class, intent);
        ListView list = b.findViewById(R.id.list_main);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("报损", ((TextView) b.findViewById(R.id.edt_remark)).getText().toString());
        assertEquals("2024-05-06", ((TextView) b.findViewById(R.id.txt_start_date)).getText().toString());
        assertEquals(View.VISIBLE, b.findViewById(R.id.btn_isEdit).getVisibility());
        assertFalse(b.findViewById(R.id.edt_remark).isEnabled());
    }

    @Test
    public void stockOutBeyondTheStockIsRefused() throws Exception {
        loginAdmin();
        DailyDeliveryActivity a = start(DailyDeliveryActivity.class);
        addAllProducts(a);
        // A single value repeats into every row, so every product is asked for 99999, which
        // exceeds the stock.
        typeQuantities(a, R.id.edt_num, "99999");
        submit(a, "是否确定提交");
        assertTrue(dialogText(), dialogText().contains("库存不足"));
    }

    @Test
    public void checkRecordsCountsAndDifferences() throws Exception {
        loginAdmin();
        int book = stock("P001");
        WarehouseInventoryActivity a = start(WarehouseInventoryActivity.class);
        addAllProducts(a);
        // Typing book - 4 as the counted quantity gives a difference of -4: with a book quantity
        // of 50, the count is 46.
        typeQuantities(a, R.id.edt_check, String.valueOf(book - 4));
        ListView list = a.findViewById(R.id.list_main);
        // Child 1 is the first product row after the head. The difference is read again after
        // repopulating, so it has to survive the rows being rebuilt.
        assertEquals("-4", ((TextView) list.getChildAt(1).findViewById(R.id.txt_diff)).getText().toString());
        shadowOf(list).populateItems();
        assertEquals("-4", ((TextView) list.getChildAt(1).findViewById(R.id.txt_diff)).getText().toString());
        submit(a, "是否确定提交盘点");
        assertTrue(dialogText().contains("盘点成功"));
        // Submitting a count records the difference but leaves the book quantity unchanged.
        assertEquals(book, stock("P001"));
    }
}
