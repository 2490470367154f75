/*
 * Shows stock-out records in a web page hosted in a WebView, with native pickers for type,
 * receiver, maker and start date. onCreate builds the filter views, fills the option lists, then
 * creates the WebView and loads the page with the user token. Tapping search packs the chosen
 * filter values into JSON and hands them to the page's HLWJSApi.outRecord script. The same call is
 * stored as a javascript: URL, which onPrepareData loads again so the page re-runs the last
 * search.
 */
package com.obverix.activities.office;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;
import com.obverix.models.WarehouseList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each filter keeps a parallel pair of lists: the value at index i is sent, and the name at i is
 * shown, so a dialog position indexes both.
 */
public class DailyDeliveryRecordActivity extends BaseWebActivity {
	// 出库类型
	private View mPanelDeliveryType;
	private TextView mTxtDeliveryType;
	/**
	 * Values -1, 0 and 1 match the names at the same index in mNameDeliveryType.
	 */
	private ArrayList<String> mValueDeliveryType = new ArrayList<String>();
	private ArrayList<String> mNameDeliveryType = new ArrayList<String>();
	/**
	 * Holds the currently selected type value, sent as stockInType; it starts at index 0, "-1"
	 * (全部).
	 */
	private String mDeliveryType;

	private ADWebView webview;
	// 领用人
	private View mPanelReceiver;
	private TextView mTxtReceiver;
	private ArrayList<String> mValueDeliveryMan = new ArrayList<String>();
	private ArrayList<String> mNameDeliveryMan = new ArrayList<String>();
	private String mDeliveryMan;
	// 制单人
	private View mPanelMaker;
	private TextView mTxtMaker;
	private ArrayList<String> mValueDeliveryMaker = new ArrayList<String>();
	private ArrayList<String> mNameDeliveryMaker = new ArrayList<String>();
	private String mDeliveryMaker;
	// 开始时间
	private View mPanelStartDate;
	private Button mBtnSearch;


	/**
	 * Stays null until the first search, so onPrepareData loads nothing before then.
	 */
	private String urlString;

	private String  mRecordOid ="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("出库记录");
		mBtnLeft.setVisibility(View.VISIBLE);
		initView();
		initData();
		if(getIntent() != null){
			mRecordOid = getIntent().getStringExtra("RecordOid");
			ADDebugger.LogDeb("oid-->"+mRecordOid);
		}

		// If ADWebView construction throws, webview stays null and the inflated layout below is
		// used instead.
		try {
			webview = new ADWebView(this, mImgCache);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// check the mWebView status
		if (webview == null) {
			webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
		}

		// Always load pages from the network, bypassing the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The WebView is registered with the view manager, and the manager's current view is what
		// gets attached to the root layout.
		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());

