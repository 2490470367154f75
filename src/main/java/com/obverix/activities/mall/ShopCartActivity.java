/*
 * Shows the shopping cart page in an ADWebView under the base title bar, with a right-hand button
 * that toggles an edit mode. Each tap flips isEditing, notifies the page through
 * sendLocalScript("onRightClick", ...), and relabels the button.
 */
package com.obverix.activities.mall;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;

public class ShopCartActivity extends BaseWebActivity{
    private ADWebView webview;
    private String url;
    private boolean isEditing = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("购物车");
        mBtnRight.setText("编辑");
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The result sent is identical on every tap, so isEditing is the only record here
                // of which label the button shows.
                isEditing = !isEditing;
                ADPluginResult result = new ADPluginResult("1","success","");
                sendLocalScript("onRightClick", result); 
                if(isEditing){
                    mBtnRight.setText("完成");
                }else{
                    mBtnRight.setText("编辑");
                }
                
            }
        });
        
        // 初始化WebView
        webview = new ADWebView(ShopCartActivity.this);
        webview.enableWVCache(16);
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mRootView.addView(mADViewManager.getCurrent());
        // The user token is read once at creation and sent in the query string; a later token
        // change is not picked up until the activity is created again.
        url = Config.MALL_ADDRESS+"/Mall/shopcart.html?UserToken="+Config.CONFIG.getUserToken(); 
        webview.loadUrl(url);
    }
@Override
public void onPageLoaded(String url) {
    super.onPageLoaded(url);
}
}
