/*
 * Shows a receivables statistics page in a web view and supplies it with filters picked through
 * native controls: a date range plus payee, route, accounting group and settlement type. onCreate
 * wires the fields and panels, then loads receives.html with the user token. onPrepareData fetches
 * settlement types and accounting groups, stores them in the shared Config lists, and calls
 * initData. initData builds four pairs of index-aligned label/value lists, each headed by an "all"
 * entry with value "0", and resets every selection to that entry. The search button packs the
 * dates and the four selected values into JSON and hands it to sendLocalScript under
 * HLWJSApi.receives.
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
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseType;
import com.obverix.models.RouteType;
import com.obverix.models.UserList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivableSummaryActivity extends BaseWebActivity {


    private TextView mTxtPayee;
    private TextView mTxtRoute;
    private TextView mTxtAccount;
    private TextView mTxtSettlement;

    private View mPanelPayee;
    private View mPanelRoute;
    private View mPanelAccount;
    private View mPanelSettlement;

    private Button mBtnSearch;

    /**
     * Handle to the GetSettlementType request; each call to onPrepareData replaces it with a new
     * task.
     */
    private ADBaseActivity.MyAsyncTask mConditionTask;

    /**
     * Each mSource* list holds dialog labels and the matching mValue* list holds oids at the same
     * index; initData fills both lists of a pair in step, so they stay the same length.
     */
    private ArrayList<String> mSourceAccount = new ArrayList<String>();
    private ArrayList<String> mValueAccount = new ArrayList<String>();

    private ArrayList<String> mSourceSettlement = new ArrayList<String>();
    private ArrayList<String> mValueSettlement = new ArrayList<String>();

    private ArrayList<String> mSourceRoute = new ArrayList<String>();
    private ArrayList<String> mValueRoute = new ArrayList<String>();

    private ArrayList<String> mSourcePayee = new ArrayList<String>();
    private ArrayList<String> mValuePayee = new ArrayList<String>();

    /**
     * Selected oids sent by doSearch; all four are null until initData first runs, and after that
     * each starts at "0".
     */
    private String mPayee;
    private String mRoute;
    private String mSettlement;
    private String mAccount;
    private String from;
    private String to;

    private ADWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("应收统计");
        mBtnLeft.setVisibility(View.VISIBLE);

        // Both date fields start at today and share the inherited date listener;
        // onDateSwitchChanger resets them when compareTime returns 1.
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateFrom.setText(ADUtils.getCurrentDate());

        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setText(ADUtils.getCurrentDate());

        mTxtPayee = (TextView) findViewById(R.id.txt_payee);
        mTxtRoute = (TextView) findViewById(R.id.txt_route);
        mTxtAccount = (TextView) findViewById(R.id.txt_account_group);
        mTxtSettlement = (TextView) findViewById(R.id.txt_settlement_types);

        mPanelPayee = findViewById(R.id.panel_payee);
        mPanelRoute = findViewById(R.id.panel_route);
        mPanelAccount = findViewById(R.id.panel_account_group);
        mPanelSettlement = findViewById(R.id.panel_settlement_types);

        mPanelPayee.setOnClickListener(mOnClickListener);
        mPanelRoute.setOnClickListener(mOnClickListener);
        mPanelAccount.setOnClickListener(mOnClickListener);
        mPanelSettlement.setOnClickListener(mOnClickListener);

        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);

        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);



        // Sets the inherited range limit to one month, with the message asking the user to keep
        // the range within one month.
        CompareMonthNum = 1;
        CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";

        // A throwing constructor leaves webview null, so the inflated layout below is used
        // instead.
        try {
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }
        // LOAD_NO_CACHE loads the page from the network each time rather than from the WebView
        // cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());

        // The page URL's token comes from Config.CONFIG.getUserToken(), while the request below
        // and doSearch use Config.USERTOKEN.
        String url = Config.WEB_PAGE_URL + "/page/receives.html?UserToken=" + Config.CONFIG.getUserToken();
        webview.loadUrl(url);
    }

    @Override
    protected void onPrepareData() {
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetSettlementType");
        String queryString = "UserToken=" + Config.USERTOKEN;
        // 创建任务
        mConditionTask = new ADBaseActivity.MyAsyncTask(1, queryString, 0) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                mSourceAccount.clear();
                mValueAccount.clear();

                // Both Config lists are static and shared with other screens; clearing them first
                // makes a new response replace the old entries instead of appending to them.
                Config.ACCOUNT_GROUP.clear();
                Config.SETTLEMENT_TYPES.clear();

                try {
                    JSONObject jObj = new JSONObject(map.get("data").toString());

                    Gson gson = new Gson();

                    // Each array is parsed against a TypeToken because a plain List class would
                    // lose the BaseType element type to erasure.
                    ArrayList<BaseType> settlementList = gson.fromJson(jObj.getString("SettlementType").toString(), new TypeToken<ArrayList<BaseType>>() {
                    }.getType());

                    Config.SETTLEMENT_TYPES.addAll(settlementList);

                    ArrayList<BaseType> accountList = gson.fromJson(jObj.getString("AccountingGroup").toString(), new TypeToken<ArrayList<BaseType>>() {
                    }.getType());

                    Config.ACCOUNT_GROUP.addAll(accountList);

                    // initData runs only after both shared lists are refilled, because it reads
                    // those lists rather than the parsed locals.
                    initData();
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
                AlertUtil.TostTimeOut(ReceivableSummaryActivity.this);
            }
        };
        // 启动任务
        mConditionTask.execute(new String[]{url});


    }

    /**
     * Rebuilds all four picker list pairs from Config state and resets each selection to the "all"
     * entry. Account and settlement data come from the response just parsed; route and payee data
     * come from Config.ROUTE_TYPES and Config.USER_LIST, which this class only reads.
     */
    private void initData() {
        mSourceAccount.clear();
        mValueAccount.clear();
        for (BaseType item : Config.ACCOUNT_GROUP) {
            mSourceAccount.add(item.getName());
            mValueAccount.add(item.getOid());
        }

        // Inserting at index 0 shifts the server entries by one while keeping label i paired with
        // value i. For example, groups A (oid 5) and B (oid 7) become labels [全部, A, B] and values
        // [0, 5, 7].
        mSourceAccount.add(0, "全部");
        mValueAccount.add(0, "0");

        mAccount = mValueAccount.get(0);
        // The initial label is a longer text passed through getLengthString with 4, so it differs
        // from the "全部" label that the dialog shows at position 0.
        mTxtAccount.setText(CommonUtil.getLengthString("全部核算组别", 4));


        mSourceSettlement.clear();
        mValueSettlement.clear();
        for (BaseType item : Config.SETTLEMENT_TYPES) {
            mSourceSettlement.add(item.getName());
            mValueSettlement.add(item.getOid());
        }
        mSourceSettlement.add(0, "全部");
        mValueSettlement.add(0, "0");

        mSettlement = mValueSettlement.get(0);
        mTxtSettlement.setText(CommonUtil.getLengthString("全部结算方式", 4));

        mSourceRoute.clear();
        mValueRoute.clear();
        // Route entries are read through RouteType's getRouteName and getOId accessors rather than
        // BaseType's getName and getOid.
        for (RouteType item : Config.ROUTE_TYPES) {
            mSourceRoute.add(item.getRouteName());
            mValueRoute.add(item.getOId());
        }

        mSourceRoute.add(0, "全部");
        mValueRoute.add(0, "0");

        mRoute = mValueRoute.get(0);
        // Unlike the other three labels, the route label is set without getLengthString.
        mTxtRoute.setText("全部路线");


        mSourcePayee.clear();
        mValuePayee.clear();
        for (UserList item : Config.USER_LIST) {
            mSourcePayee.add(item.getName());
            mValuePayee.add(item.getOId());
        }

        mSourcePayee.add(0, "全部");
        mValuePayee.add(0, "0");

        mPayee = mValuePayee.get(0);
        mTxtPayee.setText(CommonUtil.getLengthString("全部收款人", 4));

    }


    /**
     * When compareTime returns 1 for the chosen start and end, shows an error dialog and resets
     * both dates to today.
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
                case R.id.panel_payee:
                    // Each picker callback copies label p into its field and value p into its
                    // selection. For example, choosing position 2 in a payee list with values [0,
                    // 11, 12] sets mPayee to "12".
                    makeAlertCustomDialog("收款人", mSourcePayee, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtPayee.setText(mSourcePayee.get(position));
                            mPayee = mValuePayee.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_route:
                    makeAlertCustomDialog("路线", mSourceRoute, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtRoute.setText(mSourceRoute.get(position));
                            mRoute = mValueRoute.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_account_group:
                    makeAlertCustomDialog("核算组别", mSourceAccount, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtAccount.setText(mSourceAccount.get(position));
                            mAccount = mValueAccount.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_settlement_types:
                    makeAlertCustomDialog("结算类型", mSourceSettlement, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtSettlement.setText(mSourceSettlement.get(position));
                            mSettlement = mValueSettlement.get(position);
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


        // Collects the date range and the four selected oids under the keys this screen sends.
        // Before initData has run, the four oid values are null. HashMap leaves the key order in
        // the JSON unfixed.
        HashMap<String, String> kv = new HashMap<String, String>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("bDate", from);
        kv.put("eDate", to);
        kv.put("accounOid", mAccount);
        kv.put("settlementOid", mSettlement);
        kv.put("routeOid", mRoute);
        kv.put("cashierOid", mPayee);
        kv.put("baseUrl", Config.IP_ADDRESS);

        Gson gson = new Gson();
        String params = gson.toJson(kv);
        // Wraps the JSON with code "1" and "success" and passes it to sendLocalScript under
        // HLWJSApi.receives; the receivables data itself is not requested natively here.
        ADPluginResult result = new ADPluginResult("1", "success", params);
        sendLocalScript("HLWJSApi.receives", result);
    }
}
