/*
 * Exercises the driver's own restaurant list: calling a restaurant, reordering the list and
 * editing an address, with each change checked through the stub server's answers. The saved order
 * is read back from the sort query and from the delivery route, which shows that the route follows
 * it. The address edit first sends an empty value, then a new one.
 */
package com.obverix.activities.drivera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obverix.activities.MyCustomerActivity;
import com.obverix.activities.R;
import com.obverix.activities.RestAddMaintainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的餐厅: list, call, reorder; editing a restaurant's address. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomerTest extends DriverTestBase {

    /**
     * Joins each row's value for the key with single spaces and trims the last space, so an empty
     * array gives an empty string.
     */
    private static String order(JSONArray rows, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) sb.append(rows.getJSONObject(i).getString(key)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void listCallReorderAndEditAddress() throws Exception {
        MyCustomerActivity mine = start(MyCustomerActivity.class);
        clickInDialog("确定"); // the hint about sorting
        assertTrue(screen(mine).contains("得月楼\ndeyuelou\n观前街43号\n13900000001"));

        // Phone tap asks, then calls.
        click(mine, "13900000001");
        clickInDialog("确定");
        Intent call = nextStarted(mine);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        // 排序: 得月楼 goes to the bottom, 完成 saves the order, which the 送货 list then follows.
        click(mine, "排序");
        ListView rows = mine.findViewById(R.id.list_main);
        // The top button on row 0 moves 得月楼 (T001) to the end, so the saved order becomes T002
        // T003 T006 T001.
        rows.getChildAt(0).findViewById(R.id.btn_top).performClick();
        settle();
        click(mine, "完成");
        clickInDialog("确定");
        JSONObject sort = (JSONObject) get("/api/Driver/GetRestaurantSort");
        assertTrue(sort.getBoolean("IsRestaurantSort"));
        assertEquals("T002 T003 T006 T001", order(sort.getJSONArray("List"), "OId"));
        JSONObject route = (JSONObject) get("/api/Driver/GetGoodDeliveryCustomerList?timeStamp=0");
        assertEquals("T002 T003 T006 T001", order(route.getJSONArray("CustDetail"), "CustomerOid"));

        // A row opens its address; an empty one is refused, a new one is saved.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Intent open = nextStarted(mine);
        assertEquals(RestAddMaintainActivity.class.getName(), open.getComponent().getClassName());
        // After the reorder, row 3 holds 得月楼, so the opened form starts with its address 观前街43号.
        RestAddMaintainActivity address = start(RestAddMaintainActivity.class, open);
        assertEquals("观前街43号", ((EditText) address.findViewById(R.id.edt_address)).getText().toString());
        ((EditText) address.findViewById(R.id.edt_address)).setText("");
        click(address, "确定");
        // The empty address is turned away with a toast, and the same form is then filled and
        // submitted again.
        assertEquals("详细地址未填，请输入后再提交", toast());
        ((EditText) address.findViewById(R.id.edt_address)).setText("观前街45号");
        click(address, "确定");
        clickInDialog("确定");
        assertTrue(dialogText(), dialogText().contains("修改成功"));
        // Index 3 of the sorted list is 得月楼 again, since the saved order put it last.
        JSONObject rest = ((JSONObject) get("/api/Driver/GetRestaurantSort")).getJSONArray("List").getJSONObject(3);
        assertEquals("观前街45号", rest.getString("Address"));
    }
}
