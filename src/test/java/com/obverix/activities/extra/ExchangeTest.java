/*
 * Drives the driver's exchange-request flow against the seeded server. The pending list shows two
 * requests; one is opened, its first item's approved quantity is set to 7 and confirmed, and the
 * server records are checked for the approval. The history screen then lists all three requests,
 * shows no buttons on a processed one and refuses the remaining pending one, after which the
 * pending list is empty. openRow links each list to its detail by clicking a row and returning the
 * intent that the click started.
 */
package com.obverix.activities.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obverix.activities.ExchangeActivity;
import com.obverix.activities.ExchangeDetailActivity;
import com.obverix.activities.ExchangeHistoryActivity;
import com.obverix.activities.ExchangeHistoryDetailActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;
import com.zaltavo.widgets.ADStepper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pending exchange requests are approved or refused with ApprovedQty; processed ones are listed. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest extends ExtraTestBase {

    /**
     * Builds the row's view through the adapter and clicks it with the row index as both position
     * and id, then returns the intent the list activity started, which the caller hands to start
     * to open the detail.
     */
    private static Intent openRow(android.app.Activity list, int row) {
        ListView lv = list.findViewById(R.id.list_main);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return nextStarted(list);
    }

    @Test
    public void approveOneRequestAndRefuseAnotherFromTheRecords() throws Exception {
        loginAdmin();
        ExchangeActivity list = start(ExchangeActivity.class);
        ListView lv = list.findViewById(R.id.list_main);
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("松鹤楼")); // newest first

        // Row 1 is the older of the two pending requests, since row 0 is the newest; its first
        // item is the one whose quantity is set below.
        Intent it = openRow(list, 1);
        assertEquals(ExchangeDetailActivity.class.getName(), it.getComponent().getClassName());
        ExchangeDetailActivity detail = start(ExchangeDetailActivity.class, it);
        assertTrue(texts(detail.findViewById(R.id.txt_restaurant)).contains("得月楼"));
        LinearLayout items = detail.findViewById(R.id.panel_send);
        ((ADStepper) items.getChildAt(0).findViewById(R.id.item_quantity)).setValue(7);
        detail.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(dialogText().contains("操作成功"));

        String records = call("/api/Driver/GetGoodExchangeRecords?UserToken=" + Config.USERTOKEN, null);
        // The approval must appear as ConfirmStatus 1 on that request and as ApprovedQty 7 against
        // the applied 10; both checks match exact JSON text, so field order and quoting in the
        // reply matter.
        assertTrue(records, records.contains("\"OId\":\"E001\",\"ApplicateDate\":\"2026-12-15T09:20:00\",\"ApplicateNumber\":\"HH20261215001\",\"ConfirmStatus\":\"1\""));
        assertTrue(records, records.contains("\"ApplicateQty\":\"10\",\"ApprovedQty\":\"7\""));

        // 记录查询: all three, the processed ones without buttons; the other pending one is refused there
        ExchangeHistoryActivity history = start(ExchangeHistoryActivity.class);
        lv = history.findViewById(R.id.list_main);
        assertEquals(3, lv.getAdapter().getCount());
        assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("已同意"));
        ExchangeHistoryDetailActivity done = start(ExchangeHistoryDetailActivity.class, openRow(history, 1));
        assertEquals(View.GONE, done.findViewById(R.id.panel_bottom_btn).getVisibility());
        // Row 0 of the history is still pending, so its detail keeps its cancel button, which
        // refuses the request; the records then carry ConfirmStatus 2 and the pending list is left
        // with no rows.
        ExchangeHistoryDetailActivity pending = start(ExchangeHistoryDetailActivity.class, openRow(history, 0));
        pending.findViewById(R.id.btn_cancel).performClick();
        settle();
        records = call("/api/Driver/GetGoodExchangeRecords?UserToken=" + Config.USERTOKEN, null);
        assertTrue(records, records.contains("\"ApplicateNumber\":\"HH20261216001\",\"ConfirmStatus\":\"2\""));
        assertEquals(0, start(ExchangeActivity.class).<ListView>findViewById(R.id.list_main).getAdapter().getCount());
    }
}
