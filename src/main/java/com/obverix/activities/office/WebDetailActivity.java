/*
 * Opens a web page named by the launching intent, adding the user token, the "data" extra as Oid
 * and the base address to the query, and shows the intent's title. For the title 送货调度 a right
 * button opens DispatchHistoryActivity. Pages whose URL contains PrizeList.html also try to
 * connect the shared Bluetooth printer at creation and reload on later resumes, with isInit
 * skipping the reload on the first resume. An OK result for ENTERPRISEORDER carrying orderback
 * switches the page to the mall's order list and can make the back button return to
 * MainTabActivity.
 */
package com.obverix.activities.office;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.utils.ADDebugger;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;

public class WebDetailActivity extends BaseWebActivity {

    /**
     * Request code that onActivityResult requires before it acts on a result.
     */
    public static final int ENTERPRISEORDER = 0x0001;
    /**
     * Starts empty, so pageurl ends up as the url extra followed by the query.
     */
    private String pageurl = "";

    private ADWebView webview;
    /**
     * Set true at the end of onCreate and cleared by each onResume, so only the first resume after
     * creation skips the reload.
     */
    private boolean isInit = false;

    private Intent mBackIntent;

    public View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent(WebDetailActivity.this, DispatchHistoryActivity.class);
            startActivity(mIntent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String data = intent.getStringExtra("data");
        String title = intent.getStringExtra("title");

        ADDebugger.LogDeb("url-->" + url + "--data-->" + data + "--title-->" + title);

        mTxtTitleContent.setText(title);

        // The title extra must be present, since equals is called on it directly.
        if (title.equals("送货调度")){
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText("调度记录");
            mBtnRight.setOnClickListener(rightClick);
        } else {
            mBtnRight.setVisibility(View.INVISIBLE);
        }

        pageurl = pageurl + url;
        // For url "/page/a.html" and data "12" this yields
        // "/page/a.html?UserToken=<token>&Oid=12&baseUrl=<ip>"; a missing data extra becomes the
        // text "null".
        pageurl = pageurl + "?UserToken=" + Config.CONFIG.getUserToken() + "&Oid=" + data + "&baseUrl=" + Config.IP_ADDRESS;

        try {
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webview == null) {
            webview = (ADWebView) mLayoutInflater.inflate(
                    R.layout.adwebview, null, false);
        }
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop, hence the version check.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());
        ADDebugger.LogDeb("url--" + url);
        webview.loadUrl(pageurl);

        isInit = true;

        //检测打印机
        if (pageurl.contains("PrizeList.html")) {
            // Only PrizeList pages try the printer; if the attempt throws, the user gets a toast
            // asking to check that the printer is on.
            try {
                doXDBlueConnect();
            } catch (Exception e) {
                e.printStackTrace();
                ADToastS("连接打印机失败，请检查打印机是否开启!");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes a PrizeList page is reloaded; other pages stay as they are.
        if (pageurl.contains("PrizeList.html") && !isInit) {
            webview.reload();
        }
        isInit = false;
    }

    /**
     * Overridden with an empty body, so nothing extra happens here when a page finishes loading.
     */
    @Override
    public void onPageLoaded(String url) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result is OK and comes from the ENTERPRISEORDER request.
        if (resultCode == RESULT_OK && requestCode == ENTERPRISEORDER) {
            try {
                mBackIntent = data;
                String orderBack = mBackIntent.getStringExtra("orderback");
                if (orderBack != null) {
                    if (orderBack.equals("orderback")) {
                        // Oid is sent as the literal text null in this order page URL.
                        String orderurl = Config.MALL_ADDRESS + "/Mall/myorder.html?UserToken=" + Config.CONFIG.getUserToken() + "&Oid=null&baseUrl=" + Config.IP_ADDRESS;
                        webview.loadUrl(orderurl);
                        mTxtTitleContent.setText("企业订单");
                        boolean isGoToMain = mBackIntent.getBooleanExtra("isGoToMain", false);
                        if (isGoToMain) {
                            //回退主页
                            mBtnLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(WebDetailActivity.this, MainTabActivity.class);
                                    // The shared static tab selector is set to ENTERPRISE before
                                    // MainTabActivity starts, and finish then closes this page.
                                    MainTabActivity.MCHECKTAB = MainTabActivity.ENTERPRISE;
                                    startActivity(mIntent);
                                    finish();
                                }
                            });
                        }
                        // the query part carries the user token and is left out of the log
                        ADDebugger.LogDeb("url--" + pageurl.substring(0, pageurl.indexOf('?')));
                    }
                }
            } catch (Exception e) {
                // Any exception above, such as a missing result intent, is printed and the current
                // page is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries a connection only when the Bluetooth service flag is set, the shared printer object
     * exists and it is not already in state 3.
     */
    public void doXDBlueConnect() {
        if (Config.BLUESCANSERVICESTART) {
            if (BaseActivity.mPrintClass != null) {
                // 3: printer already connected
                if (BaseActivity.mPrintClass.getState() != 3) {
                    //获取打印机MAC地址
                    String address = mShareProfile.getString("printaddress", "");
                    // The stored printer address defaults to an empty string when none was saved.
                    ADDebugger.LogDeb("address--" + address);
                    if (address == null) {
                        ADDebugger.LogDeb("blue device is null!");
                    } else {
                        if (BaseActivity.mPrintClass == null) {
                            ADDebugger.LogDeb("drawerService is null!");
                            ADToastS("蓝牙连接服务未开启!");
                        } else {
                            try {
                                BaseActivity.mPrintClass.connect(address);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ADToastS("请确保蓝牙设备已开启!");
                            }
                            // Logged whether or not connect threw.
                            ADDebugger.LogDeb("connect!");
                        }
                    }
                }
            }
        }
    }

}
