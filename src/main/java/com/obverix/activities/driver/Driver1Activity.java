/*
 * Builds the driver home screen: three icon grids (major tasks, common functions, reports) whose
 * entries open other screens, with a rotating banner of company ads above them. The full set of
 * menu items is rebuilt by initData, then limitPower may filter it by the user's roles.
 * doAdapterAction then binds each entry, adding a badge dot, a font size and a click handler that
 * checks roles again before starting a screen. Both onPrepareData and onResume rerun this build.
 * Two background requests fill shared Config lookup lists and the banner pictures. Lifecycle
 * callbacks pause and resume the banner and push-message handling and cancel pending requests.
 */
package com.obverix.activities.driver;

import android.annotation.TargetApi;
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
import android.os.Build;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机页面
 */
public class Driver1Activity extends BaseActivity {

    /**
     * These labels are shown on the buttons and are also the keys that doAdapterAction compares to
     * choose icon placement, badge and target screen, so renaming one changes both display and
     * dispatch. They are public and not final, so any other class can reassign them.
     */
    public static String CARCLEANING = "回厂点数";
    public static String LOADING = "装车";
    public static String DELIVERY = "送货";
    public static String DELIVERYPLAN = "送货计划";
    public static String REQUESTSEARCHING = "加单查询";
    public static String EXCHANGSEARCHING = "换货查询";
    public static String INVENTORY = "餐厅盘点";
    public static String MYUSER = "我的餐厅";
    public static String STOREDELIVERY = "商城发货";
    public static String DELIVERYSEARCHING = "验货查询";
    public static String SETTLEMENTSEARCHING = "结算查询";
    public static String USERSTOCK = "餐厅库存";
    public static String DELIVERYDETAIL = "送货明细";
    public static String SENDRECEIPT = "送收汇总";
    public static String DRIVERRECEIVE = "收款";
    public static String DRIVERPAYMENT = "缴款";
    public static String MALLORDER = "商城订单";
    public static String PRIZEDISTRIBUTION = "奖品配送";

    private GridView mMajorGridView;
    private DriverMajorAdapter mMajorAdapter;

    private GridView mCommonGridView;
    private DriverCommmonAdapter mCommonAdapter;

    private GridView mReportGridView;
    private DriverReportAdapter mReportAdapter;

    /**
     * Cached copies of the three badge counters read from mShareProfile on every bind; a value
     * other than empty or "0" turns on the dot for the matching item.
     */
    private String REQUEST = "";
    private String EXCHANGE = "";
    private String MALLDELIVERY = "";

    /**
     * One instance per menu entry, kept in fields so limitPower can re-add the same objects to
     * filtered lists and onResume can remove the mall-order entry.
     */
    private MainItem itemCarClean;
    private MainItem itemLoading;
    private MainItem itemDelivery;
    private MainItem itemReceive;
    private MainItem itemInventory;
    private MainItem itemMyUser;
    private MainItem itemStoreDelivery;
    private MainItem itemUserStock;
    private MainItem itemDeliveryDetail;
    private MainItem itemPayment;
    private MainItem itemSendReceipt;
    private MainItem itemSettlementSearching;
    private MainItem itemRequestSearching;
    private MainItem itemExchangSearching;
    private MainItem itemDelierySearching;
    private MainItem itemDeliveryPlan;
    private MainItem itemPrize;
    private MainItem itemMallOrder;

    /**
     * These lists are handed to the adapters in onCreate, so each adapter reads whatever they hold
     * at the time; clearing and refilling them only reaches the screen after notifyDataSetChanged.
     */
    private ArrayList<MainItem> mMajorList = new ArrayList<MainItem>();
    private ArrayList<MainItem> mCommonList = new ArrayList<MainItem>();
    private ArrayList<MainItem> mReportList = new ArrayList<MainItem>();
    /**
     * Banner items from the last successful picture request; loadPic skips the request while this
     * is non-empty.
     */
    private ArrayList<ADPicItem> mPicList = new ArrayList<ADPicItem>();
    private ImageView mImgMain;
    private SlideShowView mSlideShowView;

    private Button mBtnExitmode;
    /**
     * Strip shown only in look-around mode (Config.isJustHaveLook), holding the exit button.
     */
    private View mPanelVisitor;

    /**
     * Handles for the two requests so a later call, or onStop, can cancel a running one before it
     * delivers into this activity.
     */
    private ADBaseActivity.MyAsyncTask mPicLoadTask, mConditionTask;
    /**
     * Purchase dialog for uncertified users; a field so the third option's action can close it.
     */
    private PopupPicDialogCopy mPop2;

