/*
 * Shows the privacy-policy page bundled in the app's assets in a web view with caching off, so
 * each open reads the page afresh.
 */
package com.obverix.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.zaltavo.hyb_core.ADWebView;
import com.obverix.base.BaseWebActivity;

/**隐私政策
 *
 */
public class PrivateServiceActivity extends BaseWebActivity{
	private ADWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("隐私政策");
		mBtnLeft.setVisibility(View.VISIBLE);
		
		try {
			webview = new ADWebView(PrivateServiceActivity.this, mImgCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If building the web view in code threw, it is inflated from the layout instead.
		if (webview == null) {
			webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
		}
		
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		
		// The view manager's current view is attached to the root, not the web view directly.
		mRootView.addView(mADViewManager.getCurrent());
		
		String url = "file:///android_asset/www/private.html";
		
		webview.loadUrl(url);
	}
}
