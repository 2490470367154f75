/*
 * Shows dispatch records in a web page and lets the user filter them natively by date range,
 * dispatch type, route and car. onCreate wires the views, starts the car-list request, builds the
 * web view and loads the page with the user token and base address in its query. Success or error
 * handlers of that request call initData, which fills three pairs of parallel display/value lists,
 * each with a default entry at index 0. Dialog picks index both lists of a pair at the same
 * position, and doSearch sends the chosen values to the page as JSON through a script call.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.RouteType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 调度记录
 */
public class DispatchHistoryActivity extends BaseWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTxtTitleContent.setText("调度记录");
		mBtnLeft.setVisibility(View.VISIBLE);

		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		// Both dates start at today; a chosen pair is checked later in onDateSwitchChanger.
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateFrom.setText(ADUtils.getCurrentDate());

		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ADUtils.getCurrentDate());

		mTxtDispatch = (TextView) findViewById(R.id.txt_dispatch_type);
		mTxtRoute = (TextView) findViewById(R.id.txt_route);
		mTxtCar = (TextView) findViewById(R.id.txt_car);

		mPanelDispatch = findViewById(R.id.panel_dispatch_type);
		mPanelRoute = findViewById(R.id.panel_route);
		mPanelCar = findViewById(R.id.panel_car);
		mBtnSearch = (Button) findViewById(R.id.btn_search);

		mPanelDispatch.setOnClickListener(mOnClickListener);
		mPanelRoute.setOnClickListener(mOnClickListener);
		mPanelCar.setOnClickListener(mOnClickListener);
		mBtnSearch.setOnClickListener(mOnClickListener);

		// The route, car and dispatch-type lists are filled only once this request finishes. Until
		// then the filter dialogs show empty lists and the selected values stay null.
		getCarData();

		// setCompoundDrawables draws a drawable at the bounds it already has, so the icon is sized
		// here from dimension resources first.
		Drawable mPicGlass = this.getResources().getDrawable(
				R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, (int) getADDimen(R.dimen.search_button_width),
				(int) getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

		// If the ADWebView constructor throws, webview stays null and is inflated from the layout
		// instead, so the settings call below always has an instance.
		try {
			webview = new ADWebView(this, mImgCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webview == null) {
			webview = (ADWebView) mLayoutInflater.inflate(
					R.layout.adwebview, null, false);
		}

		// LOAD_NO_CACHE makes the record page load from the network each time instead of from the
		// web view cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());

		String url = Config.WEB_PAGE_URL
                + "/page/schedulerecord.html"
                + "?UserToken=" + Config.CONFIG.getUserToken() + "&baseUrl="
                + Config.IP_ADDRESS;

        webview.loadUrl(url);
	}

	/**
	 * Left empty because the page is already loaded at the end of onCreate.
	 */
	@Override
	protected void onPrepareData(){
	}

	private Button mBtnSearch;
	/**
	 * 从日期
	 */
	private String from;
	/**
	 * 到日期
	 */
	private String to;
	/**
	 * 调度类型
	 */
	private String mDispatchType;
	/**
	 * 路线类型
	 */
	private String mRoute;
	/**
	 * 车辆
	 */
	private String mCar;

	/**
	 * webview
	 */
	private ADWebView webview = null;

	private TextView mTxtDispatch;
	private TextView mTxtRoute;
	private TextView mTxtCar;

	private View mPanelDispatch;
	private View mPanelRoute;
	private View mPanelCar;

	/**
	 * Replaced by the parsed server list on a successful fetch; stays empty if the request fails.
	 */
	private ArrayList<CarTraceActivity.MyCar> carList = new ArrayList<>();
	/**
	 * Each Source list holds labels and its Value list holds the values sent to the page at the
	 * same index, so both must always be changed together.
	 */
	private ArrayList<String> mSourceDispatchType = new ArrayList<>();//调度类型显示的名称
	private ArrayList<String> mValueDispatchType = new ArrayList<>();//调度类型对应的value
	private ArrayList<String> mSourceRoute = new ArrayList<>();//路线显示的名称
	private ArrayList<String> mValueRoute = new ArrayList<>();//路线对应的value
	private ArrayList<String> mSourceCar = new ArrayList<>();//车辆显示的名称
	private ArrayList<String> mValueCar = new ArrayList<>();//车辆对应的value

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here keeps the car request from finishing while the screen is stopped.
		cancelTask(mLoadCarTask);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An empty value list means initData has not run yet, for example when onStop cancelled
		// the request, so the data is fetched again.
		if (mValueRoute.isEmpty()) {
			getCarData();
		}
	}

	private ADBaseActivity.MyAsyncTask mLoadCarTask;

	private void getCarData() {
		// Any earlier car request is cancelled first so only one can call initData.
		cancelTask(mLoadCarTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/CXSupport/GetCarList");
		String querysString = "UserToken=" + Config.USERTOKEN;

		mLoadCarTask  = new ADBaseActivity.MyAsyncTask(1, querysString, 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The "data" entry of the response is parsed by Gson into MyCar objects, then the
				// filter lists are built from it.
				carList = (ArrayList<CarTraceActivity.MyCar>) new Gson().fromJson(
						map.get("data").toString(),
						new TypeToken<ArrayList<CarTraceActivity.MyCar>>() {
								  }.getType());
				initData();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
				// On failure the lists are still built when empty, so route and dispatch type can
				// be chosen and the car list holds only its default entry.
				if (mValueRoute.isEmpty()) {
					initData();
				}
			}

			@Override
			protected void onNetworkError() {
				super.onNetworkError();
				if (mValueRoute.isEmpty()) {
					initData();
				}
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
				if (mValueRoute.isEmpty()) {
					initData();
				}
			}
		};
		mLoadCarTask.execute(url);


	}

	/**
	 * The default entry is inserted at index 0 after each loop, shifting the rest. Example: routes
	 * A (oid a) and B (oid b) give names [全部, A, B] and values ["0", "a", "b"], and the route
	 * selection becomes "0".
	 */
	private void initData() {
		for (RouteType route : Config.ROUTE_TYPES) {
			mSourceRoute.add(route.getRouteName());
			mValueRoute.add(route.getOId());
		}
		mSourceRoute.add(0, "全部");
		mValueRoute.add(0, "0");
		mRoute = mValueRoute.get(0);
		mTxtRoute.setText(mSourceRoute.get(0));

		for (CarTraceActivity.MyCar car : carList) {
			mSourceCar.add(car.getCarName());
			mValueCar.add(car.getOId());
		}
		mSourceCar.add(0, "全部");
		mValueCar.add(0, "0");
		mCar = mValueCar.get(0);
		mTxtCar.setText(mSourceCar.get(0));

		// Dispatch type has exactly two fixed entries, with values "0" and "1".
		mSourceDispatchType.add("车辆调度");//0
		mSourceDispatchType.add("司机调度");//1
		mValueDispatchType.add("0");
		mValueDispatchType.add("1");
		mDispatchType = mValueDispatchType.get(0);
		mTxtDispatch.setText(mSourceDispatchType.get(0));

		// Matches the default dispatch type at index 0, under which the car text is not clickable
		// but the route text may be.
		mTxtCar.setOnClickListener(null);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.panel_dispatch_type:
					makeAlertCustomDialog("调度类型", mSourceDispatchType, new AlertItemClick() {
						@Override
						public void ItemClick(AdapterView<?> parent, View view,
											  int position, long id, ADCustomDialog dialog) {
							mTxtDispatch.setText(mSourceDispatchType.get(position));
							mDispatchType = mValueDispatchType.get(position);

							// The chosen type switches which text view opens its dialog: 0 enables
							// the route text, 1 enables the car text; the three panels keep their
							// listeners either way.
							if(position == 0){
								mTxtCar.setOnClickListener(null);
								mTxtRoute.setOnClickListener(mOnClickListener);;
							}else if(position == 1){
								mTxtCar.setOnClickListener(mOnClickListener);
								mTxtRoute.setOnClickListener(null);
							}

							dialog.dismiss();
						}
					}, "退出", null,
							null, null);
					break;
				case R.id.panel_route:
				// The route and car text views share these cases because the dispatch-type choice
				// attaches this same listener to them.
				case R.id.txt_route:
					makeAlertCustomDialog("路线", mSourceRoute, new AlertItemClick() {
						@Override
						public void ItemClick(AdapterView<?> parent, View view,
											  int position, long id, ADCustomDialog dialog) {
							// The same position indexes both lists, keeping the shown label and
							// the sent value in step.
							mTxtRoute.setText(mSourceRoute.get(position));
							mRoute = mValueRoute.get(position);

							dialog.dismiss();
						}
					}, "退出", null,
							null, null);
					break;
				case R.id.panel_car:
				case R.id.txt_car:
					makeAlertCustomDialog("车辆", mSourceCar,new AlertItemClick() {
						@Override
						public void ItemClick(AdapterView<?> parent, View view,
											  int position, long id, ADCustomDialog dialog) {
							mTxtCar.setText(mSourceCar.get(position));
							mCar = mValueCar.get(position);

							dialog.dismiss();
						}
					},  "退出", null,
							null, null);
					break;
				case R.id.btn_search:
					doSearch();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onDateSwitchChanger(String starttime, String endTime) {
		// When compareTime returns 1 for the chosen pair, an error dialog is shown and both dates
		// go back to today.
		if(CommonUtil.compareTime(starttime ,endTime) == 1){
			createCustomDialog("起始时间不能大于终止时间");

			mTxtDateFrom.setText(ADUtils.getCurrentDate());
			mTxtDateTo.setText(ADUtils.getCurrentDate());
		}
	}

	/**
	 * 搜索
	 */
	private void doSearch() {
		// Nothing is sent when checkIsCanLoad returns false.
		if(!checkIsCanLoad()) return;

		from = mTxtDateFrom.getText().toString();
		to = mTxtDateTo.getText().toString();

		HashMap<String, String> kv = new HashMap<>();
		kv.put("UserToken", Config.USERTOKEN);
		kv.put("beginDate", from);
		kv.put("endDate", to);
		kv.put("scheduleType", mDispatchType);
		kv.put("routeOid", mRoute);
		kv.put("carOid", mCar);
		kv.put("baseUrl", Config.IP_ADDRESS);
		// All filters are serialized into one JSON object and handed to the page function
		// HLWJSApi.GetDSRecord inside an ADPluginResult with code "1".
		String params = new Gson().toJson(kv);

		ADPluginResult result = new ADPluginResult(
				"1", "success", params);
		sendLocalScript("HLWJSApi.GetDSRecord", result);
	}

}
