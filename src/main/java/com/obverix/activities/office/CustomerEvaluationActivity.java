/*
 * Shows customer evaluations in a trading-list web page loaded with the user token. Picking a
 * restaurant in the autocomplete stores its oid in customerOid. Tapping search sends that oid to
 * the page's HLWJSApi.tradingList script as JSON, with no date or status filter. If no restaurant
 * has been picked yet, customerOid is still null when doSearch runs.
 */
package com.obverix.activities.office;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;
import com.obverix.models.Restaurant;

import java.util.HashMap;

/**
 * 客户评价
 */
public class CustomerEvaluationActivity extends BaseWebActivity {


    private Button mBtnSearch;
    private ADWebView webview;
    private Animation mAniShow, mAniHide;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("客户评价");
        mBtnLeft.setVisibility(View.VISIBLE);

        setupSearchView(false);

        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);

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

        // The user token goes into the page URL as a query parameter.
        String url = Config.WEB_PAGE_URL + "/page/tradinglist.html?UserToken=" + Config.CONFIG.getUserToken();
        webview.loadUrl(url);
    }

    private String customerOid;

    @Override
    protected void doRestaurantSearch(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mAutoCompleteSource. Only the oid is kept, and it is overwritten by
        // each later pick.
        Restaurant rest = mAutoCompleteSource.get(position);
        customerOid = rest.getOId();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    doSearch();
                    break;
            }
        }
    };

    /**
     * Sends the current customerOid together with the token and base address. Unlike the other
     * screens, there is no checkIsCanLoad gate before sending.
     */
    private void doSearch() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("customeroid", customerOid);
        kv.put("baseUrl", Config.IP_ADDRESS);
        String params = new Gson().toJson(kv);
        ADPluginResult result = new ADPluginResult("1", "success", params);
        sendLocalScript("HLWJSApi.tradingList", result);
    }
}
