/*
 * Shows the driver's delivery list for the day and lets the driver open a restaurant's delivery,
 * sign in at a restaurant, navigate to it, or look up a restaurant by search. onPrepareData starts
 * location updates when vehicle tracking is on, and it reloads the list through getTransportData
 * when the static needRefresh flag is set. A successful load fills mTransportSource, reorders it
 * by a sequence saved per user when the server does not sort, caches the returned restaurants in
 * the local database, and rebuilds the stock panel through onRefresh. getStock and showStockPanel
 * toggle that panel, which merges to-deliver and recovered quantities per product. When a response
 * carries one of the handled business codes, showBizDataNotice replaces the list with a notice
 * whose button leads to another screen.
 */
package com.obverix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADRoundImageView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obverix.activities.driver.CarClean1Activity;
import com.obverix.activities.driver.TransportPlanDetailActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaiduLocationInfo;
import com.obverix.models.BizData;
import com.obverix.models.DriverSign;
import com.obverix.models.Restaurant;
import com.obverix.models.SelectProduct;
import com.obverix.models.SelectReturnProduct;
import com.obverix.models.TransDeliveryStock;
import com.obverix.models.TransFreeDetail;
import com.obverix.models.TransRecycleStock;
import com.obverix.models.TransRestaurant;
import com.obverix.models.Transport;
import com.obverix.service.LocationService;
import com.obverix.widgets.ListSlidingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportActivity extends BaseActivity {
	/**
	 * Only when this is true does onPrepareData reload the list, and a successful load sets it
	 * back to false; nothing in this class sets it to true.
	 */
	public static boolean needRefresh = false;
	/**
	 * Data source of the adapter; the row click, sign and result handlers all index into or remove
	 * from this same list, so its order is the order shown on screen.
	 */
	private ArrayList<TransRestaurant> mTransportSource = new ArrayList<TransRestaurant>();
	/**
	 * 用来临时存储数据源数据
	 */
	private List<TransRestaurant> tmpsource = new ArrayList<TransRestaurant>();
	/**
	 * Customer oids in the locally saved order, including oids the server did not return; each
	 * oid's index becomes its sort value in uploadSort.
	 */
	private ArrayList<String> localSortSource = new ArrayList<String>();
	private TransportAdapter mAdapter;
	private ListView mListMain;
	private TextView mTxtDate;
	private LinearLayout mPanelInfo;
	private LinearLayout mPanelStock;
	private LinearLayout mPanelMain;
	private LinearLayout mPanelBottom;
	private LinearLayout.LayoutParams countParams;
	private LinearLayout.LayoutParams itemParams;
	/**
	 * Customer detail from the latest search lookup, kept in a field because the dialog callbacks
	 * read it after onSuccess has returned.
	 */
	private Transport mTransport;
	private ArrayList<TransFreeDetail> mFreeList;
	private TextView mBtnQRCode;
	private LinearLayout mBtnShow;
	private SharedPreferences mPreferences;
	/**
	 * Each request task is held in a field so that it can be cancelled before a new one starts and
	 * again in onStop.
	 */
	private ADBaseActivity.MyAsyncTask mGetTransportDataTask;
	private ADBaseActivity.MyAsyncTask mGetSingleDataTask;
	private ADBaseActivity.MyAsyncTask mSignTask;
	private ADBaseActivity.MyAsyncTask uploadSortTask;
	private ADBaseActivity.MyAsyncTask mStockTask;
	/**
	 * Replaced by both getTransportData and getStock, then merged with the recovered list below in
	 * onRefresh.
	 */
	private ArrayList<TransDeliveryStock> mDlyStockSource = new ArrayList<TransDeliveryStock>();
	private ArrayList<TransRecycleStock> mRcyStockSource = new ArrayList<TransRecycleStock>();

	public Intent mLocationServiceIntent;
	/**
	 * Result code under which a child screen asks for a restaurant to be dropped from the list;
	 * the customer oid comes in the "code" extra.
	 */
	public static int RESULT_DELETE_CODE = 300;
	/**
	 * 定位 获取
	 * */
	private IntentFilter mIntentFilter;
	public BaiduLocationInfo mLocationInfo = null;
	/**
	 * The coordinates stay empty strings until the first location broadcast; doNavi reads empty as
	 * "still locating" and "0.00" as "no fix", and a sign-in posts them as they are.
	 */
	private String mLongtitude = "";
	private String mLatitude = "";
	private String address = "";
	/**
	 * Fills the coordinates and address from the location JSON broadcast by the location service;
	 * it is registered only while vehicle tracking is enabled.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(LocationApplication.ACTION_GETLOCATION_INGO)) {
				String content = intent
						.getStringExtra(LocationApplication.MSG_LOCATION_INFO);
				// An empty payload is skipped, so the previous coordinates and address stay in
				// place.
				if (!content.equals("")) {
					try {
						JSONObject locationObj = new JSONObject(content);
						mLocationInfo = ADUtils.bindData(locationObj,
								BaiduLocationInfo.class);
						mLongtitude = mLocationInfo.getLontitude();
						mLatitude = mLocationInfo.getLatitude();
						// Parts sent as the literal text "null" are dropped, so a city "A", a
						// district "null" and a street "B" give the address "AB"; the province is
						// logged but never becomes part of the address.
						address = (mLocationInfo.getCity().equals("null") ? "": mLocationInfo.getCity())
								+ (mLocationInfo.getDistrict().equals("null") ? "": mLocationInfo.getDistrict())
								+ (mLocationInfo.getStreet().equals("null") ? "": mLocationInfo.getStreet());
						// A result of spaces only is turned into an empty string.
						if (address == null || address.trim().isEmpty()) {
							address = "";
						}
						ADDebugger.LogDeb("address is "+ mLocationInfo.getProvince() + mLocationInfo.getCity()+ mLocationInfo.getDistrict()+ mLocationInfo.getStreet());
						ADDebugger.LogDeb("lot-->"+ mLocationInfo.getLontitude()+ "--lat-->"+ mLocationInfo.getLatitude()+ "--city-->"+ mLocationInfo.getStreet());
						ADDebugger.LogDeb(address);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * 点击监听
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_title_right:
				Intent intent = new Intent(TransportActivity.this,
						TransportHistoryActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_qrcode:
				startActivity(new Intent(TransportActivity.this,
						QRDeliveryActivity.class));
				break;
			case R.id.btn_showpanel:
				// getStock both requests fresh stock, when the panel is closed, and toggles the
				// panel.
				getStock();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("送货记录");
		mBtnRight.setOnClickListener(mClickListener);
		mTxtTitleContent.setText("送货");
		mBtnQRCode = (TextView) findViewById(R.id.btn_qrcode);
		mBtnQRCode.setOnClickListener(mClickListener);
		// The preferences file is named after the current user's oid, so each user keeps their own
		// saved restaurant order under "mRestaurantSource".
		mPreferences = getSharedPreferences(
				Config.CONFIG.getCurrentUserOid(),
				Context.MODE_PRIVATE);
		mTxtDate = (TextView) findViewById(R.id.txt_date);
		mTxtDate.setText(ADUtils.getCurrentDate());
		mListMain = (ListView) findViewById(R.id.list_main);
		mListMain.setOnScrollListener(mScrollListener);
		mAdapter = new TransportAdapter();
		mAdapter.setDataSource(mTransportSource);
		// When this setting is on, the adapter is never attached; the data still loads into
		// mTransportSource, but no rows are drawn.
		Config.isNotShowDeliveryList = mShareProfile.getBoolean(Config.SETTING_IS_NOT_SHOW_DELIVERYLIST, false);
		if (!Config.isNotShowDeliveryList) {
			mListMain.setAdapter(mAdapter);
		}
		mBtnShow = (LinearLayout) findViewById(R.id.btn_showpanel);
		mBtnShow.setOnClickListener(mClickListener);
		mPanelInfo = (LinearLayout) findViewById(R.id.panel_info);
		mPanelStock = (LinearLayout) findViewById(R.id.panel_stock);
		mPanelMain = (LinearLayout) findViewById(R.id.panel_main);
		mPanelBottom = (LinearLayout) findViewById(R.id.panel_bottom);
		countParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources()
						.getDimensionPixelSize(
								R.dimen.activity_app_size36));
		itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Small vertical gaps between items that use these parameters.
		itemParams.topMargin = 2;
		itemParams.bottomMargin = 2;
		// 初始化设置搜索部分
		setupSearchView(false, false);
	}

	/**
	 * 重载刷新页面
	 */
	@Override
	public void onPrepareData() {
		// Clears leftover search text each time the page is prepared.
		if (!mEditSearch.getText().toString().isEmpty()) {
			mEditSearch.getText().clear();
		}
		// Location updates run only with vehicle tracking on; onStop unregisters the receiver
		// under the same condition.
		if (Config.CONFIG.isIsVehicleTrail()) {
			/** 启动定位 */
			mLocationServiceIntent = new Intent(TransportActivity.this,
					LocationService.class);
			startService(mLocationServiceIntent);
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(LocationApplication.ACTION_GETLOCATION_INGO);
			registerReceiver(mReceiver, mIntentFilter);
		}
		// A printer connection failure only shows a toast and does not stop the list from loading.
		try {
			doXDBlueConnect();
		} catch (Exception e) {
			e.printStackTrace();
			ADToastS("连接打印机失败，请检查打印机是否开启!");
		}
		String date = mTxtDate.getText().toString();
		// The date label is read here, but the list is requested only when needRefresh is set.
		if (needRefresh) {
			getTransportData(date);
		}
	}

	/**
	 * 重载刷新页面
	 */
	@Override
	public void onRefresh() {
		// Rebuilds the stock rows from scratch. Every to-deliver product gets a row with recovered
		// set to 0, and each recovered product either fills the row with the same oid or adds a
		// row with to-deliver set to 0. For example, deliver A=5 and B=3 with recovered B=2 and
		// C=1 give the rows A 5/0, B 3/2 and C 0/1, with totals of 8 and 3.
		mPanelStock.removeAllViews();
		mStockData = new ArrayList<StockData>();
		// 先初始化未使用的数据
		for (TransDeliveryStock unuseItem : mDlyStockSource) {
			StockData stock = new StockData();
			stock.setOid(unuseItem.getProductOid());
			stock.setName(unuseItem.getProductName());
			stock.setUnit(unuseItem.getProductUnit());
			stock.setWillUseNum(unuseItem.getWillDeliveryQty());
			stock.setHasUseNum("0");
			mStockData.add(stock);
		}
		for (TransRecycleStock useItem : mRcyStockSource) {
			boolean isHas = false;
			// This is a linear search that stops at the first row with the same oid, so a second
			// recovered entry for one product overwrites the first one's quantity.
			for (StockData stock : mStockData) {
				// 如果在原始数据中存在该商品，则赋值,反之新建
				if (stock.getOid().equals(useItem.getProductOid())) {
					stock.setHasUseNum(useItem.getRecoverQty());
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				StockData newStock = new StockData();
				newStock.setOid(useItem.getProductOid());
				newStock.setName(useItem.getProductName());
				newStock.setUnit(useItem.getProductUnit());
				newStock.setWillUseNum("0");
				newStock.setHasUseNum(useItem.getRecoverQty());
				mStockData.add(newStock);
			}
		}
		int unusedTotal = 0;
		int usedTotal = 0;
		for (StockData stock : mStockData) {
			LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(
					R.layout.linear_trans_stock, null);
			TextView name = (TextView) ll.findViewById(R.id.txt_name);
			TextView unuse = (TextView) ll.findViewById(R.id.txt_unuse_stock);
			TextView use = (TextView) ll.findViewById(R.id.txt_use_stock);
			name.setText(stock.getName());
			unuse.setText(stock.getWillUseNum());
			use.setText(stock.getHasUseNum());
			name.append(CommonUtil.getUnitName(stock.getUnit(), this));
			mPanelStock.addView(ll, countParams);
			// Quantities arrive as strings and are parsed here, so each must be whole-number text
			// for Integer.valueOf.
			unusedTotal += Integer.valueOf(stock.getWillUseNum());
			usedTotal += Integer.valueOf(stock.getHasUseNum());
		}
		// The totals are written after all rows are added, so they always match the rows just
		// built.
		TextView mTxtUnusedTotal = (TextView) findViewById(R.id.txt_unused_total);
		TextView mTxtUsedTotal = (TextView) findViewById(R.id.txt_used_total);
		mTxtUnusedTotal.setText(unusedTotal + "");
		mTxtUsedTotal.setText(usedTotal + "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Unregistering follows the same condition as registering; an
			// IllegalArgumentException, raised when the receiver was never registered, is only
			// logged.
			if (Config.CONFIG.isIsVehicleTrail() && mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
		} catch (IllegalArgumentException e) {
			ADDebugger.LogWar(this.getClass().getSimpleName() + "反注册广播错误!");
		}
		// Every pending request is cancelled when the page stops.
		cancelTask(mGetTransportDataTask);
		cancelTask(mGetSingleDataTask);
		cancelTask(mSignTask);
		cancelTask(uploadSortTask);
		cancelTask(mStockTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放搜索资源
		if (mSearch != null) {
			// The search resource is released only when it was created.
			mSearch.destroy();
		}
	}

	/**
	 * 在autocompletetextview组件中选择自动搜索出的餐厅项，写入搜索的结果
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void doRestaurantSearch(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes mAutoCompleteSource, the list behind the autocomplete suggestions.
		final Restaurant rest = mAutoCompleteSource.get(position);
		final String customerOid = rest.getOId();
		// 防止搜索结果不在当前司机的线路中
		if (!rest.getDriverOid().equals(
				Config.CONFIG.getDriverData().getCurrentDriverOid())) {
			// A restaurant whose driver oid differs from the current driver's is only loaded after
			// the driver confirms; otherwise the lookup starts at once.
			createCustomDialog("您选择的餐厅不属于你所在的线路，是否继续送货?", "继续送货",
					new ADCustomDialog.onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							doDeliveryBySearch(customerOid);
						}
					}, getString(R.string.action_cancel), null);
		} else {
			doDeliveryBySearch(customerOid);
		}
	}

	private void doDeliveryBySearch(final String customerOid) {
		// Fetches one customer's delivery details. Any earlier lookup is cancelled first, so only
		// the latest selection opens a screen.
		cancelTask(mGetSingleDataTask);
		String url = ReqUtil.makeRequestUrl(
				Config.IP_ADDRESS, "/api/Driver/GetDeliveryInforByCust");
		String queryString = "UserToken=" + Config.USERTOKEN + "&customerOid="
				+ customerOid;
		mGetSingleDataTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				// A body containing "BizCode" is a business-status reply. Each code listed here
				// leads to the notice view, and any other code gets no visible response.
				if (data.contains("BizCode")) {
					BizData biz = (BizData) ADUtils.bindData(data, BizData.class);
					if (biz.getBizCode().equals("10004")) {
						showBizDataNotice(biz);
					} else if(biz.getBizCode().equals("10015")){
						showBizDataNotice(biz);
					} else if(biz.getBizCode().equals("10017")){
						showBizDataNotice(biz);
					} else if(biz.getBizCode().equals("10019")){
						showBizDataNotice(biz);
					} else if(biz.getBizCode().equals("10018")){
						showBizDataNotice(biz);
					}
				} else {
					try {
						// The detail JSON carries the customer detail, free products and four
						// product selection lists, each parsed with Gson into a typed list.
						JSONObject jObj = new JSONObject(map.get("data")
								.toString());
						Gson gs = new Gson();
						ArrayList<Transport> source = gs.fromJson(
								jObj.getString("CustDetail"),
								new TypeToken<List<Transport>>() {
								}.getType());
						mFreeList = gs.fromJson(
								jObj.getString("FreeProduct"),
								new TypeToken<List<TransFreeDetail>>() {
								}.getType());
						final ArrayList<SelectReturnProduct> ReturnSelectProducts = gs
								.fromJson(jObj
										.getString("ReturnSelectProducts"),
										new TypeToken<List<SelectReturnProduct>>() {
										}.getType());
						final ArrayList<SelectProduct> DeliverySelectProducts = gs
								.fromJson(jObj
										.getString("DeliverySelectProducts"),
										new TypeToken<List<SelectProduct>>() {
										}.getType());
						final ArrayList<SelectProduct> RecoverSelectProducts = gs
								.fromJson(jObj
										.getString("RecoverSelectProducts"),
										new TypeToken<List<SelectProduct>>() {
										}.getType());
						final ArrayList<SelectProduct> FreeSelectProducts = gs
								.fromJson(
										jObj.getString("FreeSelectProducts"),
										new TypeToken<List<SelectProduct>>() {
										}.getType());
						// Returned products are split by PakeageType: 0 goes to the bulk list and
						// 1 to the whole list, and any other value is in neither list, though it
						// stays in ReturnSelectProducts.
						final ArrayList<SelectProduct> ReturnBulkSelectProducts = new ArrayList<SelectProduct>();
						final ArrayList<SelectProduct> ReturnWholeSelectProducts = new ArrayList<SelectProduct>();
						for (SelectReturnProduct item : ReturnSelectProducts) {
							SelectProduct product = new SelectProduct();
							product.setOId(item.getOId());
							product.setNumber(item.getNumber());
							product.setName(item.getName());
							product.setProductUnit(item.getProductUnit());
							product.setChargeType(item.getChargeType());
							if (item.getPakeageType() == 0) {
								ReturnBulkSelectProducts.add(product);
							} else if (item.getPakeageType() == 1) {
								ReturnWholeSelectProducts.add(product);
							}
						}
						if (!data.isEmpty()) {
							// An empty customer detail list shows a notice and stops; otherwise
							// only its first entry is used.
							if (source == null || source.isEmpty()) {
								createCustomDialog("餐厅未维护产品或产品已禁用！");
								return;
							}
							// The top-level OId and the free product list are copied onto the
							// transport object before it is passed on as the "data" extra.
							String oid = jObj.getString("OId");
							mTransport = source.get(0);
							mTransport.setOId(oid);
							mTransport.setFreeProduct(mFreeList);
							// Delivery needs initialised restaurant stock; without it the driver
							// is offered the init screen, with "istrans" set to true.
							if (mTransport.isIsStockInit()) {
								String crtDate = ADUtils.getCurrentDate();
								String lastDlyDate = CommonUtil
										.spliteDate(mTransport
												.getLatestDeliveryDate());
								// Today's date is compared with the date part that
								// CommonUtil.spliteDate takes from the latest delivery date; when
								// they are equal, the driver must confirm a second delivery for
								// the day.
								if (crtDate.equals(lastDlyDate)) {
									createCustomDialog(
											mTransport.getCustomerName()
													+ "今天已经送过货了，是否需要再次送货?",
											getString(R.string.msg_ok),
											new ADCustomDialog.onPositiveAction() {
												@Override
												public void onADDlgPositiveClick() {
													// Uses request code 1; on return, onActivityResult
													// decides whether the restaurant leaves the list.
													Intent intent = new Intent(
															TransportActivity.this,
															TransportDetailActivity.class);
													intent.putExtra("data",
															mTransport);
													intent.putExtra(
															"ReturnSelectProducts",
															ReturnSelectProducts);
													intent.putExtra(
															"DeliverySelectProducts",
															DeliverySelectProducts);
													intent.putExtra(
															"RecoverSelectProducts",
															RecoverSelectProducts);
													intent.putExtra(
															"FreeSelectProducts",
															FreeSelectProducts);
													intent.putExtra(
															"ReturnBulkSelectProducts",
															ReturnBulkSelectProducts);
													intent.putExtra(
															"ReturnWholeSelectProducts",
															ReturnWholeSelectProducts);
													startActivityForResult(
															intent, 1);
												}
											}, getString(R.string.action_cancel), null);
								} else {
									// Opens the same screen with the same extras as the
									// confirmation path, without asking first.
									Intent intent = new Intent(
											TransportActivity.this,
											TransportDetailActivity.class);
									intent.putExtra("data", mTransport);
									intent.putExtra("ReturnSelectProducts",
											ReturnSelectProducts);
									intent.putExtra("DeliverySelectProducts",
											DeliverySelectProducts);
									intent.putExtra("RecoverSelectProducts",
											RecoverSelectProducts);
									intent.putExtra("FreeSelectProducts",
											FreeSelectProducts);
									intent.putExtra("ReturnBulkSelectProducts",
											ReturnBulkSelectProducts);
									intent.putExtra(
											"ReturnWholeSelectProducts",
											ReturnWholeSelectProducts);
									startActivityForResult(intent, 1);
								}
							} else {
								createCustomDialog("请先初始化餐厅库存!",
										getString(R.string.msg_ok),
										new ADCustomDialog.onPositiveAction() {
											@Override
											public void onADDlgPositiveClick() {
												// 跳转到初始化库存页面
												Intent intent = new Intent(
														TransportActivity.this,
														InitCustomerActivity.class);
												intent.putExtra(
														"oid",
														mTransport
																.getCustomerOid());
												intent.putExtra(
														"name",
														mTransport
																.getCustomerName());
												intent.putExtra("istrans", true);
												startActivityForResult(intent,
														1);
											}
										}, getString(R.string.action_cancel),
										null);
							}
						} else {
							if (Config.CONFIG.getDriverData().isIsPlanEnabled()) {
								createCustomDialog("餐厅未维护产品或产品已禁用!");
								return;
							} else {
								createCustomDialog("餐厅未维护产品或产品已禁用!");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				// A failure body containing "Biz" is parsed as business data. Only code "-1" shows
				// its message, and confirming closes this page; other codes show nothing, and any
				// other body goes to the default failure handling.
				if (map.get("data").toString().contains("Biz")) {
					BizData bizData = new Gson().fromJson(map.get("data")
							.toString(), BizData.class);
					if (bizData.getBizCode().equals("-1")) {
						createCustomDialog(bizData.getBizMsg(), "确定",
								new ADCustomDialog.onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										finish();
									}
								}, null, null);
					}
				} else {
					super.onFailure(map);
				}
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil
						.TostTimeOut(TransportActivity.this);
			}
		};
		mGetSingleDataTask.execute(url);
	}

	/**
	 * 初始化内部送货序列
	 */
	private void initTransportSource() {
		// Builds the displayed list from tmpsource, following the saved semicolon-separated oid
		// order; it must run after the overload below has filled tmpsource and reset every
		// position to -1.
		String source = mPreferences.getString("mRestaurantSource", "");
		if (source.isEmpty()) {
			// 防止数据为空保存在初始化时用户临时编辑的数据
			SharedPreferences preferences = getSharedPreferences("init",
					Context.MODE_PRIVATE);
			// When this user has no saved order, the order in the shared "init" preferences is
			// copied into the user's file and used instead.
			String tempSource = preferences
					.getString("mRestaurantSource", "");
			SharedPreferences.Editor tempEditor = mPreferences.edit();
			tempEditor.putString("mRestaurantSource", tempSource);
			tempEditor.commit();
			source = tempSource;
		}
		if (!source.equals("")) {
			// For example, the saved text "c3;c1" with the server list [c1, c2, c3] shows c3
			// (position 0), then c1 (position 1), then c2, which was unmatched. Every saved oid
			// enters localSortSource even if the server did not return it.
			String[] arr = source.split(";");
			for (int i = 0; i < arr.length; i++) {
				String oid = arr[i];
				localSortSource.add(oid);
				// 遍历服务端的数据，匹配则添加到显示数据
				for (TransRestaurant b : tmpsource) {
					// Every server item with a matching oid is added and stamped with the saved
					// index, so duplicate oids all appear together.
					if (b.getCustomerOid().equals(oid)) {
						mTransportSource.add(b);
						b.setPosition(i);
					}
				}
			}
			// 将未匹配到本地数据的数据加入到显示数据
			for (TransRestaurant b : tmpsource) {
				// Items still at -1 matched no saved oid, and they are appended in server order
				// after the saved ones.
				if (b.getPosition() < 0) {
					mTransportSource.add(b);
				}
			}
		} else {
			// With no saved order anywhere, the server order is shown unchanged.
			mTransportSource.addAll(tmpsource);
		}
	}

	/**
	 * 初始化临时数据源
	 */
	private void initTransportSource(List<TransRestaurant> arrayList) {
		// Marks each item unmatched with position -1 and copies it into tmpsource; the no-argument
		// version relies on that marker to find the leftovers.
		for (TransRestaurant ie : arrayList) {
			ie.setPosition(-1);
			tmpsource.add(ie);
		}
	}

	/**
	 * 获取送货列表信息
	 * 
	 * @param date
	 *            日期
	 */
	private void getTransportData(String date) {
		// Loads today's delivery list. The query sends the restaurant timestamp that the local
		// database helper keeps for the stored company code.
		cancelTask(mGetTransportDataTask);
		String url = ReqUtil.makeRequestUrl(
				Config.IP_ADDRESS,
				"/api/Driver/GetGoodDeliveryCustomerList");
		String queryString = "UserToken=" + Config.USERTOKEN
				+ "&timeStamp="
				+ getHelper().getRestaurantStamp(
						mShareProfile.getString("companycode", ""));
		mGetTransportDataTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The flag is cleared on any successful reply, including a business-code reply.
				needRefresh = false;
				try {
					String content = map.get("data").toString();
					if (content.contains("BizCode")) {
						BizData biz = (BizData) ADUtils.bindData(content, BizData.class);
						// Only this one business code is handled here; other codes leave the page
						// unchanged.
						if (biz.getBizCode().equals("10004")) {
							showBizDataNotice(biz);
						}
					} else {
						JSONObject jObj = new JSONObject(map.get("data")
								.toString());
						ArrayList<TransRestaurant> data = new Gson().fromJson(
								jObj.getString("CustDetail"),
								new TypeToken<List<TransRestaurant>>() {
								}.getType());
						boolean isRestaurantSort = jObj
								.getBoolean("IsRestaurantSort");
						// The server order is loaded first. When the server does not sort, the
						// list is copied into tmpsource, cleared, and rebuilt by
						// initTransportSource(); it has to be cleared because the rebuild only
						// appends.
						mTransportSource.clear();
						mTransportSource.addAll(data);
						if (!isRestaurantSort) {
							tmpsource.clear();
							localSortSource.clear();
							initTransportSource(mTransportSource);
							mTransportSource.clear();
							initTransportSource();
						}
						mAdapter.refresh();
						// Both stock lists are replaced here so that onRefresh below merges the
						// data from this reply.
						mDlyStockSource = (ArrayList<TransDeliveryStock>) ADUtils.bindDataList(
								jObj.getString("WillDeliveryPro"),
								TransDeliveryStock.class);
						mRcyStockSource = (ArrayList<TransRecycleStock>) ADUtils.bindDataList(
								jObj.getString("HasRecoverPro"),
								TransRecycleStock.class);
						ArrayList<Restaurant> restArr = new Gson().fromJson(
								jObj.getString("RList"),
								new TypeToken<List<Restaurant>>() {
								}.getType());
						// Each restaurant is stamped with the company code, and any stored row
						// with the same OId is deleted before the new one is inserted, so the
						// cache holds one row per OId.
						if (!restArr.isEmpty()) {
							// 把餐厅信息，存到本地
							AndroidDatabaseConnection dbconnection = new AndroidDatabaseConnection(
									getHelper().getWritableDatabase(),
									true);
							try {
								// All restaurant writes go into one transaction that is committed
								// after the loop. If any row throws, the writes are rolled back.
								restDao.setAutoCommit(dbconnection, false);
								for (final Restaurant rest : restArr) {
									rest.setCompanyCode(Config.COMPANYCODE);
									DeleteBuilder<Restaurant, Integer> dlRest = restDao
											.deleteBuilder();
									String oid = rest.getOId();
									dlRest.where().eq("OId", oid);
									dlRest.delete();
									restDao.create(rest);
								}
								dbconnection.commit(null);
							} catch (Exception e) {
								e.printStackTrace();
								try {
									dbconnection.rollback(null);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
						// The stock panel is rebuilt after the stock lists were replaced, and the
						// local order is uploaded only when the server had not sorted the list
						// itself.
						onRefresh();
						if (!isRestaurantSort) {
							uploadSort();
						}
					}
				} catch (Exception e) {
					// Any parse or processing error is only logged, and the steps already done
					// stay in effect, for example a refreshed list beside a stock panel that was
					// not rebuilt.
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				if (map.get("data").toString().contains("Biz")) {
					BizData bizData = new Gson().fromJson(map.get("data")
							.toString(), BizData.class);
					if (bizData.getBizCode().equals("-1")) {
						createCustomDialog(bizData.getBizMsg(),
								"确定", new ADCustomDialog.onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										finish();
									}
								}, null, null);
					}
				} else {
					super.onFailure(map);
				}
			}

			@Override
			protected void onTimeoutError() {
				// 弹出超时提示
				AlertUtil.TostTimeOut(TransportActivity.this);
			}
		};
		mGetTransportDataTask.execute(url);
	}

	/**
	 * 司机开始签到
	 */
	private void doSign(final DriverSign postData, final int position) {
		// Posts the sign-in as a JSON body; the user token goes in the URL query.
		cancelTask(mSignTask);
		String url = ReqUtil.makeRequestUrl(
				Config.IP_ADDRESS, "/api/Driver/DriverSignIn");
		url += "?UserToken=" + Config.USERTOKEN;
		mSignTask = new ADBaseActivity.MyAsyncTask(3, new Gson().toJson(postData), 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// With plans enabled, the first button opens the plan detail and sets the static
				// ISSIGNED and OID, so that onActivityResult drops the row on return; the other
				// button drops it at once. The position is the row index bound when the sign
				// button was set up.
				if (Config.CONFIG.getDriverData().isIsPlanEnabled()) {
					createCustomDialog("签到成功！", "下次计划",
							new ADCustomDialog.onPositiveAction() {
								@Override
								public void onADDlgPositiveClick() {
									Intent mIntent = new Intent(
											TransportActivity.this,
											TransportPlanDetailActivity.class);
									mIntent.putExtra(
											"customerOid",
											mTransportSource.get(position)
													.getCustomerOid());
									mIntent.putExtra(
											"customerName",
											mTransportSource.get(position)
													.getCustomerName());
									TransportDetailActivity.ISSIGNED = true;
									TransportDetailActivity.OID = mTransportSource
											.get(position).getCustomerOid();
									startActivityForResult(mIntent, 1);
								}
							}, "确定", new ADCustomDialog.onNegativeAction() {
								@Override
								public void onADDlgNegativeClick() {
									mTransportSource.get(position)
											.setIsSignIn(true);
									// A signed restaurant leaves today's list as soon as the
									// dialog is confirmed.
									mTransportSource.remove(position);
									mAdapter.notifyDataSetChanged();
								}
							});
				} else {
					createCustomDialog("签到成功！", "确定", new ADCustomDialog.onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							mTransportSource.get(position).setIsSignIn(true);
							mTransportSource.remove(position);
							mAdapter.notifyDataSetChanged();
						}
					}, null, null);
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		mSignTask.execute(url);
	}

	/**
	 * 上传新的餐厅排序
	 */
	private void uploadSort() {
		// Sends the local order only when one exists; each oid's index is its sort value, so
		// ["c3", "c1"] is posted as c3 with sort 0 and c1 with sort 1. A successful reply is
		// ignored.
		if (!localSortSource.isEmpty()) {
			cancelTask(uploadSortTask);
			String url = ReqUtil.makeRequestUrl(
					Config.IP_ADDRESS, "/api/Driver/PutRestaurantSort?");
			url += "UserToken=" + Config.USERTOKEN;
			ArrayList<MyCustomerActivity.postdata> postList = new ArrayList<MyCustomerActivity.postdata>();
			for (int i = 0; i < localSortSource.size(); i++) {
				MyCustomerActivity.postdata item = new MyCustomerActivity.postdata();
				item.setOId(localSortSource.get(i));
				item.setSort(i);
				postList.add(item);
			}
			uploadSortTask = new ADBaseActivity.MyAsyncTask(3, new Gson().toJson(postList), 1) {
				@Override
				protected void onSuccess(Map<?, ?> map) {

				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
				}

				@Override
				protected void onTimeoutError() {
					super.onTimeoutError();
				}
			};
			uploadSortTask.execute(url);
		}
	}

	/**
	 * Merged stock rows, rebuilt on each onRefresh.
	 */
	private ArrayList<StockData> mStockData;

	/**
	 * 获取库存
	 */
	private void getStock() {
		// 如果是关闭状态下,则执行获取动作，反之不执行
		if (mPanelInfo.getVisibility() == View.GONE) {
			// Stock is requested only when the panel is closed, that is, when it is about to open;
			// closing the panel sends no request.
			cancelTask(mStockTask);
			String url = ReqUtil.makeRequestUrl(
					Config.IP_ADDRESS,
					"/api/Driver/GetDeliveryCustomerStock");
			String query = "UserToken=" + Config.USERTOKEN;
			mStockTask = new ADBaseActivity.MyAsyncTask(1, query, 1) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					// The lists are cleared before parsing, so if parsing throws, onRefresh
					// rebuilds the panel from whatever the lists hold at that point.
					mDlyStockSource.clear();
					mRcyStockSource.clear();
					try {
						JSONObject jsonObject = new JSONObject(map.get("data")
								.toString());
						mDlyStockSource = new Gson().fromJson(jsonObject
								.get("WillDeliveryPro").toString(),
								new TypeToken<List<TransDeliveryStock>>() {
								}.getType());
						mRcyStockSource = new Gson().fromJson(jsonObject
								.get("HasRecoverPro").toString(),
								new TypeToken<List<TransRecycleStock>>() {
								}.getType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onRefresh();
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
				}

				@Override
				protected void onTimeoutError() {
					super.onTimeoutError();
				}
			};
			mStockTask.execute(url);
		}
		// The panel toggles at once, before the reply arrives; its rows are filled later by
		// onRefresh in onSuccess.
		showStockPanel();
	}

	/**
	 * 展示库存显示层
	 */
	private void showStockPanel() {
		// Shows or hides the info panel, the stock title and the totals together, and swaps the
		// arrow icon to match.
		if (mPanelInfo.getVisibility() == View.VISIBLE) {
			mPanelInfo.setVisibility(View.GONE);
			findViewById(R.id.panel_stock_title).setVisibility(View.GONE);
			findViewById(R.id.panel_total).setVisibility(View.GONE);
			ImageView img = (ImageView) findViewById(R.id.btn_status);
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_status_close));
		} else {
			mPanelInfo.setVisibility(View.VISIBLE);
			findViewById(R.id.panel_stock_title).setVisibility(View.VISIBLE);
			findViewById(R.id.panel_total).setVisibility(View.VISIBLE);
			ImageView img = (ImageView) findViewById(R.id.btn_status);
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_status_open));
		}
	}

	/**
	 * 库存数据格式
	 * 
	 */
	class StockData {
		/**
		 * One merged stock row: willUseNum is the to-deliver quantity and hasUseNum the recovered
		 * quantity, both kept as text and parsed in onRefresh.
		 */
		private String oid;
		private String name;
		private String unit;
		private String willUseNum;
		private String hasUseNum;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getWillUseNum() {
			return willUseNum;
		}

		public void setWillUseNum(String willUseNum) {
			this.willUseNum = willUseNum;
		}

		public String getHasUseNum() {
			return hasUseNum;
		}

		public void setHasUseNum(String hasUseNum) {
			this.hasUseNum = hasUseNum;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The delete result removes the restaurant whose oid matches the "code" extra. The return
		// right after the removal ends the for-each loop, which would otherwise throw
		// ConcurrentModificationException on its next step.
		if (resultCode == TransportActivity.RESULT_DELETE_CODE) {
			String code = data.getStringExtra("code");
			for (TransRestaurant restaurant : mTransportSource) {
				if (restaurant.getCustomerOid().equals(code)) {
					mTransportSource.remove(restaurant);
					mAdapter.refresh();
					return;
				}
			}
		} else {
			// Any other result checks the static flags set by the plan path in doSign, removes the
			// matching restaurant, and resets the flags so that a later result does not remove
			// anything again.
			if (TransportDetailActivity.ISSIGNED
					&& !TransportDetailActivity.OID.isEmpty()) {
				for (TransRestaurant restaurant : mTransportSource) {
					if (restaurant.getCustomerOid().equals(
							TransportDetailActivity.OID)) {
						mTransportSource.remove(restaurant);
						mAdapter.refresh();
						break;
					}
				}
				TransportDetailActivity.ISSIGNED = false;
				TransportDetailActivity.OID = "";
			}
		}
	}

	/**
	 * 列表控件
	 */
	private class ViewHolder {
		/**
		 * Child views of one list row, found once when the row is inflated and reused through the
		 * row's tag after that.
		 */
		ListSlidingItem mScrollItem;
		RelativeLayout mItem;
		TextView txtIndex;
		ADRoundImageView mImgIcon;
		TextView txtRestName;
		TextView txtRestTel;
		ImageView imgSinged;
		TextView btnSign;
		TextView btnNav;
	}

	private class TransportAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a row only when there is no view to recycle; otherwise it reuses the holder
			// stored in the view's tag.
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_transport_child, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mScrollItem = (ListSlidingItem) convertView
						.findViewById(R.id.scroll_item);
				mViewHolder.mItem = (RelativeLayout) convertView
						.findViewById(R.id.mItem);
				mViewHolder.txtIndex = (TextView) convertView
						.findViewById(R.id.list_restaurant_no);
				mViewHolder.mImgIcon = (ADRoundImageView) convertView
						.findViewById(R.id.img_icon);
				mViewHolder.txtRestName = (TextView) convertView
						.findViewById(R.id.list_restaurant_name);
				mViewHolder.txtRestTel = (TextView) convertView
						.findViewById(R.id.list_restaurant_tel);
				mViewHolder.imgSinged = (ImageView) convertView
						.findViewById(R.id.btn_signed);
				mViewHolder.btnSign = (TextView) convertView
						.findViewById(R.id.btn_sign);
				mViewHolder.btnNav = (TextView) convertView
						.findViewById(R.id.btn_navigation);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Resets a recycled row's scroll offset, so that it does not keep the offset left by
			// the row that used it before.
			mViewHolder.mScrollItem.scrollTo(0, 0);
			final TransRestaurant item = (TransRestaurant) getItem(position);
			if (Config.isShowPic) {
				mViewHolder.mImgIcon.setVisibility(View.VISIBLE);
				final ViewHolder holder = mViewHolder;
				// The image view is tagged with its item, and the load callback drops any image
				// whose tag no longer matches, so a late image is not drawn into a row that was
				// recycled meanwhile.
				holder.mImgIcon.setTag(item);
				Drawable avator = new ADImageLoader(TransportActivity.this)
						.getImage(new ADImageLoader.ImageLoaderCallBack() {
							@Override
							public void imageLoaded(Drawable drawable) {
								if (holder.mImgIcon.getTag() != item) {
									return;
								}
								if (drawable != null) {
									holder.mImgIcon.setImageDrawable(drawable);
								} else {
									holder.mImgIcon.setImageResource(R.drawable.ic_rest_default);
								}
							}
						}, item.getPhotoUrl(), "");
				// A drawable returned at once is shown directly; otherwise the default icon shows
				// until the callback supplies the image.
				if (avator != null) {
					mViewHolder.mImgIcon.setImageDrawable(avator);
				} else {
					mViewHolder.mImgIcon
							.setImageResource(R.drawable.ic_rest_default);
				}
			} else {
				mViewHolder.mImgIcon.setVisibility(View.GONE);
			}
			// Numbers are padded to two digits: position 0 shows "01", position 8 shows "09" and
			// position 9 shows "10".
			mViewHolder.txtIndex.setText((position < 9 ? "0" : "")
					+ (position + 1));
			mViewHolder.txtRestName.setText(item.getCustomerName());
			mViewHolder.txtRestTel.setText(item.getContactPhone());
			if (item.getIsSignIn()) {
				mViewHolder.imgSinged.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.imgSinged.setVisibility(View.GONE);
			}
			mViewHolder.mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read from the list by position at click time.
					final TransRestaurant obj = (TransRestaurant) mTransportSource
							.get(position);
					// An initialised restaurant opens the detail screen with only its oid, unlike
					// the search path, which passes the full detail and the product lists.
					if (obj.isIsStockInit()) {
						Intent intent = new Intent(TransportActivity.this,
								TransportDetailActivity.class);
						intent.putExtra("oid", obj.getCustomerOid());
						startActivityForResult(intent, 1);
					} else {
						createCustomDialog("请先初始化餐厅库存!",
								getString(R.string.msg_ok),
								new ADCustomDialog.onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										// 跳转到初始化库存页面
										Intent intent = new Intent(
												TransportActivity.this,
												InitCustomerActivity.class);
										intent.putExtra("oid",
												obj.getCustomerOid());
										intent.putExtra("name",
												obj.getCustomerName());
										intent.putExtra("istrans", true);
										startActivityForResult(intent, 1);
									}
								}, getString(R.string.action_cancel), null);
					}
				}
			});
			mViewHolder.btnSign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createCustomDialog("是否确定签到", "确定",
							new ADCustomDialog.onPositiveAction() {
								@Override
								public void onADDlgPositiveClick() {
									// The sign-in uses the latest location fields, which are empty
									// strings when no location broadcast has arrived yet.
									TransRestaurant data = mTransportSource
											.get(position);
									DriverSign postData = new DriverSign();
									postData.setCustomerOid(data
											.getCustomerOid());
									postData.setDate(ADUtils.getCurrentDate());
									postData.setAddress(address);
									postData.setRestaurantName(data
											.getCustomerName());
									postData.setLatitude(mLatitude);
									postData.setLongitude(mLongtitude);
									doSign(postData, position);
								}
							}, "取消", null);
				}
			});
			mViewHolder.btnNav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createCustomDialog("是否确定启导航", "确定",
							new ADCustomDialog.onPositiveAction() {
								@Override
								public void onADDlgPositiveClick() {
									// Navigation uses the item bound to this row when the row was
									// drawn.
									doNavi(item);
								}
							}, "取消", null);
				}
			});
			return convertView;
		}

		/***
		 * 刷新列表控件
		 */
		@Override
		protected void refresh() {
			super.refresh();
		}
	}

	/**
	 * 百度导航
	 */
	private void doNavi(TransRestaurant data) {
		// A restaurant with no coordinates, or with "0.00" for either coordinate, cannot be
		// navigated to, so the driver is sent to edit it.
		if ((data.getLatitude() == null || data.getLongitude() == null)
				|| data.getLatitude().equals("0.00")
				|| data.getLongitude().equals("0.00")) {
			createCustomDialog("暂时没有该餐厅的位置信息，请进入我的餐厅页面编辑!");
			return;
		} else {
			// Both values empty means no location has arrived yet, and both "0.00" means no fix;
			// in either case the driver is asked to retry instead of navigation starting.
			if (mLongtitude.equals("") && mLatitude.equals("")) {
				createCustomDialog("正在获取当前位置，请稍候重试");
				return;
			} else if (mLongtitude.equals("0.00") && mLatitude.equals("0.00")) {
				createCustomDialog("无法定位或定位权限未打开，请打开权限后重试", "确定",
						new ADCustomDialog.onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {
							}
						}, null, null);
				return;
			}
			// LatLng takes latitude first, so a latitude "31.2" and a longitude "121.4" give
			// LatLng(31.2, 121.4).
			LatLng from = new LatLng(Double.valueOf(mLatitude),
					Double.valueOf(mLongtitude));
			LatLng to = new LatLng(Double.valueOf(data.getLatitude()),
					Double.valueOf(data.getLongitude()));
			NaviParaOption para = new NaviParaOption();
			para.startPoint(from);
			para.endPoint(to);
			para.startName("起点");
			para.endName("终点");
			try {
				// Hands the route to the Baidu Maps app; a missing or too old app raises the
				// caught exception, which shows a notice.
				BaiduMapNavigation.openBaiduMapNavi(para,
						TransportActivity.this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				createCustomDialog("您尚未安装百度地图app或app版本过低");
			}
		}
	}

	/**
	 * 根据提示信息获取回仓库提交事务
	 * 
	 * @param bizData
	 *            biz返回数据
	 */
	private void showBizDataNotice(final BizData bizData) {
		// Replaces the list and the stock panel with a notice showing the server message. Only the
		// first code also hides the main and bottom panels; each handled code gets its own button
		// label and target screen.
		mListMain.setVisibility(View.GONE);
		mBtnShow.setVisibility(View.GONE);
		mPanelInfo.setVisibility(View.GONE);
		findViewById(R.id.lb_notice).setVisibility(View.VISIBLE);
		TextView mTxtHint = (TextView) findViewById(R.id.txt_notice);
		mTxtHint.setText(bizData.getBizMsg());
		Button mBtnNotice = (Button) findViewById(R.id.btn_notice);
		if (bizData.getBizCode().equals("10004")) {
			mPanelMain.setVisibility(View.GONE);
			mPanelBottom.setVisibility(View.GONE);
			mBtnNotice.setText("去回厂点数");
		} else if (bizData.getBizCode().equals("10015")) {
			mBtnNotice.setText("去装车");
		} else if (bizData.getBizCode().equals("10017")) {
			mBtnNotice.setText("去回收入库");
		} else if(bizData.getBizCode().equals("10019")){
			mBtnNotice.setText("去回收入库记录");
		} else if(bizData.getBizCode().equals("10018")){
			mBtnNotice.setText("去装车记录");
		}
		mBtnNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every handled code opens its screen and closes this one; a code not listed here
				// makes the button do nothing.
				switch (Integer.valueOf(bizData.getBizCode())) {
				case 10004:
					startActivity(new Intent(TransportActivity.this,
							CarClean1Activity.class));
					TransportActivity.this.finish();
					break;
				case 10015:
					startActivity(new Intent(TransportActivity.this,
							LoadingActivity.class));
					TransportActivity.this.finish();
					break;
				case 10017:
					startActivity(new Intent(TransportActivity.this, 
							RecyclingActivity.class));
					TransportActivity.this.finish();
					break;
				case 10019:
					startActivity(new Intent(TransportActivity.this, 
							RecyclingRecordActivity.class));
					TransportActivity.this.finish();
					break;
				case 10018:
					startActivity(new Intent(TransportActivity.this, 
							LoadingHistoryActivity.class));
					TransportActivity.this.finish();
					break;
				}
			}
		});
	}
}
