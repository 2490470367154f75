/*
 * Links page loading to the host: the ADWebView's loading layer shows when a page starts and hides
 * when it finishes, and ZaltavoHyb is then told which URL loaded.
 */
package com.zaltavo.hyb_core;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @ClassName: ADWebViewClient
 * @Description: 页面在 ADWebView 内加载: 开始时显示加载层,完成时隐藏并通知 ZaltavoHyb.onPageLoaded(url)
 */
public class ADWebViewClient extends WebViewClient {

	private Context mContext;

	public ADWebViewClient(Context context) {
		this.mContext = context;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The casts need an ADWebView and a ZaltavoHyb context.
		super.onPageStarted(view, url, favicon);
		((ADWebView) view).startLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		((ADWebView) view).loadComplete();
		((ZaltavoHyb) mContext).onPageLoaded(url);
	}
}
