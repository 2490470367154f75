/*
 * Shows the stock-in record screen, with filter panels above a web view that loads the record page
 * for the current user token. Tapping a panel opens a date picker or a list dialog. Each choice is
 * written to the panel's label and to a matching code field. The search button packs the date and
 * those codes into JSON and hands it to the page's incomeRecord script. Each list filter keeps two
 * parallel lists, display names and codes, so the chosen position indexes both. The last search
 * script is kept so onPrepareData can run it again.
 */
package com.obverix.activities.office;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;
import com.obverix.models.WarehouseList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @des 对应页面：入库记录
 *
 */
public class DailyStorageRecordActivity extends BaseWebActivity {
    private View mPanelStorageType;

    private View mPanelStorageMan;

    private View mPanelMaker;

    private View mPanelStartDate;

    private TextView mTxtStorageType;

    private TextView mTxtStorageMan;

    private TextView mTxtMaker;

    private Button mBtnSearch;

    private ArrayList<String> mValueStorageType = new ArrayList<String>();

    private ArrayList<String> mNameStorageType = new ArrayList<String>();

    private ArrayList<String> mValueStorageMan = new ArrayList<String>();

    private ArrayList<String> mNameStorageMan = new ArrayList<String>();

    private ArrayList<String> mValueStorageMaker = new ArrayList<String>();

    private ArrayList<String> mNameStorageMaker = new ArrayList<String>();

    private ADWebView webview;

    private String mStorageType;

    private String mStorageMan;

    private String mStorageMaker;

    private String urlString;

