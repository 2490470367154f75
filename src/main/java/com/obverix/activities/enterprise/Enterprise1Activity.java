/*
 * Shows an enterprise home screen with two grids of function tiles, one for mall tiles and one for
 * business tiles, above an advertising slideshow. The tiles come from two MainItem lists that
 * initData fills and that limitPower may narrow by the current user's roles. The grid adapters
 * read those same lists, and a shared click handler routes each tile by its name. In onCreate the
 * adapters are attached and the pictures are requested; onPrepareData then fills the lists, sets
 * which sections are visible and caches route, product and user lists into Config. onResume and
 * onPause start and stop the slideshow.
 */
package com.obverix.activities.enterprise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.activities.office.AchievementRankActivity;
import com.obverix.activities.office.LicenseActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.ADPicItem;
import com.obverix.models.MainItem;
import com.obverix.models.ProductType;
import com.obverix.models.RouteType;
import com.obverix.models.UserList;
import com.obverix.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.Map;

public class Enterprise1Activity extends BaseActivity {
	/**
	 * These strings are both the tile labels and the routing keys: the click handler in
	 * doAdapterAction compares the tapped item's name with them, so editing one changes the label
	 * and its routing together.
	 */
	public static String PRODUCTCOLLECTION = "商品收藏";
	public static String ENTERPRISEORDER = "采购订单";
	public static String ENTERPRISEINTEGRAL = "企业积分";
	public static String INTEGRALMALL = "积分商城";
	public static String TRADESTATISTICS = "交易统计";
	public static String INCOMESTATISTICS = "已收统计";
	public static String RECEIVABLESTATISTICS = "应收统计";
	public static String MONTHPERFORMANCE = "当月业绩";
	public static String DAYPERFORMANCE = "当日业绩";
	public static String RANKING = "业绩排名";
	/**
	 * The renew screen is also reached through mPanelSoftRenew's listener, which does the same as
	 * the SOFTWARERENEW branch of the tile handler.
	 */
	public static String SOFTWARERENEW = "软件续费";
	
	private View mPanelSoftRenew;
	private ImageView mImgMain;

	private GridView mMallGridView;
	/**
	 * onCreate hands this list to mMallAdapter once, and getItemView reads it directly, so
	 * initData and limitPower clear and refill it in place instead of assigning a new list.
	 */
	private ArrayList<MainItem> mMallItemList = new ArrayList<MainItem>();
	private EnterpriseMallAdapter mMallAdapter;

	private GridView mBusinessGridView;
	private ArrayList<MainItem> mBusinessItemList = new ArrayList<MainItem>();
	private EnterpriseBusinessAdapter mBusinessAdapter;

	/**
	 * These references are recreated on every initData call; limitPower re-adds them, so it must
	 * run after initData has set them.
	 */
	private MainItem itemProductCollection;
	private MainItem itemEnterpriseOrder;
	private MainItem itemEnterpriseIntegral;
	private MainItem itemIntegralMall;

	private MainItem itemTradeStatistics;
	private MainItem itemIncomeStatistics;
	private MainItem itemReceivableStatistics;
	private MainItem itemMonthPerformance;
	private MainItem itemDayPerformance;
	private MainItem itemRanking;
	private MainItem itemSoftWareRenew;

