/*
 * Android screen that lists restaurants in a web page and drives that page's filter from native
 * controls. onCreate fills the driver and salesman lists, each with an "all" entry of oid "0" at
 * index 0. initData then picks default oids by user role and sets up the status options, and the
 * web view loads the page. Dialogs opened from the filter panels update the chosen label, oid or
 * status code. Both the confirm button and onPrepareData (once both oids are set) go through
 * doSearch, which serializes the filters to JSON for the page script.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CXUserRole;
import com.obverix.config.Config;
import com.obverix.models.Businessman;
import com.obverix.models.Driver;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantListActivity extends BaseWebActivity {

    private EditText mACTVText;
    private TextView mTxtStatus;
    private Button mBtnSearch;
    private TextView mTxtDriver;
    private TextView mTxtSaleman;
    private View mPanelStatus, mPanelDriver, mPanelSaleman;
    private PopupWindow mPanelSearch;

    /**
     * Status code sent to the page, taken from mValueRestaurantStatus at the index the user
     * picked.
     */
    public String mRestStatus;
    /**
     * Status labels shown in the dialog, index-aligned with mValueRestaurantStatus.
     */
    public ArrayList<String> mSourceRestaurantStatus;
    public ArrayList<String> mValueRestaurantStatus;

    private ArrayList<String> list = new ArrayList<>();
    /**
     * After onCreate, index 0 holds the "all" entry with oid "0", which initData uses as the
     * default driver.
     */
    private ArrayList<Driver> driverSource = new ArrayList<>();
    private ArrayList<Businessman> businessmansSource = new ArrayList<>();
    private String driverOid; //司机oid
    private String businessmanOid; //业务员oid
    private ADWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("餐厅清单");
        mBtnLeft.setVisibility(View.VISIBLE);

        mPanelStatus = findViewById(R.id.panel_status);
        mPanelSaleman = findViewById(R.id.panel_saleman);
        mPanelDriver = findViewById(R.id.panel_driver);

        mTxtStatus = (TextView) findViewById(R.id.txt_status);
        mPanelStatus.setOnClickListener(mOnClickListener);

        mTxtSaleman = (TextView) findViewById(R.id.txt_saleman);
        mTxtDriver = (TextView) findViewById(R.id.txt_driver);
        mPanelDriver.setOnClickListener(mOnClickListener);


        mACTVText = (EditText) findViewById(R.id.edit_search);
        mACTVText.setOnClickListener(mOnClickListener);
        mBtnSearch = (Button) findViewById(R.id.btn_confirm);
        mBtnSearch.setOnClickListener(mOnClickListener);

        try {
            driverSource.addAll(Config.CONFIG.getDrivers());
            // The "all" entry is prepended only when the list is empty or does not already start
            // with oid "0", so a config list that already has one gets no duplicate.
            if (driverSource.isEmpty() || !driverSource.get(0).getOId().equals("0")) {
                Driver AllDriver = new Driver();
                AllDriver.setEmployeeName("全部");
                AllDriver.setOId("0");
                driverSource.add(0, AllDriver);
            }
            mTxtDriver.setText("司机");

            businessmansSource.addAll(Config.CONFIG.getBusinessMen());
            if (businessmansSource.isEmpty() || !businessmansSource.get(0).getOId().equals("0")) {
                Businessman AllBusiness = new Businessman();
                AllBusiness.setEmployeeName("全部");
                AllBusiness.setOId("0");
                businessmansSource.add(0, AllBusiness);
            }
            mTxtSaleman.setText("业务员");

            mTxtStatus.setText("餐厅状态");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after both lists are filled, since it reads their first entries to choose
        // default oids.
        initData(); //初始化数据

        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set first.
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

        try {
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the constructor threw, the web view comes from the layout instead, so webview is
        // non-null below.
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }
        // Always loads from the network rather than the cache, so the list is never shown stale.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置 缓存模式
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());

        String url = Config.WEB_PAGE_URL + "/page/restaurantlist.html?UserToken=" + Config.CONFIG.getUserToken();
        webview.loadUrl(url);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // Automatic search needs both oids set. Users who are neither Operation/Manager nor
        // OfficeClerk get no defaults from initData, so their first search waits for the confirm
        // button.
        if (driverOid != null && businessmanOid != null && !driverOid.isEmpty() && !businessmanOid.isEmpty()) {
            doSearch();
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_status:
                    makeAlertCustomDialog("餐厅状态", mSourceRestaurantStatus, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, final ADCustomDialog dialog) {
                            // The same position indexes both status lists, e.g. picking the third
                            // label sets mRestStatus to "1".
                            mTxtStatus.setText(mSourceRestaurantStatus.get(position));
                            mRestStatus = mValueRestaurantStatus.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_driver:
                    makeAlertCustomDialog("司机", driverSource, "getEmployeeName", new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, final ADCustomDialog dialog) {
                            mTxtDriver.setText(driverSource.get(position).getEmployeeName());
                            // The chosen oid is stored, not sent; it reaches the page at the next
                            // doSearch.
                            driverOid = driverSource.get(position).getOId();
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_saleman:
                    makeAlertCustomDialog("业务员", businessmansSource, "getEmployeeName", new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, final ADCustomDialog dialog) {
                            mTxtSaleman.setText(businessmansSource.get(position).getEmployeeName());
                            businessmanOid = businessmansSource.get(position).getOId();
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                // The search field also routes clicks here, but only the confirm button triggers
                // doSearch.
                case R.id.btn_confirm:
                    doSearch();
                    break;
            }
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        //判断角色
        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation, CXUserRole.Manager)) {
            // An OfficeClerk who is also Operation/Manager has the salesman fixed to themself but
            // can still change it. The driver defaults to the first entry, normally the "all" oid
            // "0".
            if (CXUserRole.hasRole(CXUserRole.OfficeClerk, Config.CONFIG.getCurrentUserRoles())) {
                mTxtSaleman.setText(Config.CONFIG.getCurrentEmployeeName());
                mPanelSaleman.setOnClickListener(mOnClickListener);
                if (driverSource != null && !driverSource.isEmpty()) {
                    driverOid = driverSource.get(0).getOId();
                }
                businessmanOid = Config.CONFIG.getCurrentUserOid();
            } else {
                // When both lists have entries, driver and salesman default to their first
                // entries, normally "all". The salesman panel can be changed.
                mPanelSaleman.setOnClickListener(mOnClickListener);
                if (driverSource != null && !driverSource.isEmpty() && businessmansSource != null && !businessmansSource.isEmpty()) {
                    driverOid = driverSource.get(0).getOId();
                    businessmanOid = businessmansSource.get(0).getOId();
                }
            }
        } else {
            // Without Operation/Manager, the salesman panel never gets a click listener. An
            // OfficeClerk is locked to their own oid, and other roles keep null oids.
            if (CXUserRole.hasRole(CXUserRole.OfficeClerk, Config.CONFIG.getCurrentUserRoles())) {
                if (driverSource != null && !driverSource.isEmpty()) {
                    driverOid = driverSource.get(0).getOId();
                }
                businessmanOid = Config.CONFIG.getCurrentUserOid();
                mTxtSaleman.setText(Config.CONFIG.getCurrentEmployeeName());
            }
        }

        // Anonymous subclasses with instance initializers fill these lists. The two lists must
        // keep the same length and order.
        mSourceRestaurantStatus = new ArrayList<String>() {
            {
                add("全部");
                add("未启用");
                add("启用");
                add("禁用");
            }
        };
        mValueRestaurantStatus = new ArrayList<String>() {
            {
                add("-1");
                add("0");
                add("1");
                add("2");
            }
        };
        // Defaults to "-1", which pairs with the first label, "all".
        mRestStatus = mValueRestaurantStatus.get(0);

    }

    private void doSearch() {
        HashMap<String, String> kv = new HashMap<>();
        // Each value is a String. A null oid is still put into the map.
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("driveOid", driverOid);
        kv.put("businessOid", businessmanOid);
        kv.put("status", mRestStatus);
        // Trimmed so leading or trailing spaces do not change the name filter; an empty field
        // sends "".
        kv.put("customerName", mACTVText.getText().toString().trim());
        kv.put("version", "4");
        kv.put("baseUrl", Config.IP_ADDRESS);

        // Gson turns the map into a flat JSON object such as {"status":"-1","version":"4",...}.
        // HashMap order means key order is not fixed.
        String ps = new Gson().toJson(kv);
        ADPluginResult result = new ADPluginResult("1", "success", ps);
        // Hands the JSON, wrapped with code "1" and "success", to the page's
        // HLWJSApi.restaurantList function, which performs the actual listing.
        sendLocalScript("HLWJSApi.restaurantList", result);
    }
}
