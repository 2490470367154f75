/*
 * Builds the office home screen: four tile grids (major, common, stock and report functions), a
 * visitor-mode panel, an advertising slideshow and a background load of shared lookup lists.
 * initData fills the four MainItem lists with every tile, and when
 * Config.isNotShowButtonWithoutMyPower is set, limitPower then rebuilds those lists from the
 * current user's roles. limitPower must run after initData, because it re-adds the item fields
 * that initData creates. Each adapter's getItemView reads its list field directly and passes the
 * tile to doAdapterAction, which sets the icon, font and a click handler that checks the role
 * again before opening a screen. loadData fills the Config route, product and user lists, and
 * loadPic fills mPicList and the slideshow; both skip the request once their data is present.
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
import java.util.Collection;
import java.util.Map;

/**
 * The screen's layout, title bar views, mShareProfile and the screen size fields come from
 * BaseActivity, as do cancelTask, createCustomDialog and exitBy2Click.
 */
public class Office1Activity extends BaseActivity {

	private SlideShowView mSlideShowView;
	private ImageView mImgMain;
	private Button mBtnExitmode;
	private GridView mMajorGridView;
	private OfficeMajorAdapter mMajorAdapter;
	private GridView mCommonGridView;
	private OfficeCommonAdapter mCommonAdapter;
	private GridView mStockGridView;
    private GridView mReportGridView;
	private OfficeStockAdapter mStockAdapter;
    private OfficeReportAdapter mReportAdapter;

    /**
     * These four lists are the data behind the four grids. The adapters index into the fields
     * themselves, so the lists are cleared and refilled in place and never replaced, and each
     * refill is followed by notifyDataSetChanged.
     */
    private ArrayList<MainItem> mMajorItemList = new ArrayList<>();
	private ArrayList<MainItem> mCommonItemList = new ArrayList<>();
	private ArrayList<MainItem> mStockItemList = new ArrayList<>();
    private ArrayList<MainItem> mReportItemList = new ArrayList<>();

	/**
	 * Each label is the text shown on a tile and also the key that doAdapterAction compares with
	 * equals to pick the icon placement and the target screen. Changing a value changes both.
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
	public static String REALTIMESTORE = "餐厅店存";
	public static String DELIVERYDISPATCH = "送货调度";
	public static String DAILYSTORAGE = "日常入库";
	public static String DAILYDELIVERY = "日常出库";
	public static String WAREHOUSEINVENTORY = "仓库盘点";
	public static String REALTIMESTOCK = "仓库库存";

	/**
	 * These tiles are created anew on each initData call. limitPower re-adds these same objects,
	 * so they stay null until initData has run once.
	 */
	private MainItem itemLoadingConfirm;
	private MainItem itemCleaningConfirm;
	private MainItem itemRestaurantApply;
	private MainItem itemRestaurantList;
	private MainItem itemRestaurantContacts;
	private MainItem itemReceived;
	private MainItem itemComplainList;
	private MainItem itemPersonal;
	private MainItem itemInventoryConfirm;
	private MainItem itemCarTrailing;
	private MainItem itemDistributionPlan;
	private MainItem itemDeliveryWarning;
	private MainItem itemRealtimeCarStock;
	private MainItem itemRealtimeStore;
	private MainItem itemDeliveryScheduling;
	private MainItem itemDailyStorage;
	private MainItem itemDailyDelivery;
	private MainItem itemWarehouseInventory;
	private MainItem itemRealtimeStock;

	/**
	 * Holds the most recent license dialog so that the "稍后购买" option can close it. showItemDialog
	 * creates a new dialog on each call.
	 */
	private PopupPicDialogCopy mPop2;

	/**
	 * The panel is visible only while Config.isJustHaveLook is set; onPrepareData applies this.
	 */
	private View mPanelVisitor;

	/**
	 * The two running requests are kept so that onStop, or a new call to loadData or loadPic, can
	 * cancel them through cancelTask.
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask;
	private ADBaseActivity.MyAsyncTask mPicLoadTask;

	/**
	 * Filled by a successful picture request. While it is non-empty, loadPic sends no new request.
	 * onResume and onPause use its size to decide whether the slideshow should play.
	 */
	private ArrayList<ADPicItem> mPicList = new ArrayList<>();

	private ArrayList<ImageView> mImgList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views looked up below are only found after the base class's onCreate has run.
		super.onCreate(savedInstanceState);

