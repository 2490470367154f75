/*
 * Shows stock-check confirmation records in a web page, filtered by one date and by confirmation
 * status chosen with three radio buttons. The page is loaded in onPrepareData; once it reports
 * loaded, and again on each date change or status change, loadData sends token, date, status and
 * base address as JSON to the page function HLWJSApi.checkStockList. crtStatus holds the current
 * status for all three triggers and starts at unconfirmed.
 */
package com.obverix.activities.office;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;
import com.obverix.widgets.AniIndicator;

import java.util.HashMap;

/**
 * 盘点确认
 */
public class InventoryCfmActivity extends BaseWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("盘点确认");

		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setOnClickListener(mDateTimeClickListener);
		mTxtDateFrom.setText(ADUtils.getCurrentDate());

		mRBAll = (RadioButton) findViewById(R.id.rb_all);
		mRBAll.setOnCheckedChangeListener(changeListener);
		mRBUncheck = (RadioButton) findViewById(R.id.rb_uncheck);
		mRBUncheck.setOnCheckedChangeListener(changeListener);
		mRBChecked = (RadioButton) findViewById(R.id.rb_checked);
		mRBChecked.setOnCheckedChangeListener(changeListener);
		mAniIndicator = (AniIndicator)findViewById(R.id.indicator);
		// The indicator has three slots; the radio handler moves it to 0 for unconfirmed, 1 for
		// confirmed and 2 for all.
		mAniIndicator.setSpaceCount(3);
		mAniIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

		// Falls back to inflating the web view from the layout when the constructor throws, so
		// webview is set before its settings are used.
		try {
			webview = new ADWebView(this, mImgCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webview == null) {
			webview = (ADWebView) mLayoutInflater.inflate(
					R.layout.adwebview, null, false);
		}

		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());
	}

	@Override
	public void onPrepareData() {
		webview.loadUrl(Config.WEB_PAGE_URL + "/page/checkstock.html");
	}

	@Override
	public void onPageLoaded(String url) {
		String date = mTxtDateFrom.getText().toString();
		loadData(date, String.valueOf(crtStatus));
	}

	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		// Only the new start date is used; the end date is ignored.
		loadData(starttime, String.valueOf(crtStatus));
	}

	/**
	 * 加载数据
	 */
	private void loadData(String date, String status){
		HashMap<String, String> kv = new HashMap<String, String>();
		kv.put("UserToken", Config.USERTOKEN);
		kv.put("date", date);
		kv.put("confirmStatus", status);
		kv.put("baseUrl", Config.IP_ADDRESS);
		String params = new Gson().toJson(kv);

		ADPluginResult result = new ADPluginResult(
				"1", "success", params);
		sendLocalScript("HLWJSApi.checkStockList", result);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	CompoundButton.OnCheckedChangeListener changeListener =  new 
			CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the newly checked button triggers a reload; unchecked callbacks return early.
			if (!isChecked) {
				return;
			}

			// The web view cache is cleared before each status reload.
			webview.clearCache(true);
			switch (buttonView.getId()) {
			case R.id.rb_all:
				mAniIndicator.setStateChange(2);
				crtStatus = STATUS_ALL;
				break;
			case R.id.rb_checked:
				mAniIndicator.setStateChange(1);
				crtStatus = STATUS_CONFIRM;
				break;
			case R.id.rb_uncheck:
				mAniIndicator.setStateChange(0);
				crtStatus = STATUS_UNCONFIRM;
				break;

			default:
				break;
			}
			String date = mTxtDateFrom.getText().toString();
			loadData(date, String.valueOf(crtStatus));
		}
	};

    /**
     * webview
     */
    private ADWebView webview = null;

    /**
     * The status goes to the page as a string: -1 for all, 0 for unconfirmed, 1 for confirmed, so
     * checking "confirmed" sends "1".
     */
    private final int STATUS_ALL = -1;
    private final int STATUS_UNCONFIRM = 0;//未确认
    private final int STATUS_CONFIRM = 1;//已确认

    /**
     * Starts at unconfirmed, so the first load after the page is ready asks for status "0".
     */
    private int crtStatus = STATUS_UNCONFIRM;

	private int flag;
	private RadioButton mRBAll;
	private RadioButton mRBUncheck;
	private RadioButton mRBChecked;
	private AniIndicator mAniIndicator;
	private EditText mEditSearch;
}