	private Button mBtnExitmode;
	private View mPanelVisitor;
	/**
	 * Both request tasks are kept so that onStop, and the next loadData or loadPic, can cancel the
	 * one still running.
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask;
	private ADBaseActivity.MyAsyncTask mPicLoadTask;
	private SlideShowView mSlideShowView;
	
	/**
	 * Holds the parsed ad records. The click handler indexes into it, and its size decides whether
	 * the lifecycle methods start or stop the slideshow.
	 */
	private ArrayList<ADPicItem> mPicList = new ArrayList<ADPicItem>();
	private ArrayList<ImageView> mImgList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("互联碗 企业");
		mBtnLeft.setVisibility(View.INVISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("注销");
		// The title-bar right button and the visitor panel's exit button both use the base class's
		// mClickBackListener.
		mBtnRight.setOnClickListener(mClickBackListener);
		mPanelVisitor = findViewById(R.id.panel_visitor);
		mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
		mBtnExitmode.setOnClickListener(mClickBackListener);
		mMallGridView = (GridView) findViewById(R.id.GV_mall_function);
		// The adapters are attached while their lists are still empty; onPrepareData fills the
		// lists and then calls notifyDataSetChanged.
		mMallAdapter = new EnterpriseMallAdapter();
		mMallAdapter.setDataSource(mMallItemList);
		mMallGridView.setAdapter(mMallAdapter);
		mBusinessGridView = (GridView) findViewById(R.id.GV_business_function);
		mBusinessAdapter = new EnterpriseBusinessAdapter();
		mBusinessAdapter.setDataSource(mBusinessItemList);
		mBusinessGridView.setAdapter(mBusinessAdapter);
		mPanelSoftRenew = findViewById(R.id.panel_soft_renew);
		mPanelSoftRenew.setOnClickListener(onClickListener);
		mImgMain = (ImageView) findViewById(R.id.img_main);
		mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);
		// Called last because its success callback uses mSlideShowView and mImgMain, which are
		// looked up just above.
		loadPic();
	}

	@Override
	protected void onPrepareData() {
		// initData builds the full tile set first; limitPower then rebuilds from the item objects
		// that initData just created.
		initData();
		// With the flag set, a section whose list ends up empty loses both its heading and its
		// grid. Without the flag every tile is shown, and the role checks in the click handler
		// show a dialog instead of opening a screen.
		if (Config.isNotShowButtonWithoutMyPower) {
			limitPower();
			if (mMallItemList.size() == 0) {
				findViewById(R.id.txt_mall_function).setVisibility(View.GONE);
				mMallGridView.setVisibility(View.GONE);
			} else {
				findViewById(R.id.txt_mall_function).setVisibility(View.VISIBLE);
				mMallGridView.setVisibility(View.VISIBLE);
			}
			if (mBusinessItemList.size() == 0) {
				findViewById(R.id.txt_business_function).setVisibility(View.GONE);
				mBusinessGridView.setVisibility(View.GONE);
			} else {
				findViewById(R.id.txt_business_function).setVisibility(View.VISIBLE);
				mBusinessGridView.setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.txt_mall_function).setVisibility(View.VISIBLE);
			mMallGridView.setVisibility(View.VISIBLE);
			findViewById(R.id.txt_business_function).setVisibility(View.VISIBLE);
			mBusinessGridView.setVisibility(View.VISIBLE);
		}
		// The visitor panel, with its exit button, is shown only in look-only mode.
		if (Config.isJustHaveLook) {
			mPanelVisitor.setVisibility(View.VISIBLE);
		} else {
			mPanelVisitor.setVisibility(View.GONE);
		}
		mMallAdapter.notifyDataSetChanged();
		mBusinessAdapter.notifyDataSetChanged();
		// Requested here so the Config caches are filled once data preparation runs; loadData
		// itself skips the request when all three caches already hold entries.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the tiles on each resume so that role or enterprise-mode changes take effect.
		// Unlike onPrepareData, it does not re-evaluate which section headings and grids are
		// visible.
		initData();
		if (Config.isNotShowButtonWithoutMyPower) {
			limitPower();
		}
		mMallAdapter.notifyDataSetChanged();
		mBusinessAdapter.notifyDataSetChanged();
		// Autoplay applies only to more than one picture, the same rule loadPic uses. The
		// playing-status check avoids starting a slideshow that is already running.
		if (mPicList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
			mSlideShowView.startPlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPicList.size() > 1 && mSlideShowView.getPlayingStatus()) {
			mSlideShowView.stopPlay();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any request still in flight. onRestart then calls loadPic again, so a picture
		// request cut off here is retried when the screen returns.
		cancelTask(mLoadTask);
		cancelTask(mPicLoadTask);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadPic();
	}

	/**
	 * Produces four mall tiles and six business tiles in a fixed order, or zero mall tiles when
	 * the enterprise mall is not open. Every call creates new MainItem objects and reloads their
	 * drawables.
	 */
	private void initData() {
		mMallItemList.clear();
		mBusinessItemList.clear();
		itemProductCollection = new MainItem();
		itemProductCollection.setName(PRODUCTCOLLECTION);
		itemProductCollection.setDraw(getResources().getDrawable(R.drawable.ic_main_enterprise_product_collection));
		mMallItemList.add(itemProductCollection);
		itemEnterpriseOrder = new MainItem();
		itemEnterpriseOrder.setName(ENTERPRISEORDER);
		itemEnterpriseOrder.setDraw(getResources().getDrawable(R.drawable.ic_main_enterprise_enterprise_order));
		mMallItemList.add(itemEnterpriseOrder);
		itemEnterpriseIntegral = new MainItem();
		itemEnterpriseIntegral.setName(ENTERPRISEINTEGRAL);
		itemEnterpriseIntegral.setDraw(getResources().getDrawable(R.drawable.ic_main_enterprise_enterprise_integral));
		mMallItemList.add(itemEnterpriseIntegral);
		itemIntegralMall = new MainItem();
		itemIntegralMall.setName(INTEGRALMALL);
		itemIntegralMall.setDraw(getResources().getDrawable(R.drawable.ic_main_enterprise_integral_mall));
		mMallItemList.add(itemIntegralMall);

		itemTradeStatistics = new MainItem();
		itemTradeStatistics.setName(TRADESTATISTICS);
		itemTradeStatistics.setDraw(getResources().getDrawable(R.drawable.ic_main_office_tradestatistics));
		mBusinessItemList.add(itemTradeStatistics);
		itemIncomeStatistics = new MainItem();
		itemIncomeStatistics.setName(INCOMESTATISTICS);
		itemIncomeStatistics.setDraw(getResources().getDrawable(R.drawable.ic_main_office_incomestatistics));
		mBusinessItemList.add(itemIncomeStatistics);
		itemReceivableStatistics = new MainItem();
		itemReceivableStatistics.setName(RECEIVABLESTATISTICS);
		itemReceivableStatistics.setDraw(getResources().getDrawable(R.drawable.ic_main_enterprise_receivable_statistics));
		mBusinessItemList.add(itemReceivableStatistics);
		itemMonthPerformance = new MainItem();
		itemMonthPerformance.setName(MONTHPERFORMANCE);
		itemMonthPerformance.setDraw(getResources().getDrawable(R.drawable.ic_main_month_performance));
		mBusinessItemList.add(itemMonthPerformance);
		itemDayPerformance = new MainItem();
		itemDayPerformance.setName(DAYPERFORMANCE);
		itemDayPerformance.setDraw(getResources().getDrawable(R.drawable.ic_main_day_performance));
		mBusinessItemList.add(itemDayPerformance);
		itemRanking = new MainItem();
		itemRanking.setName(RANKING);
		itemRanking.setDraw(getResources().getDrawable(R.drawable.ic_main_ranking));
		mBusinessItemList.add(itemRanking);

		// The mall items are added first and then removed, so the item fields are always set even
		// when the mall tiles are hidden; limitPower relies on that.
		if (!Config.CONFIG.isIsOpenEnterprise()) {
			mMallItemList.remove(itemProductCollection);
			mMallItemList.remove(itemEnterpriseOrder);
			mMallItemList.remove(itemEnterpriseIntegral);
			mMallItemList.remove(itemIntegralMall);
		}
	}

	/**
	 * Rebuilds both lists from the items that initData created, keeping only the business tiles
	 * that pass each CXUserRole.hasRoles check. The groups are appended in initData's order, so
	 * the tiles keep the same relative order. The trade, income and ranking tiles share one role
	 * set; the receivable, month and day tiles share another.
	 */
	private void limitPower() {
		mMallItemList.clear();
		mBusinessItemList.clear();
		mMallItemList.add(itemProductCollection);
		mMallItemList.add(itemEnterpriseOrder);
		mMallItemList.add(itemEnterpriseIntegral);
		mMallItemList.add(itemIntegralMall);

		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation, CXUserRole.Manager, CXUserRole.Finance)) {
			mBusinessItemList.add(itemTradeStatistics);
			mBusinessItemList.add(itemIncomeStatistics);
		}

		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Finance, CXUserRole.Manager)) {
			mBusinessItemList.add(itemReceivableStatistics);
		}

		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Manager, CXUserRole.Finance)) {
			mBusinessItemList.add(itemMonthPerformance);
			mBusinessItemList.add(itemDayPerformance);
		}

		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation, CXUserRole.Manager, CXUserRole.Finance)) {
			mBusinessItemList.add(itemRanking);
		}
		
		if (!Config.CONFIG.isIsOpenEnterprise()) {
			mMallItemList.remove(itemProductCollection);
			mMallItemList.remove(itemEnterpriseOrder);
			mMallItemList.remove(itemEnterpriseIntegral);
			mMallItemList.remove(itemIntegralMall);
		}
	}

	class EnterpriseBusinessAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Standard view recycling: a new row is inflated and its ViewHolder is stored as the
			// tag, while a recycled row reuses the holder from its tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
				vh.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
				vh.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The position is used directly as an index into mBusinessItemList, so this list must
			// match the one the adapter was last notified about.
			MainItem item = mBusinessItemList.get(position);
			doAdapterAction(vh, item);
			return convertView;
		}
	}

	class EnterpriseMallAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
				vh.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
				vh.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Same binding as the business adapter, but it indexes mMallItemList.
			MainItem item = mMallItemList.get(position);
			doAdapterAction(vh, item);
			return convertView;
		}

	}

	class ViewHolder {
		TextView mBtn;
		TextView mPoint;
	}

	/**
	 * Binds a tile's label and its top icon, sets a click listener keyed on the captured name, and
	 * applies the font size from preferences. At most one branch of the listener matches, because
	 * the name constants are all different.
	 */
	private void doAdapterAction(ViewHolder vh, final MainItem item) {
		final String name = item.getName();
		final Drawable img = item.getDraw();
		vh.mBtn.setText(item.getName());
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
		// the drawable's minimum size first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		vh.mBtn.setCompoundDrawables(null, img, null, null);
		vh.mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four mall branches open WebDetailActivity on a page under
				// Config.MALL_ADDRESS, passing the user token, the base address and type "1".
				if (name.equals(PRODUCTCOLLECTION)) {
					Intent intent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
					intent.putExtra("url", Config.MALL_ADDRESS + "/Mall/productfavorites.html");
					intent.putExtra("UserToken", Config.USERTOKEN);
					intent.putExtra("baseUrl", Config.IP_ADDRESS);
					intent.putExtra("type", "1");
					intent.putExtra("title", "商品收藏");
					startActivity(intent);
				}
				if (name.equals(ENTERPRISEORDER)) {
					Intent intent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
					intent.putExtra("url", Config.MALL_ADDRESS + "/Mall/myorder.html");
					intent.putExtra("UserToken", Config.USERTOKEN);
					intent.putExtra("baseUrl", Config.IP_ADDRESS);
					intent.putExtra("type", "1");
					intent.putExtra("title", "企业订单");
					startActivity(intent);
				}
				if (name.equals(ENTERPRISEINTEGRAL)) {
					Intent intent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
					intent.putExtra("url", Config.MALL_ADDRESS + "/Mall/myintegral.html");
					intent.putExtra("UserToken", Config.USERTOKEN);
					intent.putExtra("baseUrl", Config.IP_ADDRESS);
					intent.putExtra("type", "1");
					intent.putExtra("title", "企业积分");
					startActivity(intent);
				}
				if (name.equals(INTEGRALMALL)) {
					Intent intent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
					intent.putExtra("url", Config.MALL_ADDRESS + "/Mall/integralshop.html");
					intent.putExtra("UserToken", Config.USERTOKEN);
					intent.putExtra("baseUrl", Config.IP_ADDRESS);
					intent.putExtra("type", "1");
					intent.putExtra("title", "积分商城");
					startActivity(intent);
				}
				// The role is checked again when the tile is tapped, because the tiles are shown
				// to everyone when isNotShowButtonWithoutMyPower is off. Each check uses the same
				// roles that limitPower uses for that tile.
				if (name.equals(TRADESTATISTICS)) {
					if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation, CXUserRole.Manager, CXUserRole.Finance)) {
						Intent intent = new Intent(Enterprise1Activity.this, TradeSummaryActivity.class);
						startActivity(intent);
					} else {
						createCustomDialog(getADString(R.string.msg_has_no_rules));
					}
				}
				if (name.equals(INCOMESTATISTICS)) {
					if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation, CXUserRole.Manager, CXUserRole.Finance)) {
						Intent intent = new Intent(Enterprise1Activity.this, IncomeSummaryActivity.class);
						startActivity(intent);
					} else {
						createCustomDialog(getADString(R.string.msg_has_no_rules));
					}
				}
				if (name.equals(RECEIVABLESTATISTICS)) {
					if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Finance, CXUserRole.Manager)) {
						Intent intent = new Intent(Enterprise1Activity.this, ReceivableSummaryActivity.class);
						startActivity(intent);
					} else {
						createCustomDialog(getADString(R.string.msg_has_no_rules));
					}
				}
				if (name.equals(MONTHPERFORMANCE)) {
					if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Manager, CXUserRole.Finance)) {
						Intent intent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
						// The performance pages are built from Config.WEB_PAGE_URL rather than the
						// mall address, and they get no "type" extra.
						intent.putExtra("url", Config.WEB_PAGE_URL + "/page/resultsmonth.html");
						intent.putExtra("UserToken", Config.USERTOKEN);
						intent.putExtra("baseUrl", Config.IP_ADDRESS);
						intent.putExtra("title", "当月业绩");
						startActivity(intent);
					} else {
						createCustomDialog(getADString(R.string.msg_has_no_rules));
					}
				}
				if (name.equals(DAYPERFORMANCE)) {
					if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Manager, CXUserRole.Finance)) {
						Intent intent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
						intent.putExtra("url", Config.WEB_PAGE_URL + "/page/resultsday.html");
						intent.putExtra("UserToken", Config.USERTOKEN);
						intent.putExtra("baseUrl", Config.IP_ADDRESS);
						intent.putExtra("title", "当日业绩");
						startActivity(intent);
					} else {
						createCustomDialog(getADString(R.string.msg_has_no_rules));
					}
				}
				if (name.equals(RANKING)) {
					if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Manager, CXUserRole.Operation, CXUserRole.Finance)) {
						Intent intent = new Intent(Enterprise1Activity.this, AchievementRankActivity.class);
						startActivity(intent);
					} else {
						createCustomDialog(getADString(R.string.msg_has_no_rules));
					}
				}
				if (name.equals(SOFTWARERENEW)) {
					Intent intent = new Intent(Enterprise1Activity.this, LicenseActivity.class);
					// Sets the static WXPayEntryActivity.TYPE to XF before starting
					// LicenseActivity, as the renew panel's listener does.
					WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
					startActivity(intent);
				}
			}
		});
		// The stored preference index 0, 1 or 2 selects the small, normal or big dimension. The
		// value read is also written back to Config.MAIN_PAGE_FONT_SIZE, which is the default for
		// the next read.
		int fontSize = mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT, Config.MAIN_PAGE_FONT_SIZE);
		Config.MAIN_PAGE_FONT_SIZE = fontSize;
		float sizeDim = 0;
		switch (fontSize) {
		case 0:
			sizeDim = getResources().getDimension(R.dimen.main_font_size_small);
			break;
		case 1:
			sizeDim = getResources().getDimension(R.dimen.main_font_size_normal);
			break;
		case 2:
			sizeDim = getResources().getDimension(R.dimen.main_font_size_big);
			break;
		default:
			break;
		}
		vh.mBtn.setTextSize(sizeDim);
	}

	/**
	 * Exit hook from the base class; here its only work is releasing the printer connection in
	 * mPrintClass.
	 */
	@Override
	public void doExit() {
		// The printer exists only once the driver tab has started it.
		if (mPrintClass != null) {
			mPrintClass.disconnect();
		}
	}

	/**
	 * Attached to mPanelSoftRenew in onCreate.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Enterprise1Activity.this, LicenseActivity.class);
			WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
			startActivity(intent);
		}
	};

	/**
	 * Gson target for the "data" part of the product and route response. Gson matches fields by
	 * name by default, so the capitalised field names must equal the JSON keys.
	 */
	class ProductRouteUserResult {
		private ArrayList<RouteType> RouteList;
		private ArrayList<ProductType> ProductList;
		private ArrayList<UserList> UserList;

		public ArrayList<RouteType> getRouteList() {
			return RouteList;
		}

		public void setRouteList(ArrayList<RouteType> routeList) {
			RouteList = routeList;
		}

		public ArrayList<ProductType> getProductList() {
			return ProductList;
		}

		public void setProductList(ArrayList<ProductType> productList) {
			ProductList = productList;
		}

		public ArrayList<UserList> getUserList() {
			return UserList;
		}

		public void setUserList(ArrayList<UserList> userList) {
			UserList = userList;
		}
	}

	/**
	 * Cancels any earlier request, then fetches only when at least one Config cache is empty. On
	 * success it replaces all three caches. For example, if only USER_LIST is empty, the request
	 * still runs and ROUTE_TYPES and PRODUCT_TYPES are also cleared and refilled.
	 */
	private void loadData() {
		cancelTask(mLoadTask);
		if (Config.ROUTE_TYPES.isEmpty() || Config.PRODUCT_TYPES.isEmpty() || Config.USER_LIST.isEmpty()) {
			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetProductAndRouteList");
			final String queryString = "UserToken=" + Config.USERTOKEN;
			mLoadTask = new ADBaseActivity.MyAsyncTask(1, queryString, 0) {

				@Override
				protected void onSuccess(Map<?, ?> map) {
					Config.ROUTE_TYPES.clear();
					Config.PRODUCT_TYPES.clear();
					Config.USER_LIST.clear();
					// The "data" entry of the response map is turned back into a string and parsed
					// a second time, into the holder class.
					ProductRouteUserResult temp = new Gson().fromJson(map.get("data").toString(), ProductRouteUserResult.class);
					Config.ROUTE_TYPES.addAll(temp.getRouteList());
					Config.PRODUCT_TYPES.addAll(temp.getProductList());
					Config.USER_LIST.addAll(temp.getUserList());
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
			mLoadTask.execute(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key stops the default finish; exitBy2Click from the base class
		// handles leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Requests this enterprise's ad pictures, using the user token and the Config.ENTERPRISEAD
	 * type, and passes their image URLs to mSlideShowView. An empty result hides the slideshow and
	 * shows the static mImgMain image instead.
	 */
	private void loadPic() {
		cancelTask(mPicLoadTask);
		// Requests pictures only while none are loaded, so one instance fetches at most once after
		// a successful load.
		if (mPicList.isEmpty()) {
			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCompanyAD");
			String content = "UserToken=" + Config.USERTOKEN + "&type=" + Config.ENTERPRISEAD;
			mPicLoadTask = new ADBaseActivity.MyAsyncTask(1, content, 0) {

				@Override
				protected void onSuccess(Map<?, ?> map) {
					// Cleared before addAll so a repeated success does not duplicate the pictures.
					mPicList.clear();
					mPicList.addAll(new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<ADPicItem>>() {
					}.getType()));
					if (mPicList != null && mPicList.size() != 0) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (ADPicItem item : mPicList) {
							urlList.add(item.getImgUrl());
						}
						// count is captured for the click callback; position % count maps any
						// slideshow position back into the list. For example, with 3 pictures,
						// position 4 selects index 1.
						final int count = urlList.size();
						mSlideShowView.initData(urlList, new SlideShowView.doOnClick() {
							
							@Override
							public void doOnClickItem(int position) {
								ADPicItem item = mPicList.get(position % count);
								// ADType 1 opens a product detail page for the commodity, 2 a
								// product list for the OId, 3 the ad's own URL and 4 a news detail
								// page; any other type does nothing.
								if (item.getADType() == 1) {
									Intent mIntent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
									mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productdetail.html");
									mIntent.putExtra("data", item.getCommodityOid());
									mIntent.putExtra("title", "商品详情");
									startActivity(mIntent);
								} else if (item.getADType() == 2) {
									Intent mIntent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
									mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productlist.html");
									mIntent.putExtra("data", item.getOId() + "&type=2&orderBy=0");
									mIntent.putExtra("title", "商品列表");
									startActivity(mIntent);
								} else if (item.getADType() == 3) {
									Intent mIntent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
									mIntent.putExtra("url", item.getURL());
									mIntent.putExtra("data", "");
									mIntent.putExtra("title", "详情");
									mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
									// An ad of type 3 opens only when its URL is non-null and
									// non-empty.
									if (item.getURL() != null && !item.getURL().equals("")) {
										startActivity(mIntent);
									}
								} else if (item.getADType() == 4) {
									Intent mIntent = new Intent(Enterprise1Activity.this, WebDetailActivity.class);
									mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/newsdetail.html");
									mIntent.putExtra("data", item.getOId() + "&type=1");
									mIntent.putExtra("title", "详情");
									mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
									startActivity(mIntent);
								}
							}
						});
						// As in onResume, a single picture is shown without autoplay.
						if (urlList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
							mSlideShowView.startPlay();
						}
					} else {
						// With no pictures, the static main image takes the slideshow's place.
						mSlideShowView.setVisibility(View.GONE);
						mImgMain.setVisibility(View.VISIBLE);
					}
				}

				@Override
				protected void onTimeoutError() {
					super.onTimeoutError();
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
				}
			};
			mPicLoadTask.execute(url);
		}
	}
}
