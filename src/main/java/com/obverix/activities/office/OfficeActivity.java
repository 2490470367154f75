/*
 * Builds the office home screen: a grid of function tiles, an advertising slideshow, and a
 * background load of route, product and user lists into shared Config collections. initData
 * creates one MainItem per function in the item* fields and mItemList; limitPower then rebuilds
 * mItemList from those fields according to the current user's roles, so it must run after
 * initData. OfficeAdapter draws mItemList and sends each tile click to a screen chosen by matching
 * the tile's name against the string constants. Each click re-checks roles on its own, and
 * uncertified users are shown a trial or purchase dialog instead. loadData and loadPic run as
 * async tasks that onStop cancels.
 */
package com.obverix.activities.office;

import android.content.Intent;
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

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.ADPicItem;
import com.obverix.models.ListItem;
import com.obverix.models.MainItem;
import com.obverix.models.ProductType;
import com.obverix.models.RouteType;
import com.obverix.models.UserList;
import com.obverix.widgets.PopupPicDialogCopy;
import com.obverix.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.Map;

public class OfficeActivity extends BaseActivity{
	/**
	 * Each tile's label is also its routing key: the click handler finds the target screen by
	 * comparing MainItem names with these values, so changing one changes both the label shown and
	 * the branch taken.
	 */
	public static String LOADINGCONFIRM = "装车确认";
	public static String CLEANINGCONFIRM = "点数确认";
	public static String RESTAURANTAPPLY = "餐厅申报";
	public static String RESTAURANTLIST = "餐厅清单";
	public static String RESTAURANTCONTACTS = "餐厅往来";
	public static String RECEIVED = "收到缴款";
	public static String COMPLAINLIST = "投诉处理";
	public static String PERSONALPERFORMANCE = "个人业绩";
	public static String INVENTORYCONFIRM = "盘点确认";
	public static String CARTRAILING = "车辆踪迹";
	public static String DISTRIBUTIONPLAN = "配送计划";
	public static String DELIVERYWARNING = "送货预警";
	public static String REALTIMECARSTOCK = "实时车存";
	public static String REALTIMESTORE = "实时店留";
	public static String DELIVERYDISPATCH = "送货调度";
	public static String DAILYSTORAGE = "日常入库";
	public static String DAILYDELIVERY = "日常出库";
	public static String WAREHOUSEINVENTORY = "仓库盘点";
	public static String REALTIMESTOCK = "实时库存";
	
	private Button mBtnExitmode;
	private PopupPicDialogCopy mPop2;
	/**
	 * Panel shown only when Config.isJustHaveLook is set; onPrepareData toggles it.
	 */
	private View mPanelVisitor;
	
	// 轮播数据
	private ArrayList<ADPicItem> mPicList = new ArrayList<ADPicItem>();
	// base列表适配器
	private OfficeAdapter mAdapter;
	private GridView mGridView;
	/**
	 * The adapter is bound to this same list object in onCreate, so initData and limitPower change
	 * it in place and then only need notifyDataSetChanged.
	 */
	private ArrayList<MainItem> mItemList = new ArrayList<MainItem>();
	/**
	 * These fields hold the tiles made by the latest initData call; limitPower reads them, so it
	 * sees null tiles if initData has not run first.
	 */
	private MainItem itemLoadingConfirm;
	private MainItem itemCleaningConfirm;
	private MainItem itemRestaurantApply;
	private MainItem itemRestaurantList;
	private MainItem itemPersonal;
	private MainItem itemComplainList;
	private MainItem itemReceived;
	private MainItem itemRestaurantContacts;
	private MainItem itemCarTrailing;
	private MainItem itemInventoryConfirm;
	private MainItem itemDistributionPlan;
	private MainItem itemDeliveryWarning;
	private MainItem itemRealtimeCarStock;
	private MainItem itemRealtimeStore;
	private MainItem itemDeliveryScheduling;
	private MainItem itemDailyStorage;
	private MainItem itemDailyDelivery;
	private MainItem itemWarehouseInventory;
	private MainItem itemRealtimeStock;
	
