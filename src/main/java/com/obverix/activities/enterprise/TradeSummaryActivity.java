/*
 * Shows a trade-statistics screen where a date range and four option panels (recyclables, free
 * products, accounting group, delivery type) build a search that an embedded web page runs.
 * onCreate wires the views and listeners, starts an asynchronous request for accounting groups,
 * and loads the trading-list page into an ADWebView. When that request succeeds, initData fills
 * the option lists and their default codes. Each panel tap opens a pick dialog that stores the
 * chosen code. doSearch packs the dates and codes into JSON and passes it to the page script. The
 * option lists and defaults exist only after initData runs, so panel taps and searches depend on
 * the condition request having returned.
 */
package com.obverix.activities.enterprise;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeSummaryActivity extends BaseWebActivity {
	private TextView mTxtBulk, mTxtPrice, mTxtAccounting;

	private View mPanelBulk, mPanelPrice, mPanelAccounting;
	/**
	 * Each pair is parallel: the label at index i in the source list is sent as the code at the
	 * same index in the value list.
	 */
	private ArrayList<String> mSourceBulk, mValueBulk;
	/**
	 * Created up front because the condition callback clears them before initData refills them.
	 */
	private ArrayList<String> mSourceAccount = new ArrayList<String>(), mValueAccount = new ArrayList<String>();
	private ArrayList<String> mSourcePrice, mValuePrice;
	private MyAsyncTask mConditionTask;
	private String mAccount, mBulk, mPrice;
	private String from,to;
	private Button mBtnSearch;

	private ADWebView webview;
	
	private TextView mTxtDeliveryType;
	private View mPanelDelveryType;

	private ArrayList<String> mNameTypeList; // 名称
	private ArrayList<String> mValueTypeList; // 代码 
	private String mDeliveryType;
	private Animation mAniHide;

	private Animation mAniShow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("交易统计");
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		mTxtBulk = (TextView) findViewById(R.id.txt_bulk);
		mTxtPrice = (TextView) findViewById(R.id.txt_price);
		mTxtAccounting = (TextView) findViewById(R.id.txt_accounting);
		
		mTxtDeliveryType = (TextView) findViewById(R.id.txt_delivery_type);

		mPanelBulk = findViewById(R.id.panel_bulk);
		mPanelPrice = findViewById(R.id.panel_price);
		mPanelAccounting = findViewById(R.id.panel_accounting);
		mPanelDelveryType = findViewById(R.id.panel_delivery_type);
		mPanelBulk.setOnClickListener(mOnClickListener);
		mPanelPrice.setOnClickListener(mOnClickListener);
		mPanelAccounting.setOnClickListener(mOnClickListener);
		mPanelDelveryType.setOnClickListener(mOnClickListener);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mOnClickListener);
		
		// Asynchronous; initData runs later from the callback, not before the rest of onCreate.
		getCondition();
		
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

		try
		{
			// If the constructor throws, webview stays null and the inflated layout below is used
			// instead.
			webview = new ADWebView(this, mImgCache);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if (webview == null) {
			webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
		}

		// The page is fetched from the network on every load rather than from the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());
		String url = Config.WEB_PAGE_URL + "/page/tradinglist.html?UserToken=" + Config.CONFIG.getUserToken();
		webview.loadUrl(url);
	}

	/**
	 * Sets the inherited one-month range limit and its message, then the option lists with index 0
	 * as each default.
	 */
	private void initData() {
		CompareMonthNum = 1;
		CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";
		mSourceBulk = new ArrayList<String>() {
			{
				add("不包含不需回收品");
				add("包含不需回收品");
			}
		};
		mValueBulk = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mBulk = mValueBulk.get(0);

		mSourcePrice = new ArrayList<String>() {
			{
				add("不包含免费产品");
				add("包含免费产品");
			}
		};
		mValuePrice = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mPrice = mValuePrice.get(0);
		
		for (BaseType item : Config.ACCOUNT_GROUP) {
			mSourceAccount.add(item.getName());
			mValueAccount.add(item.getOid());
		}
		// Inserting at index 0 keeps the lists parallel; with groups A and B they become [全部, A,
		// B] and ["0", oidA, oidB], so the default code is "0".
		mSourceAccount.add(0, "全部");
		mValueAccount.add(0, "0");
		mAccount = mValueAccount.get(0);
		
		// 显示初始化
		mTxtBulk.setText(CommonUtil.getLengthString(mSourceBulk.get(0), 4));
		mTxtPrice.setText(mSourcePrice.get(0));
		// Shows the panel title instead of 全部, though mAccount already holds the 全部 code "0".
		mTxtAccounting.setText("核算组别");
		
		mNameTypeList = new ArrayList<String>();
		mValueTypeList = new ArrayList<String>();
		
		mNameTypeList.clear();
		mNameTypeList.add("全部类型");
		mNameTypeList.add("按线路配送");
		mNameTypeList.add("专人发货");
		mNameTypeList.add("第三方发货");

		mValueTypeList.clear();
		mValueTypeList.add("-1");
		mValueTypeList.add("0");
		mValueTypeList.add("1");
		mValueTypeList.add("2");
		
		// Default code "-1" pairs with the first label, 全部类型.
		mDeliveryType = mValueTypeList.get(0);
		
	}

	/**
	 * 获取搜索条件
	 */
	private void getCondition() {
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetSettlementType");
		String queryString = "UserToken=" + Config.USERTOKEN;
		mConditionTask = new MyAsyncTask(1, queryString, 0) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// Clearing the local lists and the shared Config.ACCOUNT_GROUP first means a
				// repeated response replaces entries instead of adding duplicates.
				mSourceAccount.clear();
				mValueAccount.clear();
				Config.ACCOUNT_GROUP.clear();
				try {
					// The response's "data" entry holds a JSON object whose "AccountingGroup"
					// string is bound to BaseType items.
					JSONObject jObj = new JSONObject(map.get("data").toString());
					Config.ACCOUNT_GROUP.addAll(ADUtils.bindDataList(jObj.getString("AccountingGroup"), BaseType.class));
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
					// initData still runs so the other option lists and defaults exist; if parsing
					// failed before any groups were added, the account choice is only 全部.
					initData();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(TradeSummaryActivity.this);
			}
		};
		mConditionTask.execute(url);
	}
	
	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		// A result of 1 means the start is after the end; both dates then fall back to today
		// rather than keeping one side.
		if (CommonUtil.compareTime(starttime, endtime) == 1) {
			//显示时间非法Dialog
			createCustomDialog("起始时间不能大于终止时间");
			mTxtDateFrom.setText(ADUtils.getCurrentDate());
			mTxtDateTo.setText(ADUtils.getCurrentDate());
		}
	}
	
	/**
	 * Each dialog handler indexes the label list and the value list with the same position, so the
	 * two lists must stay the same length and order.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				doSearch();
				break;
			case R.id.panel_bulk:
				makeAlertCustomDialog("不需回收品是否包含", mSourceBulk, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						mTxtBulk.setText(mSourceBulk.get(position));
						mBulk = mValueBulk.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_price:
				makeAlertCustomDialog("产品类型", mSourcePrice, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						mTxtPrice.setText(mSourcePrice.get(position));
						mPrice = mValuePrice.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_accounting:
				makeAlertCustomDialog("核算组别", mSourceAccount, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						mTxtAccounting.setText(mSourceAccount.get(position));
						mAccount = mValueAccount.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
				
			case R.id.panel_delivery_type:
				makeAlertCustomDialog("送货方式", mNameTypeList, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						mTxtDeliveryType.setText(mNameTypeList.get(position));
						mDeliveryType = mValueTypeList.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
				
			}
		}
	};
	
	/** 
	 * 搜索
	 */
	private void doSearch(){
		// The inherited check can stop the search before any parameters are read.
		if(!checkIsCanLoad()){
			return;
		}
		// Dates are read from the displayed text, so the range check in onDateSwitchChanger must
		// already have reset any invalid pair.
		from = mTxtDateFrom.getText().toString();
		to = mTxtDateTo.getText().toString();
		HashMap<String, String> kv = new HashMap<String, String>();
		kv.put("UserToken", Config.USERTOKEN);
		kv.put("bDate", from);
		kv.put("eDate", to);
		kv.put("manageStatus", mBulk);
		kv.put("chargeType", mPrice);
		kv.put("accountingGroup", mAccount);
		kv.put("baseUrl", Config.IP_ADDRESS);
		kv.put("deliveryType", mDeliveryType);//送货方式：-1 全部，0 按线路配送，1 专人发货，2 第三方发货
		Gson gson = new Gson();
		// Gson leaves out map entries whose value is null, so codes that initData has not set yet
		// are missing from the JSON rather than sent as null.
		String params = gson.toJson(kv);
		ADPluginResult result = new ADPluginResult("1", "success", params);
		// The JSON travels inside the plugin result to the page's HLWJSApi.tradingList function,
		// which performs the query using the baseUrl and token passed in.
		sendLocalScript("HLWJSApi.tradingList", result);
	}
	
}
