/*
 * Lists complaints in a web page and filters them from native controls. The controls are a date
 * range starting on the first of the current month, a processing-status choice, and an optional
 * restaurant picked from autocomplete. The page is loaded with the user token in onCreate.
 * doSearch sends the filters as JSON to the page's HLWJSApi.complaints script. It also saves the
 * same call as a javascript: URL in urlString, which onResume replays so that returning to the
 * screen re-runs the last search. doRestaurantSearch fills customerOid and mName, and doSearch
 * clears them when the search box is empty.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投诉列表
 */
public class ComplainListActivity extends BaseWebActivity {

    private Button mBtnSearch;
    private EditText mEditSearch;
    private TextView mTxtStatus;
    private View mPanelStatus;
    private LinearLayout mPanelSearch;
    /**
     * Parallel lists: a status label at index i is sent as the value at the same index.
     * mDealStatus holds the value currently chosen.
     */
    public ArrayList<String> mSourceDealStatus;
    public ArrayList<String> mValueDealStatus;
    public String mDealStatus;
    private String from, to;
    private ADWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("投诉处理");
        mBtnLeft.setVisibility(View.VISIBLE);

        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        // mDay is set to 1 to match the first-of-month start date shown below.
        mDay = 1;
        String[] strs = ADUtils.getCurrentDate().split("-");
        // A current date of the form year-month-day keeps its year and month and takes 01 as the
        // day.
        String myday = strs[0]+"-"+strs[1]+"-01";
        mTxtDateFrom.setText(myday);

        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setText(ADUtils.getCurrentDate());

        mPanelSearch = (LinearLayout) findViewById(R.id.panel_search);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);
        mTxtStatus = (TextView) findViewById(R.id.txt_deal_status);
        mPanelStatus = findViewById(R.id.panel_deal_status);
        mPanelStatus.setOnClickListener(mOnClickListener);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        this.setupSearchView(false);

        SpannableString ss = new SpannableString("请输入餐厅名称");
        // Passing true means the hint size is given in dip. The span covers the whole hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getADDimen(R.dimen.txt_search_hint_size), true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditSearch.setHint(new SpannedString(ss));
        // This label stays until the user picks a status. Until then mDealStatus is "-1", which is
        // the all-statuses value.
        mTxtStatus.setText("处理状态");

        initData();
        Drawable mPicGlass = this.getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0,0,getADDimen(R.dimen.search_button_width),getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

        try {
            webview = new ADWebView(this, this.mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }

        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());

        // The user token goes into the page URL as a query parameter.
        String url = Config.WEB_PAGE_URL + "/page/complaints.html?UserToken=" + Config.CONFIG.getUserToken();
        webview.loadUrl(url);
    }

    private void initData() {
        mSourceDealStatus = new ArrayList<String>() {{
            add("全部");
            add("未处理");
            add("已处理");
        }};
        mValueDealStatus = new ArrayList<String>() {{
            add("-1");
            add("0");
            add("1");
        }};

        // The default status is index 0, the all entry.
        mDealStatus = mValueDealStatus.get(0);
    }

    @Override
    public void onDateSwitchChanger(String starttime, String endtime) {
        // A result of 1 means the start is later than the end. In that case the user is warned and
        // both dates are reset to today.
        if (CommonUtil.compareTime(starttime, endtime) == 1) {
            createCustomDialog("起始时间不能大于终止时间");
            mTxtDateFrom.setText(ADUtils.getCurrentDate());
            mTxtDateTo.setText(ADUtils.getCurrentDate());
        }
    }

    /**
     * These values are kept across searches and updated by the autocomplete pick and by doSearch.
     */
    private String customerOid = "";
    private String mName = "";
    private String urlString = "";
    @Override
    protected void doRestaurantSearch(AdapterView<?> parent, View view, int position, long id) {
        customerOid = mAutoCompleteSource.get(position).getOId();
        mName      = mAutoCompleteSource.get(position).getCompanyName();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    doSearch();
                    break;
                case R.id.panel_deal_status:
                    // Picking an item copies the label and value at the same position. For
                    // example, position 2 shows 已处理 and sends "1".
                    makeAlertCustomDialog("处理状态", mSourceDealStatus, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog adCustomDialog) {
                            mTxtStatus.setText(mSourceDealStatus.get(position));
                            mDealStatus = mValueDealStatus.get(position);
                            adCustomDialog.dismiss();
                        }
                    }, "退出", null, null, null);
            }
        }
    };


    private void doSearch() {
        // When the base-class check fails, nothing is sent and urlString keeps its previous value.
        if (!checkIsCanLoad()) {
            return;
        }
        from = mTxtDateFrom.getText().toString();
        to = mTxtDateTo.getText().toString();
        HashMap<String, String> kv = new HashMap<>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("bDate", from);
        kv.put("eDate", to);
        kv.put("status", mDealStatus);
        // Blank values are reduced to an empty string before they are sent.
        if(customerOid.trim().isEmpty()){
            customerOid = "";
        }
        if(mName.trim().isEmpty()){
            mName = "";
        }
        // An empty search box clears the restaurant filter, even if a restaurant was picked
        // earlier.
        if(mEditSearch.getText().toString().trim() == null ||
                mEditSearch.getText().toString().trim().isEmpty()){
            customerOid = "";
            mName = "";
        }
        kv.put("customerOid", customerOid);
        kv.put("name", mName);
        kv.put("baseUrl", Config.IP_ADDRESS);
        String params = new Gson().toJson(kv);
        ADPluginResult result = new ADPluginResult("1", "success", params);
        sendLocalScript("HLWJSApi.complaints", result);

        // Saves the call so onResume can run it again. It is the plugin result wrapped in a
        // javascript: URL.
        urlString = "javascript:HLWJSApi.complaints('"+result.getPluginResult() + "')";
    }


    @Override
    protected void onResume() {
        // urlString stays empty until the first search, so nothing is replayed before one has run.
        if(urlString != null && !urlString.isEmpty()){
            webview.loadUrl(urlString);
        }
        super.onResume();
    }
}