		// The left title button is hidden. The right button shares mClickBackListener with the
		// visitor-mode exit button, so both take the same action.
		mTxtTitleContent.setText("互联碗 内勤");
		mBtnLeft.setVisibility(View.INVISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("注销");
		mBtnRight.setOnClickListener(mClickBackListener);

        mPanelVisitor = findViewById(R.id.panel_visitor);
        mBtnExitmode = (Button)findViewById(R.id.btn_exitmode);
        mBtnExitmode.setOnClickListener(mClickBackListener);

 		// Each grid is bound to its adapter while its list is still empty. The tiles appear later,
 		// when onPrepareData or onResume calls initData and notifies the adapters.
 		mMajorGridView = (GridView)findViewById(R.id.GV_major_function);
		mMajorAdapter = new OfficeMajorAdapter();
		mMajorAdapter.setDataSource(mMajorItemList);
		mMajorGridView.setAdapter(mMajorAdapter);

		mCommonGridView = (GridView)findViewById(R.id.GV_common_function);
		mCommonAdapter = new OfficeCommonAdapter();
		mCommonAdapter.setDataSource(mCommonItemList);
		mCommonGridView.setAdapter(mCommonAdapter);

		mStockGridView = (GridView)findViewById(R.id.GV_stock_function);
		mStockAdapter = new OfficeStockAdapter();
		mStockAdapter.setDataSource(mStockItemList);
		mStockGridView.setAdapter(mStockAdapter);

        mReportGridView = (GridView)findViewById(R.id.GV_report_function);
        mReportAdapter = new OfficeReportAdapter();
        mReportAdapter.setDataSource(mReportItemList);
        mReportGridView.setAdapter(mReportAdapter);

		mImgMain = (ImageView) findViewById(R.id.img_main);
		mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);
		// The request starts here, but only if mPicList is still empty.
		loadPic();
	}

	@Override
	protected void onPrepareData() {
		// The lists always start from the full tile set. The role filter below then removes tiles
		// the user may not use.
		initData();
		// 增加权限控制
        if(Config.isJustHaveLook)
        {
            mPanelVisitor.setVisibility(View.VISIBLE);
        }
        else
            mPanelVisitor.setVisibility(View.GONE);

		// Section visibility is changed only for certified users. For uncertified users the layout
		// stays as it is, and any tile click opens the license dialog instead.
		if (!Config.ISUNCERTIFIED){
            // After limitPower runs, an empty section is hidden together with its header. For
            // example, a user who holds only the Finance role ends with just itemReceived in the
            // major list, no common or stock tiles, and two report tiles (restaurant contacts and
            // personal performance). The common and stock sections are then hidden, and the major
            // grid shows the single-tile layout.
            if (Config.isNotShowButtonWithoutMyPower) {
                limitPower();
                if (mMajorItemList.size() == 0){
                    mMajorGridView.setVisibility(View.GONE);
                }
                else
                    mMajorGridView.setVisibility(View.VISIBLE);
                if (mCommonItemList.size() == 0){
                    findViewById(R.id.txt_common_function).setVisibility(View.GONE);
                    mCommonGridView.setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.txt_common_function).setVisibility(View.VISIBLE);
                    mCommonGridView.setVisibility(View.VISIBLE);
                }
                if (mStockItemList.size() == 0){
                    findViewById(R.id.txt_stock_function).setVisibility(View.GONE);
                    mStockGridView.setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.txt_stock_function).setVisibility(View.VISIBLE);
                    mStockGridView.setVisibility(View.VISIBLE);
                }
                if (mReportItemList.size() == 0){
                    findViewById(R.id.txt_report_function).setVisibility(View.GONE);
                    mReportGridView.setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.txt_report_function).setVisibility(View.VISIBLE);
                    mReportGridView.setVisibility(View.VISIBLE);
                }
            }
            else {
                findViewById(R.id.txt_common_function).setVisibility(View.VISIBLE);
                mCommonGridView.setVisibility(View.VISIBLE);
                mMajorGridView.setVisibility(View.VISIBLE);
                findViewById(R.id.txt_stock_function).setVisibility(View.VISIBLE);
                mStockGridView.setVisibility(View.VISIBLE);
                findViewById(R.id.txt_report_function).setVisibility(View.VISIBLE);
                mReportGridView.setVisibility(View.VISIBLE);
            }
        }
        // The lookup lists are requested before the adapters redraw. The request runs in the
        // background, and the tiles do not depend on its result.
        loadData();
		mMajorAdapter.notifyDataSetChanged();
		mCommonAdapter.notifyDataSetChanged();
		mStockAdapter.notifyDataSetChanged();
        mReportAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The tiles are rebuilt on each resume so that a role change takes effect on return to
        // this screen. Section visibility is set only in onPrepareData, not here.
        initData();
		// 增加权限控制
        if (Config.isNotShowButtonWithoutMyPower)
            limitPower();
        mMajorAdapter.notifyDataSetChanged();
		mCommonAdapter.notifyDataSetChanged();
		mStockAdapter.notifyDataSetChanged();
        mReportAdapter.notifyDataSetChanged();

		// A single picture is never animated. The condition mirrors onPause, so the slideshow
		// plays only while the screen is in the foreground.
		if (mPicList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
			mSlideShowView.startPlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the animation only if it is running, which matches the start condition in
		// onResume.
		if (mPicList.size() > 1 && mSlideShowView.getPlayingStatus()) {
			mSlideShowView.stopPlay();
		}
	}

 
	@Override
	protected void onStop() {
		super.onStop();
		
		// Both requests are cancelled when the activity stops. loadData is called again from
		// onPrepareData, and loadPic from onCreate and onRestart.
		cancelTask(mLoadTask);
		cancelTask(mPicLoadTask);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// loadPic only sends a request when the earlier load did not fill mPicList, for example
		// when onStop cancelled it before it finished.
		loadPic();
	}

	/**
	 * Clears all four lists and fills them with all 19 tiles: 4 major, 4 common, 6 stock and 5
	 * report. The order of the add calls is the order of the tiles in each grid. Every call
	 * creates new MainItem objects and loads new drawables, replacing the item fields.
	 */
	private void initData(){
        mMajorItemList.clear();
        mCommonItemList.clear();
        mStockItemList.clear();
        mReportItemList.clear();

        itemCleaningConfirm = new MainItem();
        itemCleaningConfirm.setName(CLEANINGCONFIRM);
        itemCleaningConfirm.setDraw(getResources().getDrawable(R.drawable.ic_main_office_cleaningconfirm));
        mMajorItemList.add(itemCleaningConfirm);

        itemLoadingConfirm = new MainItem();
        itemLoadingConfirm.setName(LOADINGCONFIRM);
        itemLoadingConfirm.setDraw(getResources().getDrawable(R.drawable.ic_main_office_loadingconfirm));
        mMajorItemList.add(itemLoadingConfirm);

        itemInventoryConfirm = new MainItem();
        itemInventoryConfirm.setName(INVENTORYCONFIRM);
        itemInventoryConfirm.setDraw(getResources().getDrawable(R.drawable.ic_main_office_inventory_confirm));
        mMajorItemList.add(itemInventoryConfirm);

        itemReceived = new MainItem();
        itemReceived.setName(RECEIVED);
        itemReceived.setDraw(getResources().getDrawable(R.drawable.ic_main_office_received));
        mMajorItemList.add(itemReceived);

        itemRestaurantApply = new MainItem();
        itemRestaurantApply.setName(RESTAURANTAPPLY);
        itemRestaurantApply.setDraw(getResources().getDrawable(R.drawable.ic_main_office_restaurantapply));
        mCommonItemList.add(itemRestaurantApply);

        itemRestaurantList = new MainItem();
        itemRestaurantList.setName(RESTAURANTLIST);
        itemRestaurantList.setDraw(getResources().getDrawable(R.drawable.ic_main_office_restaurantlist));
        mCommonItemList.add(itemRestaurantList);

        itemCarTrailing = new MainItem();
        itemCarTrailing.setName(CARTRAILING);
        itemCarTrailing.setDraw(getResources().getDrawable(R.drawable.ic_main_office_cartrailing));
        mCommonItemList.add(itemCarTrailing);

        itemComplainList = new MainItem();
        itemComplainList.setName(COMPLAINLIST);
        itemComplainList.setDraw(getResources().getDrawable(R.drawable.ic_main_office_complainlist));
        mCommonItemList.add(itemComplainList);

        itemRealtimeStore = new MainItem();
        itemRealtimeStore.setName(REALTIMESTORE);
        itemRealtimeStore.setDraw(getResources().getDrawable(R.drawable.ic_main_realtime_store));
        mStockItemList.add(itemRealtimeStore);

        itemRealtimeCarStock = new MainItem();
        itemRealtimeCarStock.setName(REALTIMECARSTOCK);
        itemRealtimeCarStock.setDraw(getResources().getDrawable(R.drawable.ic_main_realtime_stock));
        mStockItemList.add(itemRealtimeCarStock);

        itemRealtimeStock = new MainItem();
        itemRealtimeStock.setName(REALTIMESTOCK);
        itemRealtimeStock.setDraw(getResources().getDrawable(R.drawable.ic_main_office_realtime_stock));
        mStockItemList.add(itemRealtimeStock);

        itemDailyStorage = new MainItem();
        itemDailyStorage.setName(DAILYSTORAGE);
        itemDailyStorage.setDraw(getResources().getDrawable(R.drawable.ic_main_office_dailystorage));
        mStockItemList.add(itemDailyStorage);

        itemDailyDelivery = new MainItem();
        itemDailyDelivery.setName(DAILYDELIVERY);
        itemDailyDelivery.setDraw(getResources().getDrawable(R.drawable.ic_main_office_dailydelivery));
        mStockItemList.add(itemDailyDelivery);

        itemWarehouseInventory = new MainItem();
        itemWarehouseInventory.setName(WAREHOUSEINVENTORY);
        itemWarehouseInventory.setDraw(getResources().getDrawable(R.drawable.ic_main_office_warehouse_inventory));
        mStockItemList.add(itemWarehouseInventory);

        itemRestaurantContacts = new MainItem();
        itemRestaurantContacts.setName(RESTAURANTCONTACTS);
        itemRestaurantContacts.setDraw(getResources().getDrawable(R.drawable.ic_main_office_resuaurantcontacts));
        mReportItemList.add(itemRestaurantContacts);

        itemDeliveryScheduling = new MainItem();
        itemDeliveryScheduling.setName(DELIVERYDISPATCH);
        itemDeliveryScheduling.setDraw(getResources().getDrawable(R.drawable.ic_main_office_deliveryscheduling));
        mReportItemList.add(itemDeliveryScheduling);

        itemDeliveryWarning = new MainItem();
        itemDeliveryWarning.setName(DELIVERYWARNING);
        itemDeliveryWarning.setDraw(getResources().getDrawable(R.drawable.ic_main_office_deliverywarning));
        mReportItemList.add(itemDeliveryWarning);

        itemPersonal = new MainItem();
        itemPersonal.setName(PERSONALPERFORMANCE);
        itemPersonal.setDraw(getResources().getDrawable(R.drawable.ic_main_office_personalperformance));
        mReportItemList.add(itemPersonal);

        itemDistributionPlan = new MainItem();
        itemDistributionPlan.setName(DISTRIBUTIONPLAN);
        itemDistributionPlan.setDraw(getResources().getDrawable(R.drawable.ic_main_office_distributionplan));
        mReportItemList.add(itemDistributionPlan);
	}

    /**
     * Precondition: initData has run, because every add here uses an item field that initData
     * sets. Tiles are re-added in the same order as in initData, so a filtered grid keeps the full
     * grid's order. Each role set here is the same set checked for that tile in doAdapterAction's
     * click handler.
     */
    private void limitPower(){
        mMajorItemList.clear();
        mCommonItemList.clear();
        mStockItemList.clear();
        mReportItemList.clear();

        // Role checks use two call forms: hasRole(role, roles) with one role first, and
        // hasRoles(roles, role...) with the user's roles first. Keep the argument order that
        // matches the method used.
        if (CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles()))
            mMajorItemList.add(itemCleaningConfirm);

        if (CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles()))
            mMajorItemList.add(itemLoadingConfirm);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Warehouse))
            mMajorItemList.add(itemInventoryConfirm);

        // Only Finance gets itemReceived. When it is the only major tile, doAdapterAction and
        // OfficeMajorAdapter switch to the single-tile layout.
        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Finance))
            mMajorItemList.add(itemReceived);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager))
            mCommonItemList.add(itemRestaurantApply);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager))
            mCommonItemList.add(itemRestaurantList);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader))
            mCommonItemList.add(itemCarTrailing);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager))
            mCommonItemList.add(itemComplainList);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader))
            mStockItemList.add(itemRealtimeStore);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader))
            mStockItemList.add(itemRealtimeCarStock);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Warehouse,CXUserRole.Manager))
            mStockItemList.add(itemRealtimeStock);

        if (CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles()))
            mStockItemList.add(itemDailyStorage);

        if (CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles()))
            mStockItemList.add(itemDailyDelivery);

        if (CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles()))
            mStockItemList.add(itemWarehouseInventory);

        // Report tiles use the widest role sets in this method. Personal performance is the only
        // tile whose role set includes FieldDriver.
        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Finance,CXUserRole.Manager))
            mReportItemList.add(itemRestaurantContacts);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader))
            mReportItemList.add(itemDeliveryScheduling);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader))
            mReportItemList.add(itemDeliveryWarning);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.FieldDriver,CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager,CXUserRole.Finance))
            mReportItemList.add(itemPersonal);

        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager))
            mReportItemList.add(itemDistributionPlan);
	}

	/**
	 * Builds the three-option license dialog shown when an uncertified user clicks any tile. The
	 * dialog is created fresh with the message from Config.CONFIG.getCarLicense_Msg().
	 */
	private void showItemDialog() {
        ListItem item1 = new ListItem();
        item1.setTitle("申请试用");
        item1.setShowPic(true);
        item1.setButtonColor(getResources().getColor(R.color.app_color_deep_green));
        item1.setAction(new PopupPicDialogCopy.onclickAction() {

            @Override
            public void doSth() {
                // Uses ACTION_CALL with a "tel:" URI built from the configured contact phone, so
                // the call is placed directly rather than only opening the dialer.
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
                // Opens the renewal web page and passes "license" as its data extra.
                Intent intent = new Intent(Office1Activity.this, WebDetailActivity.class);
                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
                intent.putExtra("data", "license");
                intent.putExtra("title", "软件续费");
                // The static WXPayEntryActivity.TYPE is set to XF before the page starts, so this
                // value is already in place for whatever the renewal flow starts next.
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
                // Closes the dialog stored in mPop2. This is the same dialog the option belongs
                // to, because mPop2 is assigned below before the dialog is shown.
                mPop2.closeWin();
            }
        });

        // The options appear in the order they are added: trial, purchase, later.
        ArrayList<ListItem> listsource = new ArrayList<>();
        listsource.add(item1);
        listsource.add(item2);
        listsource.add(item3);

        // 显示选项框
        mPop2 = new PopupPicDialogCopy(Office1Activity.this,
                Config.CONFIG.getCarLicense_Msg());
        // The dialog covers the whole screen, using the size fields from the base class, and its
        // content is centered.
        mPop2.setHeight(mScreenHeight);
        mPop2.setWidth(mScreenWidth);
        mPop2.setImgHint(getResources().getDrawable(R.drawable.ic_success));
        mPop2.getContextView().setGravity(Gravity.CENTER);
        mPop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
        mPop2.setListSource(listsource);
        // Anchored to the root_view of this layout.
        if (!mPop2.isShowing()) {
            mPop2.show(findViewById(R.id.root_view));
        }
	}

    /**
     * Binds one tile to a reused or new row view: sets its label, icon placement, click action and
     * font size. All four adapters call it, so any rule here applies to every grid.
     */
    private void doAdapterAction(ViewHolder vh,MainItem item){
        final String name = item.getName();
        Drawable img = item.getDraw();
        vh.mBtn.setText(item.getName());
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds must be set
        // to the drawable's minimum size first, or the icon would not show at a usable size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

        // The four major tiles put the icon to the left of the text; every other tile puts it
        // above.
        if (name.equals(RECEIVED) || name.equals(LOADINGCONFIRM)|| name.equals(CLEANINGCONFIRM) || name.equals(INVENTORYCONFIRM))
            vh.mBtn.setCompoundDrawables(img,null,null,null);
        else
            vh.mBtn.setCompoundDrawables(null,img,null,null);
        // Single-tile case. When RECEIVED is the only major tile, the major grid switches to one
        // column and the tile uses a dedicated icon placed on top, with 20 pixels of padding above
        // and below. getItemView has already inflated list_main_major_item1 for this case.
        if (name.equals(RECEIVED) && mMajorItemList.size() == 1){
            mMajorGridView.setNumColumns(1);
            img = getResources().getDrawable(R.drawable.ic_main_office_received_single);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            vh.mBtn.setCompoundDrawables(null,img,null,null);
            vh.mBtn.setPadding(0,20,0,20);
        }
        // Captures name, so the handler dispatches on the tile's label at the time it was bound.
        vh.mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For uncertified users every tile opens the license dialog, and no role check
                // runs.
                if (Config.ISUNCERTIFIED)
                    showItemDialog();
                else {
                    // Each branch compares the label with one constant. All 19 labels are
                    // distinct, so at most one branch runs for a click. The role is checked again
                    // at click time, so tiles shown without the limitPower filter still refuse
                    // access and show the msg_has_no_rules message.
                    if (name.equals(LOADINGCONFIRM)){
                        if(CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles())){
                            Intent intent = new Intent(Office1Activity.this,LoadingConfirmActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(CLEANINGCONFIRM)){
                        if(CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles())){
                            Intent intent = new Intent(Office1Activity.this,ClearCfmActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(RESTAURANTCONTACTS)) {
                        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation, CXUserRole.Manager, CXUserRole.OfficeClerk, CXUserRole.Finance)) {
                            Intent intent = new Intent(Office1Activity.this, RestDetailActivity.class);
                            startActivity(intent);
                        } else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    // Requires Finance, the same role that limitPower uses to show this tile.
                    if (name.equals(RECEIVED)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Finance)){
                            Intent intent = new Intent(Office1Activity.this,ReceivedActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(COMPLAINLIST)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.OfficeClerk,CXUserRole.Operation,CXUserRole.Manager)){
                            Intent intent = new Intent(Office1Activity.this,ComplainListActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(PERSONALPERFORMANCE)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.Finance,CXUserRole.OfficeClerk,CXUserRole.FieldDriver)){
                            Intent intent = new Intent(Office1Activity.this,PersonalPerformanceActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(CARTRAILING)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
                            Intent intent = new Intent(Office1Activity.this,CarTraceActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(DISTRIBUTIONPLAN)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager)){
                            Intent intent = new Intent(Office1Activity.this,DeliveryPlanActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(DELIVERYWARNING)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
                            Intent intent = new Intent(Office1Activity.this,DeliveryAlertActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(RESTAURANTAPPLY)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.OfficeClerk)){
                            Intent intent = new Intent(Office1Activity.this,RestApplyActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(RESTAURANTLIST)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.OfficeClerk)){
                            Intent intent = new Intent(Office1Activity.this,RestaurantListActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    // The web-page tiles pass UserToken and baseUrl along with the page URL and
                    // title, so the page can make its own authenticated requests.
                    if (name.equals(REALTIMECARSTOCK)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
                            Intent intent = new Intent(Office1Activity.this,WebDetailActivity.class);
                            intent.putExtra("url",Config.WEB_PAGE_URL + "/page/carstock.html");
                            intent.putExtra("UserToken",Config.USERTOKEN);
                            intent.putExtra("baseUrl",Config.IP_ADDRESS);
                            intent.putExtra("title","实时车库");
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(REALTIMESTORE)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
                            Intent intent = new Intent(Office1Activity.this,WebDetailActivity.class);
                            intent.putExtra("url",Config.WEB_PAGE_URL + "/page/restaurantstock.html");
                            intent.putExtra("UserToken",Config.USERTOKEN);
                            intent.putExtra("baseUrl",Config.IP_ADDRESS);
                            intent.putExtra("title","实时店留");
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    // The schedule page opens with the same title text as the tile label.
                    if (name.equals(DELIVERYDISPATCH)){
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Operation,CXUserRole.Manager,CXUserRole.TeamLeader)){
                            Intent intent = new Intent(Office1Activity.this,WebDetailActivity.class);
                            intent.putExtra("url",Config.WEB_PAGE_URL + "/page/schedule.html");
                            intent.putExtra("UserToken",Config.USERTOKEN);
                            intent.putExtra("baseUrl",Config.IP_ADDRESS);
                            intent.putExtra("title","送货调度");
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(DAILYSTORAGE)){
                        if(CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles())){
                            Intent intent = new Intent(Office1Activity.this,DailyStorageActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(DAILYDELIVERY)){
                        if(CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles())){
                            Intent intent = new Intent(Office1Activity.this,DailyDeliveryActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    if (name.equals(WAREHOUSEINVENTORY)){
                        if(CXUserRole.hasRole(CXUserRole.Warehouse,Config.CONFIG.getCurrentUserRoles())){
                            Intent intent = new Intent(Office1Activity.this,WarehouseInventoryActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    // Unlike the other Warehouse-only stock tiles, this one also accepts Manager.
                    if (name.equals(REALTIMESTOCK)){
                        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Warehouse,CXUserRole.Manager)) {
                            Intent intent = new Intent(Office1Activity.this, RealtimeStockActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                    // Uses the hasRoles form with a single role, so the check still runs through
                    // the same method as the other multi-role tiles.
                    if (name.equals(INVENTORYCONFIRM)){
                        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),CXUserRole.Warehouse)){
                            Intent intent = new Intent(Office1Activity.this,InventoryConfirmActivity.class);
                            startActivity(intent);
                        }
                        else
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                    }
                }
            }
        });

        // The saved font choice is read on every bind, with the current Config value as the
        // fallback. It is then written back to Config.MAIN_PAGE_FONT_SIZE so that later screens
        // see the stored setting.
        int fontType = mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT, Config.MAIN_PAGE_FONT_SIZE);
        Config.MAIN_PAGE_FONT_SIZE = fontType;
        // Any stored value outside 0 to 2 falls through to the default branch, so fontSize stays 0
        // when passed to setTextSize.
        float fontSize = 0;
        // 0 = small, 1 = normal, 2 = big
        switch (fontType) {
        case 0:
            fontSize = getResources().getDimension(
                    R.dimen.main_font_size_small);
            break;
        case 1:
            fontSize = getResources().getDimension(
                    R.dimen.main_font_size_normal);
            break;
        case 2:
            fontSize = getResources().getDimension(R.dimen.main_font_size_big);
            break;
        default:
            break;
        }
        vh.mBtn.setTextSize(fontSize);
    }

	/**
	 * The major grid's adapter. It reuses row views like the others, but also has the single-tile
	 * layout case.
	 */
	class OfficeMajorAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Standard holder pattern: a new row is inflated and its holder is stored as the
            // view's tag, and a recycled row gets its holder back from the tag.
            if (convertView == null) {
            	vh = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_major_item, null);
                vh.mBtn = (TextView)convertView.findViewById(R.id.list_main_button);
                vh.mPoint = (TextView)convertView.findViewById(R.id.lable_point);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The position indexes mMajorItemList directly, so this list must match the count the
            // adapter reports.
            final MainItem item = (MainItem)mMajorItemList.get(position);
            // The single-tile layout is inflated anew on every call, ignoring any recycled view.
            // The holder's fields are then pointed at the new row's text views before binding.
            if (item.getName().equals(RECEIVED) && mMajorItemList.size() == 1) {
            	convertView = mLayoutInflater.inflate(R.layout.list_main_major_item1, null);
                vh.mBtn = (TextView)convertView.findViewById(R.id.list_main_button);
                vh.mPoint = (TextView)convertView.findViewById(R.id.lable_point);
                convertView.setTag(vh);
            }
            // The holder now refers to whichever row view is returned below.
            doAdapterAction(vh, item);
            return convertView;
		}
	}

	/**
	 * Same row layout and binding as the stock and report adapters; it differs only in reading
	 * mCommonItemList.
	 */
	class OfficeCommonAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
            	vh = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
                vh.mBtn = (TextView)convertView.findViewById(R.id.list_main_button);
                vh.mPoint = (TextView)convertView.findViewById(R.id.lable_point);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The position indexes the field list directly, the same way as in the other adapters.
            final MainItem item = (MainItem)mCommonItemList.get(position);
            doAdapterAction(vh, item);
            return convertView;
		}
	}

	/**
	 * The stock grid's adapter, with the same holder reuse as the common adapter.
	 */
	class OfficeStockAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
            	vh = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
                vh.mBtn = (TextView)convertView.findViewById(R.id.list_main_button);
                vh.mPoint = (TextView)convertView.findViewById(R.id.lable_point);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
			final MainItem item = (MainItem)mStockItemList.get(position);
            doAdapterAction(vh, item);
            return convertView;
		}
	}

    /**
     * The report grid's adapter, with the same holder reuse as the common adapter.
     */
    class OfficeReportAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
                vh.mBtn = (TextView)convertView.findViewById(R.id.list_main_button);
                vh.mPoint = (TextView)convertView.findViewById(R.id.lable_point);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final MainItem item = (MainItem)mReportItemList.get(position);
           doAdapterAction(vh, item);
            return convertView;
        }
    }

	/**
	 * Caches the looked-up text views of a row so a recycled row does not search its children
	 * again.
	 */
	class ViewHolder {
		TextView mBtn;
		TextView mPoint;
	}

	/**
	 * The Gson target for the lookup response. Gson fills fields by name by default, so these
	 * field names must match the JSON keys exactly.
	 */
	class clazz {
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
	 * Cancels any earlier lookup request first, then sends a new one only if at least one of the
	 * three Config lists is empty. When the lists are already full, nothing is sent.
	 */
	private void loadData(){
		cancelTask(mLoadTask);
		if(Config.ROUTE_TYPES.isEmpty() || Config.PRODUCT_TYPES.isEmpty() || Config.USER_LIST.isEmpty()){

			// The request is authenticated only by the UserToken query parameter.
			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetProductAndRouteList");
			String query = "UserToken=" + Config.USERTOKEN;
			mLoadTask = new ADBaseActivity.MyAsyncTask(1, query, 0){

				@Override
				protected void onSuccess(Map<?, ?> map) {
					// All three lists are cleared before refilling, so a lookup triggered because
					// only one list was empty still replaces all three together.
					Config.ROUTE_TYPES.clear();
					Config.PRODUCT_TYPES.clear();
					Config.USER_LIST.clear();

					// Parses the string form of the response's "data" entry into clazz and copies
					// its three lists into the shared Config lists.
					clazz temp = new Gson().fromJson(map.get("data").toString(),clazz.class);
					Config.ROUTE_TYPES.addAll(temp.getRouteList());
					Config.PRODUCT_TYPES.addAll(temp.getProductList());
					Config.USER_LIST.addAll(temp.getUserList());
				}

				// On failure or timeout the base class handles the error. The Config lists stay
				// empty, so the next loadData call from onPrepareData requests them again.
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
		// The Back key is consumed and handled by exitBy2Click instead of closing the screen;
		// other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			exitBy2Click();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

 
	/**
	 * Loads the office advertising pictures and sets up the slideshow, or shows the static main
	 * image when there are none.
	 */
	private void loadPic() {

		cancelTask(mPicLoadTask);
		// The request is sent only while mPicList is empty, and loadPic is called from
		// onCreate and onRestart.
		if (mPicList.isEmpty()) {

			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCompanyAD");
			// Config.OFFICEAD selects which group of ads the server returns for this screen.
			String query = "UserToken=" + Config.USERTOKEN + "&type=" + Config.OFFICEAD;
			mPicLoadTask = new ADBaseActivity.MyAsyncTask(1, query, 0) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					// The list is replaced, not appended to, even though a request is only made
					// when it is empty.
					mPicList.clear();
					mPicList.addAll((Collection<? extends ADPicItem>) new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<ADPicItem>>() {}.getType()));

					// With no pictures, the slideshow is hidden and the static image is shown
					// instead.
					if (mPicList == null || mPicList.size() == 0) {
						mSlideShowView.setVisibility(View.GONE);
						mImgMain.setVisibility(View.VISIBLE);
						return;
					}

					// URLs are collected in the same order as mPicList, so a slideshow position
					// maps back to the matching ad.
					final ArrayList<String> urlList = new ArrayList<>();
					for (final ADPicItem item : mPicList) {
						urlList.add(item.getImgUrl());
					}
					final int count = urlList.size();
					mSlideShowView.initData(urlList, new SlideShowView.doOnClick() {

						public void doOnClickItem(int position) {
							// The modulo maps any position the slideshow reports onto the list.
							// For example, with 3 ads, position 7 gives 7 % 3 = 1, the second ad.
							ADPicItem item = mPicList.get(position % count);
							// ADType selects the target: 1 is product detail, 2 is product list, 3
							// is an external URL, and 4 is news. Any other value does nothing on
							// click.
							if (item.getADType() == 1) { // 商品详情
								Intent mIntent = new Intent(Office1Activity.this, WebDetailActivity.class);
								mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productdetail.html");
								mIntent.putExtra("data", item.getCommodityOid());
								mIntent.putExtra("title", "商品详情");
								startActivity(mIntent);
							} else if (item.getADType() == 2) {// 商品列表
								Intent mIntent = new Intent(Office1Activity.this, WebDetailActivity.class);
								mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productlist.html");
								// The data extra carries the ad's OId followed by fixed query
								// parameters, which the list page receives as one string.
								mIntent.putExtra("data", item.getOId() + "&type=2&orderBy=0");
								mIntent.putExtra("title", "商品列表");
								startActivity(mIntent);
							} else if (item.getADType() == 3) { // 网址连接
								Intent mIntent = new Intent(Office1Activity.this, WebDetailActivity.class);
								mIntent.putExtra("url", item.getURL());
								mIntent.putExtra("data", "");
								mIntent.putExtra("title", "详情");
								mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
								// An external-link ad opens only when its URL is non-null and
								// non-empty.
								if(item.getURL() != null && !item.getURL().equals(""))
									startActivity(mIntent);
							} else if (item.getADType() == 4) { // 新闻
								Intent mIntent = new Intent(Office1Activity.this, WebDetailActivity.class);
								mIntent.putExtra("url", Config.MALL_ADDRESS+ "/mall/newsdetail.html");
								mIntent.putExtra("data", item.getOId() + "&type=1");
								mIntent.putExtra("title", "详情");
								mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
								startActivity(mIntent);
							}
						}
					});
					// Autoplay needs at least two pictures, the same rule that onResume and
					// onPause use.
					if (urlList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
						mSlideShowView.startPlay();
					}

				}

				// On timeout or failure mPicList stays empty, so the next loadPic call from
				// onRestart tries again.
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
