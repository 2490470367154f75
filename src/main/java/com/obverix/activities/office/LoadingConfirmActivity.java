/*
 * Shows a loading-confirmation web page and queries it from native controls: a date range that
 * defaults to yesterday through today, a three-way status radio group and a search button. The
 * radio listener and the search button both read the two date labels and crtStatus and pass them
 * to loadData. loadData builds a JSON payload for the page script HLWJSApi.loadingList.
 * onPrepareData checks the unconfirmed button and then loads the page, and onPageLoaded sends the
 * query again.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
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
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;
import com.obverix.widgets.AniIndicator;

import java.util.HashMap;

public class LoadingConfirmActivity extends BaseWebActivity {


	private final int STATUS_ALL = -1;
	private final int STATUS_UNCONFIRM = 0;
	private final int STATUS_CONFIRM = 1;


	private Button mBtnSearch;
	private RadioButton mRBAll, mRBUncheck, mRBChecked;
	
	/**
	 * Starts at the value of STATUS_UNCONFIRM and is changed only by changeListener.
	 */
	private int crtStatus = 0;
	
	private AniIndicator mAniIndicator;
	private ADWebView webview;
	private EditText mEditSearch;
	private int flag;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String from = mTxtDateFrom.getText().toString();
			String to = mTxtDateTo.getText().toString();

			loadData(from, to, String.valueOf(crtStatus));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("装车确认");

		// Yesterday's date. The split below expects year, month and day joined by dashes in that
		// order; another format would fail when parsed.
		String DateReduceOne = CommonUtil.getDate(CommonUtil.getMoveDay(-1));
		String[] array = DateReduceOne.split("-");
		mYear = Integer.parseInt(array[0]);
		// The month is stored zero-based, so a month part of "03" gives mMonth 2.
		mMonth = Integer.parseInt(array[1]) - 1;
		mDay = Integer.parseInt(array[2]);

		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateFrom.setText(DateReduceOne);
		  
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ADUtils.getCurrentDate());

		mRBAll = (RadioButton) findViewById(R.id.rb_all);
		mRBAll.setOnCheckedChangeListener(changeListener);
		mRBUncheck = (RadioButton) findViewById(R.id.rb_uncheck);
		mRBUncheck.setOnCheckedChangeListener(changeListener);
		mRBChecked = (RadioButton) findViewById(R.id.rb_checked);
		mRBChecked.setOnCheckedChangeListener(changeListener);

		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mOnClickListener);
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

		mAniIndicator = (AniIndicator) findViewById(R.id.indicator);
		mAniIndicator.setSpaceCount(3);
		mAniIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

		// A constructor failure is only logged; the null check below then inflates the web view
		// from its layout instead.
		try {
			webview = new ADWebView(this, mImgCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webview == null)
			webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());
		
		// Inherited date-range settings: a limit of one month, with a message asking the user to
		// keep the query range within one month.
		CompareMonthNum = 1;
		CompareMonthMessage	=	"亲，信息量太大，请将查询范围设置为1个月以内";
	}
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Acts only for the newly checked button. clearCache(true) also deletes the WebView's
			// disk cache files before each status change.
			if(isChecked){
				webview.clearCache(true);
				int id = buttonView.getId();
				switch (id) {
				case R.id.rb_all:
					// The indicator slot differs from the status code: "all" is slot 2 but sets
					// crtStatus to -1.
					mAniIndicator.setStateChange(2);
					crtStatus = STATUS_ALL;
					break;

				case R.id.rb_uncheck:
					mAniIndicator.setStateChange(0);
					crtStatus = STATUS_UNCONFIRM;
					break;

				case R.id.rb_checked:
					mAniIndicator.setStateChange(1);
					crtStatus = STATUS_CONFIRM;
					break;

				default:
					break;
				}

				String from = mTxtDateFrom.getText().toString();
				String to = mTxtDateTo.getText().toString();
				
				loadData(from, to, String.valueOf(crtStatus));
				
			}
		}
	};
	@Override
	public void onPrepareData() {
		// If the button was not already checked, this fires changeListener and sends a query
		// before the page below is loaded; onPageLoaded repeats that query with the same
		// crtStatus.
		mRBUncheck.setChecked(true);
		webview.loadUrl(Config.WEB_PAGE_URL + "/page/Loadconfirm.html");
	}

	@Override
	public void onPageLoaded(String url) {
		String from = mTxtDateFrom.getText().toString();
		String to = mTxtDateTo.getText().toString();

		loadData(from, to, String.valueOf(crtStatus));
	}

	/**
	 * Sends nothing when checkIsCanLoad() is false. The status arrives as text, so crtStatus -1
	 * becomes "-1", and unlike the inventory screen no checkType field is sent.
	 */
	private void loadData(String from, String to, String status) {
		if (!checkIsCanLoad())
			return;

		HashMap<String, String> kv = new HashMap<String, String>();
		kv.put("UserToken", Config.USERTOKEN);
		kv.put("bdate", from);
		kv.put("edate", to);
		kv.put("confirmStatus", status);
		kv.put("baseUrl", Config.IP_ADDRESS);
		// The map becomes a single JSON object with no fixed key order.
		String params = new Gson().toJson(kv);
		ADPluginResult result = new ADPluginResult("1", "success", params);
		sendLocalScript("HLWJSApi.loadingList", result);
	}

}
