/*
 * Follows the payment record screen for one collector. The admin first posts a receipt through the
 * API, then ReceivedActivity is started to fill Config.CASHIER_FINAN_LIST. The record screen is
 * then searched without a collector, which shows a prompt, and again with one picked from the
 * dialog. The posted receipt is the record expected in the list and in its totals.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 缴款记录 lists what the office confirmed for a collector. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedRecordTest extends OfficeTestBase {

    @Test
    public void recordsOfACollector() throws Exception {
        loginAdmin();
        // Posts a receipt of 15.50 for K004, which yields the one record, the case count "1" and
        // the total "15.50" asserted at the end.
        call("/api/CXSupport/PutReceiptMoney?UserToken=" + Config.USERTOKEN, "{\"TotalAmount\":\"15.50\",\"ReceiptOids\":[{\"OId\":\"K004\"}]}");
        start(ReceivedActivity.class); // fills the list of collectors
        ReceivedRecordActivity a = start(ReceivedRecordActivity.class);
        click(a, R.id.btn_search);
        assertTrue(dialogText().contains("请选择收款人员"));
        clickInDialog("确定");

        click(a, R.id.panel_received_man);
        int row = -1;
        // The dialog's row index is looked up by OId, because the test does not rely on the list's
        // order; if there are duplicates the last match wins, and it stays -1 if absent.
        for (int i = 0; i < Config.CASHIER_FINAN_LIST.size(); i++) {
            if (Config.CASHIER_FINAN_LIST.get(i).getOId().equals("U005")) row = i;
        }
        pickDialogRow(row);
        assertEquals("周敏", ((TextView) a.findViewById(R.id.txt_received_man)).getText().toString());
        click(a, R.id.btn_search);
        ListView list = a.findViewById(R.id.list_main);
        assertEquals(1, list.getAdapter().getCount());
        // The totals show the number of records and the amount exactly as posted.
        assertEquals("1", ((TextView) a.findViewById(R.id.txt_total_case)).getText().toString());
        assertEquals("15.50", ((TextView) a.findViewById(R.id.txt_total_money)).getText().toString());
    }
}
