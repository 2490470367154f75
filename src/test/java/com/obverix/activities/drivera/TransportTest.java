/*
 * Covers the delivery route list and each way into a delivery: the navigation prompts, sign-in,
 * the search popup, the detour through initial stock for a restaurant that has none, and opening a
 * delivery from a scanned code. Each step clicks through the real activities. It then checks the
 * next started intent or reads the stub server's data back.
 */
package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obverix.activities.InitCustomerActivity;
import com.obverix.activities.QRDeliveryActivity;
import com.obverix.activities.R;
import com.obverix.activities.TransportActivity;
import com.obverix.activities.TransportDetailActivity;
import com.obverix.models.InitCustProduct;
import com.zaltavo.widgets.ADStepper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 送货 list and sign-in, 扫码送货, 客户初始库存 from the list. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest extends DriverTestBase {

    @Test
    public void routeListSignInAndSearch() throws Exception {
        TransportActivity list = openList();
        String shown = screen(list);
        assertTrue(shown, shown.contains("得月楼") && shown.contains("石路小厨"));
        // 导航 needs the restaurant's place and the driver's own.
        ListView rows = list.findViewById(R.id.list_main);
        // Row 0's navigation stops because the driver's own position is not known yet; row 3's
        // stops because that restaurant has no stored location.
        rows.getChildAt(0).findViewById(R.id.btn_navigation).performClick();
        clickInDialog("确定");
        assertTrue(dialogText().contains("正在获取当前位置，请稍候重试"));
        clickInDialog("确定");
        rows.getChildAt(3).findViewById(R.id.btn_navigation).performClick();
        clickInDialog("确定");
        assertTrue(dialogText().contains("暂时没有该餐厅的位置信息"));
        clickInDialog("确定");
        click(list, R.id.btn_showpanel);
        assertTrue(screen(list).contains("消毒餐具四件套"));

        // Sign in at the first restaurant; the row leaves the list.
        rows.getChildAt(0).findViewById(R.id.btn_sign).performClick();
        clickInDialog("确定");
        // Sign-in answers with a dialog that names the next plan. The row for 得月楼 then leaves the
        // screen, while the server still lists T001 first with IsSignIn set.
        assertTrue(dialogText().contains("签到成功！") && dialogText().contains("下次计划"));
        clickInDialog("确定");
        assertFalse(screen(list).contains("得月楼"));
        JSONObject first = ((JSONObject) get("/api/Driver/GetGoodDeliveryCustomerList?timeStamp=0")).getJSONArray("CustDetail").getJSONObject(0);
        assertEquals("T001", first.getString("CustomerOid"));
        assertTrue(first.getBoolean("IsSignIn"));

        // The list cached the restaurants, so the search box finds one and opens its delivery.
        ((EditText) list.findViewById(R.id.edit_search)).setText("得月");
        // Typing into the search box shows a popup list filtered from the restaurants cached when
        // the list loaded; its first item starts the delivery screen with the restaurant passed as
        // data.
        ListView found = (ListView) findList(popup());
        found.performItemClick(found.getChildAt(0), 0, 0);
        settle();
        Intent open = nextStarted(list);
        assertEquals(TransportDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.hasExtra("data"));

        // From 送货: a restaurant without stock goes to 客户初始库存 first.
        list = openList();
        rows = list.findViewById(R.id.list_main);
        // The 石路小厨 row is found by its text instead of its index, and clicking its mItem raises
        // the dialog asking for initialisation first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("石路小厨")) rows.getChildAt(i).findViewById(R.id.mItem).performClick();
        }
        assertTrue(dialogText().contains("请先初始化餐厅库存!"));
        clickInDialog("确定");
        open = nextStarted(list);
        assertEquals(InitCustomerActivity.class.getName(), open.getComponent().getClassName());
        InitCustomerActivity init = start(InitCustomerActivity.class, open);
        ListView products = init.findViewById(R.id.list_main);
        ((InitCustProduct) products.getAdapter().getItem(0)).setInitiQty("");
        // The first product's quantity is cleared in the adapter and a fresh row view is built
        // from it, so the stepper label shows how the cleared value is displayed.
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("0", ((ADStepper) row.findViewById(R.id.stepper_initcustomer_value)).getLabel().getText().toString()); // no stock given is shown as 0
        // One + on that 0 makes 1, which the server then stores as BeforeStockQty.
        click(init, "+");
        click(init, "确定");
        clickInDialog("完成");
        Intent next = nextStarted(init);
        assertEquals(TransportDetailActivity.class.getName(), next.getComponent().getClassName());
        // Finishing initialisation goes straight on to the delivery for T006.
        assertEquals("T006", next.getStringExtra("oid"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // the delivery's result goes to 送货
        JSONObject stock = getArray("/api/Driver/GetStocksByCust?customerOid=T006&deliveryOid=0").getJSONObject(0);
        assertEquals("1", stock.getString("BeforeStockQty"));
    }

    @Test
    public void qrCodeOpensTheDeliveryOrSaysItIsWrong() throws Exception {
        QRDeliveryActivity scan = start(QRDeliveryActivity.class,
                new Intent(app(), QRDeliveryActivity.class).putExtra("SCAN_RESULT", "T001"));
        Intent open = nextStarted(scan);
        assertEquals("T001", open.getStringExtra("oid"));
        TransportDetailActivity detail = start(TransportDetailActivity.class, open);
        assertTrue(screen(detail).contains("得月楼"));

        // An oid that matches no restaurant leaves the delivery screen showing the wrong
        // restaurant QR code dialog.
        start(TransportDetailActivity.class, new Intent(app(), TransportDetailActivity.class).putExtra("oid", "NOT-A-RESTAURANT"));
        assertTrue(dialogText().contains("错误的餐厅二维码"));
    }
}
