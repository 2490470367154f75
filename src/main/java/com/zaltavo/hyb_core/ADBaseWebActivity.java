/*
 * Base activity that hosts a stack of ADWebView pages through ADViewManager. It loads URLs into
 * the top web view, hands plugin results to page JavaScript, and animates forward and back
 * navigation by overlaying a bitmap snapshot of the page in mImgCache. onCreate finds the layout
 * views and loads the animations, then creates the manager and calls init() so a subclass can add
 * its web views. startView and backView act on getCurrent() directly, so the manager must already
 * hold a web view before they are called.
 */
package com.zaltavo.hyb_core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltavo.activities.R;
import com.zaltavo.cache.ADCacheConfig;
import com.zaltavo.cache.ADCacheManager;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.utils.MD5;

import java.util.HashMap;

/**
 * @ClassName: ADBaseWebActivity
 * @Description:
 */
public class ADBaseWebActivity extends  ZaltavoHyb {

	/**
	 * Holds the page stack; every method here that loads or animates a page uses its top element.
	 */
	public ADViewManager mADViewManager;
	public FrameLayout mRootView;
	/**
	 * Overlay that shows the snapshot of the old page while the real web view animates.
	 */
	public ImageView mImgCache;
	private Animation mAniIn, mAniOut, mAniBackIn, mAniBackOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If a lookup here throws a NullPointerException, it is caught and logged so onCreate
		// still runs. Some view or animation fields may then stay null.
		try {
			mRootView = (FrameLayout) findViewById(R.id.root_view);
			mImgCache = (ImageView) findViewById(R.id.img_cacheview);
			mAniIn = AnimationUtils.loadAnimation(ADBaseWebActivity.this, R.anim.push_right_in);
			mAniOut = AnimationUtils.loadAnimation(ADBaseWebActivity.this, R.anim.push_left_out);
			mAniBackIn = AnimationUtils.loadAnimation(ADBaseWebActivity.this, R.anim.push_left_in);
			mAniBackOut = AnimationUtils.loadAnimation(ADBaseWebActivity.this, R.anim.push_right_out);
		}catch (NullPointerException e){
			e.printStackTrace();
			ADDebugger.LogDeb("have not implement default web layout!");
		}
		
