/*
 * Shows the delivery warning screen, with a route picker and a warning-type picker above a web
 * view that loads the delivery-warning page. The route list is fetched from the server by an async
 * task started in initData. The task is cancelled in onStop and started again on restart if the
 * list is still empty. The reply either carries a BizCode, which is answered with dialogs, or a
 * route array that is stored behind a leading all-routes entry. Search checks that both selections
 * are non-empty and sends them as JSON to the page's deliveryWarn script.
 */
package com.obverix.activities.office;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @des 对应 页面：送货预警
 *
 */
public class DeliveryAlertActivity extends BaseWebActivity {

    private View mPanelRoute;

    private View mPanelWarnType;

    private TextView mTxtRoute;

    private TextView mTxtWarnType;

    private Button mBtnSearch;

    /**
     * Holds the running route request. getRouteData cancels it before starting a new one, and
     * onStop cancels it too.
     */
    private ADBaseActivity.MyAsyncTask mGetDataTask;

    /**
     * Filled only by a successful route reply, so it stays empty until one arrives and the route
     * dialog has nothing to list before then.
     */
    private ArrayList<MyRoute> mSourceRoute = new ArrayList<DeliveryAlertActivity.MyRoute>();

    private ArrayList<String> mSourceType;

    private ArrayList<String> mValueType;

    /**
     * Starts empty, so searching before a route is picked shows the 请选择路线 dialog instead of
     * querying.
     */
    private String routeOid = "";

    /**
     * Set to the first type code by initData, so the type check in doSearch passes even without a
     * pick.
     */
    private String typeValue = "";

    private ADWebView webview01;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_route:
                    // The tapped position indexes mSourceRoute directly. Position 0 is the
                    // all-routes entry, whose OId is "0".
                    makeAlertCustomDialog("线路", mSourceRoute, "getRouteName", new AlertItemClick() {

                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id,
                                              ADCustomDialog dlg) {
                            mTxtRoute.setText(mSourceRoute.get(position).getRouteName());
                            routeOid = mSourceRoute.get(position).getOId();
                            dlg.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_warn_type:
                    // The names and codes share positions. For example, location 3 shows 低于安全库存
                    // and stores "3".
                    makeAlertCustomDialog("预警类型", mSourceType, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int location, long id,
                                              ADCustomDialog dlg) {
                            mTxtWarnType.setText(mSourceType.get(location));
                            typeValue = mValueType.get(location);
                            dlg.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.btn_search:
                    doSearch();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("送货预警");
        mBtnLeft.setVisibility(View.VISIBLE);
        // The views are looked up and wired before initData, because initData writes the default
        // warning type into mTxtWarnType.
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);
        mTxtRoute = (TextView) findViewById(R.id.txt_route);
        mTxtWarnType = (TextView) findViewById(R.id.txt_warn_type);
        mPanelRoute = findViewById(R.id.panel_route);
        mPanelWarnType = findViewById(R.id.panel_warn_type);
        mPanelRoute.setOnClickListener(mOnClickListener);
        mPanelWarnType.setOnClickListener(mOnClickListener);
        initData();
        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width),
                getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
        // The web view is added to the view manager, and the manager's current view is attached to
        // the root layout before the page loads.
        webview01 = new ADWebView(this, mImgCache);
        mADViewManager.add(webview01);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());

