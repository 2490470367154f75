/*
 * Shows a web page of warehouse stock-check records and lets the user narrow it with native filter
 * controls above the web view. onCreate builds the filter views and their option lists, then
 * creates the web view and loads the records page with the user token and base address in the
 * query string. Each option dialog updates both a label and the selected value. The search button
 * packs the dates and the selected values into JSON and passes them to sendLocalScript under
 * HLWJSApi.checkStockRecord. It also keeps that call as a javascript: URL, which onPrepareData
 * loads again later.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;
import com.obverix.models.WarehouseList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 仓库盘点记录页面
 */
public class WarehouseInventoryRecordActivity extends BaseWebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题
        mTxtTitleContent.setText("仓库盘点记录");
        //设置退出按钮
        mBtnLeft.setVisibility(View.VISIBLE);
        //初始化UI
        initView();
        //初始化数据
        initData();
        //初始化web控件
        try {
            // If the constructor throws, the exception is only printed and webview stays null, so
            // the fallback below inflates one from R.layout.adwebview instead.
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(
                    R.layout.adwebview, null, false);
        }
        // LOAD_NO_CACHE makes every load fetch the records page fresh rather than from the web
        // view cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());
        // For example this gives WEB_PAGE_URL +
        // "/page/checkstockrecord.html?UserToken=<token>&baseUrl=<ip>", built by plain
        // concatenation.
        String url = Config.WEB_PAGE_URL + "/page/checkstockrecord.html?" +
                "UserToken=" + Config.CONFIG.getUserToken() + "&" +
                "baseUrl=" + Config.IP_ADDRESS;
        webview.loadUrl(url);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // urlString stays null until the first doSearch, so before any search this adds no load.
        if (urlString != null && !urlString.isEmpty())
            webview.loadUrl(urlString);
    }

    //盘点人列表
    private ArrayList<String> mValueInventoryMan = new ArrayList<String>();
    /**
     * Value and name lists are parallel: the dialog position indexes both, so their order and
     * length must stay in step.
     */
    private ArrayList<String> mNameInventoryMan = new ArrayList<String>();

    //确认状态列表
    private ArrayList<String> mValueConfirmStatus = new ArrayList<String>();
    /**
     * Same parallel rule as the inspector lists, with status codes in the value list.
     */
    private ArrayList<String> mNameConfirmStatus = new ArrayList<String>();

    //盘点人
    private String mInventoryMan;
    //确认状态
    private String mConfirmStatus;

    //UI对象
    private View mPanelInventoryMan;
    private View mPanelConfirmStatus;
    private TextView mTxtInventoryMan;
    private TextView mTxtConfirmStatus;
    private Button mBtnSearch;

    /**
     * Holds the javascript: URL of the most recent search, replayed by onPrepareData.
     */
    private String urlString;
    private ADWebView webview;

    /**
     * Must run before initData, which writes into the text views found here; mTxtDateFrom and
     * mTxtDateTo are not declared in this class, so they come from a superclass.
     */
    private void initView() {

        //盘点人选项
        mPanelInventoryMan = findViewById(R.id.panel_inventory_man);
        //确认状态选项
        mPanelConfirmStatus = findViewById(R.id.panel_confirm_status);
        //盘点人
        mTxtInventoryMan = (TextView) findViewById(R.id.txt_inventory_man);
        //确认状态
        mTxtConfirmStatus = (TextView) findViewById(R.id.txt_confirm_status);
        //开始时间
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        // Both dates start at the current date, so the default range is a single day.
        mTxtDateFrom.setText(ADUtils.getCurrentDate());
        //结束时间
        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtDateTo.setText(ADUtils.getCurrentDate());
        //查询按钮
        mBtnSearch = (Button) findViewById(R.id.btn_search);

        //监听选项
        mPanelInventoryMan.setOnClickListener(mOnClickListener);
        mPanelConfirmStatus.setOnClickListener(mOnClickListener);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mBtnSearch.setOnClickListener(mOnClickListener);

        //设置搜索按钮图片
        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set first
        // from the search button dimensions.
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

    }

    private void initData() {

        //确认状态
        mValueConfirmStatus.add("-1");
        mValueConfirmStatus.add("0");
        mValueConfirmStatus.add("1");
        mNameConfirmStatus.add("全部");
        mNameConfirmStatus.add("未确认");
        mNameConfirmStatus.add("已确认");
        // Default selection is index 0, the "-1" code paired with 全部; the label shows the field
        // name rather than an option until the user picks one.
        mConfirmStatus = mValueConfirmStatus.get(0);
        mTxtConfirmStatus.setText("确认状态");

        //盘点人
        for (WarehouseList item : Config.CONFIG.getWarehouseList()) {
            // One entry per WarehouseList item: its OId as the value and its employee name as the
            // label.
            mValueInventoryMan.add(item.getOId());
            mNameInventoryMan.add(item.getEmployeeName());
        }

        //盘点人
        mValueInventoryMan.add(0, "0");
        mNameInventoryMan.add(0, "全部");
        // After both inserts at index 0, two employees give values ["0", oidA, oidB] and names
        // ["全部", nameA, nameB], keeping the lists aligned with "0" as default.
        mInventoryMan = mValueInventoryMan.get(0);
        mTxtInventoryMan.setText("盘点人");
    }

    /**
     * 选项点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_inventory_man:
                    //显示盘点人
                    makeAlertCustomDialog("盘点人", mNameInventoryMan, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            // With the lists above, tapping position 2 shows nameB and sets
                            // mInventoryMan to oidB.
                            mTxtInventoryMan.setText(mNameInventoryMan.get(position));
                            mInventoryMan = mValueInventoryMan.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_confirm_status:
                    //显示确认状态
                    makeAlertCustomDialog("确认状态", mNameConfirmStatus, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            // Position 1 shows 未确认 and sets mConfirmStatus to "0".
                            mTxtConfirmStatus.setText(mNameConfirmStatus.get(position));
                            mConfirmStatus = mValueConfirmStatus.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.btn_search:
                    //查询
                    doSearch();
                    break;
            }
        }
    };

    /**
     * 搜索方法
     */
    private void doSearch() {
        // When checkIsCanLoad returns false the search is dropped without any message and
        // urlString keeps its previous value.
        if (!checkIsCanLoad())
            return;

        HashMap<String, String> kv = new HashMap<>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("baseUrl", Config.IP_ADDRESS);
        kv.put("date", mTxtDateFrom.getText().toString());
        kv.put("eDate", mTxtDateTo.getText().toString());
        kv.put("confirmStatus", mConfirmStatus);
        kv.put("checkManOid", mInventoryMan);
        // Gson turns the map into one JSON object, e.g.
        // {"confirmStatus":"-1","checkManOid":"0",...}; HashMap gives no fixed key order.
        String params = new Gson().toJson(kv);
        ADPluginResult result =
                new ADPluginResult("1", "success", params);
        sendLocalScript("HLWJSApi.checkStockRecord", result);
        // The plugin result string is put inside single quotes in the script call, so the same
        // query can be replayed by loading this URL.
        urlString = "javascript:HLWJSApi.checkStockRecord('" + result.getPluginResult() + "')";
    }
}