		// Created after the view lookups and before init(), so subclass setup in init() can push
		// web views onto it.
		mADViewManager = new ADViewManager();  
        init();
	}
	
	/**将所有的需要一开始执行的方法放在子类中的此方法，便于管理 
	 * 
	 */
	public void init() {
		
	}
	
	public void loadUrl(String url) {
		// Checks connectivity first; when offline it shows an alert and loads nothing.
		if (!ADUtils.isNetworkAvailable(this)) {
			createAlertDialog("当前网络不可用,请设置后重试!", ADBaseWebActivity.this, true);
			return;
		}
		ADWebView crtWebView = mADViewManager.getCurrent();
		if (crtWebView != null) {
			crtWebView.loadUrl(url);
		} else {
			ADToastS("无可用的窗口组件!");
		}
	}

	/**
	 * The cache key is the MD5 of the URL. If an entry exists, the page loads in
	 * cache-else-network mode even when offline. Otherwise the method requires a network
	 * connection, loads with no cache, and stores "1" under that key. A second call for the same
	 * URL therefore takes the cache branch.
	 */
	public void loadUrlWithCache(String url, ADCacheConfig cacheconfig) {
		ADWebView crtWebView = mADViewManager.getCurrent();
		if (crtWebView != null) {
			if (ADCacheManager.getCacheValue(MD5.MD5(url)) != null) {
				ADDebugger.LogInfo("cache exists");
				crtWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				crtWebView.getSettings().setAppCacheEnabled(true);
			} else {
				if (!ADUtils.isNetworkAvailable(this)) {
					createAlertDialog("当前网络不可用,请设置后重试!", ADBaseWebActivity.this, true);
					return;
				} else {
					ADDebugger.LogInfo("cache not exists");
					crtWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					ADCacheManager.addCache(MD5.MD5(url), "1", cacheconfig);
				}
			}
			crtWebView.loadUrl(url);
		} else {
			ADToastS("无可用的窗口组件!");
		}

	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void sendLocalScript(String jsmethod , ADPluginResult pquest) {
		// Logs the raw result; the loaded script uses the escaped form below.
		ADDebugger.LogDeb("js url--javascript:" + jsmethod + "('" + pquest.getPluginResult() + "')");
		ADWebView webview = mADViewManager.getCurrent();
		// If there is no web view the script is dropped silently. Otherwise the result is passed
		// as a single-quoted string argument to the JavaScript function named jsmethod.
		if(webview != null)
			mADViewManager.getCurrent().loadUrl("javascript:" + jsmethod + "('" + escapeJs(String.valueOf(pquest.getPluginResult())) + "')");
	}

	/**
	 * Backslashes are doubled first so the backslashes added for quotes and line breaks are not
	 * doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
	 */
	private static String escapeJs(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 实现页面点击跳转显示效果
	 * **/
	@Override
	public void startView(String url) {
		// Clears the back flag so ADWebView shows its progress layer while the new page loads.
		mADViewManager.getCurrent().isGoBack(false);
		mAniOut.setAnimationListener(mPageAniListener);
		mImgCache.setVisibility(View.VISIBLE);
		mImgCache.setAnimation(mAniOut);
		mADViewManager.getCurrent().setAnimation(mAniIn);
		// Enables the drawing cache only long enough to copy it. createBitmap makes the copy, so
		// the snapshot outlives disabling the cache.
		mADViewManager.getCurrent().setDrawingCacheEnabled(true);
		Bitmap cachedrawable = Bitmap.createBitmap(mADViewManager.getCurrent().getDrawingCache());
		mADViewManager.getCurrent().setDrawingCacheEnabled(false);
		mImgCache.setImageBitmap(cachedrawable);
		
		// The old-page snapshot slides out while the web view slides in. loadUrl runs after the
		// snapshot is taken, so the snapshot still shows the previous page.
		mAniIn.start();
		mAniOut.start();
		/** 启动别的网页 **/
		mADViewManager.getCurrent().loadUrl(url);
	}

	@Override
	public void startViewForResult() {

	}

	@Override
	public void backView() {
		
		// Sets the back flag so the progress layer is left untouched during back navigation. The
		// snapshot is taken before goBack, and the web view stays invisible until mPageAniBack
		// makes it visible again.
		mADViewManager.getCurrent().isGoBack(true);
		mADViewManager.getCurrent().setDrawingCacheEnabled(true);
		Bitmap cachedrawable = Bitmap.createBitmap(mADViewManager.getCurrent().getDrawingCache());
		mADViewManager.getCurrent().setDrawingCacheEnabled(false);
		mImgCache.setImageBitmap(cachedrawable);
		mImgCache.setVisibility(View.VISIBLE);
		mADViewManager.getCurrent().setVisibility(View.INVISIBLE);
		mADViewManager.getCurrent().goBack();
		mADViewManager.getCurrent().setAnimation(mAniBackIn);
		mAniBackIn.setAnimationListener(mPageAniBack);
		mImgCache.setAnimation(mAniBackOut);
		mAniBackIn.start();
		mAniBackOut.start();

	}

	/**
	 * Hides the snapshot when the forward slide-out ends.
	 */
	private Animation.AnimationListener mPageAniListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mImgCache.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Ends the back animation by showing the web view again and hiding the snapshot.
	 */
	private Animation.AnimationListener mPageAniBack = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mADViewManager.getCurrent().setVisibility(View.VISIBLE);
			mImgCache.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * get view manager
	 * **/
	public ADViewManager getViewManager(){
		return mADViewManager;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: with no web view it uses the default handling; if the page has history it
		// navigates back inside the web view and consumes the key. Otherwise it clears the
		// in-memory cache (false keeps disk files) before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mADViewManager.getCurrent() == null) {
				return super.onKeyDown(keyCode, event);
			} else if (mADViewManager.getCurrent().canGoBack()) {
				backView();
				return true;
			} else {
				mADViewManager.getCurrent().clearCache(false);
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageLoaded(String url) {
	}
	
	/**
	 * Splits on "&" and then splits each part only at its first "=", so values may contain "=".
	 * Parts without "=" are skipped and a repeated key keeps its last value. For example,
	 * "a=1&b=x=y&c" gives {a=1, b=x=y}, and "a=" gives {a=""}. A null argument throws.
	 */
	public HashMap<String,String> processUrlParams(String paramsurl){
		HashMap<String,String> mUrlParams = new HashMap<String,String>();
		if (paramsurl.contains("&")) {
			String[] paramsarr = paramsurl.split("&");
			for (String param : paramsarr) {
				String[] tmp = param.split("=", 2);
				if (tmp.length > 1) {
					mUrlParams.put(null == tmp[0] ? "" : tmp[0], null == tmp[1] ? "" : tmp[1]);
				}
			}
		} else {
			String[] tmp = paramsurl.split("=", 2);
			if (tmp.length > 1) {
				mUrlParams.put(null == tmp[0] ? "" : tmp[0], null == tmp[1] ? "" : tmp[1]);
			}
		}
		return mUrlParams;
	}

}
