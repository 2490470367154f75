/*
 * Covers the driver's collection records, paying collected money in, and the pay-in records.
 * `collect()` posts a collection directly through the API, so a test can start from a known record
 * without going through the collection screens. Later checks then read the server's record and
 * pay-in endpoints to confirm what each screen action changed. Pay-in through the online payment
 * screen is followed as far as the cancelled result page.
 */
package com.obverix.activities.driverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.R;
import com.obverix.activities.driver.DriverReceiveRecordActivity;
import com.obverix.activities.driver.DriverReceiveRecordDetailActivity;
import com.obverix.activities.driver.PaymentActivity;
import com.obverix.activities.driver.PaymentRecordActivity;
import com.obverix.activities.office.PaymentTypeActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 收款记录, 缴款, 缴款记录. */
@RunWith(RobolectricTestRunner.class)
public class PayInTest extends AppTestBase {

    /** Records a collection of the notes of a restaurant in December (as 收款 does). */
    static void collect(String customer, String note, String actual) throws Exception {
        // Posts a single note with the given actual amount, a difference of 0 and no points
        // exchange, so the record totals equal `actual`.
        call("/api/Driver/PutCollectionWithIntegrate?UserToken=" + Config.USERTOKEN + "&customerOid=" + customer,
                "{\"DeliveryOidDetail\":[{\"OId\":\"" + note + "\"}],\"ActualAmount\":\"" + actual + "\",\"DiffAmount\":\"0\",\"IsExchange\":0}");
    }

    /**
     * Reads a `TextView`'s current text as a plain `String` for comparison with the expected
     * values.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordModifyThenDelete() throws Exception {
        login("001", "admin", "123456");
        // Seeds one record of 36.00 for note DL002, which makes the record list below hold exactly
        // one row.
        collect("T001", "DL002", "36.00");
        DriverReceiveRecordActivity list = start(DriverReceiveRecordActivity.class);
        ListView lv = list.findViewById(R.id.list_main);
        assertEquals(1, lv.getAdapter().getCount());
        // Clicking the row's view starts the record detail, and its intent is replayed on the next
        // line.
        lv.getAdapter().getView(0, null, lv).performClick();
        DriverReceiveRecordDetailActivity detail = start(DriverReceiveRecordDetailActivity.class, nextStarted(list));
        assertEquals("得月楼", text(detail, R.id.txt_restaurant_name));
        // Modify makes the amount editable, after which the confirm button asks for confirmation.
        detail.findViewById(R.id.btn_modify).performClick();
        ((TextView) detail.findViewById(R.id.edt_pay_money)).setText("35");
        detail.findViewById(R.id.btn_confirm).performClick();
        clickInDialog("确定");
        assertTrue(dialogText(), dialogText().contains("修改成功"));
        // The stored actual amount changes from 36.00 to 35.
        assertTrue(call("/api/Driver/GetCollectionRecord?UserToken=" + Config.USERTOKEN + "&driverPayment=0", null)
                .contains("\"SubActualAmount\":\"35.0000\""));

        // The title bar's right button deletes the record after a confirmation dialog.
        detail.findViewById(R.id.btn_title_right).performClick();
        clickInDialog("确定");
        assertTrue(dialogText(), dialogText().contains("删除成功"));
        // Once the only record is deleted, the server reports zero records.
        assertTrue(call("/api/Driver/GetCollectionRecord?UserToken=" + Config.USERTOKEN + "&driverPayment=0", null)
                .contains("\"TotalQty\":\"0\""));
    }

    @Test
    public void handedInRecordCannotBeModified() throws Exception {
        login("001", "admin", "123456");
        // The extras point at record CL001 in a November range; that record has already been paid
        // in.
        Intent i = new Intent(app(), DriverReceiveRecordDetailActivity.class).putExtra("bDate", "2026-11-01")
                .putExtra("eDate", "2026-11-30").putExtra("oid", "CL001");
        DriverReceiveRecordDetailActivity detail = start(DriverReceiveRecordDetailActivity.class, i);
        detail.findViewById(R.id.btn_modify).performClick();
        assertTrue(dialogText(), dialogText().contains("已缴款的收款单不能修改！"));
    }

    @Test
    public void payInByAlipayStaysUnpaid() throws Exception {
        login("001", "admin", "123456");
        // Seeds one 67.00 collection, which is the amount the pay-in screens must show.
        collect("T002", "DL004", "67.00");
        PaymentActivity pay = start(PaymentActivity.class);
        assertEquals("67.00", text(pay, R.id.txt_count_money));
        pay.findViewById(R.id.btn_receive).performClick();
        PaymentTypeActivity type = start(PaymentTypeActivity.class, nextStarted(pay));
        assertEquals("67.00", text(type, R.id.txt_total_pay));
        // The first attempt uses the default WeChat payment, which can't run in the test and so
        // raises the not-supported dialog.
        type.findViewById(R.id.btn_go_pay).performClick();   // WeChat (the default) is not installed
        assertTrue(dialogText(), dialogText().contains("不支持微信支付"));
        clickInDialog("确定");
        // Selects the other payment button before the second attempt.
        type.findViewById(R.id.rb_zfb).performClick();
        type.findViewById(R.id.btn_go_pay).performClick();
        settle();
        // Gives background work time to finish, then idles the main looper so whatever it posted
        // runs before the started intent is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = nextStarted(type);
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        WXPayEntryActivity page = start(WXPayEntryActivity.class, result);
        assertEquals("您取消了支付！请点击返回键返回", text(page, R.id.txt_msg));
        // the pay-in stays unpaid and the collection stays due
        assertTrue(call("/api/Driver/GetCollectionPayRecord?UserToken=" + Config.USERTOKEN + "&driverPayment=0", null)
                .contains("\"ShouldPayAmount\":\"67.0000\""));
        // No pay-in was completed, so the driver's payment list is still empty.
        assertTrue(call("/api/Driver/GetDriverPament?UserToken=" + Config.USERTOKEN + "&driverPayType=0", null)
                .contains("\"TotalQty\":\"0\""));
    }

    @Test
    public void nothingDue() throws Exception {
        login("001", "admin", "123456");
        PaymentActivity pay = start(PaymentActivity.class);
        pay.findViewById(R.id.btn_receive).performClick();
        // With no collection seeded, the pay-in button must stop at the nothing-due dialog.
        assertTrue(dialogText(), dialogText().contains("没有可缴款的记录"));
    }

    @Test
    public void payInRecordsCountAndTotal() throws Exception {
        login("001", "admin", "123456");
        PaymentRecordActivity rec = start(PaymentRecordActivity.class);
        ((TextView) rec.findViewById(R.id.txt_start_date)).setText("2026-11-01");
        ((TextView) rec.findViewById(R.id.txt_end_date)).setText("2026-11-30");
        // The dates are written straight into the fields, and the search then uses whatever the
        // fields hold.
        rec.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("1", text(rec, R.id.txt_total_case));
        // The single pay-in in that range totals 30.00.
        assertEquals("30.00", text(rec, R.id.txt_total_money));
        // The online tab counts only online pay-ins, of which there are none in this range.
        CollectionTest.tab(rec.findViewById(R.id.rb_online));
        assertEquals("0", text(rec, R.id.txt_total_case));
    }
}
