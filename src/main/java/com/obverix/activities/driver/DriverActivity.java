/*
 * Runs the driver home screen: a grid of menu tiles that opens other screens, an advert slideshow,
 * and push-notification setup. onCreate binds the views and hands the shared mItemList to
 * DriverAdapter. onPrepareData then fills the tiles, may filter them by role, requests settlement
 * filter lists into Config, starts push, loads the advert pictures and registers a broadcast
 * receiver. onResume rebuilds the tile list each time the screen returns, and each rebuild is
 * followed by notifyDataSetChanged because the adapter reads mItemList directly. Tile taps check
 * the user's role again before starting the target screen, and red-dot badges come from
 * shared-preference strings that opening a tile resets to "0".
 */
package com.obverix.activities.driver;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.InventoryActivity;
import com.obverix.activities.LoadingActivity;
import com.obverix.activities.MyCustomerActivity;
import com.obverix.activities.R;
import com.obverix.activities.ReportSettlementActivity;
import com.obverix.activities.ReportStockActivity;
import com.obverix.activities.ReportTransportActivity;
import com.obverix.activities.SearchExchangeActivity;
import com.obverix.activities.SearchRequestActivity;
import com.obverix.activities.TransportActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.JpushUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.commonutils.UpgradeUtil;
import com.obverix.config.Config;
import com.obverix.models.ADPicItem;
import com.obverix.models.BaseType;
import com.obverix.models.ListItem;
import com.obverix.models.MainItem;
import com.obverix.widgets.PopupPicDialogCopy;
import com.obverix.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverActivity extends BaseActivity {
	/**
	 * These names are both the tile labels and the keys that the tile click handler matches to
	 * choose a destination, so changing a string changes both. They are public static but not
	 * final, so any code can reassign them.
	 */
	public static String CARCLEANING = "回厂点数";// 卸车
	public static String LOADING = "装车";// 装车
	public static String DELIVERY = "送货";// 送货
	public static String DELIVERYPLAN = "送货计划";// 送货计划
	public static String REQUESTSEARCHING = "加单查询";// 加单查询
	public static String EXCHANGSEARCHING = "换货查询";// 换货查询
	public static String INVENTORY = "餐厅盘点";// 餐厅库存盘点
	public static String MYUSER = "我的餐厅";// 我的餐厅
	public static String STOREDELIVERY = "商城发货";// 商城发货
	public static String DELIVERYSEARCHING = "送货查询";// 送货查询
	public static String SETTLEMENTSEARCHING = "结算查询";// 结算查询
	public static String USERSTOCK = "客户库存";// 客户库存
	public static String DELIVERYDETAIL = "送货明细";// 送货明细
	public static String SENDRECEIPT = "送收汇总";// 送收汇总
	public static String DRIVERRECEIVE = "收款";// 收款
	public static String DRIVERPAYMENT = "缴款";// 缴款
	public static String MALLORDER = "商城订单";// 商城订单
	
	private Button mBtnExitmode;

	/**
	 * Badge flags reloaded from shared preferences on every getItemView call; an empty string or
	 * "0" means no red dot for that tile.
	 */
	private String REQUEST = "";
	private String EXCHANGE = "";
	private String MALLDELIVERY = "";

	private DriverAdapter mAdapter;
	private GridView mGridView;
	private SlideShowView mSlideShowView;
	private ImageView mImgMain;
	private View mPanelVisitor;
	private PopupPicDialogCopy mPop2;

	/**
	 * Created in registerMessageReceiver and released in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final int SHOW_POINT = 1;
	/**
	 * True between onResume and onPause; it is static, so it can be read without an instance.
	 */
	public static boolean isForeground = false;

	/**
	 * Handles to the running requests, kept so cancelTask can stop an old request before a new one
	 * starts, and again in onStop.
	 */
	private ADBaseActivity.MyAsyncTask mPicLoadTask;
	private ADBaseActivity.MyAsyncTask mConditionTask;

	/**
	 * initData creates each tile object once per call. limitPower and onResume then add or remove
	 * these same instances by reference, so initData must run before either of them.
	 */
	private MainItem itemCarClean;
	private MainItem itemLoading;
	private MainItem itemDelivery;
	private MainItem itemDeliveryPlan;
	private MainItem itemRequestSearching;
	private MainItem itemExchangSearching;
	private MainItem itemInventory;
	private MainItem itemMyUser;
	private MainItem itemStoreDelivery;
	private MainItem itemReceive;
	private MainItem itemPayment;
	private MainItem itemMallOrder;
	private MainItem itemDelierySearching;
	private MainItem itemSettlementSearching;
	private MainItem itemUserStock;
	private MainItem itemDeliveryDetail;
	private MainItem itemSendReceipt;
	/**
	 * The adapter's data source, set once in onCreate. It is always cleared and refilled in place
	 * and never reassigned, so the adapter keeps seeing the current contents.
	 */
	private ArrayList<MainItem> mItemList = new ArrayList<MainItem>();
	/**
	 * Advert entries in slideshow order; the slideshow click handler maps its index back into this
	 * list.
	 */
	private ArrayList<ADPicItem> mPicList = new ArrayList<ADPicItem>();
	private ArrayList<ImageView> mImgList = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class's onCreate runs first because the title views and buttons used below come
		// from it.
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("互联碗 司机");
		mBtnLeft.setVisibility(View.INVISIBLE);
		mBtnRight.setText("注销");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(mClickBackListener);

		// The upgrade check runs before the grid is set up, and any dialog it shows appears
		// straight away.
		doAutoUpgrade();
		mPanelVisitor = findViewById(R.id.panel_visitor);
		mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
		mBtnExitmode.setOnClickListener(mClickBackListener);
		

		mGridView = (GridView) findViewById(R.id.gridView);
		// The adapter receives mItemList while it is still empty; onPrepareData and onResume fill
		// it later.
		mAdapter = new DriverAdapter();
		mAdapter.setDataSource(mItemList);
		mGridView.setAdapter(mAdapter);
		mImgMain = (ImageView)findViewById(R.id.img_main);
		mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);
	}

	@Override
	protected void onPrepareData() {
		// A printer device is set up only when none exists yet.
		if (mPrintClass == null) {
			initXDBlueToothDevice();
		}

		// initData builds all 17 tiles in their default grid order.
		initData();

		SharedPreferences mShareProfile = getSharedPreferences(
				"share_obverix", Context.MODE_PRIVATE);
		// The show-pictures setting defaults to false when it has never been saved.
		Config.isShowPic = mShareProfile.getBoolean(
				Config.SETTING_SHOW_PIC_ENABLE, false);

		// The visitor panel is shown only in look-around mode.
		if (Config.isJustHaveLook) {
			mPanelVisitor.setVisibility(View.VISIBLE);
		} else {
			mPanelVisitor.setVisibility(View.GONE);
		}

		// Role filtering here needs both a certified user and the hide-without-power setting.
		// Uncertified users keep the full grid, and any tap opens the license dialog instead.
		if(!Config.ISUNCERTIFIED&&Config.isNotShowButtonWithoutMyPower){
			limitPower();	//控制权限
		}
		// Refreshes the grid after the list has been rebuilt or filtered.
		mAdapter.notifyDataSetChanged();

		// Loads the filter lists, starts push, fetches the advert pictures and registers the
		// receiver, in that order.
		getConditionData();
		init();

		loadPic(); // 加载司机界面图片

		// 注册JPUSH接收器
		registerMessageReceiver();
	}

	private void initData() {
		// The list is cleared first because initData runs from both onPrepareData and every
		// onResume; without this the tiles would be listed twice.
		mItemList.clear();

		itemCarClean = new MainItem();
		itemCarClean.setName(CARCLEANING);
		itemCarClean.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_carcleaning));
		mItemList.add(itemCarClean);

		itemLoading = new MainItem();
		itemLoading.setName(LOADING);
		itemLoading.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_loadingconfirm));
		mItemList.add(itemLoading);

		itemDelivery = new MainItem();
		itemDelivery.setName(DELIVERY);
		itemDelivery.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_delivery));
		mItemList.add(itemDelivery);

		itemReceive = new MainItem();
		itemReceive.setName(DRIVERRECEIVE);
		itemReceive.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_receive));
		mItemList.add(itemReceive);

		itemPayment = new MainItem();
		itemPayment.setName(DRIVERPAYMENT);
		itemPayment.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_payment));
		mItemList.add(itemPayment);
		
		itemMallOrder = new MainItem();
		itemMallOrder.setName(MALLORDER);
		itemMallOrder.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_mallorder));
		mItemList.add(itemMallOrder);

		itemStoreDelivery = new MainItem();
		itemStoreDelivery.setName(STOREDELIVERY);
		itemStoreDelivery.setDraw(getResources().getDrawable(
				R.drawable.ic_main_office_store_delivery));
		mItemList.add(itemStoreDelivery);

		itemRequestSearching = new MainItem();
		itemRequestSearching.setName(REQUESTSEARCHING);
		itemRequestSearching.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_requestsearching));
		mItemList.add(itemRequestSearching);

		// 结算查询
		itemSettlementSearching = new MainItem();
		itemSettlementSearching.setName(SETTLEMENTSEARCHING);
		itemSettlementSearching.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_settlementsearching));
		mItemList.add(itemSettlementSearching);

		// 送货查询
		itemDelierySearching = new MainItem();
		itemDelierySearching.setName(DELIVERYSEARCHING);
		itemDelierySearching.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_deliverysearching));
		mItemList.add(itemDelierySearching);

		itemExchangSearching = new MainItem();
		itemExchangSearching.setName(EXCHANGSEARCHING);
		itemExchangSearching.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_exchangesearching));
		mItemList.add(itemExchangSearching);

		itemMyUser = new MainItem();
		itemMyUser.setName(MYUSER);
		itemMyUser.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_myusers));
		mItemList.add(itemMyUser);

		itemInventory = new MainItem();
		itemInventory.setName(INVENTORY);
		itemInventory.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_inventory));
		mItemList.add(itemInventory);

		// 客户库存
		itemUserStock = new MainItem();
		itemUserStock.setName(USERSTOCK);
		itemUserStock.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_userstock));
		mItemList.add(itemUserStock);

		// 送货计划
		itemDeliveryPlan = new MainItem();
		itemDeliveryPlan.setName(DELIVERYPLAN);
		itemDeliveryPlan.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_deliveryplan));
		mItemList.add(itemDeliveryPlan);

		// 送货明细
		itemDeliveryDetail = new MainItem();
		itemDeliveryDetail.setName(DELIVERYDETAIL);
		itemDeliveryDetail.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_delivery_detail));
		mItemList.add(itemDeliveryDetail);

		// 送收汇总
		itemSendReceipt = new MainItem();
		itemSendReceipt.setName(SENDRECEIPT);
		itemSendReceipt.setDraw(getResources().getDrawable(
				R.drawable.ic_main_driver_sendreceipt));
		mItemList.add(itemSendReceipt);
	}
	
	/**
	 * Rebuilds the grid from the tile objects made by initData, keeping a fixed order and adding
	 * each tile only when its role check passes. For example, a user with only the Cashier role
	 * ends up with three tiles: Receive, Payment and Settlement Searching. The click handler
	 * repeats these checks, so a tile that shows up anyway still refuses a user without the role.
	 */
	private void limitPower(){
		mItemList.clear();
		
		if (CXUserRole.hasRole(CXUserRole.FieldDriver,Config.CONFIG.getCurrentUserRoles())){
			mItemList.add(itemCarClean);
			mItemList.add(itemLoading);
			mItemList.add(itemDelivery);
		}
		if (CXUserRole.hasRole(CXUserRole.Cashier,Config.CONFIG.getCurrentUserRoles())){
			mItemList.add(itemReceive);
			mItemList.add(itemPayment);
		}
		// The mall order tile uses the hasRoles check over FieldDriver, ECOperation and
		// MallDeliveryStaff, the same check its click handler uses.
		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.FieldDriver,CXUserRole.ECOperation,CXUserRole.MallDeliveryStaff)){
			mItemList.add(itemMallOrder);
		}
		if (CXUserRole.hasRole(CXUserRole.MallDeliveryStaff,Config.CONFIG.getCurrentUserRoles())){
			mItemList.add(itemStoreDelivery);
		}
		if (CXUserRole.hasRole(CXUserRole.FieldDriver,Config.CONFIG.getCurrentUserRoles())){
			mItemList.add(itemRequestSearching);
		}
		if (CXUserRole.hasRole(CXUserRole.Cashier,Config.CONFIG.getCurrentUserRoles())){
			mItemList.add(itemSettlementSearching);
		}
		if (CXUserRole.hasRole(CXUserRole.FieldDriver,Config.CONFIG.getCurrentUserRoles())){
			mItemList.add(itemDelierySearching);
			mItemList.add(itemExchangSearching);
			mItemList.add(itemMyUser);
		}
		if (CXUserRole.hasRole(CXUserRole.FieldDriver,Config.CONFIG.getCurrentUserRoles())){
			mItemList.add(itemInventory);
			mItemList.add(itemUserStock);
			mItemList.add(itemDeliveryPlan);
			mItemList.add(itemDeliveryDetail);
			mItemList.add(itemSendReceipt);
		}
	}

	/**
	 * 进行强制升级判断
	 */
	private void doAutoUpgrade() {
		// Compares the installed version code with the latest version in Config. Nothing happens
		// when the installed code is equal or higher.
		int currentVersion = ADUtils.getVersionCode(this);

		if (currentVersion < Config.CONFIG.getLatestAppVersion()) {
			// For a forced update the dialog cannot be cancelled. Confirming downloads the driver
			// APK through UpgradeUtil, and declining closes this screen.
			if (Config.CONFIG.isIsForceUpdate()) {
				new AlertDialog.Builder(this)
						.setTitle("温馨提示")
						.setMessage(getADString(R.string.force_upgrade_msg))
						.setPositiveButton(getADString(R.string.upgrade_confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										new UpgradeUtil(DriverActivity.this,
												Config.CONFIG.getApkUrl_Driver())
												.start();
									}
								})
						.setNegativeButton(getADString(R.string.upgrade_holdon),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										DriverActivity.this.finish();
									}
								}).setCancelable(false).create().show();
			} else {
				// For an optional update the dialog passes null as the second listener, so
				// declining only closes the dialog.
				createDialog("提示",
						(String) getResources().getString(
								R.string.msg_update_app),
						DriverActivity.this,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new UpgradeUtil(DriverActivity.this,
										Config.CONFIG.getApkUrl_Driver())
										.start();
							}
						}, null);
			}
		}
	}

	public void getConditionData() {
		// Cancels any earlier request so two responses cannot both add to the shared lists.
		cancelTask(mConditionTask);

		// Both Config lists are reset to a single "all" entry with id "0" before the request. If
		// the request fails they still hold that entry.
		Config.SETTLEMENT_TYPES.clear();
		Config.SETTLEMENT_TYPES.add(new BaseType("全部", "0", false));
		Config.ACCOUNT_GROUP.clear();
		Config.ACCOUNT_GROUP.add(new BaseType("全部", "0", false));

		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/CXSupport/GetSettlementType");
		String queryString = "UserToken=" + Config.USERTOKEN;

		mConditionTask = new ADBaseActivity.MyAsyncTask(1, queryString, 0) {
			@Override
			protected void onSuccess(Map<?, ?> data) {
				try {
					// The "data" value must be a JSON object with SettlementType and
					// AccountingGroup arrays. org.json's getString throws JSONException when a key
					// is missing.
					JSONObject jObj = new JSONObject(data.get("data").toString());
					ArrayList<BaseType> list = new Gson()
							.fromJson(jObj.getString("SettlementType").toString(),
									new TypeToken<ArrayList<BaseType>>() {
									}.getType());

					// Parsed entries are added after the "all" entry. If AccountingGroup then
					// fails to parse, the settlement types added here stay in place.
					Config.SETTLEMENT_TYPES.addAll(list);

					list = new Gson().fromJson(jObj.getString("AccountingGroup").toString(),new TypeToken<ArrayList<BaseType>>() {}.getType());

					Config.ACCOUNT_GROUP.addAll(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				super.onFailure(data);
			}

			@Override
			protected void onTimeoutError() {
				// On a timeout a toast is shown and the lists keep only their "all" entries.
				AlertUtil.TostTimeOut(DriverActivity.this);
			}
		};

		mConditionTask.execute(url);
	}

	@Override
	public void doExit() {
		// Closes the printer connection when the screen exits.
		mPrintClass.disconnect();
	}

	private void loadPic() {
		cancelTask(mPicLoadTask);

		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetCompanyAD");
		// The type parameter asks the server for the driver-screen adverts.
		String query = "UserToken=" + Config.USERTOKEN + "&type="
				+ Config.DRIVERAD;

		mPicLoadTask = new ADBaseActivity.MyAsyncTask(1, query, 0) {
			@Override
			protected void onSuccess(Map<?, ?> data) {
				// The old entries are cleared before parsing, so a reload replaces the slideshow
				// contents instead of adding to them.
				mPicList.clear();
				Collection<? extends ADPicItem> picList = new Gson()
						.fromJson(String.valueOf(data.get("data")),
								new TypeToken<ArrayList<ADPicItem>>() {
								}.getType());
				// The parse can return null, for example when "data" is absent, so the list is
				// then left empty.
				if (picList != null) {
					mPicList.addAll(picList);
				}

				// With no adverts the slideshow is hidden and the static main image is shown in
				// its place.
				if (mPicList == null || mPicList.size() == 0) {
					mSlideShowView.setVisibility(View.GONE);
					mImgMain.setVisibility(View.VISIBLE);
				} else {
					final ArrayList<String> urlList = new ArrayList<String>();

					for (ADPicItem item : mPicList) {
						urlList.add(item.getImgUrl());
					}

					// The count is captured for the click handler. The slideshow index is reduced
					// modulo the count, so with 3 adverts index 4 opens entry 1.
					final int count = urlList.size();

					mSlideShowView.initData(urlList,
							new SlideShowView.doOnClick() {
						@Override
						public void doOnClickItem(int index) {
							ADPicItem item = mPicList.get(index % count);

							// Type 1 opens the mall product detail page for the item's commodity
							// id.
							if (item.getADType() == 1) {
								// 商品ID
								Intent mIntent = new Intent(
										DriverActivity.this,
										WebDetailActivity.class);
								mIntent.putExtra(
										"url",
										Config.MALL_ADDRESS
										+ "/mall/productdetail.html");
								mIntent.putExtra("data",
										item.getCommodityOid());
								mIntent.putExtra("title", "商品详情");
								startActivity(mIntent);
							} else if (item.getADType() == 2) {
								Intent mIntent = new Intent(
										DriverActivity.this,
										WebDetailActivity.class);
								mIntent.putExtra(
										"url",
										Config.MALL_ADDRESS
										+ "/mall/productlist.html");
								mIntent.putExtra("data", item.getOId()
										+ "&type=2&orderBy=0");
								mIntent.putExtra("title", "商品列表");
								startActivity(mIntent);
							} else if (item.getADType() == 3) {
								Intent mIntent = new Intent(
										DriverActivity.this,
										WebDetailActivity.class);
								mIntent.putExtra("url", item.getURL());
								mIntent.putExtra("data", "");
								mIntent.putExtra("title", "详情");
								mIntent.putExtra("baseUrl",
										Config.IP_ADDRESS);

								if (item.getURL() != null
										&& !item.getURL().equals("")) {
									startActivity(mIntent);
								}
							} else if (item.getADType() == 4) {
								Intent mIntent = new Intent(
										DriverActivity.this,
										WebDetailActivity.class);
								mIntent.putExtra(
										"url",
										Config.MALL_ADDRESS
										+ "/mall/newsdetail.html");
								mIntent.putExtra("data", item.getOId()
										+ "&type=1");
								mIntent.putExtra("title", "详情");
								mIntent.putExtra("baseUrl",
										Config.IP_ADDRESS);
								startActivity(mIntent);
							}
						}
					});

					// Autoplay starts only with more than one picture and only when the slideshow
					// is not already playing.
					if (urlList.size() > 1
							&& !mSlideShowView.getPlayingStatus()) {
						mSlideShowView.startPlay();
					}
				}
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				super.onFailure(data);
			}
		};

		mPicLoadTask.execute(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitBy2Click instead of closing the screen, and returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		// 初始化JPushInterface. 下面的语句将初始化 Push,
		// 使用Push服务.
		JPushInterface.init(getApplicationContext());

		BasicPushNotificationBuilder mPushNotificationBuilder = new BasicPushNotificationBuilder(
				this);
		// Builder id 1 posts notifications that clear when tapped and use the default sound,
		// vibration and lights.
		mPushNotificationBuilder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		mPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

		JPushInterface.setPushNotificationBuilder(1, mPushNotificationBuilder);

		ADDebugger.LogDeb("JPushInterface init");
	}

	@Override
	protected void onResume() {
		// The flag is set before super.onResume so it is already true during resume handling.
		isForeground = true;
		super.onResume();
		JPushInterface.onResume(this);

		// The tiles are rebuilt on every resume, so role or setting changes made on other screens
		// show up here. Unlike onPrepareData, the filter here depends only on the setting.
		initData();
		if (Config.isNotShowButtonWithoutMyPower) {
			limitPower();
		}

		// Removing the mall order tile by reference does nothing when limitPower has already left
		// it out.
		if (!Config.CONFIG.isIsOpenCTEnterprise()) {
			mItemList.remove(itemMallOrder);
		}

		mAdapter.notifyDataSetChanged();

		// Playback resumes here and is paused in onPause, and only when there is more than one
		// picture.
		if (mPicList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
			mSlideShowView.startPlay();
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);

		if (mPicList.size() > 1 && mSlideShowView.getPlayingStatus()) {
			mSlideShowView.stopPlay();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Requests are cancelled on stop so their callbacks do not update views of a screen that
		// is no longer shown.
		cancelTask(mConditionTask);
		cancelTask(mPicLoadTask);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onPrepareData.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Caches a cell's label and badge views so a recycled cell skips findViewById.
	 */
	class ViewHolder {
		TextView mBtn;
		TextView mPoint;
	}

	/**
	 * Builds one grid cell per tile and sends taps to the matching screen.
	 */
	class DriverAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			final ViewHolder holder;
			// A cell is inflated only when none is offered for reuse; otherwise its cached holder
			// is taken from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_main_item,
						null);
				vh.mBtn = (TextView) convertView
						.findViewById(R.id.list_main_button);
				vh.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}


			holder = vh;

			final MainItem item = mItemList.get(position);
			final String name = item.getName();
			final Drawable img = item.getDraw();
			vh.mBtn.setText(name);
			// Bounds are set first because setCompoundDrawables draws the drawable using its
			// existing bounds, placing the icon above the label.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			vh.mBtn.setCompoundDrawables(null, img, null, null);

			try {
				REQUEST = mShareProfile.getString("profilerequest", "");
				EXCHANGE = mShareProfile.getString("profileexchange","");
				MALLDELIVERY = mShareProfile.getString("profilestoredelivery", "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 判断是否有未查看的推送显示小点点
			vh.mPoint.setVisibility(View.GONE);
			if (!REQUEST.isEmpty() && !REQUEST.equals("0")) {
				if (item.getName().equals(REQUESTSEARCHING)) {
					vh.mPoint.setVisibility(View.VISIBLE);
				}
			}

			if (!EXCHANGE.isEmpty() && !EXCHANGE.equals("0")) {
				if (item.getName().equals(EXCHANGSEARCHING)) {
					vh.mPoint.setVisibility(View.VISIBLE);
				}
			}

			if (!MALLDELIVERY.isEmpty() && !MALLDELIVERY.equals("0")) {
				if (item.getName().equals(STOREDELIVERY)) {
					vh.mPoint.setVisibility(View.VISIBLE);
				}
			}

			// The tile name captured here picks the destination; at most one of the name checks
			// below matches.
			vh.mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uncertified users get the license dialog whatever tile they tap.
					if (Config.ISUNCERTIFIED) {
						showItemDialog();
					} else {
						if (name.equals(CARCLEANING)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								Intent intent = new Intent(DriverActivity.this,
										CarClean1Activity.class);
								startActivity(intent);
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(LOADING)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										LoadingActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(DELIVERY)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								// The refresh flag is set before the transport screen starts, so
								// it is in place when that screen opens.
								TransportActivity.needRefresh = true;
								startActivity(new Intent(DriverActivity.this,
										TransportActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(DRIVERRECEIVE)) {
							if (CXUserRole.hasRole(CXUserRole.Cashier,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										DriverReceiveActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(DRIVERPAYMENT)) {
							if (CXUserRole.hasRole(CXUserRole.Cashier,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										PaymentActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(DELIVERYPLAN)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										TransportPlanActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(REQUESTSEARCHING)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										SearchRequestActivity.class));
								// Opening request search hides the dot at once and stores "0", so
								// later redraws keep it hidden.
								holder.mPoint.setVisibility(View.GONE);
								SharedPreferences.Editor editor = mShareProfile
										.edit();
								editor.putString("profilerequest", "0");
								editor.commit();
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(EXCHANGSEARCHING)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										SearchExchangeActivity.class));
								holder.mPoint.setVisibility(View.GONE);
								SharedPreferences.Editor editor = mShareProfile
										.edit();
								editor.putString("profileexchange", "0");
								editor.commit();
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(INVENTORY)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										InventoryActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(MYUSER)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										MyCustomerActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}
						
						if (name.equals(STOREDELIVERY)) {
							if (CXUserRole.hasRole(
									CXUserRole.MallDeliveryStaff,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										StoreDeliveryActivity.class));

								SharedPreferences.Editor editor = mShareProfile
										.edit();
								// Storing "0" here hides the store delivery dot the next time the
								// cell is drawn.
								editor.putString("profilestoredelivery", "0");
								editor.commit();
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(DELIVERYSEARCHING)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										ReportTransportActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(SETTLEMENTSEARCHING)) {
							if (CXUserRole.hasRole(CXUserRole.Cashier,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										ReportSettlementActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(USERSTOCK)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										ReportStockActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(DELIVERYDETAIL)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										DeliveryDetailActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}

						if (name.equals(SENDRECEIPT)) {
							if (CXUserRole.hasRole(CXUserRole.FieldDriver,
									Config.CONFIG.getCurrentUserRoles())) {
								startActivity(new Intent(DriverActivity.this,
										SendReceiptActivity.class));
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}
						
						if (name.equals(MALLORDER)) {
							if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.FieldDriver,CXUserRole.ECOperation,CXUserRole.MallDeliveryStaff)) {
								// Mall orders also need the mall to be enabled for the company.
								// The page receives the user token and the mall-order base URL.
								if(Config.CONFIG.isIsOpenCTEnterprise()){
									Intent intent = new Intent(DriverActivity.this,WebDetailActivity.class);
									intent.putExtra("url", Config.CX_MALL_ORDER_ADDRESS + "/ShopOrder.html");
									intent.putExtra("UserToken", Config.USERTOKEN);
									intent.putExtra("baseUrl", Config.CX_MALL_ORDER_ADDRESS);
									intent.putExtra("type", "2");
									intent.putExtra("title", "商城订单");
									startActivity(intent);
								}else{
									createCustomDialog("您公司尚未开通商城，暂不需使用本功能！");
								}
							} else {
								createCustomDialog(getADString(R.string.msg_has_no_rules));
							}
						}
					}
				}
			});

			// 加载默认字体大小
			Config.MAIN_PAGE_FONT_SIZE = mShareProfile.getInt(
					Config.SETTING_MAIN_PAGE_FONT, Config.MAIN_PAGE_FONT_SIZE);

			float size = 0;

			switch (Config.MAIN_PAGE_FONT_SIZE) {
			case 0:
				size = getResources().getDimension(R.dimen.main_font_size_small);
				break;
			case 1:
				size = getResources().getDimension(R.dimen.main_font_size_normal);
				break;
			case 2:
				size = getResources().getDimension(R.dimen.main_font_size_big);
				break;
			}

			vh.mBtn.setTextSize(size);

			return convertView;
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Shows the logout dialog when the title bar's right button is clicked.
			if (view.getId() == R.id.btn_title_right) {
				createLogoutDialog();
			}
		}
	};

	/**
	 * Builds the three-option license popup. The first option phones the platform contact, the
	 * second opens the renewal page, and the third closes the popup.
	 */
	private void showItemDialog() {
		ListItem item1 = new ListItem();
		item1.setTitle("申请试用");
		item1.setShowPic(true);
		item1.setButtonColor(getResources().getColor(R.color.app_color_deep_green));
		item1.setAction(new PopupPicDialogCopy.onclickAction() {
			@Override
			public void doSth() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ Config.CONFIG.getPFContactPhone()));
				startActivity(intent);
			}
		});

		ListItem item2 = new ListItem();
		item2.setTitle("购买许可");
		item2.setShowPic(false);
		item2.setButtonColor(getResources().getColor(R.color.app_color_orange));
		item2.setAction(new PopupPicDialogCopy.onclickAction() {
			@Override
			public void doSth() {
				Intent intent = new Intent(DriverActivity.this,WebDetailActivity.class);
				intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
				intent.putExtra("data", "license");
				intent.putExtra("title", "软件续费");
				// The payment entry screen's TYPE is set to XF before the renewal page opens.
				WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
				startActivity(intent);
			}
		});

		ListItem item3 = new ListItem();
		item3.setTitle("稍后购买");
		item3.setShowPic(false);
		item3.setButtonColor(getResources()
				.getColor(R.color.app_color_gray_cancel));
		item3.setAction(new PopupPicDialogCopy.onclickAction() {
			@Override
			public void doSth() {
				// Closing goes through the mPop2 field, which is assigned below before the popup
				// is shown.
				mPop2.closeWin();
			}
		});

		ArrayList<ListItem> listsource = new ArrayList<ListItem>();
		listsource.add(item1);
		listsource.add(item2);
		listsource.add(item3);

		// The popup is given the license message from Config and sized to fill the whole screen.
		mPop2 = new PopupPicDialogCopy(this,Config.CONFIG.getCarLicense_Msg());
		mPop2.setHeight(mScreenHeight);
		mPop2.setWidth(mScreenWidth);
		mPop2.setImgHint(getResources().getDrawable(R.drawable.ic_success));
		mPop2.getContextView().setGravity(Gravity.CENTER);
		mPop2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popupmsg_bg));
		mPop2.setListSource(listsource);

		if (!mPop2.isShowing()) {
			mPop2.show(findViewById(R.id.root_view));
		}
	}

	/**
	 * 注册JPUSH接收器
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The filter listens only for MESSAGE_RECEIVED_ACTION, at system-high priority.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with the expected action are handled. The extras line is added only
			// when JpushUtil reports the extras as non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!JpushUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
}
