/*
 * Drives the driver's collection screens through a logged-in session and checks both what the
 * screens show and what the server API records afterwards. `receive()` builds the intent that
 * opens the receivables list for one restaurant and range. `tab()` clicks a tab and waits for the
 * screen to settle; the other driver test classes use it too. Each test logs in first and then
 * starts activities one after another, handing each screen's started intent to the next.
 */
package com.obverix.activities.driverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.R;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.activities.driver.DriverReceiveDetailActivity;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A restaurant's receivables and a collection recorded with points. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends AppTestBase {

    /** The folders the splash screen makes at first start (the restaurant table lives there). */

    static Intent receive(String oid, String name) {
        // As 结算查询's 收款 button opens it: the restaurant and the range come with the intent.
        return new Intent(app(), DriverReceiveActivity.class).putExtra("CustomerName", name).putExtra("CustomerOid", oid)
                .putExtra("fromDate", "2026-12-01").putExtra("toDate", "2026-12-31");
    }

    /** Clicks a tab and lets the screen settle. */
    static void tab(View rb) throws InterruptedException {
        // The click only queues the tab switch; the steps below run that work before the
        // assertions read the screen.
        rb.performClick();
        // Idles the main looper so anything the click posted runs before `settle()` waits for the
        // screen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        settle();
    }

    @Test
    public void receivablesThenCollectWithPoints() throws Exception {
        login("001", "admin", "123456");
        // Starting with the extras `receive()` adds loads restaurant T001's unpaid notes for the
        // range at once, with no search step.
        DriverReceiveActivity list = start(DriverReceiveActivity.class, receive("T001", "得月楼"));
        assertEquals(3, ((ListView) list.findViewById(R.id.list_main)).getAdapter().getCount());
        // 64.00 is the total due over the three notes counted above; the detail screen must start
        // from the same figure.
        assertEquals("64.00", ((TextView) list.findViewById(R.id.txt_count_money)).getText().toString());

        list.findViewById(R.id.btn_receive).performClick();
        // The button only starts the detail screen, so the test takes its intent and starts that
        // screen itself on the next line.
        Intent next = nextStarted(list);
        assertEquals(DriverReceiveDetailActivity.class.getName(), next.getComponent().getClassName());
        DriverReceiveDetailActivity detail = start(DriverReceiveDetailActivity.class, next);
        assertEquals("64.00", ((TextView) detail.findViewById(R.id.edt_pay_money)).getText().toString());
        // The checkbox label states the exchange rate used below: 500 points are worth 5.00.
        assertTrue(((TextView) detail.findViewById(R.id.cb_exchange)).getText().toString().contains("500积分抵5.00元"));
        ((TextView) detail.findViewById(R.id.edt_pay_money)).setText("60");
        ((android.widget.CheckBox) detail.findViewById(R.id.cb_exchange)).setChecked(true);   // deducts from the 64.00 due, not from what is typed
        // 59.00 is 64.00 due minus the 5.00 the 500 points are worth, so the typed 60 plays no
        // part in it.
        assertEquals("59.00", ((TextView) detail.findViewById(R.id.txt_should_pay)).getText().toString());
        ((TextView) detail.findViewById(R.id.edt_pay_money)).setText("60");
        detail.findViewById(R.id.btn_confirm).performClick();
        // The confirm button only raises a dialog; the collection is posted and the success popup
        // appears only after this click.
        clickInDialog("确定");
        String popup = texts(org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView());
        assertTrue(popup, popup.contains("恭喜您收款成功！") && popup.contains("继续收款") && popup.contains("继续送货") && popup.contains("前往结算查询"));

        // Reads the receivables straight from the server. An empty `TradeDetail` means all three
        // notes were collected by the one payment.
        String unpaid = call("/api/Driver/GetCollections?UserToken=" + Config.USERTOKEN
                + "&customerOid=T001&bDate=2026-12-01&eDate=2026-12-31&paymentType=0&isContinue=1", null);
        assertTrue(unpaid, unpaid.contains("\"TradeDetail\":[]"));
        String rec = call("/api/Driver/GetCollectionRecord?UserToken=" + Config.USERTOKEN + "&driverPayment=0", null);
        // The record keeps the typed 60 as the actual amount and the 5.00 paid with points as a
        // separate field.
        assertTrue(rec, rec.contains("\"SubActualAmount\":\"60.0000\"") && rec.contains("\"IntegrationAmount\":\"5.00\""));
    }

    @Test
    public void searchedRestaurantWithOlderUnpaidNotesAsksToContinue() throws Exception {
        login("001", "admin", "123456");
        DriverReceiveActivity list = start(DriverReceiveActivity.class);   // as the 收款 tile opens it
        list.findViewById(R.id.btn_search).performClick();
        assertTrue(dialogText(), dialogText().contains("请输入餐厅名称或联系电话进行搜索"));
        ShadowDialog.getLatestDialog().dismiss();
        DriverReportsTest.pickRestaurant(list, "松鹤");
        DriverReportsTest.pickDate(list.findViewById(R.id.txt_start_date), 2026, 12, 1);
        DriverReportsTest.pickDate(list.findViewById(R.id.txt_end_date), 2026, 12, 31);
        list.findViewById(R.id.btn_search).performClick();
        settle();
        assertTrue(dialogText(), dialogText().contains("之前还有1张未收款的送货单"));
        clickInDialog("继续收款");
        assertEquals(1, ((ListView) list.findViewById(R.id.list_main)).getAdapter().getCount());
        assertEquals("67.00", ((TextView) list.findViewById(R.id.txt_count_money)).getText().toString());
    }

    @Test
    public void printSendsTheStatementToThePairedPrinter() throws Exception {
        login("001", "admin", "123456");
        // With printing switched on and no print object, the first print attempt has to stop at
        // the not-connected toast.
        Config.BLUESCANSERVICESTART = true;   // 打印设置 on, no printer paired yet
        com.obverix.base.BaseActivity.mPrintClass = null;
        try {
            DriverReceiveActivity list = start(DriverReceiveActivity.class, receive("T001", "得月楼"));
            list.findViewById(R.id.btn_print).performClick();
            assertEquals("打印设备未连接！", toast());

            // Once a printer is connected, the same button sends the whole statement, and its
            // total must match the 64.00 shown on screen.
            connectPrinter(list);
            list.findViewById(R.id.btn_print).performClick();
            String text = receivedText();
            assertTrue(text, text.contains("往来流水单据\n餐厅名称：得月楼\n") && text.contains("金额总计：64.00元"));

            // Clears the text captured from the statement so that the next `receivedText()` holds
            // only the single note.
            printed.reset();
            ListView lv = list.findViewById(R.id.list_main);
            // A row's own print button prints one delivery note, which has to be fetched first;
            // the `settle()` below waits for that.
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_print).performClick();   // fetches the note to print
            settle();
            String note = receivedText();
            assertTrue(note, note.contains("送货单") && note.contains("送货人:张建国") && note.contains("送货人电话:13812340001"));
        } finally {
            // The flag is static, so it is reset even when an assertion fails, to keep it from
            // leaking into later tests.
            Config.BLUESCANSERVICESTART = false;
        }
    }
}
