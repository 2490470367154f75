/*
 * Shows the license-renewal web page. onCreate adds a no-cache web view to the view manager and
 * loads a URL that carries the user token and the server address. onPrepareData loads that same
 * stored URL again.
 */
package com.obverix.activities.office;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.zaltavo.hyb_core.ADWebView;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;

public class LicenseActivity extends BaseWebActivity{

    private ADWebView webview01;
    public static int ADDCAR = 1;
    public static int RENEW = 2;
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mTxtTitleContent.setText("软件续费");
    mBtnLeft.setVisibility(View.VISIBLE);

    webview01=new ADWebView(this, mImgCache);
    webview01.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    mADViewManager.add(webview01);
    mADViewManager.getElementsString();
    mRootView.addView(mADViewManager.getCurrent());

    url = Config.WEB_PAGE_URL + "/page/licenselist.html?UserToken=" + Config.CONFIG.getUserToken() + "&baseUrl=" + Config.IP_ADDRESS;

    webview01.loadUrl(url);
    }

    @Override
    protected void onPrepareData() {
        // Reuses the url built in onCreate, so the token and address are the values read when the
        // activity was created.
        webview01.loadUrl(url);
    }
}
