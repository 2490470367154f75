/*
 * Shows a delivery-plan screen that pairs native filter controls with a web page. onCreate wires
 * the date, route and product-type pickers, starts the route request and loads the plan page into
 * a web view that skips the cache. getRouteData fills mSourceRoute from the server, or shows a
 * blocking dialog when the reply carries a business code, and the route picker reads from that
 * list. The pickers only update the shared fields routeOid and mPrice and the date text. Nothing
 * is queried natively: the search button calls doSearch, which packs these values into JSON and
 * hands them to the page's script function.
 */
package com.obverix.activities.office;

import android.content.Intent;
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
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeliveryPlanActivity extends BaseWebActivity {

    private TextView mTxtRoute;
    private TextView mTxtProduct;
    private View mPanelRoute;
    private View mPanelProduct;
    private Button mBtnSearch;
    /**
     * Starts at "0", the same OId the all-routes entry gets, so a search before any route is
     * picked covers all routes.
     */
    private String routeOid = "0";
    private ADWebView webview;
    private ADBaseActivity.MyAsyncTask mGetDataTask;
    /**
     * Filled only by a route-list reply. It stays empty after a business-code reply or a failed
     * request, which is the condition onRestart checks before fetching again.
     */
    private ArrayList<MyRoute> mSourceRoute = new ArrayList<>();
    /**
     * mSourcePrice and mValuePrice are parallel lists: the label at a position is shown and the
     * value at the same position goes into mPrice, so both must keep the same length and order.
     */
    private ArrayList<String> mSourcePrice;
    private ArrayList<String> mValuePrice;
    /**
     * Sent as chargeType in doSearch.
     */
    private String mPrice;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("配送计划");
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickListener);
        // The date defaults to today and is read only when a search runs.
        mTxtDateFrom.setText(ADUtils.getCurrentDate());
        mTxtRoute = (TextView) findViewById(R.id.txt_route);
        mTxtProduct = (TextView) findViewById(R.id.txt_product_price);
        mPanelRoute = findViewById(R.id.panel_route);
        mPanelProduct = findViewById(R.id.panel_product_price);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mPanelRoute.setOnClickListener(mOnClickListener);
        mPanelProduct.setOnClickListener(mOnClickListener);
        mBtnSearch.setOnClickListener(mOnClickListener);
        // Besides the product default, initData also starts the route request.
        initData();
        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would not get the sized search-button dimensions.
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

        // If building the web view in code throws, the exception is only logged and the view is
        // inflated from R.layout.adwebview instead, so webview is non-null from here on.
        try {
            webview = new ADWebView(DeliveryPlanActivity.this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }
        // With the cache off, each load fetches the page from the server.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());
        String url = Config.WEB_PAGE_URL + "/page/deliveryplan.html?UserToken=" + Config.CONFIG.getUserToken();
        webview.loadUrl(url);
    }

    private void initData() {
        mSourcePrice = new ArrayList<String>() {
            {
                add("不包含免费产品");
                add("包含免费产品");
            }
        };
        mValuePrice = new ArrayList<String>() {
            {
                add("0");
                add("1");
            }
        };
        // Defaults to position 0, the option that excludes free products, whose value is "0".
        mPrice = mValuePrice.get(0);
        mTxtProduct.setText(mSourcePrice.get(0));
        getRouteData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the route request is cancelled before it finishes, it is started again in onRestart.
        cancelTask(mGetDataTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mSourceRoute.isEmpty()) {
            getRouteData();
        }
    }

    private void getRouteData() {
        // Cancelling any earlier request first means only the latest reply fills mSourceRoute.
        cancelTask(mGetDataTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetSupportRouteList");
        String querysString = "UserToken=" + Config.USERTOKEN;
        mGetDataTask = new MyAsyncTask(1, querysString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // A reply whose data text contains "BizCode" is parsed as a status object, not a
                // route list. Only codes 10038 and 10040 open a dialog; any other code is ignored,
                // and the route list is left untouched in every one of these cases.
                if (map.get("data").toString().contains("BizCode")) {
                    final BizData bizData = new Gson().fromJson(map.get("data").toString(), BizData.class);
                    // In both dialogs the positive button closes this screen, while the negative
                    // one opens WebDetailActivity on a renewal or add-vehicle page and leaves this
                    // screen open.
                    if (bizData.getBizCode().equals("10038")) //license 到期
                        DeliveryPlanActivity.this.createCustomDialog(bizData.getBizMsg(), "知道了",
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        DeliveryPlanActivity.this.finish();
                                    }
                                }, "去续费", new ADCustomDialog.onNegativeAction() {
                                    @Override
                                    public void onADDlgNegativeClick() {
                                        Intent intent = new Intent(DeliveryPlanActivity.this, WebDetailActivity.class);
                                        intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
                                        intent.putExtra("data", "license");
                                        intent.putExtra("title", "软件续费");
                                        startActivity(intent);
                                    }
                                });
                    else if (bizData.getBizCode().equals("10040")) //车辆超额
                        DeliveryPlanActivity.this.createCustomDialog(
                                "贵公司的已有车辆数已超额，请进行加车或禁用多余车辆，若有疑问，请直接致电示例公司。",
                                "确定",
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        DeliveryPlanActivity.this.finish();
                                    }
                                }, "去加车", new ADCustomDialog.onNegativeAction() {
                                    @Override
                                    public void onADDlgNegativeClick() {
                                        Intent intent = new Intent(DeliveryPlanActivity.this, WebDetailActivity.class);
                                        intent.putExtra("url", Config.WEB_PAGE_URL + "/page/addcar.html");
                                        intent.putExtra("data", "license");
                                        intent.putExtra("title", "软件续费");
                                        startActivity(intent);
                                    }
                                });
                } else {

                    // Clearing first keeps a repeated fetch from duplicating routes.
                    mSourceRoute.clear();
                    ArrayList<MyRoute> templist = new ArrayList<>();
                    templist = new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<MyRoute>>() {
                    }.getType());

                    mSourceRoute.addAll(templist);

                    // A synthetic all-routes entry with OId "0" goes in at index 0. With two
                    // routes from the server the picker shows three rows, and picking position 0
                    // sets routeOid back to "0".
                    MyRoute All = new MyRoute();
                    All.setConfirmedBizErrCodes("");
                    All.setOId("0");
                    All.setRouteName("全部路线");

                    mSourceRoute.add(0, All);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                // Failures and timeouts get only the base handling, so mSourceRoute keeps whatever
                // it held.
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
        };
        mGetDataTask.execute(url);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    doSearch();
                    break;
                case R.id.panel_product_price:
                    // The picked position indexes both parallel lists, updating the label and
                    // mPrice together.
                    makeAlertCustomDialog("产品类型", mSourcePrice, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtProduct.setText(mSourcePrice.get(position));
                            mPrice = mValuePrice.get(position);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.panel_route:
                    makeAlertCustomDialog("路线", mSourceRoute, "getRouteName", new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            // Positions map straight into mSourceRoute, the all-routes entry
                            // included.
                            mTxtRoute.setText(mSourceRoute.get(position).getRouteName());
                            routeOid = mSourceRoute.get(position).getOId();
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
            }
        }
    };

    private void doSearch() {
        from = mTxtDateFrom.getText().toString();
        // routeOid starts as "0" and is only set from a picked route, so this fires only if that
        // route's OId is null or empty.
        if (routeOid == null || routeOid.isEmpty()) {
            createCustomDialog("请选择路线");
            return;
        }
        // For example, all routes, today and free products excluded give routeOid "0", bDate as
        // today's date text and chargeType "0", alongside the token and server address.
        HashMap<String, String> kv = new HashMap<>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("routeOid" ,routeOid);
        kv.put("bDate" ,from);
        kv.put("chargeType",mPrice);
        kv.put("baseUrl",Config.IP_ADDRESS);
        String params = new Gson().toJson(kv);
        // The JSON is the payload of a result with code "1" and message "success"; sendLocalScript
        // passes it to the loaded page rather than making a native request.
        ADPluginResult result = new ADPluginResult("1", "success", params);

        sendLocalScript("HLWJSApi.deliveryPlan", result);
    }


    /**
     * Gson fills these public fields by name, so RouteName, OId and ConfirmedBizErrCodes must
     * match the keys in the route reply.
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

        public String OId;
    }
}