        String url = Config.WEB_PAGE_URL + "/page/deliverywarn.html?UserToken="
                + Config.CONFIG.getUserToken();
        webview01.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mGetDataTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The route request is started again if the list was not filled before the screen stopped.
        if (mSourceRoute.isEmpty()) {
            getRouteData();
        }
    }

    /**
     * Starts the route request first, then builds the fixed five-entry type lists and selects
     * position 0, code "0".
     */
    private void initData() {
        getRouteData();
        mSourceType = new ArrayList<String>();
        mValueType = new ArrayList<String>();
        mSourceType.add("到期或逾期");
        mSourceType.add("到期预警");
        mSourceType.add("逾期预警");
        mSourceType.add("低于安全库存");
        mSourceType.add("超过最大库存");

        mValueType.add("0");
        mValueType.add("1");
        mValueType.add("2");
        mValueType.add("3");
        mValueType.add("4");
        mTxtWarnType.setText(mSourceType.get(0));
        typeValue = mValueType.get(0);

    }

    /**
     * Requests the route list with the user token as the query string, cancelling any earlier
     * request so only one reply fills mSourceRoute.
     */
    private void getRouteData() {
        cancelTask(mGetDataTask);

        final String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetSupportRouteList");
        final String querysString = "UserToken=" + Config.USERTOKEN;
        mGetDataTask = new ADBaseActivity.MyAsyncTask(1, querysString, 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // A reply whose data text contains BizCode is parsed as BizData. Codes "10038" and
                // "10040" each open a dialog whose positive button finishes the screen and whose
                // negative button opens WebDetailActivity on a web page. Any other code leaves the
                // route list unchanged.
                if (map.get("data").toString().contains("BizCode")) {
                    BizData bizData = new Gson().fromJson(map.get("data").toString(), BizData.class);
                    if (bizData.getBizCode().equals("10038")) {
                        createCustomDialog(bizData.getBizMsg(), "知道了",
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        finish();
                                    }
                                }, "去续费", new ADCustomDialog.onNegativeAction() {
                                    @Override
                                    public void onADDlgNegativeClick() {
                                        Intent intent = new Intent(DeliveryAlertActivity.this, WebDetailActivity.class);
                                        intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
                                        intent.putExtra("data", "license");
                                        intent.putExtra("title", "软件续费");
                                        startActivity(intent);
                                    }
                                });
                    } else if (bizData.getBizCode().equals("10040")) {
                        createCustomDialog("贵公司的已有车辆数已超额，请进行加车或禁用多余车辆，若有疑问，请直接致电示例厂商。", "确定",
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        finish();
                                    }
                                }, "去加车", new ADCustomDialog.onNegativeAction() {
                                    @Override
                                    public void onADDlgNegativeClick() {
                                        Intent intent = new Intent(DeliveryAlertActivity.this, WebDetailActivity.class);
                                        intent.putExtra("url", Config.WEB_PAGE_URL + "/page/addcar.html");
                                        intent.putExtra("data", "license");
                                        intent.putExtra("title", "软件续费");
                                        startActivity(intent);
                                    }
                                });
                    }
                } else {
                    // Otherwise the data is a JSON array of routes, which replaces the list rather
                    // than adding to it, so a repeated request leaves no duplicates.
                    mSourceRoute.clear();
                    ArrayList<MyRoute> templist = new ArrayList<DeliveryAlertActivity.MyRoute>();
                    templist = new Gson().fromJson(map.get("data").toString(),
                            new TypeToken<ArrayList<MyRoute>>() {
                            }.getType());
                    mSourceRoute.addAll(templist);
                    // The synthetic 全部路线 entry goes first with OId "0". Picking it sets routeOid
                    // to "0", which passes doSearch's non-empty check.
                    MyRoute All = new MyRoute();
                    All.setConfirmedBizErrCodes("");
                    All.setOId("0");
                    All.setRouteName("全部路线");
                    mSourceRoute.add(0, All);
                }
            }

            // Failures and timeouts are left entirely to the base task, so the route list stays as
            // it was.
            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
        };
        mGetDataTask.execute(url);
    }

    /**
     * Validates the route first and then the type, showing one dialog for the first empty value.
     * It sends the payload only when both are set.
     */
    private void doSearch() {
        if (routeOid == null || routeOid.isEmpty()) {
            createCustomDialog("请选择路线");
        } else {
            if (typeValue == null || typeValue.isEmpty()) {
                createCustomDialog("请选择预警类型");
            } else {
                HashMap<String, String> kv = new HashMap<String, String>();
                kv.put("UserToken", Config.USERTOKEN);
                kv.put("routeId", routeOid);
                kv.put("warningtype", typeValue);
                kv.put("baseUrl", Config.IP_ADDRESS);
                String params = new Gson().toJson(kv);
                ADPluginResult result = new ADPluginResult("1",
                        "success", params);
                sendLocalScript("HLWJSApi.deliveryWarn", result);
            }
        }
    }

    /**
     * Gson fills the public fields by name from the route JSON keys RouteName,
     * ConfirmedBizErrCodes and OId.
     */
    class MyRoute {
        public String RouteName;
        public String ConfirmedBizErrCodes;

        public String getRouteName() {
            return RouteName;
        }

        public void setRouteName(String routeName) {
            RouteName = routeName;
        }

        public String OId;

        public String getConfirmedBizErrCodes() {
            return ConfirmedBizErrCodes;
        }

        public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
            ConfirmedBizErrCodes = confirmedBizErrCodes;
        }

        public String getOId() {
            return OId;
        }

        public void setOId(String oId) {
            OId = oId;
        }
    }

}