    /**
     * Wires the title bar, the upgrade check, the three grids with their adapters and the banner.
     * The right title button and the visitor-mode exit button share mClickBackListener, which is
     * defined outside this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("互联碗 司机");
        mBtnLeft.setVisibility(View.INVISIBLE);
        mBtnRight.setText("注销");
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setOnClickListener(mClickBackListener);

        // Runs before the views are wired; on a forced upgrade its dialog can finish the activity.
        doAutoUpgrade();

        mPanelVisitor = findViewById(R.id.panel_visitor);
        mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
        mBtnExitmode.setOnClickListener(mClickBackListener);

        mMajorGridView = (GridView) findViewById(R.id.GV_major_function);
        mCommonGridView = (GridView) findViewById(R.id.GV_common_function);
        mReportGridView = (GridView) findViewById(R.id.GV_report_function);

        mMajorAdapter = new Driver1Activity.DriverMajorAdapter();
        mCommonAdapter = new Driver1Activity.DriverCommmonAdapter();
        mReportAdapter = new Driver1Activity.DriverReportAdapter();

        // The adapters keep these list references, which is why later code mutates the lists in
        // place rather than replacing them.
        mMajorAdapter.setDataSource(mMajorList);
        mCommonAdapter.setDataSource(mCommonList);
        mReportAdapter.setDataSource(mReportList);

        mMajorGridView.setAdapter(mMajorAdapter);
        mCommonGridView.setAdapter(mCommonAdapter);
        mReportGridView.setAdapter(mReportAdapter);

        mImgMain = (ImageView) findViewById(R.id.img_main);
        mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);
        // Must run after mSlideShowView and mImgMain are looked up, because the success callback
        // touches both.
        loadPic();
    }

    /**
     * Fills the menus and applies role filtering and section visibility, then starts the
     * lookup-list request, push setup and the message receiver. Each call registers a fresh
     * receiver into mMessageReceiver, which onDestroy unregisters.
     */
    @Override
    protected void onPrepareData() {

        // The printer link is set up only once; later calls reuse the existing mPrintClass.
        if (mPrintClass == null) {
            initXDBlueToothDevice();
        }
        // Always rebuilds the full item set first, so limitPower below filters from a complete
        // list rather than from an earlier filtered one.
        initData();
        SharedPreferences sharedPreferences = getSharedPreferences("share_obverix", Context.MODE_PRIVATE);
        // Stores the picture-display preference in the shared Config flag; false when the key was
        // never saved.
        Config.isShowPic = sharedPreferences.getBoolean(Config.SETTING_SHOW_PIC_ENABLE, false);
        if (Config.isJustHaveLook) {
            mPanelVisitor.setVisibility(View.VISIBLE);
        } else {
            mPanelVisitor.setVisibility(View.GONE);
        }


        // When the account is uncertified none of this runs, so every section keeps its layout
        // visibility and all items stay listed; their clicks then open the purchase dialog
        // instead.
        if (!Config.ISUNCERTIFIED) {
            if (Config.isNotShowButtonWithoutMyPower) {
                limitPower();
                // A section with no permitted items is hidden together with its heading; for
                // example, a user with only the Cashier role keeps one major item (receive), one
                // common item (settlement query) and one report item (payment).
                if(mMajorList.size() == 0){
                    mMajorGridView.setVisibility(View.GONE);
                } else {
                    mMajorGridView.setVisibility(View.VISIBLE);
                }
                if(mCommonList.size() == 0){
                    findViewById(R.id.txt_common_function).setVisibility(View.GONE);
                    mCommonGridView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txt_common_function).setVisibility(View.VISIBLE);
                    mCommonGridView.setVisibility(View.VISIBLE);
                }
                if(mReportList.size() == 0) {
                    findViewById(R.id.txt_report_function).setVisibility(View.GONE);
                    mReportGridView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txt_report_function).setVisibility(View.VISIBLE);
                    mReportGridView.setVisibility(View.VISIBLE);
                }
            } else {
                // Without role filtering every section is forced visible, undoing any hiding from
                // an earlier pass.
                findViewById(R.id.txt_common_function).setVisibility(View.VISIBLE);
                mCommonGridView.setVisibility(View.VISIBLE);
                mMajorGridView.setVisibility(View.VISIBLE);
                findViewById(R.id.txt_report_function).setVisibility(View.VISIBLE);
                mReportGridView.setVisibility(View.VISIBLE);
            }
        }
        //一定要进行notify刷新
        mMajorAdapter.notifyDataSetChanged();
        mCommonAdapter.notifyDataSetChanged();
        mReportAdapter.notifyDataSetChanged();

        // 获取类型数据
        getConditionData();

        // Push setup and receiver registration come after the menu is ready.
        init();

        registerMessageReceiver();
    }

    /**
     * Clears the three lists and creates a new MainItem for every entry, assigning each a fixed
     * section: four major, six common, eight report. The order of add calls is the display order
     * in each grid.
     */
    private void initData() {
        //清空
        mMajorList.clear();
        mCommonList.clear();
        mReportList.clear();

        // 回厂点数
        itemCarClean = new MainItem();
        itemCarClean.setName(CARCLEANING);
        itemCarClean.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_carcleaning));
        // The four major items are the ones doAdapterAction draws with a left icon.
        mMajorList.add(itemCarClean);

        // 装车
        itemLoading = new MainItem();
        itemLoading.setName(LOADING);
        itemLoading.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_loadingconfirm));
        mMajorList.add(itemLoading);

        // 送货
        itemDelivery = new MainItem();
        itemDelivery.setName(DELIVERY);
        itemDelivery.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_delivery));
        mMajorList.add(itemDelivery);

        // 收款
        itemReceive = new MainItem();
        itemReceive.setName(DRIVERRECEIVE);
        itemReceive.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_receive));
        mMajorList.add(itemReceive);

        // 我的餐厅
        itemMyUser = new MainItem();
        itemMyUser.setName(MYUSER);
        itemMyUser.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_myusers));
        mCommonList.add(itemMyUser);

        // 餐厅盘点
        itemInventory = new MainItem();
        itemInventory.setName(INVENTORY);
        itemInventory.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_inventory));
        mCommonList.add(itemInventory);

        // 商城订单
        itemMallOrder = new MainItem();
        itemMallOrder.setName(MALLORDER);
        itemMallOrder.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_mallorder));
        mCommonList.add(itemMallOrder);

        // 商城发货
        itemStoreDelivery = new MainItem();
        itemStoreDelivery.setName(STOREDELIVERY);
        itemStoreDelivery.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_mall_delivery));
        mCommonList.add(itemStoreDelivery);

        // 结算查询
        itemSettlementSearching = new MainItem();
        itemSettlementSearching.setName(SETTLEMENTSEARCHING);
        itemSettlementSearching.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_settlementsearching));
        mCommonList.add(itemSettlementSearching);

        // 奖品配送
        itemPrize = new MainItem();
        itemPrize.setName(PRIZEDISTRIBUTION);
        itemPrize.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_prize_distribution));
        mCommonList.add(itemPrize);

        // 缴款
        itemPayment = new MainItem();
        itemPayment.setName(DRIVERPAYMENT);
        itemPayment.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_payment));
        mReportList.add(itemPayment);

        // 餐厅库存
        itemUserStock = new MainItem();
        itemUserStock.setName(USERSTOCK);
        itemUserStock.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_userstock));
        mReportList.add(itemUserStock);

        // 送货明细
        itemDeliveryDetail = new MainItem();
        itemDeliveryDetail.setName(DELIVERYDETAIL);
        itemDeliveryDetail.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_delivery_detail));
        mReportList.add(itemDeliveryDetail);

        // 送收汇总
        itemSendReceipt = new MainItem();
        itemSendReceipt.setName(SENDRECEIPT);
        itemSendReceipt.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_sendreceipt));
        mReportList.add(itemSendReceipt);

        // 加单查询
        itemRequestSearching = new MainItem();
        itemRequestSearching.setName(REQUESTSEARCHING);
        itemRequestSearching.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_requestsearching));
        mReportList.add(itemRequestSearching);

        // 换货查询
        itemExchangSearching = new MainItem();
        itemExchangSearching.setName(EXCHANGSEARCHING);
        itemExchangSearching.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_exchangesearching));
        mReportList.add(itemExchangSearching);

        // 验货查询
        itemDelierySearching = new MainItem();
        itemDelierySearching.setName(DELIVERYSEARCHING);
        itemDelierySearching.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_deliverysearching));
        mReportList.add(itemDelierySearching);

        // 送货计划
        itemDeliveryPlan = new MainItem();
        itemDeliveryPlan.setName(DELIVERYPLAN);
        itemDeliveryPlan.setDraw(getResources().getDrawable(R.drawable.ic_main_driver_deliveryplan));
        mReportList.add(itemDeliveryPlan);

    }

    /**
     * Refills the three lists with only the entries the current roles allow, reusing the item
     * objects made by initData, so initData must have run first. The insertion order matches
     * initData, so filtering never reorders entries. FieldDriver unlocks most entries, Cashier
     * unlocks receive, settlement query and payment, MallDeliveryStaff unlocks store delivery, and
     * the mall-order entry depends on a hasRoles check over three roles.
     */
    private void limitPower() {
        mMajorList.clear();
        mCommonList.clear();
        mReportList.clear();
        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mMajorList.add(itemCarClean);
            mMajorList.add(itemLoading);
            mMajorList.add(itemDelivery);
        }
        if(CXUserRole.hasRole(CXUserRole.Cashier, Config.CONFIG.getCurrentUserRoles())) {
            mMajorList.add(itemReceive);
        }

        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mCommonList.add(itemMyUser);
        }
        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mCommonList.add(itemInventory);
        }
        // Unlike the single-role checks, this passes three roles to hasRoles; the click handler
        // uses the same call, so list membership and click permission agree.
        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.FieldDriver, CXUserRole.ECOperation , CXUserRole.MallDeliveryStaff)) {
            mCommonList.add(itemMallOrder);
        }
        if(CXUserRole.hasRole(CXUserRole.MallDeliveryStaff, Config.CONFIG.getCurrentUserRoles())) {
            mCommonList.add(itemStoreDelivery);
        }
        if(CXUserRole.hasRole(CXUserRole.Cashier, Config.CONFIG.getCurrentUserRoles())) {
            mCommonList.add(itemSettlementSearching);
        }//奖品配送
        if(CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mCommonList.add(itemPrize);
        }
        if(CXUserRole.hasRole(CXUserRole.Cashier, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemPayment);
        }
        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemUserStock);
        }
        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemDeliveryDetail);
        }
        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemSendReceipt);
        }
        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemRequestSearching);
        }
        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemExchangSearching);
        }
        if(CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemDelierySearching);
        }
        if(CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
            mReportList.add(itemDeliveryPlan);
        }
    }

    /**
     * Binds one grid cell: label, icon, badge dot, click action and font size. All three adapters
     * call it, so a cell's look and behaviour depend only on the item's name, never on which grid
     * holds it.
     */
    private void doAdapterAction(final ViewHolder vh, final MainItem item){

        final String name = item.getName();
        Drawable img = item.getDraw();
        vh.mBtn.setText(name);
        // Compound drawables are drawn only with bounds set, so the bounds use the drawable's own
        // minimum size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        // The four major-section items get a left icon for their wide buttons; every other item
        // gets a top icon.
        if(name.equals(CARCLEANING) || name.equals(LOADING) ||
                name.equals(DELIVERY) || name.equals(DRIVERRECEIVE))
            vh.mBtn.setCompoundDrawables(img, null, null, null); //设置左图标
        else
            vh.mBtn.setCompoundDrawables(null, img, null, null); //设置上图标
        // When receive is the only major item, the grid collapses to one column and the button
        // switches to a larger, top-placed icon; this matches the single-item layout the major
        // adapter inflates in that case.
        if(name.equals(DRIVERRECEIVE) && mMajorList.size() == 1) {
            mMajorGridView.setNumColumns(1);
            img = getResources().getDrawable(R.drawable.ic_main_driver_receive_single);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            vh.mBtn.setCompoundDrawables(null, img, null, null); //设置上图标
        }

        // 提示标签
        try {
            // Read on every bind so the dots follow counters written elsewhere in the app; if
            // reading throws, the previous cached values are kept.
            REQUEST = mShareProfile.getString("profilerequest","");
            EXCHANGE = mShareProfile.getString("profileexchange","");
            MALLDELIVERY = mShareProfile.getString("profilestoredelivery","");

        } catch (Exception e){
            e.printStackTrace();
        }
        // The dot is hidden first, because recycled views may carry a dot from the item they
        // showed before.
        vh.mPoint.setVisibility(View.GONE);
        // Example: profilerequest holding "2" turns the dot on only for the request-query item;
        // holding "0" or nothing leaves it off.
        if (!(REQUEST.isEmpty() || REQUEST.equals("0")) && item.getName().equals(REQUESTSEARCHING))
            vh.mPoint.setVisibility(View.VISIBLE);
        if (!(EXCHANGE.isEmpty() || EXCHANGE.equals("0")) && item.getName().equals(EXCHANGSEARCHING))
            vh.mPoint.setVisibility(View.VISIBLE);
        if (!(MALLDELIVERY.isEmpty() || MALLDELIVERY.equals("0")) && item.getName().equals(STOREDELIVERY))
            vh.mPoint.setVisibility(View.VISIBLE);

        // 响应操作
        vh.mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uncertified accounts see the purchase dialog for every button, whatever their
                // roles.
                if (Config.ISUNCERTIFIED) { //未认证时显示信息
                    showItemDialog();
                } else {

                    // Roles are checked again at click time because, with role filtering off,
                    // every item is listed; a user lacking the role then gets the no-permission
                    // message instead of the screen. The names are distinct, so at most one branch
                    // below runs per click.
                    if (name.equals(CARCLEANING)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())){
                            Intent intent = new Intent(Driver1Activity.this, CarClean1Activity.class);
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if(name.equals(LOADING)){
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, LoadingActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if(name.equals(DELIVERY)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            // Static flag set before launch so the delivery screen reloads its
                            // data when it starts.
                            TransportActivity.needRefresh = true;
                            startActivity(new Intent(Driver1Activity.this, TransportActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if(name.equals(DRIVERRECEIVE)) {
                        if(CXUserRole.hasRole(CXUserRole.Cashier, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, DriverReceiveActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if(name.equals(DRIVERPAYMENT)) {
                        if(CXUserRole.hasRole(CXUserRole.Cashier, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, PaymentActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if(name.equals(DELIVERYPLAN)){
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())){
                            startActivity(new Intent(Driver1Activity.this,TransportPlanActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(REQUESTSEARCHING)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, SearchRequestActivity.class));

                            // Opening the query clears its badge at once and stores "0", so later
                            // binds keep the dot off until the counter is written again.
                            vh.mPoint.setVisibility(View.GONE);
                            SharedPreferences.Editor editor = mShareProfile.edit();
                            editor.putString("profilerequest", "0");
                            editor.commit();
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(EXCHANGSEARCHING)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, SearchExchangeActivity.class));

                            vh.mPoint.setVisibility(View.GONE);
                            SharedPreferences.Editor editor = mShareProfile.edit();
                            editor.putString("profileexchange", "0");
                            editor.commit();
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if (name.equals(INVENTORY)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, InventoryActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(MYUSER)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, MyCustomerActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(STOREDELIVERY)) {
                        if(CXUserRole.hasRole(CXUserRole.MallDeliveryStaff, Config.CONFIG.getCurrentUserRoles()))  {
                            startActivity(new Intent(Driver1Activity.this, StoreDeliveryActivity.class));

                            SharedPreferences.Editor editor = mShareProfile.edit();
                            editor.putString("profilestoredelivery", "0");
                            editor.commit();
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(DELIVERYSEARCHING)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, ReportTransportActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(SETTLEMENTSEARCHING)) {
                        if(CXUserRole.hasRole(CXUserRole.Cashier, Config.CONFIG.getCurrentUserRoles()))  {
                            startActivity(new Intent(Driver1Activity.this, ReportSettlementActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(USERSTOCK)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, ReportStockActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(DELIVERYDETAIL)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, DeliveryDetailActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(SENDRECEIPT)) {
                        if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {
                            startActivity(new Intent(Driver1Activity.this, SendReceiptActivity.class));
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(MALLORDER)) {
                        if( CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.FieldDriver, CXUserRole.ECOperation , CXUserRole.MallDeliveryStaff)) {
                            // Even with the right role, the mall order page opens only when the
                            // company has the mall feature on; otherwise a message explains it is
                            // not enabled.
                            if(Config.CONFIG.isIsOpenCTEnterprise()){
                                Intent intent = new Intent(Driver1Activity.this, WebDetailActivity.class);
                                // The web screen receives the page address, the session token and
                                // the base address; type "2" is passed only for this page.
                                intent.putExtra("url", Config.CX_MALL_ORDER_ADDRESS + "/ShopOrder.html");
                                intent.putExtra("UserToken", Config.USERTOKEN);
                                intent.putExtra("baseUrl", Config.CX_MALL_ORDER_ADDRESS);
                                intent.putExtra("type","2");
                                intent.putExtra("title", "商城订单");
                                startActivity(intent);
                            } else {
                                createCustomDialog("您公司尚未开通商城，暂不需使用本功能！");
                            }
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if(name.equals(PRIZEDISTRIBUTION)) {
                        // Passes a single role to hasRoles, so only FieldDriver can open the prize
                        // page.
                        if(CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.FieldDriver)) {
                            Intent intent = new Intent(Driver1Activity.this, WebDetailActivity.class);
                            intent.putExtra("url", Config.CX_MALL_ORDER_ADDRESS+"/PrizeList.html");
                            intent.putExtra("UserToken", Config.USERTOKEN);
                            intent.putExtra("baseUrl", Config.CX_MALL_ORDER_ADDRESS);
                            intent.putExtra("title", "奖品配送");
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                }

            }
        });

        // The stored choice, defaulting to the current Config value, is written back into Config
        // so later reads share it.
        int fontSize = mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT,
                Config.MAIN_PAGE_FONT_SIZE);
        Config.MAIN_PAGE_FONT_SIZE = fontSize;
        float sizeDim = 0;
        // 0, 1 and 2 pick the small, normal and big dimensions; any other stored value leaves
        // sizeDim at 0.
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
        }
        vh.mBtn.setTextSize(sizeDim);

    }

    /**
     * Compares this build's version code with the latest one in Config and offers an upgrade only
     * when this build is older; equal or newer versions show nothing.
     */
    private void doAutoUpgrade() {
        // 自动更新
        int currentVersion = ADUtils.getVersionCode(Driver1Activity.this);
        if (currentVersion < Config.CONFIG.getLatestAppVersion()) {
            // A forced upgrade uses a dialog that cannot be dismissed: confirming starts
            // UpgradeUtil with the driver APK address, declining finishes the activity.
            if (Config.CONFIG.isIsForceUpdate()) {
                // 强制更新
                new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(getADString(R.string.force_upgrade_msg)).setPositiveButton(getADString(R.string.upgrade_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new UpgradeUtil(Driver1Activity.this, Config.CONFIG.getApkUrl_Driver()).start();
                    }
                }).setNegativeButton(getADString(R.string.upgrade_holdon), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Driver1Activity.this.finish();

                    }
                }).setCancelable(false).create().show();
            } else {
                // An optional upgrade uses the shared dialog helper; only the confirm button has
                // an action.
                createDialog("提示", getResources().getString(R.string.msg_update_app), this, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UpgradeUtil(Driver1Activity.this, Config.CONFIG.getApkUrl_Driver()).start();
                    }
                }, null);
            }
        }
    }

    /**
     * Caches the label and badge views of one cell in the cell's tag so recycled views skip
     * findViewById.
     */
    class ViewHolder {
        TextView mBtn;
        TextView mPoint;

    }

    /**
     * Binds the major grid, creating a cell on first use and reusing the tagged holder afterwards.
     */
    class DriverMajorAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_major_item, null);
                holder.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
                holder.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            MainItem item = (MainItem) mMajorList.get(position);
            // With receive as the only major item, a separate layout is inflated on every call,
            // discarding any recycled view, and the holder is pointed at the new view's widgets
            // before binding.
            if(item.getName().equals(DRIVERRECEIVE) && mMajorList.size() == 1) { //只有收款一个菜单
                convertView = mLayoutInflater.inflate(R.layout.list_main_major_item1, null);
                holder.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
                holder.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
                convertView.setTag(holder);
            }
            doAdapterAction(holder, item);
            return convertView;
        }
    }

    /**
     * Binds the common grid the same way as the report adapter, reading from mCommonList.
     */
    class DriverCommmonAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
                holder.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
                holder.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            MainItem item = (MainItem) mCommonList.get(position);
            doAdapterAction(holder, item);
            return convertView;
        }
    }

    /**
     * Binds the report grid from mReportList with the shared cell layout.
     */
    class DriverReportAdapter extends BaseCommonAdapter {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected View getItemView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_item, null);
                holder.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
                holder.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            MainItem item = (MainItem) mReportList.get(position);
            doAdapterAction(holder, item);

            return convertView;
        }
    }


    // 获取结算类型与核算分组
    public void getConditionData() {
        // Loads the settlement types and accounting groups into the shared Config lists. Any
        // running request is cancelled first, even when the cached lists make this call return
        // early.
        cancelTask(mConditionTask);
        // The lists are cached in Config for the whole process. Once both lists hold entries
        // beyond the 全部 seed, every later call returns here without a new request.
        if (Config.SETTLEMENT_TYPES.size() > 1 && Config.ACCOUNT_GROUP.size() > 1) {
            return;
        }
        // Both lists are reset to a single "全部" entry with id "0" before the request, so the
        // server data is appended after it; if parsing fails, only the seed remains and the next
        // call asks again.
        Config.SETTLEMENT_TYPES.clear();
        Config.SETTLEMENT_TYPES.add(new BaseType("全部", "0", false));
        Config.ACCOUNT_GROUP.clear();
        Config.ACCOUNT_GROUP.add(new BaseType("全部", "0", false));
        // The session token is the only query parameter.
        String mMethodUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/CXSupport/GetSettlementType");
        String mQuery = "UserToken=" + Config.USERTOKEN;

        // The constructor arguments (1, mQuery, 0) follow the MyAsyncTask contract defined in
        // ADBaseActivity.
        mConditionTask = new ADBaseActivity.MyAsyncTask(1, mQuery, 0) {
            @Override
            protected void onSuccess(Map<?, ?> map) {

                try {
                    // The response's data value is itself a JSON object holding both arrays.
                    // Example: three settlement types in SettlementType leave SETTLEMENT_TYPES
                    // with four entries, the seed first.
                    JSONObject jObj = new JSONObject(map.get("data").toString());
                    ArrayList<BaseType> list = new Gson().fromJson(jObj.getString("SettlementType").toString(),
                            new TypeToken<ArrayList<BaseType>>() {}.getType());
                    Config.SETTLEMENT_TYPES.addAll(list);
                    list = new Gson().fromJson(jObj.getString("AccountingGroup").toString(),
                            new TypeToken<ArrayList<BaseType>>() {}.getType());
                    Config.ACCOUNT_GROUP.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                // A timeout shows the shared timeout toast; failures are left to the base handler.
                AlertUtil.TostTimeOut(Driver1Activity.this);
            }
        };
        mConditionTask.execute(mMethodUrl);
    }

    /**
     * Called on exit to drop the printer connection that onPrepareData set up.
     */
    @Override
    public void doExit() {
        mPrintClass.disconnect();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_right:// 注销
                    createLogoutDialog();
                    break;
            }

        }
    };

    /**
     * Fetches the driver ad pictures and feeds them to the banner. The empty check comes after
     * cancelTask, so any running request is stopped; once pictures exist no new request is made,
     * and onRestart retries only if none were loaded.
     */
    private void loadPic() {
        cancelTask(mPicLoadTask);
        if (!mPicList.isEmpty()) {
            return;
        }
        String mMethodUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/GetCompanyAD");
        // The type parameter selects the driver ad set on the server.
        String mQuery = "UserToken=" + Config.USERTOKEN + "&type=" + Config.DRIVERAD;

        mPicLoadTask = new ADBaseActivity.MyAsyncTask(1, mQuery, 0) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // The list is cleared before adding so a repeated success never duplicates
                // entries.
                mPicList.clear();
                mPicList.addAll((ArrayList<ADPicItem>) new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<ADPicItem>>() {}.getType()));
                if (mPicList != null && mPicList.size() != 0) {
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (ADPicItem item : mPicList) {
                        urlList.add(item.getImgUrl());
                    }
                    // Captured so the click handler can map banner positions back to list entries.
                    final int count = urlList.size();
                    mSlideShowView.initData(urlList, new SlideShowView.doOnClick() {
                        @Override
                        public void doOnClickItem(int position) {
                            Intent mIntent;
                            // The position is wrapped into the list's range; for example, with 3
                            // pictures position 4 maps to entry 1.
                            ADPicItem item = mPicList.get(position % count);
                            // ADType picks the page: 1 product detail, 2 product list, 3 a free
                            // web address, 4 content detail; any other value ignores the click.
                            if (item.getADType() == 1) { //商品详情
                                mIntent = new Intent(Driver1Activity.this,
                                        WebDetailActivity.class);
                                mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productdetail.html");
                                mIntent.putExtra("data", item.getCommodityOid());
                                mIntent.putExtra("title", "商品详情");
                                startActivity(mIntent);
                            } else if (item.getADType() == 2) { //商品列表
                                mIntent = new Intent(Driver1Activity.this,
                                        WebDetailActivity.class);
                                mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/productlist.html");
                                mIntent.putExtra("data", item.getOId() + "&type=2&orderBy=0");
                                mIntent.putExtra("title", "商品列表");
                                startActivity(mIntent);
                            } else if (item.getADType() == 3) { //网页
                                mIntent = new Intent(Driver1Activity.this,
                                        WebDetailActivity.class);
                                mIntent.putExtra("url", item.getURL());
                                mIntent.putExtra("data", "");
                                mIntent.putExtra("title", "详情");
                                mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
                                // A type 3 ad without an address does nothing when clicked.
                                if (!(item.getURL() == null || item.getURL().equals(""))) {
                                    startActivity(mIntent);
                                }
                            } else if (item.getADType() == 4) {  //内容详情
                                mIntent = new Intent(Driver1Activity.this,
                                        WebDetailActivity.class);
                                mIntent.putExtra("url", Config.MALL_ADDRESS + "/mall/newsdetail.html");
                                mIntent.putExtra("data", item.getOId() + "&type=1");
                                mIntent.putExtra("title", "详情");
                                mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
                                startActivity(mIntent);
                            }
                        }
                    });
                    // Auto-play starts only with at least two pictures and only if not already
                    // running.
                    if (urlList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
                        mSlideShowView.startPlay();
                    }
                } else {
                    // With no pictures the banner is hidden and the static main image shown in its
                    // place.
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
        mPicLoadTask.execute(mMethodUrl);
    }

    /**
     * Back is consumed and passed to exitBy2Click rather than closing the screen directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the push library and registers builder 1, whose notifications clear when tapped and
     * use the default sound, vibration and light.
     */
    private void init() {
        JPushInterface.init(getApplicationContext());
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS;// 设置为铃声、震动、呼吸灯闪烁都要
        JPushInterface.setPushNotificationBuilder(1, builder);
        ADDebugger.LogDeb("JPushInterface init");
    }

    /**
     * Marks the screen as in the foreground, resumes push handling and rebuilds the menu lists,
     * reapplying role filtering when enabled. The mall-order entry is dropped whenever the company
     * has no mall, filtered or not.
     */
    @Override
    protected void onResume() {
        // Set before super.onResume, so the static flag already reads true during the rest of the
        // resume.
        isForeground = true;
        super.onResume();
        JPushInterface.onResume(this);
        initData();
        if(Config.isNotShowButtonWithoutMyPower)
            limitPower();
        if(!Config.CONFIG.isIsOpenCTEnterprise()){
            mCommonList.remove(itemMallOrder);
        }
        mCommonAdapter.notifyDataSetChanged();
        // Restarts the banner only when loadPic found more than one picture, matching the
        // auto-play rule there.
        if (mPicList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
            mSlideShowView.startPlay();
        }
    }

    /**
     * Clears the foreground flag, pauses push handling and stops a running banner before the base
     * pause.
     */
    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        if (mPicList.size() > 1 && mSlideShowView.getPlayingStatus()) {
            mSlideShowView.stopPlay();
        }
        super.onPause();
    }

    /**
     * Cancels both requests so neither delivers results while the screen is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mConditionTask);
        cancelTask(mPicLoadTask);
    }

    /**
     * Retries the banner load on return; it returns at once if pictures were already loaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadPic();
    }

    /**
     * Unregisters the receiver registered by onPrepareData before the base teardown.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Builds and shows the purchase popup for uncertified users, full screen over the root view,
     * with three choices in order: call for a trial, buy a licence, or close.
     */
    private void showItemDialog() {
        ListItem listitem1 = new ListItem();
        listitem1.setTitle("申请试用");
        listitem1.setShowPic(true);
        listitem1.setButtonColor(getResources().getColor(R.color.app_color_deep_green));
        listitem1.setAction(new PopupPicDialogCopy.onclickAction() {
            @Override
            public void doSth() {
                // ACTION_CALL dials the contact phone from Config directly instead of opening the
                // dialer.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:"+Config.CONFIG.getPFContactPhone()));
                startActivity(intent);

            }
        });
        ListItem listitem2 = new ListItem();
        listitem2.setTitle("购买许可");
        listitem2.setShowPic(false);
        listitem2.setButtonColor(getResources().getColor(R.color.app_color_orange));
        listitem2.setAction(new PopupPicDialogCopy.onclickAction() {
            @Override
            public void doSth() {
                Intent mIntent = new Intent(Driver1Activity.this, WebDetailActivity.class);
                mIntent.putExtra("url", Config.WEB_PAGE_URL +"/page/renewal.html");
                mIntent.putExtra("data", "license");
                mIntent.putExtra("title", "软件续费");
                // The static payment type is set before the renewal page starts, so it is in place
                // when that flow begins.
                WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                startActivity(mIntent);
            }
        });
        ListItem listitem3 = new ListItem();
        listitem3.setTitle("稍后购买");
        listitem3.setShowPic(false);
        listitem3.setButtonColor(getResources().getColor(R.color.app_color_gray_cancel));
        listitem3.setAction(new PopupPicDialogCopy.onclickAction() {
            @Override
            public void doSth() {
                // Reads mPop2 when tapped; by then the field holds the popup created below in this
                // method.
                mPop2.closeWin();
            }
        });
        ArrayList<ListItem> listsource = new ArrayList<>();
        listsource.add(listitem1);
        listsource.add(listitem2);
        listsource.add(listitem3);

        // The message text comes from Config; the popup fills the whole screen.
        mPop2 = new PopupPicDialogCopy(Driver1Activity.this, Config.CONFIG.getCarLicense_Msg());
        mPop2.setHeight(mScreenHeight);
        mPop2.setWidth(mScreenWidth);
        mPop2.setImgHint(getResources().getDrawable(R.drawable.ic_success));
        mPop2.getContextView().setGravity(Gravity.CENTER);
        mPop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
        mPop2.setListSource(listsource);
        if (!mPop2.isShowing()) {
            mPop2.show(findViewById(R.id.root_view));
        }
    }

    // for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Action and extra keys used with the receiver registered below.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";
    /**
     * Static foreground flag, true between onResume and onPause.
     */
    public static boolean isForeground = false;
    public static final int SHOW_POINT = 1;
    /**
     * Registers a new receiver for MESSAGE_RECEIVED_ACTION and keeps it in mMessageReceiver for
     * onDestroy to unregister.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only affects ordered broadcasts, where this receiver is offered the message
        // ahead of lower-priority ones.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!JpushUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            }
        }
    }

}
