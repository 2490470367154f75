package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.obverix.activities.R;
import com.obverix.activities.TransportActivity;
import com.obverix.activities.TransportDetailActivity;
import com.obverix.config.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Delivering to one restaurant, plain and signed, and refused when the car lacks goods. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest extends DriverTestBase {

    @Test
    public void deliverPlainAndSigned() throws Exception {
        // Deliver today's plan to 松鹤楼; the result popup offers the next steps.
        TransportDetailActivity detail = start(TransportDetailActivity.class,
                new Intent(app(), TransportDetailActivity.class).putExtra("oid", "T002"));
        assertTrue(screen(detail).contains("松鹤楼") && screen(detail).contains("消毒餐具四件套"));
        click(detail, "确认送货");
        assertTrue(dialogText().contains("是否确定提交"));
        clickInDialog("确定");
        View result = popup();
        assertTrue(texts(result).contains("继续送货") && texts(result).contains("立即收款") && texts(result).contains("下次计划"));
        clickIn(result, "继续送货");
        assertEquals(TransportActivity.RESULT_DELETE_CODE, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        JSONObject note = notesToday().getJSONObject(0);
        assertEquals("T002", note.getString("CustomerOid"));
        assertEquals("60", note.getJSONArray("CustPrdTotal").getJSONObject(0).getString("DeliveryQty"));
        assertFalse(screen(openList()).contains("松鹤楼"));

        // With a signature: the seeded company asks for one.
        Config.BLUESCANSERVICESTART = true; // a printer was set up in 打印设置
        detail = start(TransportDetailActivity.class, new Intent(app(), TransportDetailActivity.class).putExtra("oid", "T001"));
        click(detail, "确认送货(签名)");
        clickInDialog("确定");
        View pad = popup();
        sign(pad.findViewById(R.id.iv));
        clickIn(pad, "保存");
        clickInDialog("确定");
        View done = popup();
        assertTrue(texts(done).contains("继续送货"));
        // Printing belongs to the printer area; with no printer connected the app says so.
        clickIn(done, "打印单据");
        assertEquals("打印设备未连接！", toast());
        note = notesToday().getJSONObject(0);
        assertEquals("T001", note.getString("CustomerOid"));
        assertFalse(note.getString("SignatureUrl").isEmpty());
        Config.BLUESCANSERVICESTART = false;

        // A delivery needs the goods on the car: the car has 20 消毒餐具四件套 left, 同得兴面馆 plans 30.
        detail = start(TransportDetailActivity.class, new Intent(app(), TransportDetailActivity.class).putExtra("oid", "T003"));
        // 参考库存: 送后 starts from the stock plus the form's quantity (28 + 30) and moves with it.
        assertEquals("28", texts(detail.findViewById(R.id.txt_before_stock)).trim());
        assertEquals("58", texts(detail.findViewById(R.id.txt_stock_balance)).trim());
        plus(detail, "日常送货");
        assertEquals("59", texts(detail.findViewById(R.id.txt_stock_balance)).trim());
        // 全选 in the 回收 picker takes the recyclable products only.
        detail.findViewById(R.id.btn_add_product_recycle).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbx_all)).setChecked(true);
        clickInDialog("确定");
        String recycle = texts(detail.findViewById(R.id.panel_recycle));
        assertTrue(recycle, recycle.contains("周转筐") && !recycle.contains("湿巾"));
        click(detail, "确认送货(签名)");
        clickInDialog("确定");
        assertTrue(dialogText(), dialogText().contains("消毒餐具四件套车存不足"));
        assertEquals(2, notesToday().length());
    }

    private static void sign(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
    }
}
