/*
 * WebView subclass that configures itself on construction (JavaScript, DOM storage, chrome and
 * page clients) and covers itself with a full-size white layer holding a centred spinner.
 * startLoading and loadComplete show and hide that layer, and both do nothing while the isGoBack
 * flag is set. goBack sets the flag, goForward clears it, and callers can set it through
 * isGoBack(boolean). The context passed in must be a ZaltavoHyb because init casts it.
 */
package com.zaltavo.hyb_core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaltavo.utils.ADDebugger;

import java.io.File;

/**
 * @ClassName: ADWebView 
 * @Description:
 */
public class ADWebView extends WebView{
	/** TAG **/
	private String TAG = "ADWebView";
	/** view's context **/
	private Context mContext;
	/** whether the webview's state is goback */
	private boolean isGoBack = false;
	/** ProgressBar when page loading ... */
	public ProgressBar mProgressBar;
	/**
	 * Starts VISIBLE by default, so the first page load already shows the spinner without
	 * startLoading changing anything.
	 */
	private FrameLayout mProgressLayout;

	public ADWebView(Context context) {
		super(context);
		init(context);
	}	
	
	public ADWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The ImageView argument is ignored; this constructor behaves like the single-argument one.
	 */
	public ADWebView(Context context, ImageView imageview){
		super(context); 
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Casting a context that is not a ZaltavoHyb throws ClassCastException here.
		this.setWebChromeClient(new ADWebChromeClient((ZaltavoHyb) context, ADWebView.this));
		this.setWebViewClient(new ADWebViewClient(context));
		// The initial scale is 100 percent.
		this.setInitialScale(100);
		this.setVerticalScrollBarEnabled(true);
		this.requestFocusFromTouch();
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDomStorageEnabled(true);	
		// Mixed content mode exists only from API 21, so older devices skip the setting.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mProgressLayout = new FrameLayout(context);
		mProgressLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		mProgressLayout.setBackgroundColor(Color.WHITE);

		mProgressBar = new ProgressBar(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mProgressLayout.addView(mProgressBar, layoutParams);
		// Added as a child of the web view so that it covers the page content.
		this.addView(mProgressLayout);
	}
	

	/**
	 * cachecapacity is in megabytes; for example, 8 gives 8 * 1024 * 1024 = 8388608 bytes. The int
	 * multiplication overflows for values above 2047.
	 */
	public void enableWVCache(int cachecapacity) {
		this.getSettings().setDomStorageEnabled(true);
		final int MAX_CAPACITY = cachecapacity * 1024 * 1024;
		this.getSettings().setAppCacheMaxSize(MAX_CAPACITY);
		File dir = mContext.getCacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		this.getSettings().setAppCachePath(dir.getPath());
		this.getSettings().setAllowFileAccess(true);
		this.getSettings().setAppCacheEnabled(true);
		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	/**
	 * set progressbar background
	 * **/
	public void setProgressBackgroundColor(int color){
		mProgressLayout.setBackgroundColor(color);
	}
	
	public void setProgressBackgroundDrawable(Drawable drawable){
		mProgressLayout.setBackgroundDrawable(drawable);
	}
	
	public void setProgressBackgroundRes(int drawable){
		mProgressLayout.setBackgroundResource(drawable);
	}
	
	/**
	 * Notify the host application that a page has started loading
	 * **/
	public void startLoading(){
		// Only switches an INVISIBLE layer to VISIBLE, and not during back navigation.
		if (null != mProgressLayout && mProgressLayout.getVisibility() == View.INVISIBLE && !isGoBack){
			mProgressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**Notify the host application that a page has finished loading
	 * **/
	public void loadComplete(){
		// Hides the layer after a load unless the page is navigating back, when the layer was
		// never shown.
		if (null != mProgressLayout && mProgressLayout.getVisibility() == View.VISIBLE && !isGoBack){
			mProgressLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 *set webview is go back 
	 * **/
	public void isGoBack(boolean bool) {
		this.isGoBack = bool;
	}

	@Override
	public void goBack() {
		// Set before super.goBack() so load callbacks fired by the navigation already see the
		// flag.
		this.isGoBack = true;
		super.goBack();
	}

	@Override
	public void goForward() {
		this.isGoBack = false;
		super.goForward();
	}

	@Override
	public void destroy() {
		ADDebugger.LogDeb("destroy");
		super.destroy();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onAttachedToWindow() {
		ADDebugger.LogDeb("onAttachedToWindow");
		super.onAttachedToWindow();
	}
	

	@Override
	protected void onDetachedFromWindow() {
		ADDebugger.LogDeb("onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
