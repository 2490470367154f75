/*
 * Drives the received-cash screen under Robolectric. open() logs in as admin, seeds the user's
 * saved date range and starts the activity, and each test then works its widgets through the
 * shared base helpers. The first test picks a collector, searches, confirms the payment and reads
 * the receipt record back from the server. The second checks that a search without a collector is
 * refused.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceivedTest extends OfficeTestBase {

    private ReceivedActivity open() throws InterruptedException {
        // The preference keys below end in Config.CONFIG.getCurrentUserOid(), so the login has to
        // happen before they are built.
        loginAdmin();
        // the range the user chose last time is kept per user
        app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).edit()
                .putString("ReceivedStartDate" + Config.CONFIG.getCurrentUserOid(), "2024-05-01")
                .putString("ReceivedToDate" + Config.CONFIG.getCurrentUserOid(), "2024-05-31").commit();
        return start(ReceivedActivity.class);
    }

    @Test
    public void confirmsTheCashOfACollector() throws Exception {
        ReceivedActivity a = open();
        assertEquals("2024-05-01", ((TextView) a.findViewById(R.id.txt_start_date)).getText().toString());
        ((TextView) a.findViewById(R.id.edt_received_man)).setText("王");
        // Typing a name into the collector field offers a popup of matches, and row 0 picks the
        // first one.
        pickPopupRow(0);
        click(a, R.id.btn_search);
        ListView list = a.findViewById(R.id.list_main);
        assertEquals(2, list.getAdapter().getCount());
        // 80.00 is the unpaid total of the two listed rows, and the confirmation dialog below has
        // to show the same amount.
        assertEquals("80.00", ((TextView) a.findViewById(R.id.txt_count_money_unpay)).getText().toString());

        click(a, R.id.btn_receive);
        assertTrue(dialogText(), dialogText().contains("总缴款金额：￥80.00"));
        clickInDialog("确认缴款");
        assertTrue(dialogText().contains("提交成功"));
        // The result is checked directly on the server, filtering receipts of cashier U002 over a
        // wide date range; exactly one record of 80.00 has to be found.
        String rec = call("/api/CXSupport/GetReceiptRecord?UserToken=" + Config.USERTOKEN
                + "&bDate=2024-01-01&eDate=2099-12-31&receiptType=1&cashierOid=U002", null);
        assertTrue(rec, rec.contains("\"TotalCount\":\"1\"") && rec.contains("\"Amount\":\"80.00\""));
    }

    @Test
    public void searchNeedsACollector() throws Exception {
        ReceivedActivity a = open();
        // No collector has been typed or picked, so the search stops at a dialog.
        click(a, R.id.btn_search);
        assertTrue(dialogText().contains("请选择收款人员"));
    }
}
