/*
 * Shows a confirmation list in a web page and drives it from native filter controls: a date range
 * that starts at yesterday and ends today, and three status radio buttons. The page itself is
 * loaded once, in onPrepareData. Every request then goes through loadData: when the page finishes
 * loading, when a radio button becomes checked, and when search is tapped. loadData packs the
 * dates, the current status code and connection values into JSON and passes them to the page's
 * HLWJSApi.checkConfirmList script. crtStatus is the shared state that ties the radio buttons to
 * every later request.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;
import com.obverix.widgets.AniIndicator;

import java.util.HashMap;

public class ClearCfmActivity extends BaseWebActivity {

    private Button                  mBtnSearch;
    private EditText                mEditSearch;
    private ADWebView               webview;
    private RadioButton              mRBAll, mRBChecked, mRBUncheck;
    private AniIndicator            mAniIndicator;
    /**
     * Status codes sent as the confirmStatus string: -1 for all, 0 for unconfirmed, 1 for
     * confirmed. The default matches the button checked in onPrepareData.
     */
    private final int STATUS_ALL = -1;
    private final int STATUS_UNCONFIRM = 0;
    private final int STATUS_CONFIRM = 1;
    private int crtStatus = STATUS_UNCONFIRM;
    private int flag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("点数确认");

        // The date string is split on hyphens into year, month and day, so it must have three
        // numeric parts or parseInt throws. The month is stored zero-based: a middle part of 03
        // becomes 2.
        String DateReduceOne = CommonUtil.getDate(CommonUtil.getMoveDay(-1));
        String[] array = DateReduceOne.split("-");
        mYear = Integer.parseInt(array[0]);
        mMonth = Integer.parseInt(array[1]) - 1;
        mDay = Integer.parseInt(array[2]);

        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateFrom.setText(DateReduceOne);

        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setText(ADUtils.getCurrentDate());

         mRBAll = (RadioButton)findViewById(R.id.rb_all);
        mRBAll.setOnCheckedChangeListener(changeListener);
         mRBUncheck = (RadioButton)findViewById(R.id.rb_uncheck);
        mRBUncheck.setOnCheckedChangeListener(changeListener);
         mRBChecked = (RadioButton)findViewById(R.id.rb_checked);
        mRBChecked.setOnCheckedChangeListener(changeListener);

        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized from
        // dimension resources first.
        Drawable mPicGlass = this.getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0,0,getADDimen(R.dimen.search_button_width),getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

        mAniIndicator = (AniIndicator) findViewById(R.id.indicator);
        mAniIndicator.setSpaceCount(3);
        mAniIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

        // If building the ADWebView throws, the code falls back to inflating one from a layout, so
        // webview is set before its settings are used.
        try {
            webview = new ADWebView(this, this.mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }

        // LOAD_NO_CACHE makes each page load bypass the HTTP cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());

        // Base-class settings for the date range: a limit of one month, with a message asking the
        // user to keep the query within one month.
        CompareMonthNum = 1;
        CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";
    }


    @Override
    public void onPrepareData() {
       // If this button was not already checked, checking it fires changeListener, which may send
       // a request before the page below has loaded. onPageLoaded sends the request again once the
       // page is ready.
       mRBUncheck.setChecked(true);
        webview.loadUrl(Config.WEB_PAGE_URL + "/page/checkconfirm.html");
    }

    @Override
    public void onPageLoaded(String url) {
        // The request is sent only after the page loads, because the script function it calls
        // lives in that page.
        String from = mTxtDateFrom.getText().toString();
        String to = mTxtDateTo.getText().toString();
        loadData(from, to, String.valueOf(crtStatus));
    }

    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking a button also calls this listener. Only the newly checked side acts, so
            // one switch sends one request.
            if (isChecked == true) {
                webview.clearCache(true);
                switch (buttonView.getId()) {
                    case R.id.rb_all:
                        // The indicator positions follow the button order: unconfirmed 0,
                        // confirmed 1, all 2. This fits the three spaces set in onCreate.
                        mAniIndicator.setStateChange(2);
                        crtStatus = STATUS_ALL;
                        break;
                    case R.id.rb_checked:
                        mAniIndicator.setStateChange(1);
                        crtStatus = STATUS_CONFIRM;
                        break;
                    case R.id.rb_uncheck:
                        mAniIndicator.setStateChange(0);
                        crtStatus = STATUS_UNCONFIRM;
                        break;
                }

                String from = mTxtDateFrom.getText().toString();
                String to = mTxtDateTo.getText().toString();
                loadData(from, to, String.valueOf(crtStatus));
            }
        }
    };

    /**
     * Builds the JSON for the page script. A sample result is
     * {"bdate":from,"edate":to,"confirmStatus":"0",...}.
     */
    private void loadData(String from, String to, String status) {

        // When the base-class check fails, the method returns without sending anything.
        if (!checkIsCanLoad()) {
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("UserToken", Config.USERTOKEN);
        param.put("bdate", from);
        param.put("edate", to);
        param.put("confirmStatus", status);
        param.put("baseUrl", Config.IP_ADDRESS);
        String params = new Gson().toJson(param);
        // Code "1" and "success" wrap the JSON so sendLocalScript can hand it to the named script
        // function.
        ADPluginResult result = new ADPluginResult("1", "success", params);
        sendLocalScript("HLWJSApi.checkConfirmList", result);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the search button is handled here. It re-sends the current dates with the
            // current crtStatus.
            switch (v.getId()) {
                case R.id.btn_search:
                    String from = mTxtDateFrom.getText().toString();
                    String to = mTxtDateTo.getText().toString();
                    loadData(from, to, String.valueOf(crtStatus));
            }
        }
    };

}
