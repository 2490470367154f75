/*
 * Delivers to one restaurant, then works on that delivery note from the delivery records: the list
 * with its product totals and print button, quantity editing, signing after the fact and deletion.
 * After each change the stored note and the car's stock of P001 are read back from the stub
 * server. The quantity goes from 60 delivered to 61 after editing, and the car is back at 120 once
 * the note is deleted.
 */
package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obverix.activities.R;
import com.obverix.activities.TransportDetailActivity;
import com.obverix.activities.TransportHistoryActivity;
import com.obverix.activities.TransportHistoryDetailActivity;
import com.obverix.config.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 送货记录: list, totals and reprint; edit, sign and delete an unconfirmed note. */
@RunWith(RobolectricTestRunner.class)
public class TransportHistoryTest extends DriverTestBase {

    /**
     * Pending delivery quantity of a product on the car, or 0 when the product has no row.
     */
    private static int carStock(String product) throws Exception {
        JSONArray rows = ((JSONObject) get("/api/Driver/GetDeliveryCustomerStock")).getJSONArray("WillDeliveryPro");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("ProductOid").equals(product)) return rows.getJSONObject(i).getInt("WillDeliveryQty");
        }
        return 0;
    }

    @Test
    public void listEditSignDelete() throws Exception {
        TransportDetailActivity deliver = start(TransportDetailActivity.class,
                new Intent(app(), TransportDetailActivity.class).putExtra("oid", "T002"));
        click(deliver, "确认送货");
        clickInDialog("确定");

        // Today's notes of the car, with the product totals; the print button reports no printer.
        Config.BLUESCANSERVICESTART = true;
        // With the printer flag on, the print button goes on to the connection check and reports
        // that no printer is connected; the flag is cleared again before the row is opened.
        TransportHistoryActivity list = start(TransportHistoryActivity.class);
        assertTrue(screen(list), screen(list).contains("松鹤楼") && screen(list).contains("未收款"));
        click(list, R.id.btn_showpanel);
        assertTrue(screen(list).contains("消毒餐具六件套(套)\n20\n0\n0\n0"));
        ListView rows = list.findViewById(R.id.list_main);
        rows.getChildAt(0).findViewById(R.id.btn_print).performClick();
        settle();
        assertEquals("打印设备未连接！", toast());
        Config.BLUESCANSERVICESTART = false;
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = nextStarted(list);
        // The item click passes the note's OId as deliveryOid, which matches the first of today's
        // notes.
        assertEquals(notesToday().getJSONObject(0).getString("OId"), open.getStringExtra("deliveryOid"));

        // Edit the delivered quantity; the car stock follows.
        TransportHistoryDetailActivity detail = start(TransportHistoryDetailActivity.class, open);
        assertTrue(detail.findViewById(R.id.btn_sign).isShown() && !detail.findViewById(R.id.btn_confirm).isShown()); // 确认 only when editing
        assertEquals("50", texts(detail.findViewById(R.id.txt_before_stock)).trim()); // the note's stored 送前/送后
        assertEquals("110", texts(detail.findViewById(R.id.txt_stock_balance)).trim());
        click(detail, "编辑");
        click(detail, "+");
        click(detail, "确认");
        assertTrue(dialogText(), dialogText().contains(app().getString(R.string.msg_delivery_success)));
        clickInDialog("完成");
        // One + on the delivered 60 makes 61, and the car drops from 120 to 59, since 120 − 61 =
        // 59.
        assertEquals("61", notesToday().getJSONObject(0).getJSONArray("PlanDetail").getJSONObject(0).getString("ActualQty"));
        assertEquals(59, carStock("P001"));

        // Sign the note afterwards (the seeded company signs its deliveries).
        detail = start(TransportHistoryDetailActivity.class, open);
        click(detail, "签名");
        clickInDialog("确定");
        // The signing pad is the content of the latest popup window; a down, move and up touch
        // sequence draws a stroke on its image view before 保存.
        View pad = shadowOf(app()).getLatestPopupWindow().getContentView();
        long t = SystemClock.uptimeMillis();
        View iv = pad.findViewById(R.id.iv);
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
        findText(pad, "保存").performClick();
        settle();
        clickInDialog("确定");
        assertTrue(dialogText().contains("签名提交成功"));
        assertFalse(notesToday().getJSONObject(0).getString("SignatureUrl").isEmpty());

        // The reopened note shows the stored signature in place of the placeholder; delete it; the goods go back on the car.
        detail = start(TransportHistoryDetailActivity.class, open);
        ImageView sign = detail.findViewById(R.id.iv_sign);
        // The stored signature image loads after the screen opens, so settle is repeated up to 100
        // times until a BitmapDrawable appears.
        for (int i = 0; i < 100 && !(sign.getDrawable() instanceof BitmapDrawable); i++) settle();
        assertTrue(sign.isShown() && sign.getDrawable() instanceof BitmapDrawable);
        click(detail, R.id.btn_delete);
        clickInDialog("确定");
        assertTrue(dialogText().contains("删除成功!"));
        assertEquals(0, notesToday().length());
        // Deleting the note gives its 61 units back, so the car returns to 120.
        assertEquals(120, carStock("P001"));
    }
}