    /**
     * One listener serves every filter panel and the search button, and it branches on the clicked
     * view's id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_start_date:
                    // The picker opens at mYear, mMonth and mDay from the base class. On a pick,
                    // the start label is rewritten first, and then both labels are read back so
                    // the check below compares the new start date with the current end date.
                    new DatePickerDialog(DailyStorageRecordActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            mTxtDateFrom.setText(getDateString(year, monthOfYear, dayOfMonth));
                            String startTime = "";
                            String endTime = "";
                            if (mTxtDateFrom != null) {
                                startTime = mTxtDateFrom.getText().toString();
                                mfromDate = startTime;
                            }
                            if (mTxtDateTo != null) {
                                endTime = mTxtDateTo.getText().toString();
                                mtoDate = endTime;
                            }
                            if (mTxtDateFrom != null && mTxtDateTo != null) {
                                // When compareTime returns 1, the msg_correct_time message is
                                // shown and resetTime runs. The method then returns before
                                // onDateSwitchChanger, so the rejected pair is never passed on.
                                if (CommonUtil.compareTime(startTime, endTime) == 1) {
                                    createCustomDialog(getResources().getString(R.string.msg_correct_time));
                                    resetTime();
                                    return;
                                } else {// 合法时间对象
                                    mfromDate = startTime;
                                    mtoDate = endTime;
                                }
                            }
                            // Reached when either label is null or when the pair passed the
                            // comparison, using whatever mfromDate and mtoDate hold at that point.
                            onDateSwitchChanger(mfromDate, mtoDate);
                        }
                    }, mYear, mMonth, mDay).show();
                    break;

                case R.id.panel_storage_type:
                    // The dialog lists the display names, and the tapped position picks the code
                    // at the same index. For example, position 2 shows 采购入库 and stores "1" in
                    // mStorageType.
                    makeAlertCustomDialog("入库类型", mNameStorageType, new AlertItemClick() {

                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id,
                                              ADCustomDialog dialog) {
                            mTxtStorageType.setText(mNameStorageType.get(position));
                            mStorageType = mValueStorageType.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_storage_man:
                    // Same pattern as the type filter, over the name and code lists built from the
                    // warehouse list; position 0 stores "0".
                    makeAlertCustomDialog("入库人", mNameStorageMan, new AlertItemClick() {

                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id,
                                              ADCustomDialog dialog) {
                            mTxtStorageMan.setText(mNameStorageMan.get(position));
                            mStorageMan = mValueStorageMan.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_maker:
                    // Uses its own pair of lists, filled from the same source as the stock-in
                    // person lists, so both dialogs offer the same people.
                    makeAlertCustomDialog("制单人", mNameStorageMaker, new AlertItemClick() {

                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id,
                                              ADCustomDialog dialog) {
                            mTxtMaker.setText(mNameStorageMaker.get(position));
                            mStorageMaker = mValueStorageMaker.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;

                case R.id.btn_search:
                    doSearch();
                    break;

            }
        }
    };

    /**
     * initView must run before initData, because initData writes to labels that initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("入库记录");
        mBtnLeft.setVisibility(View.VISIBLE);
        initView();
        initData();
        try {
            // If building the web view throws, the layout-inflated web view below is used instead,
            // so webview is not null when the settings are applied.
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }
        // LOAD_NO_CACHE makes each load fetch the page again rather than reuse a cached copy.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());
        String url = Config.WEB_PAGE_URL + "/page/incomerecord.html?UserToken="
                + Config.CONFIG.getUserToken();
        webview.loadUrl(url);
    }

    /**
     * Runs the last search script again when the base class prepares data. Before the first
     * search, urlString is null and nothing is reloaded.
     */
    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        if (urlString != null && !urlString.isEmpty()) {
            webview.loadUrl(urlString);
        }
    }

    /**
     * Looks up the panels and labels, wires the shared listener, and gives the search button its
     * icon at the configured size.
     */
    private void initView() {
        mPanelStorageType = findViewById(R.id.panel_storage_type);
        mPanelStorageMan = findViewById(R.id.panel_storage_man);
        mPanelMaker = findViewById(R.id.panel_maker);
        mPanelStartDate = findViewById(R.id.panel_start_date);

        mTxtStorageType = (TextView) findViewById(R.id.txt_storage_type);
        mTxtStorageMan = (TextView) findViewById(R.id.txt_storage_man);
        mTxtMaker = (TextView) findViewById(R.id.txt_maker);
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        // The start date defaults to the current date, so a search made without opening the picker
        // sends today's date.
        mTxtDateFrom.setText(ADUtils.getCurrentDate());
        mBtnSearch = (Button) findViewById(R.id.btn_search);

        mPanelStorageType.setOnClickListener(mOnClickListener);
        mPanelStorageMan.setOnClickListener(mOnClickListener);
        mPanelMaker.setOnClickListener(mOnClickListener);
        mPanelStartDate.setOnClickListener(mOnClickListener);

        mBtnSearch.setOnClickListener(mOnClickListener);

        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width),
                getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
    }

    /**
     * Builds the fixed stock-in type lists and the person lists. Every selection defaults to index
     * 0, while each label shows its filter title rather than the selected name.
     */
    private void initData() {

        mValueStorageType.add("-1");
        mValueStorageType.add("0");
        mValueStorageType.add("1");
        mValueStorageType.add("2");
        mNameStorageType.add("全部");
        mNameStorageType.add("生产入库");
        mNameStorageType.add("采购入库");
        mNameStorageType.add("其他入库");
        // The default type code is "-1", the code paired with 全部.
        mStorageType = mValueStorageType.get(0);
        mTxtStorageType.setText("入库类型");

        // Each warehouse entry adds its OId as a code and its employee name as a label, to both
        // the person lists and the maker lists.
        for (WarehouseList item : Config.CONFIG.getWarehouseList()) {
            mValueStorageMan.add(item.getOId());
            mNameStorageMan.add(item.getEmployeeName());
            mValueStorageMaker.add(item.getOId());
            mNameStorageMaker.add(item.getEmployeeName());
        }
        // The "0"/全部 entries are inserted at index 0 after the loop, so the names and codes stay
        // aligned. For example, three warehouse entries give four items, and position 1 is the
        // first warehouse entry.
        mValueStorageMan.add(0, "0");
        mNameStorageMan.add(0, "全部");
        mValueStorageMaker.add(0, "0");
        mNameStorageMaker.add(0, "全部");
        mStorageMan = mValueStorageMan.get(0);
        mStorageMaker = mValueStorageMaker.get(0);
        mTxtStorageMan.setText("入库人");
        mTxtMaker.setText("制单人");
    }

    /**
     * Sends the current date text and the three selected codes, with the token and the server
     * address, to the web page. Nothing is validated, so the defaults are sent when no choice was
     * made.
     */
    private void doSearch() {
        HashMap<String, String> kv = new HashMap<String, String>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("date", mTxtDateFrom.getText().toString());
        kv.put("stockInType", mStorageType);
        kv.put("stockInManOid", mStorageMan);
        kv.put("createrManOid", mStorageMaker);
        kv.put("baseUrl", Config.IP_ADDRESS);
        // Gson turns the map into a JSON object string, which becomes the data of a success plugin
        // result.
        String params = new Gson().toJson(kv);
        ADPluginResult result = new ADPluginResult("1",
                "success", params);
        sendLocalScript("HLWJSApi.incomeRecord", result);
        // The same result is kept as a javascript: URL, with the payload inside single quotes, for
        // onPrepareData to load later.
        urlString = "javascript:HLWJSApi.incomeRecord(\'"+result.getPluginResult()+"\')";
    }
}
