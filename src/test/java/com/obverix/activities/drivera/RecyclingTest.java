/*
 * Follows returned containers from a delivery into stock: three units are taken back at one
 * restaurant, the recycle screen puts them into stock, and the resulting bill is then edited. The
 * car's recovered goods are read from the stub server before and after the stock-in. The month's
 * bills are read once the edit is saved.
 */
package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obverix.activities.R;
import com.obverix.activities.RecyclingActivity;
import com.obverix.activities.RecyclingDetailActivity;
import com.obverix.activities.RecyclingRecordActivity;
import com.obverix.activities.TransportDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 回收入库 of the containers taken back on deliveries and its records with editing. */
@RunWith(RobolectricTestRunner.class)
public class RecyclingTest extends DriverTestBase {

    /**
     * First day of the current month in yyyy-MM-01 form, used to filter the month's recovery
     * bills.
     */
    private static final String MONTH = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()) + "-01";

    @Test
    public void recoverThenPutIntoStockThenEdit() throws Exception {
        // Three 四件套 are taken back at 得月楼.
        TransportDetailActivity deliver = start(TransportDetailActivity.class,
                new Intent(app(), TransportDetailActivity.class).putExtra("oid", "T001"));
        // The first row of the recycle panel is the product being taken back; pressing its + three
        // times sets 3 to recover.
        View recover = ((LinearLayout) deliver.findViewById(R.id.panel_recycle)).getChildAt(0);
        for (int i = 0; i < 3; i++) findText(recover, "+").performClick();
        click(deliver, "确认送货");
        clickInDialog("确定");
        JSONObject car = (JSONObject) get("/api/Driver/GetDeliveryCustomerStock");
        // The recovered quantity waits on the car until it is put into stock.
        assertEquals("3", car.getJSONArray("HasRecoverPro").getJSONObject(0).getString("RecoverQty"));

        // They are put into stock; 查看结果 opens the records.
        RecyclingActivity recycling = start(RecyclingActivity.class);
        assertTrue(screen(recycling).contains("消毒餐具四件套(套)\n3"));
        click(recycling, "确认");
        clickInDialog("查看结果");
        assertEquals(RecyclingRecordActivity.class.getName(), nextStarted(recycling).getComponent().getClassName());
        car = (JSONObject) get("/api/Driver/GetDeliveryCustomerStock");
        // Putting the goods into stock empties the car's list of recovered products.
        assertEquals(0, car.getJSONArray("HasRecoverPro").length());

        // The month's records show the bill; its detail is edited and saved.
        JSONObject bill = getArray("/api/Driver/GetReoverEnterStockRecordsDate?date=" + MONTH).getJSONObject(0);
        RecyclingRecordActivity records = start(RecyclingRecordActivity.class);
        assertTrue(screen(records).contains(bill.getString("RecoverNumber")));
        ListView rows = records.findViewById(R.id.list_main);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        RecyclingDetailActivity detail = start(RecyclingDetailActivity.class, nextStarted(records));
        click(detail, "编辑");
        click(detail, "+");
        click(detail, "确认");
        clickInDialog("完成");
        bill = getArray("/api/Driver/GetReoverEnterStockRecordsDate?date=" + MONTH).getJSONObject(0);
        // The bill held 3, and one + while editing makes 4.
        assertEquals("4", bill.getJSONArray("ProdDetails").getJSONObject(0).getString("ConfirmQty"));
        // The edit changes the existing bill, so the month still lists exactly one.
        assertEquals(1, getArray("/api/Driver/GetReoverEnterStockRecordsDate?date=" + MONTH).length());
    }
}
