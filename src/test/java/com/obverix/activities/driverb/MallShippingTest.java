/*
 * Ships a mall order from the shipping list, checks that the shipment shows up as a receivable,
 * and then deletes it from the shipping record. The list's delivery button opens the detail
 * screen. Confirming there shows a popup offering to ship more or to collect payment. The record
 * screen is first opened with printing switched on, and its list is then used for the delete. A
 * final API call checks the count of orders waiting to ship after the delete.
 */
package com.obverix.activities.driverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.R;
import com.obverix.activities.driver.StoreDeliveryActivity;
import com.obverix.activities.driver.StoreDeliveryDetailActivity;
import com.obverix.activities.driver.StoreDeliveryRecordActivity;
import com.obverix.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 商城发货 and 发货记录. */
@RunWith(RobolectricTestRunner.class)
public class MallShippingTest extends AppTestBase {

    @Test
    public void shipAnOrderThenDeleteTheShipment() throws Exception {
        login("001", "admin", "123456");
        StoreDeliveryActivity list = start(StoreDeliveryActivity.class);
        ListView lv = list.findViewById(R.id.list_main);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("2", ((TextView) list.findViewById(R.id.txt_count)).getText().toString());
        // The delivery button of the first row opens the detail of that order; its intent is
        // replayed on the next line.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_delivery).performClick();

        StoreDeliveryDetailActivity detail = start(StoreDeliveryDetailActivity.class, nextStarted(list));
        assertEquals("MO20261210001", ((TextView) detail.findViewById(R.id.txt_order_num)).getText().toString());
        assertEquals("2026-12-10", ((TextView) detail.findViewById(R.id.txt_order_date)).getText().toString());
        assertEquals("2026-12-12", ((TextView) detail.findViewById(R.id.txt_delivery_date)).getText().toString());
        // The confirm button posts the shipment, and the `settle()` below waits for the result
        // popup.
        detail.findViewById(R.id.btn_confirm).performClick();
        settle();
        PopupWindow pop = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        String shown = texts(pop.getContentView());
        assertTrue(shown, shown.contains("继续发货") && shown.contains("去收款"));
        // the shipment is a receivable of the restaurant now
        assertTrue(call("/api/Driver/GetCollections?UserToken=" + Config.USERTOKEN + "&customerOid=T002&paymentType=0&isContinue=1", null)
                .contains("湿巾"));

        Config.BLUESCANSERVICESTART = true;   // 打印 shows; no printer is connected
        StoreDeliveryRecordActivity rec;
        try {
            // `rec` is assigned inside `try` so that the printing flag is reset even if starting
            // the screen fails.
            rec = start(StoreDeliveryRecordActivity.class);
            ListView rl = rec.findViewById(R.id.list_main);
            // The print button fetches the slip first; with no printer connected nothing is
            // expected to print.
            rl.getAdapter().getView(0, null, rl).findViewById(R.id.btn_print).performClick();   // fetches the slip
            settle();
        } finally {
            // The printing flag is static, so it is reset here to keep it from affecting the rest
            // of this test and later tests.
            Config.BLUESCANSERVICESTART = false;
        }
        ListView rl = rec.findViewById(R.id.list_main);
        assertEquals(2, rl.getAdapter().getCount());
        // Deletes the first shipment, which must produce a success dialog.
        rl.getAdapter().getView(0, null, rl).findViewById(R.id.btn_delete).performClick();
        settle();
        assertTrue(dialogText(), dialogText().contains("删除成功"));
        clickInDialog("确定");
        // After the dialog is confirmed, the record list must be empty.
        assertEquals(0, rl.getAdapter().getCount());
        // After the delete the server must again report two orders waiting to ship.
        assertTrue(call("/Api/Driver/GetShipOrderList?UserToken=" + Config.USERTOKEN + "&dateType=1", null).contains("\"ToShipCount\":2"));
    }
}
