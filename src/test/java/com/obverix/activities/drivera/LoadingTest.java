package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.obverix.activities.LoadingActivity;
import com.obverix.activities.LoadingHistoryActivity;
import com.obverix.activities.LoadingHistoryDetailActivity;
import com.obverix.activities.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 装车 and 装车记录 with editing an unconfirmed bill. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest extends DriverTestBase {

    private static final String MONTH = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()) + "-01";

    /** What the car holds of a product to deliver, as the 送货 stock panel reads it. */
    private int carStock(String product) throws Exception {
        JSONArray rows = ((JSONObject) get("/api/Driver/GetDeliveryCustomerStock")).getJSONArray("WillDeliveryPro");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("ProductOid").equals(product)) return rows.getJSONObject(i).getInt("WillDeliveryQty");
        }
        return 0;
    }

    @Test
    public void loadThenEditTheBill() throws Exception {
        // Today's plan is loaded onto the car; 查看结果 opens 装车记录.
        LoadingActivity loading = start(LoadingActivity.class);
        String shown = screen(loading);
        assertTrue(shown, shown.contains("苏E·A1234") && shown.contains("消毒餐具四件套(套)\n145\n120\n-\n25\n+\n145"));
        click(loading, "确认装车");
        assertTrue(dialogText().contains("是否确认装车"));
        clickInDialog("确定");
        clickInDialog("查看结果");
        assertEquals(LoadingHistoryActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
        assertEquals(145, carStock("P001"));

        // The month's bills list it; its detail is edited and saved, and the car follows.
        JSONObject bill = getArray("/api/Driver/GetGoodsLoadingRecordsDate?date=" + MONTH).getJSONObject(0);
        LoadingHistoryActivity history = start(LoadingHistoryActivity.class);
        assertTrue(screen(history).contains(bill.getString("BillNumber")));
        ListView rows = history.findViewById(R.id.list_main);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = nextStarted(history);
        assertEquals(bill.getString("OId"), open.getStringExtra("oid"));
        LoadingHistoryDetailActivity detail = start(LoadingHistoryDetailActivity.class, open);
        click(detail, "编辑");
        click(detail, "+");
        click(detail, "确认");
        assertTrue(dialogText().contains("操作成功"));
        assertEquals(146, carStock("P001"));

        // One loading a day: 装车 now leads to 装车记录.
        loading = start(LoadingActivity.class);
        assertTrue(screen(loading).contains("已经装车"));
        click(loading, R.id.btn_notice);
        assertEquals(LoadingHistoryActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
    }
}