		// The user token is passed as a query parameter so the page can make its own authenticated
		// requests.
		String url = Config.WEB_PAGE_URL + "/page/outrecord.html?UserToken=" + Config.CONFIG.getUserToken();
		webview.loadUrl(url);


	}

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// Loading the stored javascript: URL runs outRecord again with the filters of the last
		// search.
		if (urlString != null && !urlString.isEmpty()) {
			webview.loadUrl(urlString);
		}
	}

	private void initView() {
		mPanelDeliveryType = findViewById(R.id.panel_delivery_type);
		mPanelReceiver = findViewById(R.id.panel_receiver);
		mPanelMaker = findViewById(R.id.panel_maker);
		mPanelStartDate = findViewById(R.id.panel_start_date);

		mTxtDeliveryType = (TextView) findViewById(R.id.txt_delivery_type);
		mTxtReceiver = (TextView) findViewById(R.id.txt_receiver);
		mTxtMaker = (TextView) findViewById(R.id.txt_maker);
		// Defaults to today's date, which doSearch sends as "date" even if the user never opens
		// the picker.
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setText(ADUtils.getCurrentDate());

		mBtnSearch = (Button) findViewById(R.id.btn_search);

		mPanelDeliveryType.setOnClickListener(mOnClickListener);
		mPanelReceiver.setOnClickListener(mOnClickListener);
		mPanelMaker.setOnClickListener(mOnClickListener);
		mPanelStartDate.setOnClickListener(mOnClickListener);
		mBtnSearch.setOnClickListener(mOnClickListener);


		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

	}

	private void initData() {

		mValueDeliveryType.add("-1");
		mValueDeliveryType.add("0");
		mValueDeliveryType.add("1");

		mNameDeliveryType.add("全部");
		mNameDeliveryType.add("生产领用");
		mNameDeliveryType.add("其他出库");

		mDeliveryType = mValueDeliveryType.get(0);
		// The labels show the field name rather than the default choice until the user picks an
		// item.
		mTxtDeliveryType.setText("出库类型");

		// Each warehouse entry adds the same oid and employee name to both the receiver list and
		// the maker list.
		for (WarehouseList item : Config.CONFIG.getWarehouseList()) {
			mValueDeliveryMan.add(item.getOId());
			mNameDeliveryMan.add(item.getEmployeeName());

			mValueDeliveryMaker.add(item.getOId());
			mNameDeliveryMaker.add(item.getEmployeeName());
		}
		// "全部" with value "0" is inserted at index 0 after the loop; for example, two entries
		// become three, with the default selection at index 0.
		mValueDeliveryMan.add(0, "0");
		mNameDeliveryMan.add(0, "全部");
		mValueDeliveryMaker.add(0, "0");
		mNameDeliveryMaker.add(0, "全部");

		mDeliveryMan = mValueDeliveryMan.get(0);
		mDeliveryMaker = mValueDeliveryMaker.get(0);

		mTxtReceiver.setText("领用人");

		mTxtMaker.setText("制单人");
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.panel_delivery_type:
				makeAlertCustomDialog("出库类型", mNameDeliveryType, new AlertItemClick() {
					public void ItemClick(AdapterView<?> parent, View view, int position, long id,
						ADCustomDialog dialog) {
						// The tapped position indexes both parallel lists, keeping the shown name
						// and the sent value in step.
						mTxtDeliveryType.setText(mNameDeliveryType.get(position));
						mDeliveryType = mValueDeliveryType.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_receiver:
				makeAlertCustomDialog("领用人", mNameDeliveryMan, new AlertItemClick() {
					public void ItemClick(AdapterView<?> parent, View view, int position, long id,
						ADCustomDialog dialog) {
						mTxtReceiver.setText(mNameDeliveryMan.get(position));
						mDeliveryMan = mValueDeliveryMan.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_maker:
				makeAlertCustomDialog("制单人", mNameDeliveryMaker, new AlertItemClick() {
					public void ItemClick(AdapterView<?> parent, View view, int position, long id,
						ADCustomDialog dialog) {
						mTxtMaker.setText(mNameDeliveryMaker.get(position));
						mDeliveryMaker = mValueDeliveryMaker.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_start_date:
				new DatePickerDialog(DailyDeliveryRecordActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mTxtDateFrom.setText(getDateString(year, monthOfYear, dayOfMonth));

						String startTime = "", endTime = "";
						if (mTxtDateFrom != null) {
							startTime = mTxtDateFrom.getText().toString();
							mfromDate = startTime;
						}
						// The end date is read only if the inherited mTxtDateTo field is set;
						// otherwise endTime stays empty.
						if (mTxtDateTo != null) {
							endTime = mTxtDateTo.getText().toString();
							mtoDate = endTime;
						}

						if (mTxtDateFrom != null && mTxtDateTo != null) {
							// A result of 1 from compareTime shows the message dialog, calls
							// resetTime and returns before onDateSwitchChanger is called.
							if (CommonUtil.compareTime(startTime, endTime) == 1) {
								createCustomDialog(getResources().getString(R.string.msg_correct_time));
								resetTime();
								return;
							}
							mfromDate = startTime;
							mtoDate = endTime;
						}
						// Reached when the dates pass the check or no end field exists, passing
						// the stored from and to dates on.
						onDateSwitchChanger(mfromDate, mtoDate);
					}

				}, mYear, mMonth, mDay).show();
				break;
			case R.id.btn_search:
				doSearch();
				break;
			}
		}
	};


	/**
	 * 解析日期查询
	 */
	private void doSearch() {
		// The keys are the ones the page's outRecord handler reads; the delivery type value goes
		// under stockInType.
		HashMap<String, String> kv = new HashMap<String, String>();
		kv.put("UserToken", Config.USERTOKEN);
		kv.put("date", mTxtDateFrom.getText().toString());
		kv.put("stockInType", mDeliveryType);
		kv.put("stockOutManOid", mDeliveryMan);
		kv.put("createrManOid", mDeliveryMaker);
		kv.put("baseUrl", Config.IP_ADDRESS);
		// Gson turns the map into a flat JSON object of string pairs, which becomes the payload of
		// a result with code "1".
		String params = new Gson().toJson(kv);
		ADPluginResult result = new ADPluginResult("1", "success", params);
		sendLocalScript("HLWJSApi.outRecord", result);
		// The same result is kept as a javascript: URL so that onPrepareData can repeat this
		// search later.
		urlString = "javascript:HLWJSApi.outRecord('" + result.getPluginResult() + "')";
	}


}
