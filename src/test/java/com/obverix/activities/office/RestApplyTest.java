/*
 * Tests one activity in two modes. Started without extras, it is the restaurant declaration form;
 * started with CustomerOid and CustomerStatus extras, it loads an existing restaurant file. Each
 * test fills fields through the base helpers and answers the dialogs. It then checks the result on
 * the server, either through declared(), which logs in again and searches the returned Restaurants
 * list by name, or through GetRestaurantDetail.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.config.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 餐厅申报 declares a restaurant; 餐厅档案 shows, saves and activates one. */
@RunWith(RobolectricTestRunner.class)
public class RestApplyTest extends OfficeTestBase {

    private static JSONObject declared(String name) throws Exception {
        // The login response carries the company's restaurants, so declared() logs in again to
        // read them. It returns the first whose CompanyName equals name, or null when none
        // matches, so a caller's getString would then throw NullPointerException.
        JSONArray rs = new JSONObject(call("/api/User/Login", "{\"CxCompanyNumber\":\"001\",\"Identifier\":\"admin\",\"PWD\":\"123456\"}"))
                .getJSONObject("data").getJSONArray("Restaurants");
        for (int i = 0; i < rs.length(); i++) {
            if (rs.getJSONObject(i).getString("CompanyName").equals(name)) return rs.getJSONObject(i);
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void declaresARestaurantWithItsArea() throws Exception {
        loginAdmin();
        RestApplyActivity a = start(RestApplyActivity.class);
        assertEquals("餐厅申报", text(a, R.id.txt_title_content));
        // The empty form is stopped by the first check, the missing name, before anything is
        // submitted.
        click(a, R.id.btn_confirm);
        assertTrue(dialogText().contains("餐厅名称不能为空"));
        clickInDialog("确定");

        setText(a, R.id.edt_resname, "狮子林素斋");
        setText(a, R.id.edt_rescontactname, "林女士");
        setText(a, R.id.edt_appname, "shizilin");
        // The area dialog is confirmed without choosing, so the button shows its default province,
        // city and district, each separated by two spaces.
        click(a, R.id.btn_area);
        clickInDialog("确定");
        assertEquals("广东省  广州市  越秀区", text(a, R.id.btn_area));
        setText(a, R.id.edt_detailaddress, "园林路23号");
        click(a, R.id.btn_confirm);
        assertTrue(dialogText().contains("是否确定提交"));
        clickInDialog("确定");
        assertTrue(dialogText().contains("提交成功"));
        clickInDialog("确定");
        // Dismissing the success dialog finishes the screen.
        assertTrue(a.isFinishing());

        JSONObject r = declared("狮子林素斋");
        assertEquals("林女士", r.getString("Contact"));
        assertEquals("广州市", r.getString("City"));
        assertEquals("园林路23号", r.getString("Address"));
    }

    @Test
    public void fieldChecks() throws Exception {
        loginAdmin();
        RestApplyActivity a = start(RestApplyActivity.class);
        // The errors are met one at a time in the order the screen checks them on confirm: a name
        // containing a space, then a missing user name, then a two-digit landline.
        setText(a, R.id.edt_resname, "新 店");
        click(a, R.id.btn_confirm);
        assertTrue(dialogText().contains("餐厅名称不能包含空格"));
        clickInDialog("确定");
        setText(a, R.id.edt_resname, "新店");
        click(a, R.id.btn_confirm);
        assertTrue(dialogText().contains("餐厅用户名不能为空"));
        clickInDialog("确定");
        setText(a, R.id.edt_appname, "xindian");
        setText(a, R.id.edt_resphone, "12");
        click(a, R.id.btn_confirm);
        assertTrue(dialogText().contains("固话格式错误"));
    }

    @Test
    public void fileOfADeclaredRestaurantIsActivated() throws Exception {
        loginAdmin();
        // The restaurant is declared straight through the API, so the screen only has to open and
        // activate its file.
        call("/api/CXSupport/Restaurant_Declare?UserToken=" + Config.USERTOKEN, "{\"CompanyName\":\"吴门人家\",\"Contact\":\"沈先生\","
                + "\"UserName\":\"wumen\",\"RouteOid\":\"R001\",\"SettlementOid\":\"S001\",\"ContractPrice\":\"100\","
                + "\"ProductEntries\":[{\"ProductOid\":\"P001\",\"UnitPrice\":\"0.9\",\"PlanQty\":\"30\"}]}");
        JSONObject r = declared("吴门人家");
        // optString with default "0" makes a missing Status count as not yet enabled.
        assertEquals("0", r.optString("Status", "0"));
        // Status "0" with the OId opens the screen in file mode: file title, not-enabled status
        // and the declared fields.
        Intent intent = new Intent(app(), RestApplyActivity.class).putExtra("CustomerStatus", "0").putExtra("CustomerOid", r.getString("OId"));
        RestApplyActivity a = start(RestApplyActivity.class, intent);
        assertEquals("餐厅档案", text(a, R.id.txt_title_content));
        assertEquals("未启用", text(a, R.id.txt_status));
        assertEquals("吴门人家", text(a, R.id.edt_resname));
        // The declared ContractPrice of "100" is shown with two decimals.
        assertEquals("100.00", text(a, R.id.edt_rest_price));

        setText(a, R.id.edt_rescontactname, "沈经理");
        click(a, R.id.btn_save);
        clickInDialog("确定");
        assertTrue(dialogText().contains("提交成功"));
        JSONObject d = new JSONObject(call("/api/CXSupport/GetRestaurantDetail?UserToken=" + Config.USERTOKEN + "&oid="
                + r.getString("OId") + "&status=0", null)).getJSONObject("data");
        // Saving the file moves Status from 0 to 1, stores the new contact and keeps the single
        // product entry sent at declaration.
        assertEquals("1", d.getString("Status"));
        assertEquals("沈经理", d.getString("Contact"));
        assertEquals(1, d.getJSONArray("ProductEntries").length());
    }

    /**
     * Opens the screen in file mode for the given restaurant oid and status string.
     */
    private static RestApplyActivity file(String oid, String status) throws Exception {
        return start(RestApplyActivity.class, new Intent(app(), RestApplyActivity.class)
                .putExtra("CustomerStatus", status).putExtra("CustomerOid", oid));
    }

    @Test
    public void savedFileKeepsItsAreaAndADisabledOneCannotBeSaved() throws Exception {
        loginAdmin();
        RestApplyActivity a = file("T004", "1");
        setText(a, R.id.edt_rescontactname, "赵六");
        // This file, opened with status 1, is saved through btn_confirm.
        click(a, R.id.btn_confirm);
        clickInDialog("确定");
        assertTrue(dialogText().contains("提交成功"));
        JSONObject d = new JSONObject(call("/api/CXSupport/GetRestaurantDetail?UserToken=" + Config.USERTOKEN
                + "&oid=T004&status=1", null)).getJSONObject("data");
        assertEquals("赵六", d.getString("Contact"));
        // The stored area comes back as separate Province, City and County fields, joined here
        // with single spaces.
        assertEquals("江苏省 苏州市 吴中区", d.getString("Province") + " " + d.getString("City") + " " + d.getString("County"));

        // Status "2" opens a disabled file: its fields still load, but neither the save button nor
        // the cancel button is shown.
        RestApplyActivity off = file("T005", "2");
        assertEquals("郑先生", text(off, R.id.edt_rescontactname));
        assertTrue(!off.findViewById(R.id.btn_save).isShown() && !off.findViewById(R.id.btn_cancel).isShown());
    }
}
