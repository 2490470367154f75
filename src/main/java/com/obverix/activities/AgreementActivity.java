/*
 * Shows the bundled service agreement page in a web view under a titled screen with a back button.
 * The web view is built in code, or inflated from a layout if construction throws, then handed to
 * mADViewManager, whose current view goes into the root layout.
 */
package com.obverix.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.zaltavo.hyb_core.ADWebView;
import com.obverix.base.BaseWebActivity;

public class AgreementActivity extends BaseWebActivity {
	
	private ADWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("互联碗用户协议");
		mBtnLeft.setVisibility(View.VISIBLE);
		// 加载Webview，创建失败时从布局获取
		try {
			webview = new ADWebView(this, mImgCache);
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (webview == null)
			webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview,
					null, false);
		
		// Caching is off, so the asset page is read fresh on each load.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());
		String url = "file:///android_asset/www/serviceAgreement.html";
		webview.loadUrl(url);
	}
}
