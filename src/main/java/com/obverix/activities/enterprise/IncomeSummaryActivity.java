/*
 * Shows an income statistics page inside a web view and feeds it query parameters chosen through
 * native controls. onCreate wires two date fields and an accounting-group picker, then loads
 * incomelist.html with the user token appended. onPrepareData fetches the group list from
 * GetSettlementType. It stores the list in the shared Config.ACCOUNT_GROUP and in two
 * index-aligned label/value lists headed by an "all" entry. The search button packs the dates and
 * the selected group value into JSON and hands it to sendLocalScript under HLWJSApi.inComeList, so
 * no native request for the income data is made here.
 */
package com.obverix.activities.enterprise;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeSummaryActivity extends BaseWebActivity {


    private TextView mTxtAccount;
    private View mPanelAccount;
    private Button mBtnSearch;

    private ADBaseActivity.MyAsyncTask mConditionTask;

    /**
     * Display names for the group picker, kept index-aligned with mValueAccount so that dialog
     * position i maps to the oid at index i of the values list.
     */
    private ArrayList<String> mSourceAccount = new ArrayList<String>();
    private ArrayList<String> mValueAccount = new ArrayList<String>();

    /**
     * Oid sent as accountingGroup; it stays null until the first successful group fetch, which
     * then sets it to "0", the value paired with "全部".
     */
    private String mAccount;
    private String from;
    private String to;

    private ADWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("收入统计");
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateFrom.setText(ADUtils.getCurrentDate());

        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setText(ADUtils.getCurrentDate());

        mTxtAccount = (TextView) findViewById(R.id.txt_account);
        mPanelAccount = findViewById(R.id.panel_account);

        mPanelAccount.setOnClickListener(mOnClickListener);

        // Sets the inherited range limit to one month, together with the message that asks the
        // user to keep the query range within one month.
        CompareMonthNum = 1;
        CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";


        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);

        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

        // If the constructor throws, webview stays null and the inflated layout below supplies it,
        // so the lines that follow have a view to configure.
        try {
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }
        // LOAD_NO_CACHE makes the page load from the network each time instead of from the WebView
        // cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());

        // The page URL takes its token from Config.CONFIG.getUserToken(), while the native request
        // and doSearch use Config.USERTOKEN.
        String url = Config.WEB_PAGE_URL + "/page/incomelist.html?UserToken=" + Config.CONFIG.getUserToken();
        webview.loadUrl(url);
    }

    @Override
    protected void onPrepareData() {
        // Cancels any earlier fetch before starting a new one, so two tasks do not both rebuild
        // the lists.
        cancelTask(mConditionTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetSettlementType");
        String queryString = "UserToken=" + Config.USERTOKEN;
        // 创建任务
        mConditionTask = new ADBaseActivity.MyAsyncTask(1, queryString, 0) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                mSourceAccount.clear();
                mValueAccount.clear();

                // Config.ACCOUNT_GROUP is static shared state; ReceivableSummaryActivity also
                // clears and refills it.
                Config.ACCOUNT_GROUP.clear();

                try {
                    JSONObject jObj = new JSONObject(map.get("data").toString());

                    Config.ACCOUNT_GROUP.addAll(ADUtils.bindDataList(jObj.getString("AccountingGroup"), BaseType.class));


                    mSourceAccount = new ArrayList<String>();
                    mValueAccount = new ArrayList<String>();

                    for (BaseType item : Config.ACCOUNT_GROUP){
                        mSourceAccount.add(item.getName());
                        mValueAccount.add(item.getOid());
                    }

                    // Prepends the "all" entry at index 0 in both lists and resets the selection
                    // to "0". For example, groups A (oid 5) and B (oid 7) give labels [全部, A, B]
                    // and values [0, 5, 7].
                    mSourceAccount.add(0,"全部");
                    mValueAccount.add(0,"0");
                    mAccount = mValueAccount.get(0);

                    mTxtAccount.setText(mSourceAccount.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);

            }

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(IncomeSummaryActivity.this);
            }
        };
        // 启动任务
        mConditionTask.execute(new String[]{url});

    }

    protected void onStop() {

        super.onStop();
        // Cancels the group request if it is still in flight when the activity stops.
        cancelTask(mConditionTask);


    }

    /**
     * When compareTime returns 1 for the chosen start and end, shows an error dialog and resets
     * both dates to today instead of keeping the pair.
     */
    public void onDateSwitchChanger(String starttime, String endtime) {
        if (CommonUtil.compareTime(starttime, endtime) == 1) {
            createCustomDialog("起始时间不能大于终止时间");
            mTxtDateFrom.setText(ADUtils.getCurrentDate());
            mTxtDateTo.setText(ADUtils.getCurrentDate());
        }

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.panel_account:
                    // Picking position p copies label p into the field and value p into mAccount;
                    // for example, position 0 restores "全部" and "0".
                    makeAlertCustomDialog("核算组别", mSourceAccount, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtAccount.setText(mSourceAccount.get(position));
                            mAccount = mValueAccount.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.btn_search:
                    doSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开始查询函数
     */
    private void doSearch() {

        // Returns early when the inherited checkIsCanLoad reports false.
        if (!checkIsCanLoad()) {
            return;
        }

        from = mTxtDateFrom.getText().toString();
        to = mTxtDateTo.getText().toString();


        // Gson turns this map into a single JSON string; because it is a HashMap, the order of
        // keys in the JSON is not fixed.
        HashMap<String, String> kv = new HashMap<String, String>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("bDate", from);
        kv.put("eDate", to);
        kv.put("accountingGroup", mAccount);
        kv.put("baseUrl", Config.IP_ADDRESS);

        Gson gson = new Gson();
        String params = gson.toJson(kv);
        // Wraps the JSON with code "1" and "success" and passes it to sendLocalScript under the
        // name HLWJSApi.inComeList.
        ADPluginResult result = new ADPluginResult("1", "success", params);
        sendLocalScript("HLWJSApi.inComeList", result);
    }
}
