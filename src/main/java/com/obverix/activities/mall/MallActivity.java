/*
 * Hosts the mall home page in a cached ADWebView inside a pull-to-refresh layout, with a search
 * box and a cart button above it. onCreate restores the on-disk cache from Config.FILE_CACHE. It
 * then compares the version stored under "vcode"/"vname" in mShareProfile with the installed one
 * to decide whether to wipe the WebView cache, and loads the index page. doExit, reached through
 * the back key's exitBy2Click, writes the cache back to the same file. Pulling down clears the
 * cache and reloads, and onPageLoaded stops the spinner.
 */
package com.obverix.activities.mall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltavo.cache.ADCacheConfig;
import com.zaltavo.cache.ADCacheStorage;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.obverix.activities.R;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;
import com.obverix.widgets.CustomRefreshLayout;

import java.net.URLEncoder;

public class MallActivity extends BaseWebActivity {
    private EditText mEditSearch;
    private ImageButton mBtnShopCart;
    
    private CustomRefreshLayout mSwipeLayout;
    private ADWebView webview;
    
    // 当前记录版本号
    private int mLastVersionCode = 0;
    /**
     * Zero and an empty name mean no version has been recorded; onCreate overwrites both from
     * mShareProfile before they are read.
     */
    private String mLastVersionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //需要强制读取缓存
        String cacheFile = Config.FILE_CACHE;
        // Runs before any page is loaded below, and doExit writes back to this same file.
        ADCacheStorage.restoreCache(cacheFile);
        
        // 购物车菜单
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.clearFocus();
        mEditSearch.setOnEditorActionListener(onSearchListener);
        
        mBtnShopCart = (ImageButton) findViewById(R.id.btn_shopcart);
        mBtnShopCart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MallActivity.this, ShopCartActivity.class);
                startActivity(intent);
            }
        });
        // 初始化下拉加载控件
        mSwipeLayout = new CustomRefreshLayout(this);
        mSwipeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeLayout.setColorSchemeResources(R.color.app_color_main_orange);
        
        // 初始化WebView
        webview = new ADWebView(MallActivity.this);
        webview.enableWVCache(16);
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getCurrent is read only after add, so the manager already holds this WebView when its
        // current view is placed in the refresh layout.
        mADViewManager.add(webview);
        mADViewManager.getElementsString();
        mSwipeLayout.addView(mADViewManager.getCurrent());
        mSwipeLayout.setViewGroup(webview);
        mRootView.addView(mSwipeLayout);
        
        mLastVersionCode = mShareProfile.getInt("vcode", 0);
        mLastVersionName = mShareProfile.getString("vname", "0.0.0");
        
        //首次加载缓存检查 --> 获取当前版本号和版本名字.
        int mCrtVersioncode = ADUtils.getVersionCode(MallActivity.this);
        String mCrtVersionName= ADUtils.getVersionName(MallActivity.this);
        // A missing "vname" reads as "0.0.0", not "", so a first run is detected through vcode
        // being 0. For example, on a fresh install vcode is 0, so the cache is cleared and the
        // current code and name are stored. On the next launch vcode is nonzero, and only
        // isNewVerson decides.
        if(mLastVersionCode == 0 || mLastVersionName.equals("") ){
            //进入第一次， 未经过版本的缓存设置-->尝试更新缓存
            clearCacheByVersion(mCrtVersioncode, mCrtVersionName);
        } else {
            if(isNewVerson(mLastVersionCode,mLastVersionName)){
                //当前版本更新，清除缓存
                clearCacheByVersion(mCrtVersioncode, mCrtVersionName);
            }
        }
        
        String url = Config.MALL_ADDRESS+ "/Mall/index.html"+"?Version=" + ADUtils.getVersionName(this);
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, a seven-day cache duration. The URL carries the
        // version name as its Version parameter, so each app version requests a distinct URL.
        loadUrlWithCache(url, ADCacheConfig.getConfigByDuration(604800000L));
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Clearing first makes the reload skip the cached copy. getUrl reloads whatever
                // page the WebView currently shows, which may not be the index.
                webview.clearCache(true);
                webview.loadUrl(webview.getUrl());
            }
        });
    }
    @Override
    public void onPageLoaded(String url) {
        super.onPageLoaded(url);
        // Stops the spinner that onRefresh started; this runs on every page load, including loads
        // not begun by a pull.
        mSwipeLayout.setRefreshing(false);
    }
    
    /* 根据版本清除缓存 */
    private void clearCacheByVersion(int code, String name){
        webview.clearCache(true);
        SharedPreferences.Editor editor = mShareProfile.edit();
        editor.putInt("vcode", code);
        editor.putString("vname", name);
        editor.commit();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//重写系统自带actionbar返回下一页的行为，使执行系统返回键事件为退出，而不是返回上一条记录
            exitBy2Click(); //退出操作
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void doExit() {
        // 将缓存保存到 FILE_CACHE 标识的文件.
        boolean result = ADCacheStorage.storeCache(Config.FILE_CACHE);
        ADDebugger.LogInfo("onstoreCache --> "+result);
    }
    
    private TextView.OnEditorActionListener onSearchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action opens WebDetailActivity; returning false for every action
            // still lets the editor run its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 搜索
                Intent intent = new Intent(MallActivity.this, WebDetailActivity.class);
                // The one-argument URLEncoder.encode uses the platform default charset. The
                // encoded text travels as "data" beside the searchproduct page URL rather than
                // inside it.
                String serachContent = URLEncoder.encode(v.getText().toString());
                String url = Config.MALL_ADDRESS + "/Mall/searchproduct.html";
                intent.putExtra("url", url);
                intent.putExtra("data", serachContent);
                intent.putExtra("title", "搜索商品");
                intent.putExtra("baseUrl", Config.IP_ADDRESS);
                intent.putExtra("type", "1");
                MallActivity.this.startActivity(intent);
            }
            return false;
        }
    };
}
