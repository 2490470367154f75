/*
 * Drives one car's return count end to end against the test server. It counts and submits on 回厂点数,
 * then finds, edits and deletes the record on 点数记录, and finally checks the once-a-day rule.
 * Assertions check both the screens and the server's stored records, which records() fetches for
 * today's date range. The steps share server state in order: the edit expects the record the first
 * count created, and the final counts run only after the delete leaves none.
 */
package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obverix.activities.R;
import com.obverix.activities.driver.CarClean1Activity;
import com.obverix.activities.driver.CarCleanDetail1Activity;
import com.obverix.activities.driver.CleanRecordActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 回厂点数 and 点数记录 with edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class CarCleanTest extends DriverTestBase {

    /**
     * Today's date as yyyy-MM-dd bounds the record query to counts saved today.
     */
    private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    private JSONArray records() throws Exception {
        return getArray("/Api/Driver/GetInventoryListQuery?beginDate=" + TODAY + "&endDate=" + TODAY);
    }

    @Test
    public void countEditDeleteAndCountAgain() throws Exception {
        // The car's goods are counted and submitted; 查看结果 opens 点数记录.
        CarClean1Activity clean = start(CarClean1Activity.class);
        assertTrue(screen(clean).contains("苏E·A1234"));
        click(clean, R.id.rbtn_clean_uesd);
        assertTrue(screen(clean).contains("消毒餐具四件套"));
        click(clean, "确认清点");
        assertTrue(dialogText().contains("是否确认清点"));
        clickInDialog("确定");
        assertEquals(Activity.RESULT_OK, shadowOf(clean).getResultCode()); // 装车, which opens it to set the car's stock, reloads on it
        clickInDialog("查看结果");
        assertEquals(CleanRecordActivity.class.getName(), nextStarted(clean).getComponent().getClassName());
        JSONObject rec = records().getJSONObject(0);
        // A fresh count is stored unconfirmed (ConfrimStatus "0"), with 120 counted for the first
        // item.
        assertEquals("0", rec.getString("ConfrimStatus"));
        assertEquals("120", rec.getJSONArray("InventoryWellDetail").getJSONObject(0).getString("InventoryQty"));

        // The list shows it unconfirmed; its detail is edited and saved.
        CleanRecordActivity list = start(CleanRecordActivity.class);
        assertTrue(screen(list).contains(rec.getString("Number")));
        assertTrue(screen(list).contains("未确认"));
        ListView rows = list.findViewById(R.id.list_main);
        // Clicking row 0 must start the detail screen with the record's OId as the "oid" extra.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = nextStarted(list);
        assertEquals(rec.getString("OId"), open.getStringExtra("oid"));
        CarCleanDetail1Activity detail = start(CarCleanDetail1Activity.class, open);
        click(detail, R.id.rbtn_clean_uesd);
        click(detail, "编辑");
        // One step on the first + found raises the count from 120 to 121, which the server then
        // reports as a difference of 1.
        click(detail, "+");
        click(detail, "确认");
        clickInDialog("确定");
        assertTrue(dialogText().contains("操作成功"));
        rec = records().getJSONObject(0);
        assertEquals("121", rec.getJSONArray("InventoryWellDetail").getJSONObject(0).getString("InventoryQty"));
        assertEquals("1", rec.getJSONObject("WellTotal").getString("DiffTotalQty"));

        // Delete the unconfirmed count.
        detail = start(CarCleanDetail1Activity.class, open);
        click(detail, R.id.view_title_right);
        clickInDialog("确定");
        assertTrue(dialogText().contains("删除成功!"));
        assertEquals(0, records().length());

        // One count a day: a screen opened before another count was saved is sent to 清点记录 (点数记录),
        // and 回厂点数 then shows the notice leading there.
        CarClean1Activity stale = start(CarClean1Activity.class);
        clean = start(CarClean1Activity.class);
        click(clean, "确认清点");
        clickInDialog("确定");
        // 完成 closes the first count's success prompt.
        clickInDialog("完成");
        click(stale, "确认清点");
        // Submitting from the stale screen now runs into the one-per-day limit and offers 清点记录.
        clickInDialog("确定");
        clickInDialog("清点记录");
        assertEquals(CleanRecordActivity.class.getName(), nextStarted(stale).getComponent().getClassName());
        clean = start(CarClean1Activity.class);
        assertTrue(screen(clean).contains("今天已经回厂点数"));
        click(clean, R.id.btn_notice);
        assertEquals(CleanRecordActivity.class.getName(), nextStarted(clean).getComponent().getClassName());
    }
}