	private ArrayList<ImageView> mImgList =new ArrayList<ImageView>() ;
	private ImageView mImgMain;
	private SlideShowView mSlideShowView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title bar views and mClickBackListener come from BaseActivity; the right button is
		// relabelled as logout and shares the back listener with the exit-mode button.
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("互联碗 内勤");
		mBtnLeft.setVisibility(View.INVISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("注销");
		mBtnRight.setOnClickListener(mClickBackListener);
		mPanelVisitor = findViewById(R.id.panel_visitor);
		mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
		mBtnExitmode.setOnClickListener(mClickBackListener);
		
		mGridView = (GridView) findViewById(R.id.gridView); 
		
		// base列表设置
		mAdapter = new OfficeAdapter();
		// The list is empty at this point; tiles are added later in onPrepareData.
		mAdapter.setDataSource(mItemList);
		mGridView.setAdapter(mAdapter);
		mImgMain=(ImageView) findViewById(R.id.img_main);
		mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView); 
	}

	/**
	 * Fills the grid, shows or hides the visitor panel, narrows tiles by role, then starts both
	 * network loads.
	 */
	@Override
	protected void onPrepareData() {
		initData();
		if (Config.isJustHaveLook){
			mPanelVisitor.setVisibility(View.VISIBLE);
		}else{
			mPanelVisitor.setVisibility(View.GONE);
		}
		// Role filtering here needs a certified user and the hide-without-power flag; when it is
		// skipped, all tiles show and the click handler's own role checks decide what opens.
		if (!Config.ISUNCERTIFIED && Config.isNotShowButtonWithoutMyPower){
			limitPower();
		}
		// Runs before notifyDataSetChanged but finishes later on its own thread; the grid does not
		// wait for it.
		loadData();
		mAdapter.notifyDataSetChanged();
		loadPic();	
	}
	

	/**
	 * Rebuilds the tiles on every return to the screen so that role or setting changes show up,
	 * and resumes the slideshow.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		// Unlike onPrepareData, this check does not look at Config.ISUNCERTIFIED.
		if (Config.isNotShowButtonWithoutMyPower){
			limitPower();
		}
		mAdapter.notifyDataSetChanged();
		
		// Autoplay is started only for two or more pictures; with one picture the slideshow stays
		// still.
		if (mPicList.size() > 1 && mSlideShowView.getPlayingStatus() == false) {
			mSlideShowView.startPlay();
		}
	}
	
	/**
	 * Stops autoplay while the screen is hidden, with the same more-than-one-picture condition
	 * used to start it.
	 */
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
		// Cancelling both tasks here keeps their success callbacks from touching Config or the
		// views after the screen has stopped.
		cancelTask(mLoadTask);
		cancelTask(mPicLoadTask);
	}

	/**
	 * 以下为数据初始化
	 */
	private void initData(){
		// Clearing first keeps repeated calls, one from onPrepareData and one from each onResume,
		// from adding the tiles twice. Every call makes new MainItem objects and new drawables.
		mItemList.clear();
		//点数确认
		itemCleaningConfirm = new MainItem();
		itemCleaningConfirm.setName(CLEANINGCONFIRM);
		itemCleaningConfirm.setDraw(getResources().getDrawable(R.drawable.ic_main_office_cleaningconfirm));
		mItemList.add(itemCleaningConfirm);
		//装车确认
		itemLoadingConfirm = new MainItem();
		itemLoadingConfirm.setName(LOADINGCONFIRM);
		itemLoadingConfirm.setDraw(getResources().getDrawable(R.drawable.ic_main_office_loadingconfirm));
		mItemList.add(itemLoadingConfirm);
		//盘点确认
		itemInventoryConfirm = new MainItem();
		itemInventoryConfirm.setName(INVENTORYCONFIRM);
		itemInventoryConfirm.setDraw(getResources().getDrawable(R.drawable.ic_main_office_inventory_confirm));
		mItemList.add(itemInventoryConfirm);
		//餐厅申报
		itemRestaurantApply = new MainItem();
		itemRestaurantApply.setName(RESTAURANTAPPLY);
		itemRestaurantApply.setDraw(getResources().getDrawable(R.drawable.ic_main_office_restaurantapply));
		mItemList.add(itemRestaurantApply);
		//餐厅清单
		itemRestaurantList = new MainItem();
		itemRestaurantList.setName(RESTAURANTLIST);
		itemRestaurantList.setDraw(getResources().getDrawable(R.drawable.ic_main_office_restaurantlist));
		mItemList.add(itemRestaurantList);
		//餐厅往来
		itemRestaurantContacts = new MainItem();
		itemRestaurantContacts.setName(RESTAURANTCONTACTS);
		itemRestaurantContacts.setDraw(getResources().getDrawable(R.drawable.ic_main_office_resuaurantcontacts));
		mItemList.add(itemRestaurantContacts);
		//收到缴款
		itemReceived = new MainItem();
		itemReceived.setName(RECEIVED);
		itemReceived.setDraw(getResources().getDrawable(R.drawable.ic_main_office_received));
		mItemList.add(itemReceived);
		//投诉处理
		itemComplainList = new MainItem();
		itemComplainList.setName(COMPLAINLIST);
		itemComplainList.setDraw(getResources().getDrawable(R.drawable.ic_main_office_complainlist));
		mItemList.add(itemComplainList);
		//车辆踪迹
		itemCarTrailing = new MainItem();
		itemCarTrailing.setName(CARTRAILING);
		itemCarTrailing.setDraw(getResources().getDrawable(R.drawable.ic_main_office_cartrailing));
		mItemList.add(itemCarTrailing);
		//配送计划
		itemDistributionPlan = new MainItem();
		itemDistributionPlan.setName(DISTRIBUTIONPLAN);
		itemDistributionPlan.setDraw(getResources().getDrawable(R.drawable.ic_main_office_distributionplan));
		mItemList.add(itemDistributionPlan);
		//送货预警
		itemDeliveryWarning = new MainItem();
		itemDeliveryWarning.setName(DELIVERYWARNING);
		itemDeliveryWarning.setDraw(getResources().getDrawable(R.drawable.ic_main_office_deliverywarning));
		mItemList.add(itemDeliveryWarning);
		//送货调度
		itemDeliveryScheduling = new MainItem();
		itemDeliveryScheduling.setName(DELIVERYDISPATCH);
		itemDeliveryScheduling.setDraw(getResources().getDrawable(R.drawable.ic_main_office_deliveryscheduling));
		mItemList.add(itemDeliveryScheduling);
		//个人业绩
		itemPersonal = new MainItem();
		itemPersonal.setName(PERSONALPERFORMANCE);
		itemPersonal.setDraw(getResources().getDrawable(R.drawable.ic_main_office_personalperformance));
		mItemList.add(itemPersonal);
		//实时店留
		itemRealtimeStore = new MainItem();
		itemRealtimeStore.setName(REALTIMESTORE);
		itemRealtimeStore.setDraw(getResources().getDrawable(R.drawable.ic_main_realtime_store));
		mItemList.add(itemRealtimeStore);
		//实时车存
		itemRealtimeCarStock = new MainItem();
		itemRealtimeCarStock.setName(REALTIMECARSTOCK);
		itemRealtimeCarStock.setDraw(getResources().getDrawable(R.drawable.ic_main_realtime_stock));
		mItemList.add(itemRealtimeCarStock);
		//实时库存
		itemRealtimeStock = new MainItem();
		itemRealtimeStock.setName(REALTIMESTOCK);
		itemRealtimeStock.setDraw(getResources().getDrawable(R.drawable.ic_main_office_realtime_stock));
		mItemList.add(itemRealtimeStock);
		//日常入库
		itemDailyStorage = new MainItem();
		itemDailyStorage.setName(DAILYSTORAGE);
		itemDailyStorage.setDraw(getResources().getDrawable(R.drawable.ic_main_office_dailystorage));
		mItemList.add(itemDailyStorage);
		//日常出库
		itemDailyDelivery = new MainItem();
		itemDailyDelivery.setName(DAILYDELIVERY);
		itemDailyDelivery.setDraw(getResources().getDrawable(R.drawable.ic_main_office_dailydelivery));
		mItemList.add(itemDailyDelivery);
		//仓库盘点
		itemWarehouseInventory = new MainItem();
		itemWarehouseInventory.setName(WAREHOUSEINVENTORY);
		itemWarehouseInventory.setDraw(getResources().getDrawable(R.drawable.ic_main_office_warehouse_inventory));
		mItemList.add(itemWarehouseInventory);
		
	}
	
	/**
	 * Replaces the full tile list with only the tiles the current roles allow. Each tile is added
	 * by exactly one check, so a user with several matching roles still gets each tile once. The
	 * order of the checks sets the grid order, which differs from initData. For example,
	 * REALTIMESTOCK comes after REALTIMESTORE and REALTIMECARSTOCK here. A user who matches no
	 * check gets an empty grid.
	 */
	private void limitPower(){
		mItemList.clear();
		// hasRole takes the role first and the role list second, while hasRoles takes the role
		// list first and then one or more roles.
		if(CXUserRole.hasRole(CXUserRole.Warehouse, Config.CONFIG.getCurrentUserRoles())){
			//装车确认 点数确认
			mItemList.add(itemCleaningConfirm);
			mItemList.add(itemLoadingConfirm);
		}
		// Same Warehouse condition as the first check, kept separate so INVENTORYCONFIRM stays in
		// the grid position between the confirm tiles and the restaurant tiles.
		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Warehouse)){
			//盘点确认
			mItemList.add(itemInventoryConfirm);
		}
		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager)){
			//餐厅申报 餐厅清单
			mItemList.add(itemRestaurantApply);
			mItemList.add(itemRestaurantList);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Finance,CXUserRole.Manager)){
			//餐厅往来
			mItemList.add(itemRestaurantContacts);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Finance)){
			//收到缴款
			mItemList.add(itemReceived);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager)){
			//投诉处理
			mItemList.add(itemComplainList);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
			//车辆踪迹
			mItemList.add(itemCarTrailing);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager)){
			//配送计划
			mItemList.add(itemDistributionPlan);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
			//送货预警
			//送货调度
			mItemList.add(itemDeliveryWarning);
			mItemList.add(itemDeliveryScheduling);
		}
		// The widest check: FieldDriver is accepted only here among the tile checks.
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.FieldDriver,CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager,CXUserRole.Finance)){
			//个人业绩
			mItemList.add(itemPersonal);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
			//实时店留
			//实时车存
			mItemList.add(itemRealtimeStore);
			mItemList.add(itemRealtimeCarStock);
		}
		if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Warehouse,CXUserRole.Manager)){
			//实时库存
			mItemList.add(itemRealtimeStock);
		}
		// These three warehouse tiles come last in the grid for a Warehouse user, after the
		// realtime stock tile.
		if(CXUserRole.hasRole(CXUserRole.Warehouse, Config.CONFIG.getCurrentUserRoles())){
			//日常入库  日常出库 仓库盘点
			mItemList.add(itemDailyStorage);
			mItemList.add(itemDailyDelivery);
			mItemList.add(itemWarehouseInventory);
		}
	}
	
	/**List点击对话框**/
	private void showItemDialog(){
		// Builds a three-button dialog for uncertified users. The first button places a call, the
		// second opens the renewal page, and the third closes the dialog. The first button is the
		// only one with its picture flag set.
		ListItem item = new ListItem();
		item.setTitle("申请试用");
		item.setShowPic(true);
		item.setButtonColor(getResources().getColor(R.color.app_color_deep_green));
		item.setAction(new PopupPicDialogCopy.onclickAction() {			
			@Override
			public void doSth() {
				// ACTION_CALL dials the configured contact phone straight away rather than opening
				// the dialer, and Android requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Config.CONFIG.getPFContactPhone()));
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
				Intent intent = new Intent(OfficeActivity.this,WebDetailActivity.class);
				intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
				intent.putExtra("data", "license");
				intent.putExtra("title", "软件续费");
				// Sets the static TYPE to XF before the page starts, so any code that reads
				// WXPayEntryActivity.TYPE later in this flow sees the renewal type.
				WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
				startActivity(intent);
			}
		});
		ListItem item3 = new ListItem();
		item3.setTitle("稍后购买");
		item3.setShowPic(false);
		item3.setButtonColor(getResources().getColor(R.color.app_color_gray_cancel));
		item3.setAction(new PopupPicDialogCopy.onclickAction() {			
			@Override
			public void doSth() {
				// Refers to mPop2 when the button is pressed, so it closes the dialog assigned
				// most recently.
				mPop2.closeWin();
			}
		});
		ArrayList<ListItem> listsource = new ArrayList<ListItem>(); 
		listsource.add(item);
		listsource.add(item2);
		listsource.add(item3);
		// A new dialog is made on each call, sized to the full screen, with the message text taken
		// from Config.CONFIG.getCarLicense_Msg().
		mPop2 = new PopupPicDialogCopy(this,  Config.CONFIG.getCarLicense_Msg());
		mPop2.setHeight(mScreenHeight);
		mPop2.setWidth(mScreenWidth);
		mPop2.setImgHint(getResources().getDrawable(R.drawable.ic_success));
		mPop2.getContextView().setGravity(Gravity.CENTER);
		mPop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
		mPop2.setListSource(listsource);
		// The instance was just created, so the check matters only if the dialog's constructor
		// shows it itself.
		if (!mPop2.isShowing()) {
			mPop2.show(findViewById(R.id.root_view));
		}
	}
	
	/**
	 * 后台重要数据下载
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask;
	/**
	 * Fetches routes, products and users for this token and replaces the global Config lists with
	 * them. Any earlier task is cancelled first, so repeated calls leave at most one of these
	 * tasks running from this screen.
	 */
	private void loadData() {
		cancelTask(mLoadTask);
		String apiAddress = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetProductAndRouteList");
		String data = "UserToken=" + Config.USERTOKEN;
		mLoadTask = new ADBaseActivity.MyAsyncTask(1, data, 0) {
			@Override
			protected void onSuccess(Map<?, ?> resultMap) {
				// The three lists are cleared before parsing, so a parse that fails part way
				// leaves them empty or partly filled.
				Config.ROUTE_TYPES.clear();
				Config.PRODUCT_TYPES.clear();
				Config.USER_LIST.clear();
				Gson gson = new Gson();
				// The response must contain all three lists; if one is missing, its getter returns
				// null and the matching addAll below throws.
				ListResponse temp = gson.fromJson(resultMap.get("data").toString(), ListResponse.class);
				Config.ROUTE_TYPES.addAll(temp.getRouteList());
				Config.PRODUCT_TYPES.addAll(temp.getProductList());
				Config.USER_LIST.addAll(temp.getUserList());				
			}			
			@Override
			protected void onFailure(Map<?, ?> resultMap) {
				super.onFailure(resultMap);
			}
			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}		
		};
		mLoadTask.execute(apiAddress);
	}
	
	/**
	 * The back key is consumed here and handled by the double-press exit; all other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Gson target for the "data" payload. By default Gson matches JSON keys to field names, so the
	 * capitalised names RouteList, ProductList and UserList must match the server's keys exactly.
	 */
	class ListResponse {
		private ArrayList<RouteType> RouteList;
		private ArrayList<ProductType> ProductList;
		private ArrayList<UserList> UserList;

		public ArrayList<RouteType> getRouteList() {
			return RouteList;
		}
		public void setRouteList(ArrayList<RouteType> routeList) {
			this.RouteList = routeList;
		}
		
		public ArrayList<ProductType> getProductList() {
			return ProductList;
		}
		public void setProductList(ArrayList<ProductType> productList) {
			this.ProductList = productList;
		}		
		public ArrayList<UserList> getUserList() {
			return UserList;
		}
		public void setUserList(ArrayList<UserList> userList) {
			this.UserList = userList;
		}
	}
	
	
	/**
	 * Renders each MainItem as a text button with its icon above the label. A click goes to one
	 * screen, chosen by the tile name and gated by a role check. The text size comes from the
	 * saved main-page font setting.
	 */
	class OfficeAdapter extends BaseCommonAdapter{
		class ViewHolder{
			TextView mBtn;
			TextView mPoint;
		}
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Standard view recycling: a new row is inflated only when no view is given to reuse,
			// and its views are cached in the tag.
			if (convertView == null){
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
				vh.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
				vh.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// The position indexes the outer mItemList directly, so the list must not change
			// between notifyDataSetChanged and drawing.
			MainItem item = mItemList.get(position);
			final String name = item.getName();
			 Drawable img= mItemList.get(position).getDraw() ;
			vh.mBtn.setText(item.getName());
			// setCompoundDrawables draws using the bounds already set on the drawable, so without
			// this line the icon would have empty bounds and not appear.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); 
			vh.mBtn.setCompoundDrawables(null, img, null, null);
			// The listener is set again on every bind because a reused view still carries the
			// listener for whatever tile it showed before.
			vh.mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the user is uncertified, every tile opens the purchase dialog and no
					// role check or navigation happens.
					if (Config.ISUNCERTIFIED){
						showItemDialog();
					}else{
					// These are separate ifs rather than else-ifs, but tile names are distinct, so
					// at most one branch matches. A name that matches no constant does nothing.
					if (name.equals(LOADINGCONFIRM)){
						if(CXUserRole.hasRole(CXUserRole.Warehouse, Config.CONFIG.getCurrentUserRoles())){
							Intent intent = new Intent(OfficeActivity.this,LoadingConfirmActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
						
					}
					if (name.equals(CLEANINGCONFIRM)){
						if(CXUserRole.hasRole(CXUserRole.Warehouse, Config.CONFIG.getCurrentUserRoles())){
							Intent intent = new Intent(OfficeActivity.this,ClearCfmActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
						
					}
					if (name.equals(RESTAURANTCONTACTS)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.OfficeClerk,CXUserRole.Finance)){
							Intent intent = new Intent(OfficeActivity.this,RestDetailActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
						
					}
					if (name.equals(RECEIVED)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Finance)){
							Intent intent = new Intent(OfficeActivity.this,ReceivedActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}						
					}
					if (name.equals(COMPLAINLIST)){	
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager)){
							Intent intent = new Intent(OfficeActivity.this,ComplainListActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if (name.equals(PERSONALPERFORMANCE)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.Finance,CXUserRole.OfficeClerk,CXUserRole.FieldDriver)){
							Intent intent = new Intent(OfficeActivity.this,PersonalPerformanceActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}						
					}
					if(name.equals(CARTRAILING)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
							Intent intent = new Intent(OfficeActivity.this,CarTraceActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(DISTRIBUTIONPLAN)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager)){
							Intent intent = new Intent(OfficeActivity.this,DeliveryPlanActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(DELIVERYWARNING)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
							Intent intent = new Intent(OfficeActivity.this,DeliveryAlertActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(RESTAURANTAPPLY)){ 
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), 
								CXUserRole.Operation,CXUserRole.Manager,CXUserRole.OfficeClerk)){
							Intent intent = new Intent(OfficeActivity.this,RestApplyActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
						
					}
					if(name.equals(RESTAURANTLIST)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.OfficeClerk)){
							Intent intent = new Intent(OfficeActivity.this,RestaurantListActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(REALTIMECARSTOCK)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
							// Web-backed tiles pass the page URL, the user token and the API base
							// address as extras. The web screen needs the token and base address
							// to query data for this user.
							Intent intent = new Intent(OfficeActivity.this, WebDetailActivity.class);
							intent.putExtra("url", Config.WEB_PAGE_URL + "/page/carstock.html");
							intent.putExtra("UserToken", Config.USERTOKEN);
							intent.putExtra("baseUrl", Config.IP_ADDRESS);
							intent.putExtra("title", "实时车库");
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(REALTIMESTORE)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
							Intent intent = new Intent(OfficeActivity.this, WebDetailActivity.class);
							intent.putExtra("url", Config.WEB_PAGE_URL + "/page/restaurantstock.html");
							intent.putExtra("UserToken", Config.USERTOKEN);
							intent.putExtra("baseUrl", Config.IP_ADDRESS);
							intent.putExtra("title", "实时店留");
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					// This branch checks the same roles that limitPower uses for this tile.
					if(name.equals(DELIVERYDISPATCH)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
						Intent intent = new Intent(OfficeActivity.this, WebDetailActivity.class);
						intent.putExtra("url", Config.WEB_PAGE_URL + "/page/schedule.html");
						intent.putExtra("UserToken", Config.USERTOKEN);
						intent.putExtra("baseUrl", Config.IP_ADDRESS);
						intent.putExtra("title", "送货调度");
						startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(DAILYSTORAGE)){
						if(CXUserRole.hasRole(CXUserRole.Warehouse, Config.CONFIG.getCurrentUserRoles())){
							Intent intent = new Intent(OfficeActivity.this,DailyStorageActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(DAILYDELIVERY)){
						if(CXUserRole.hasRole(CXUserRole.Warehouse, Config.CONFIG.getCurrentUserRoles())){
							Intent intent = new Intent(OfficeActivity.this,DailyDeliveryActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(WAREHOUSEINVENTORY)){
						if(CXUserRole.hasRole(CXUserRole.Warehouse, Config.CONFIG.getCurrentUserRoles())){
							Intent intent = new Intent(OfficeActivity.this,WarehouseInventoryActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(REALTIMESTOCK)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Warehouse,CXUserRole.Manager)){
							Intent intent = new Intent(OfficeActivity.this,RealtimeStockActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					if(name.equals(INVENTORYCONFIRM)){
						if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Warehouse)){
							Intent intent = new Intent(OfficeActivity.this,InventoryConfirmActivity.class);
							startActivity(intent);
						}else{
							createCustomDialog(getADString(R.string.msg_has_no_rules));
						}
					}
					}
				}
			});
			// The saved setting is read with the current Config value as its default and then
			// written back into Config, so Config always holds the last value read.
			int fontSize = mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT, Config.MAIN_PAGE_FONT_SIZE);
			Config.MAIN_PAGE_FONT_SIZE = fontSize;
			// Values 0, 1 and 2 select the small, normal and big dimension. Any other value leaves
			// sizeDim at 0.
			float sizeDim = 0;
			// 字号设置取值从0到2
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
			// getDimension returns a value in pixels, and this passes it to the one-argument
			// setTextSize.
			vh.mBtn.setTextSize(sizeDim);
			return convertView;
		}	
	}
	
	/**
	 * 下载广告图片信息
	 */
	private ADBaseActivity.MyAsyncTask mPicLoadTask;

	/**
	 * Fetches the advertising pictures for the office ad type. If none come back, it shows the
	 * static main image. Otherwise it feeds the image URLs to the slideshow and makes each slide
	 * open a web page that depends on its ad type.
	 */
	private void loadPic() {
		cancelTask(mPicLoadTask);
		String apiAddress = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCompanyAD");
		String data = "UserToken=" + Config.USERTOKEN + "&type=" + Config.OFFICEAD;
		mPicLoadTask = new ADBaseActivity.MyAsyncTask(1, data, 0) {
			@Override
			protected void onSuccess(Map<?, ?> resultMap) {
				// 服务器返回数据后，开始解析数据，并放入ArrayList中
				mPicList.clear();
				Gson gson = new Gson();
				// The payload must be a JSON array of ADPicItem; the TypeToken keeps the element
				// type, which a plain Class argument would lose.
				mPicList.addAll((gson.fromJson(resultMap.get("data").toString(),
						new TypeToken<ArrayList<ADPicItem>>() {
		        }.getType())));
				// With no pictures, the slideshow is hidden and the fixed image takes its place;
				// onResume and onPause also skip playback because the list size is 0.
				if (mPicList == null || mPicList.size() == 0) {
					mSlideShowView.setVisibility(View.GONE);
					mImgMain.setVisibility(View.VISIBLE);
				} else {
					ArrayList<String> urlList = new ArrayList<String>();
					for (ADPicItem item : mPicList){
						urlList.add(item.getImgUrl());
					}
					// count is fixed when the slideshow is set up, and the click handler below
					// uses it.
					final int count = urlList.size();
					mSlideShowView.initData(urlList,new SlideShowView.doOnClick() {											
						@Override
						public void doOnClickItem(int position) {
							// The modulo keeps any reported position inside the list: with 3
							// pictures, position 4 gives index 1.
							final ADPicItem item = mPicList.get(position % count);
							// Types 1, 2 and 4 open mall pages under MALL_ADDRESS, and type 3
							// opens the ad's own URL. Any other type ignores the click.
							if (item.getADType() == 1){
								//首页广告为商品
								Intent mIntent = new Intent(OfficeActivity.this,WebDetailActivity.class);
								mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productdetail.html");
								mIntent.putExtra("data", item.getCommodityOid());
								mIntent.putExtra("title", "商品详情");						
								startActivity(mIntent);
								
							}else if(item.getADType() == 2){
								//首页广告为类型
								Intent mIntent = new Intent(OfficeActivity.this,WebDetailActivity.class);
								mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productlist.html");
								// The data extra carries the OId with extra query parameters
								// appended. For example, an OId of 15 gives "15&type=2&orderBy=0".
								mIntent.putExtra("data", item.getOId() + "&type=2&orderBy=0");
								mIntent.putExtra("title", "商品列表");						
								startActivity(mIntent);
								
							}else if(item.getADType() == 3){
								//首页广告为链接
								Intent mIntent = new Intent(OfficeActivity.this,WebDetailActivity.class);
								mIntent.putExtra("url", item.getURL());
								mIntent.putExtra("data", "");
								mIntent.putExtra("title", "详情");
								mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
								// A link ad with a null or empty URL does nothing when clicked,
								// because the intent is built but never started.
								if (item.getURL() != null && !item.getURL().equals("")){
									startActivity(mIntent);
								}
							}else if(item.getADType() == 4){
								//首页广告为新闻
								Intent mIntent = new Intent(OfficeActivity.this,WebDetailActivity.class);
								mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/newsdetail.html");
								mIntent.putExtra("data", item.getOId() + "&type=1");
								mIntent.putExtra("title", "详情");
								mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
								startActivity(mIntent);
							}
							
						}
					});
					// Starts autoplay as soon as two or more pictures arrive, with the same
					// condition onResume uses.
					if (urlList.size() > 1 && mSlideShowView.getPlayingStatus() == false) {
						mSlideShowView.startPlay();
					}
				}
			}
			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
			@Override
			protected void onFailure(Map<?, ?> resultMap) {
				super.onFailure(resultMap);
			}

		};
		// The request data string holds both the user token and the office ad type. A call to
		// loadPic cancels any picture task it started before.
		mPicLoadTask.execute(apiAddress);
	}
}
