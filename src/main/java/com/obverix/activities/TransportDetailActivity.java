/*
 * Shows one customer's delivery and lets the driver edit delivered, recycled, returned and free
 * quantities, tick order lines, add or remove picked products, and submit. The Transport comes
 * from the launching intent or, when none is passed, from a server request keyed by the intent's
 * customer oid. onRefresh copies its lists into fields and setUpViews rebuilds every panel from
 * them. Stepper changes write into the detail objects and shift reference-stock rows through
 * modifyStock. Submitting runs doTransport, which may loop through acknowledgement dialogs before
 * a signature popup or the follow-up action list; static ISTRANS then makes leaving return
 * RESULT_DELETE_CODE.
 */
package com.obverix.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.permission.ADPermissionsManager;
import com.zaltavo.permission.ADPermissionsResultAction;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADCustomDialog.onNegativeAction;
import com.zaltavo.widgets.ADCustomDialog.onPositiveAction;
import com.zaltavo.widgets.ADStepper;
import com.zaltavo.widgets.ADStepper.onStatusChangeListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.activities.driver.TransportPlanDetailActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.DriverSign;
import com.obverix.models.ListItem;
import com.obverix.models.OrderDetail;
import com.obverix.models.RefStock;
import com.obverix.models.SelectProduct;
import com.obverix.models.SelectReturnProduct;
import com.obverix.models.TransDeliveryDetail;
import com.obverix.models.TransFreeDetail;
import com.obverix.models.TransOrderList;
import com.obverix.models.TransRecycleDetail;
import com.obverix.models.TransRestaurant;
import com.obverix.models.TransReturnDetail;
import com.obverix.models.Transport;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.widgets.PopupNumpadSimple;
import com.obverix.widgets.PopupNumpadSimple.onValueInputListener;
import com.obverix.widgets.PopupPicDialogCopy;
import com.obverix.widgets.PopupPicDialogCopy.onclickAction;
import com.obverix.widgets.PopupSign;
import com.obverix.widgets.PopupSign.doDimss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. The title buttons, the four collapsible panel headers,
 * both confirm buttons and the ten add/delete product buttons all reach onClick, which dispatches
 * on the view id.
 */
public class TransportDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * SEND, RECYCLE and BACK are the kind values that modifyStock compares against. SEND adds the
     * quantity change to a stock balance, while RECYCLE and BACK subtract it. Any other kind
     * leaves the balance unchanged, but the row is still rewritten.
     */
    public static int SEND  = 0;
    public static int RECYCLE = 1;
    public static int BACK = 2;
    public static String COORTYPE = "bd09ll";
    /**
     * ISSIGNED and OID are reset in onCreate. They are set only when the driver picks the
     * next-plan button in the sign-in success dialog: ISSIGNED becomes true and OID takes the
     * signed customer's oid. Being static, they can be read by other classes without a reference
     * to this activity.
     */
    public static boolean ISSIGNED = false;
    public static String OID = "";
    /**
     * ISTRANS becomes true once a delivery upload succeeds. While it is true, the back key and the
     * title-left button go through toExit, so the caller receives RESULT_DELETE_CODE. The finish
     * override clears it, so a later instance starts with it false.
     */
    public static boolean ISTRANS = false;

    private Transport mTransport;// 传过来的配送计划单
    /**
     * Comes from the intent's "oid" extra on the server path, or from the passed Transport
     * otherwise. Sign-in, the next-plan action and the receive action all send it to the next
     * screen or request.
     */
    private String customerOid;
    private LinearLayout mPanelSend;// 配送
    private LinearLayout mPanelOrderDetail;// 订货项
    private LinearLayout mPanelRecycle;// 回收
    private LinearLayout mPanelReturnWhole;// 整装返还
    private LinearLayout mPanelReturnBulk;// 散装返还
    private LinearLayout mPanelPresented;// 赠送
    private RelativeLayout mPanelTouchStock;//参考库存
    private RelativeLayout mPanelTouchWholeReturn;//整装返还
    private RelativeLayout mPanelTouchBulkReturn;//散装返还
    private RelativeLayout mPanelTouchPresented;//赠送

    /**
     * setupStockViews builds the rows of this panel and tags each one with its RefStock.
     * modifyStock reads those tags to find a product's row, so every child added here must carry a
     * RefStock tag or the cast there fails.
     */
    private LinearLayout mPanelRefStock;    //参考库存面板
    /**
     * Public numpad used for the delivery and recycle steppers. Its input handler maps a lone "-"
     * to 0. The plain mEditPad serves the return and free steppers. Both pads are dismissed in
     * onPause.
     */
    public PopupNumpadSimple mEditPadNegative;// 数字键盘

    private Button mBtnConfirm;// 确认送货
    private Button mBtnPrint;// 打印
    private Button mBtnConfirmSign;// 确认送货(带签名)

    private TextView mBtnAddProductDelivery;//配送项添加
    private TextView mBtnAddProductRecycle;//回收添加
    private TextView mBtnAddProductWholeReturn;//整装返还添加
    private TextView mBtnAddProductBulkReturn;//散装返还添加
    private TextView mBtnAddProductPresented;//赠送添加
    private TextView mBtnDelProductDelivery;//配送项删除
    private TextView mBtnDelProductRecycle;//回收删除
    private TextView mBtnDelProductWholeReturn;//整装返还删除
    private TextView mBtnDelProductBulkReturn;//散装返还删除
    private TextView mBtnDelProductPresented;//赠送删除
    /**
     * Per-section delete-mode flags. The section's delete button toggles each flag, and each add
     * dialog's OK resets it to false. setUpViews shows a row's delete icon only while the flag is
     * on, and only for rows that were picked through an add dialog (IsSelect 1).
     */
    private static boolean isCanDelDelivery = false;
    private static boolean isCanDelRecycle = false;
    private static boolean isCanDelWholeReturn = false;
    private static boolean isCanDelBulkReturn = false;
    private static boolean isCanDelPresented = false;

    private PopupSign mPopupSign;
    private PopupPicDialogCopy mPop2;
    private Bitmap mBitmap;

    /**
     * Delivery lines grouped by product name through mergeData. Each group becomes one parent row
     * in mPanelSend with one child per line. The list is cleared and refilled on every onRefresh,
     * so it always mirrors the current plan detail.
     */
    private ArrayList<mShowList> mShowTransList = new ArrayList<mShowList>();
    private ArrayList<TransFreeDetail> freeSource;//赠送List集合
    private ArrayList<TransReturnDetail> rtnSource;//返还List集合
    private ArrayList<TransRecycleDetail> rycSource;//回收List集合
    private ArrayList<RefStock> stockSource = new ArrayList<>();    //库存对象列表
    private ArrayList<OrderDetail> orderSource = new ArrayList<>();    //订货项列表
    private ArrayList<TransDeliveryDetail> mDataTrans;// 配送计划单信息
    /**
     * Business codes the driver has accepted in submission dialogs. Each retry joins them with ";"
     * into ConfirmedBizErrCodes, so the server sees which warnings were acknowledged. The list
     * only grows across retries and is cleared only after a successful upload.
     */
    private ArrayList<String> errorData = new ArrayList<>();
    private TransRestaurant mTRestaurant;
    private String mLongtitude = "";
    private String mLatitude = "";
    private String address = "未获取地址";
    private boolean isSign;//已签到状态
    /**
     * Return choices as received from the server. On the server path onPrepareData splits them by
     * PakeageType into ReturnBulkSelectProducts (0) and ReturnWholeSelectProducts (1). The intent
     * path instead reads both split lists straight from extras.
     */
    public ArrayList<SelectReturnProduct> ReturnSelectProducts= new ArrayList<>();//返还商品总源数据
    /**
     * The *SelectProducts lists are the choices offered by each section's add dialog. doAddProduct
     * puts these same objects into the result lists, so values set on a result item are set on the
     * choice object as well.
     */
    private ArrayList<SelectProduct> DeliverySelectProducts = new ArrayList<>();//配送商品选择源数据
    private ArrayList<SelectProduct> RecoverSelectProducts = new ArrayList<>();//回收商品总数据
    private ArrayList<SelectProduct> FreeSelectProducts = new ArrayList<>();//赠品商品总数据
    private ArrayList<SelectProduct> ReturnBulkSelectProducts = new ArrayList<>();//散装返还商品总数据
    private ArrayList<SelectProduct> ReturnWholeSelectProducts = new ArrayList<>();//整装返还商品总数据

    /**
     * The *Result lists hold the products currently picked in each section. Each add dialog edits
     * a copy and replaces the list on OK. The delete icons remove entries whose OId matches the
     * deleted line's product oid.
     */
    private ArrayList<SelectProduct> DeliveryResult = new ArrayList<>();
    private ArrayList<SelectProduct> RecoverResult = new ArrayList<>();
    private ArrayList<SelectProduct> FreeResult = new ArrayList<>();
    private ArrayList<SelectProduct> ReturnBulkResult = new ArrayList<>();
    private ArrayList<SelectProduct> ReturnWholeResult = new ArrayList<>();
    /**
     * Working selection for whichever add dialog is open. Every add click clears it and refills it
     * from that section's result list. doAddProduct writes checks into it, and it is copied into
     * the result only on OK, so Cancel leaves the result untouched.
     */
    private ArrayList<SelectProduct> tempResultList = new ArrayList<>();

    /**
     * Full width and wrap-content height, with 2 px top and bottom margins, because LayoutParams
     * margins are in pixels. Used for the delivery group rows and their lines.
     */
    private LayoutParams itemParams;// 横向线性布局

    /**
     * Full width with a fixed height taken from the activity_app_size4x dimension. Used for
     * recycle, return, free and reference-stock rows, so those rows never grow with their content.
     */
    private LayoutParams countParams;// 带有库存的线性布局

    /**
     * Each task field is passed to cancelTask before a new task is assigned to it. onStop also
     * passes the upload, data, stock and sign-in tasks to cancelTask.
     */
    private MyAsyncTask doSignTask; // 提交签名任务
    private MyAsyncTask getDataTask; // 获取数据
    private MyAsyncTask getStockTask; // 获取历史库存数据
    private MyAsyncTask uploadDataTask;// 上传数据
    private MyAsyncTask mSignTask;// 签到
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because the title buttons, screen width and inflater used
        // below are inherited fields that the base class is expected to have set up.
        super.onCreate(savedInstanceState);

        // The left title button acts as back, and onClick checks ISTRANS for it. The right button
        // is relabelled as sign-in and opens the sign-in confirmation dialog.
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("签到");
        mBtnRight.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);

        // Screen height drives the numpad placement in setUpViews and the full-screen size of the
        // signature and result popups.
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Clears the shared sign-in markers on every creation, so a sign-in made through an
        // earlier instance does not carry over to this one.
        ISSIGNED = false;
        OID = "";
        mPanelRefStock = (LinearLayout) findViewById(R.id.panel_ref_stock);
        mPanelSend = (LinearLayout) findViewById(R.id.panel_send);
        mPanelOrderDetail = (LinearLayout) findViewById(R.id.panel_orderdetail);
        mPanelRecycle = (LinearLayout) findViewById(R.id.panel_recycle);
        mPanelReturnWhole = (LinearLayout) findViewById(R.id.panel_return_whole);
        mPanelReturnBulk = (LinearLayout) findViewById(R.id.panel_return_bulk);
        mPanelPresented = (LinearLayout) findViewById(R.id.panel_presented_list);

        mBtnConfirmSign = (Button) findViewById(R.id.btn_confirm_sign);
        mBtnConfirmSign.setOnClickListener(this);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        // When the delivery-signature setting is "0", only the plain confirm button remains.
        // uploadData is then always called with isNeedSign false, and no signature is ever
        // captured.
        if (Config.CONFIG.getIsDeliverySignature().equals("0")) {
            mBtnConfirmSign.setVisibility(View.GONE);
        }

        itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = 2;
        itemParams.bottomMargin = 2;

        countParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.activity_app_size4x));

        // Both numpads are full width with a height of mScreenWidth / 4 * 2. With integer division
        // a 1080 px width gives 270 * 2 = 540 px, and 1081 px gives the same 540.
        mEditPadNegative = new PopupNumpadSimple(this, 2);
        mEditPadNegative.setOutsideTouchable(true);// 让PopUp之外的区域可点击
        mEditPadNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPadNegative.setWidth(mScreenWidth);
        mEditPadNegative.setHeight(mScreenWidth / 4 * 2);

        mEditPad = new PopupNumpadSimple(this);
        mEditPad.setOutsideTouchable(true);// 让PopUp之外的区域可点击
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        mEditPad.setHeight(mScreenWidth / 4 * 2);

        // Location fields start from the shared Config.LOCATIONINFO when it exists. They stay
        // empty strings otherwise, which later makes doTransport skip coordinates.
        if (Config.LOCATIONINFO != null) {
            mLongtitude = Config.LOCATIONINFO.getLontitude();
            mLatitude = Config.LOCATIONINFO.getLatitude();
            address = Config.LOCATIONINFO.getCity()
                    + Config.LOCATIONINFO.getDistrict()
                    + Config.LOCATIONINFO.getStreet();
        }

        // If fine location is not granted, fine and coarse are requested together. On grant the
        // callback re-reads the same location fields. onRequestPermissionsResult also re-reads
        // them after forwarding the result to the manager.
        boolean has = ADPermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!has) {
            ADPermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new ADPermissionsResultAction() {
                @Override
                public void onGranted() {
                    if (Config.LOCATIONINFO != null) {
                        mLongtitude = Config.LOCATIONINFO.getLontitude();
                        mLatitude = Config.LOCATIONINFO.getLatitude();
                        address = Config.LOCATIONINFO.getCity()
                                + Config.LOCATIONINFO.getDistrict()
                                + Config.LOCATIONINFO.getStreet();

                    }
                }

                @Override
                public void onDenied(String permission) {


                }
            });
        }

        // String concatenation turns a null city, district or street into the text "null". Any
        // missing part therefore blanks the whole address instead of sending a partly broken one.
        if (address.contains("null")) {
            address = "";
        }
        // 传递过来的已有数据
        mTransport = getIntent().getParcelableExtra("data");

        //参考库存
        mPanelTouchStock = (RelativeLayout) findViewById(R.id.panel_touch_stock);
        //整装返还
        mPanelTouchWholeReturn = (RelativeLayout) findViewById(R.id.panel_touch_whole_return);

        //散装返还
        mPanelTouchBulkReturn = (RelativeLayout) findViewById(R.id.panel_touch_bulk_return);
        //赠送
        mPanelTouchPresented = (RelativeLayout) findViewById(R.id.panel_touch_presented);

        // The four header rows expand and collapse their panels in onClick, based on whether the
        // panel title is currently visible.
        mPanelTouchStock.setOnClickListener(this);
        mPanelTouchWholeReturn.setOnClickListener(this);
        mPanelTouchBulkReturn.setOnClickListener(this);
        mPanelTouchPresented.setOnClickListener(this);

        // initPanel sets the collapsed starting state. initProduct wires the add and delete
        // buttons. The data itself arrives later through onPrepareData and onRefresh.
        initPanel();
        initProduct();
    }

    /**
     * 1.初始化各个模块
     **/
    private void initPanel() {
        // Starts with the reference-stock title and panel hidden. All four header icons get the
        // collapsed drawable, and onClick swaps it whenever a panel is opened or closed.
        findViewById(R.id.panel_title_stock).setVisibility(View.GONE);
        findViewById(R.id.panel_ref_stock).setVisibility(View.GONE);

        //参考库存
        ImageView imStock = (ImageView) findViewById(R.id.img_stock);
        imStock.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
        //整装返还
        ImageView imWholeReturn = (ImageView) findViewById(R.id.img_whole_return);
        imWholeReturn.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
        //散装返还
        ImageView imBulkReturn = (ImageView) findViewById(R.id.img_bulk_return);
        imBulkReturn.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
        //赠送
        ImageView imPresented = (ImageView) findViewById(R.id.img_presented);
        imPresented.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
    }

    /**
     * Looks up the five add and five delete buttons and routes them all to onClick. The
     * delete-button fields are kept because onClick relabels them when delete mode toggles.
     */
    private void initProduct() {
        mBtnAddProductDelivery = (TextView) findViewById(R.id.btn_add_product_delivery);
        mBtnAddProductRecycle = (TextView) findViewById(R.id.btn_add_product_recycle);
        mBtnAddProductWholeReturn = (TextView) findViewById(R.id.btn_add_product_whole_return);
        mBtnAddProductBulkReturn = (TextView) findViewById(R.id.btn_add_product_bulk_return);
        mBtnAddProductPresented = (TextView) findViewById(R.id.btn_add_product_presented);
        mBtnAddProductDelivery.setOnClickListener(this);
        mBtnAddProductRecycle.setOnClickListener(this);
        mBtnAddProductWholeReturn.setOnClickListener(this);
        mBtnAddProductBulkReturn.setOnClickListener(this);
        mBtnAddProductPresented.setOnClickListener(this);
        mBtnDelProductDelivery = (TextView) findViewById(R.id.btn_del_product_delivery);
        mBtnDelProductRecycle = (TextView) findViewById(R.id.btn_del_product_recycle);
        mBtnDelProductWholeReturn = (TextView) findViewById(R.id.btn_del_product_whole_return);
        mBtnDelProductBulkReturn = (TextView) findViewById(R.id.btn_del_product_bulk_return);
        mBtnDelProductPresented = (TextView) findViewById(R.id.btn_del_product_presented);
        mBtnDelProductDelivery.setOnClickListener(this);
        mBtnDelProductRecycle.setOnClickListener(this);
        mBtnDelProductWholeReturn.setOnClickListener(this);
        mBtnDelProductBulkReturn.setOnClickListener(this);
        mBtnDelProductPresented.setOnClickListener(this);
    }

    @Override
    public void onPrepareData() {
        // Two sources for the Transport. With no parcel, the delivery is fetched by customer oid
        // and onRefresh runs from the response. With a parcel, the selection lists come from
        // intent extras and onRefresh runs at once.
        if (mTransport == null) {

            // Any earlier data request is cancelled first, so only one response can populate the
            // fields.
            cancelTask(getDataTask);
            customerOid = getIntent().getStringExtra("oid");
            String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetDeliveryInforByCust");
            String queryString = "UserToken=" + Config.USERTOKEN + "&customerOid=" + customerOid;
            getDataTask = new MyAsyncTask(1, queryString, 1) {
                @Override
                protected void onSuccess(Map<?, ?> map) {
                    // The response's data text is tested with a substring check: any response
                    // containing "BizCode" is treated as a business message instead of delivery
                    // data.
                    String data = map.get("data").toString();
                    // 如果返回的数据中存在“bizcode”就弹框提示
                    if (data.contains("BizCode")) {
                        BizData biz = ADUtils.bindData(data, BizData.class);
                        if (biz.getBizCode().equals("10015")) {// 当天已配送结束
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    startActivity(new Intent(TransportDetailActivity.this, LoadingActivity.class));
                                    finish();
                                }
                            }, "", null);
                        } else if (biz.getBizCode().equals("10017")) {// 当天回收末结束
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    startActivity(new Intent(TransportDetailActivity.this, RecyclingActivity.class));
                                    finish();
                                }
                            }, "", null);
                        } else if (biz.getBizCode().equals("10018")) {// 历史没有结束配送和回收
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    startActivity(new Intent(TransportDetailActivity.this, LoadingHistoryActivity.class));
                                    finish();
                                }
                            }, "", null);
                        } else if (biz.getBizCode().equals("10019")) {// 历史没有结束回收
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    startActivity(new Intent(TransportDetailActivity.this, RecyclingRecordActivity.class));
                                    finish();
                                }
                            }, "", null);
                        }
                    } else {
                        try {
                            // The delivery payload carries CustDetail as a Transport list, the
                            // sign-in flag, free products and the three selection lists, each
                            // parsed with Gson through a TypeToken for its element type.
                            JSONObject jObj = new JSONObject(map.get("data").toString());
                            Gson gs = new Gson();
                            ArrayList<Transport> source = gs.fromJson(
                                    jObj.getString("CustDetail"),
                                    new TypeToken<List<Transport>>() {
                                    }.getType());
                            isSign = jObj.getBoolean("IsSignIn");
                            freeSource = gs.fromJson(jObj.getString("FreeProduct"),
                                    new TypeToken<List<TransFreeDetail>>() {
                                    }.getType());
                            ReturnSelectProducts = gs.fromJson(jObj.getString("ReturnSelectProducts"),
                                    new TypeToken<List<SelectReturnProduct>>() {
                                    }.getType());
                            DeliverySelectProducts = gs.fromJson(jObj.getString("DeliverySelectProducts"),
                                    new TypeToken<List<SelectProduct>>() {
                                    }.getType());
                            RecoverSelectProducts = gs.fromJson(jObj.getString("RecoverSelectProducts"),
                                    new TypeToken<List<SelectProduct>>() {
                                    }.getType());
                            FreeSelectProducts = gs.fromJson(jObj.getString("FreeSelectProducts"),
                                    new TypeToken<List<SelectProduct>>() {
                                    }.getType());
                            // Copies id, number, name, unit and charge type from each return
                            // choice into a SelectProduct. PakeageType 0 goes to the bulk list and
                            // 1 to the whole list; any other value is dropped. Both lists are
                            // appended to, not cleared.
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

                            // An empty CustDetail means there is nothing to deliver. The message
                            // depends on whether plans are enabled, OK finishes the screen, and
                            // the return skips the stock fetch and onRefresh.
                            if (source.isEmpty()) {
                                if (Config.CONFIG.getDriverData().isIsPlanEnabled()) {
                                    createCustomDialog("餐厅未维护产品或产品已禁用！", "确定", new onPositiveAction() {
                                        @Override
                                        public void onADDlgPositiveClick() {
                                            finish();
                                        }
                                    }, null, null);
                                } else {
                                    createCustomDialog("未获取到送货数据!", "确定", new onPositiveAction() {
                                        @Override
                                        public void onADDlgPositiveClick() {
                                            finish();
                                        }
                                    }, null, null);
                                }

                                return;
                            }
                            // Only the first Transport is used. Its OId is overwritten with the
                            // top-level OId, and the parsed free products are attached so that
                            // freeSource and mTransport share the same list.
                            mTransport = source.get(0);
                            mTransport.setOId(jObj.getString("OId"));
                            mTransport.setFreeProduct(freeSource);
                            // Reference stock is requested before the initialisation check, so the
                            // stock panel can fill even while the initialise-stock dialog is
                            // shown.
                            getRestaurantStock(mTransport.getCustomerOid());
                            // Without initialised stock, onRefresh is not called and the panels
                            // stay empty. OK opens InitCustomerActivity for this customer without
                            // finishing this screen, while Cancel only closes the dialog.
                            if (mTransport.isIsStockInit()) {
                                onRefresh();
                            } else {
                                createCustomDialog("请先初始化餐厅库存!", getString(R.string.msg_ok), new onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        Intent intent = new Intent(TransportDetailActivity.this, InitCustomerActivity.class);
                                        intent.putExtra("oid", mTransport.getCustomerOid());
                                        intent.putExtra("name", mTransport.getCustomerName());
                                        startActivity(intent);
                                    }
                                }, getString(R.string.action_cancel), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                @Override
                protected void onFailure(Map<?, ?> map) {
                    // Failures are told apart by the server's message text: a wrong customer code,
                    // a customer assigned to another driver and bad delivery parameters each
                    // finish the screen after OK. Any other message goes to the base handler.
                    if (map.get("msg").toString().equals("客户内码传值错误")) {
                        createCustomDialog("错误的餐厅二维码", getString(R.string.msg_ok), new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                finish();
                            }
                        }, null, null);
                    }else if (map.get("msg").toString().contains("不归当前司机")) {
                        createCustomDialog(map.get("msg").toString(), "确定", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                finish();
                            }
                        }, null, null);
                    }else if (map.get("msg").toString().contains("送货信息参数有误")) {
                        createCustomDialog(map.get("msg").toString(), "确定", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                finish();
                            }
                        }, null, null);
                    }else {
                        super.onFailure(map);
                    }
                }

                @Override
                protected void onTimeoutError() {
                    // A timeout only shows a toast and leaves the screen empty, with no retry.
                    AlertUtil.TostTimeOut(TransportDetailActivity.this);
                }
            };

            getDataTask.execute(url);

        } else {
            // Intent path: stock is fetched and the customer oid and free list come from the
            // Transport. Each selection list is replaced only when its extra exists, so a missing
            // extra keeps the empty list created at field initialisation.
            getRestaurantStock(mTransport.getCustomerOid());

            customerOid = mTransport.getCustomerOid();
            freeSource = mTransport.getFreeProduct();
            if (getIntent().getSerializableExtra("ReturnSelectProducts") != null)
                ReturnSelectProducts = (ArrayList<SelectReturnProduct>) getIntent().getSerializableExtra("ReturnSelectProducts");
            if (getIntent().getSerializableExtra("DeliverySelectProducts") != null)
                DeliverySelectProducts = (ArrayList<SelectProduct>) getIntent().getSerializableExtra("DeliverySelectProducts");
            if (getIntent().getSerializableExtra("RecoverSelectProducts") != null)
                RecoverSelectProducts = (ArrayList<SelectProduct>) getIntent().getSerializableExtra("RecoverSelectProducts");
            if (getIntent().getSerializableExtra("FreeSelectProducts") != null)
                FreeSelectProducts = (ArrayList<SelectProduct>) getIntent().getSerializableExtra("FreeSelectProducts");
            if (getIntent().getSerializableExtra("ReturnBulkSelectProducts") != null)
                ReturnBulkSelectProducts = (ArrayList<SelectProduct>) getIntent().getSerializableExtra("ReturnBulkSelectProducts");
            if (getIntent().getSerializableExtra("ReturnWholeSelectProducts") != null)
                ReturnWholeSelectProducts = (ArrayList<SelectProduct>) getIntent().getSerializableExtra("ReturnWholeSelectProducts");
            // onRefresh runs straight away here, because the parcel is assumed to hold a complete
            // Transport. Unlike the server path, IsStockInit is not checked.
            onRefresh();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Open numpads are dismissed on pause, so no popup stays attached to a window that is
        // leaving the foreground.
        if (mEditPad != null && mEditPad.isShowing()) {
            mEditPad.dismiss();
        }

        if (mEditPadNegative != null && mEditPadNegative.isShowing()) {
            mEditPadNegative.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending network tasks are cancelled on stop, so their callbacks cannot open dialogs or
        // start screens while the activity is not visible.
        cancelTask(uploadDataTask);
        cancelTask(getDataTask);
        cancelTask(getStockTask);
        cancelTask(mSignTask);
    }

    @Override
    public void onRefresh() {
        // Requires mTransport to be set, because every list is read from it. Each call regroups
        // the plan detail and re-reads the order, recycle and return lists, so direct edits to
        // mTransport's lists show up after the next refresh.
        mTxtTitleContent.setText(mTransport.getCustomerName());
        mDataTrans = mTransport.getPlanDetail();
        mShowTransList.clear();
        // Clearing before addAll keeps one group per product name. Without it every refresh would
        // append duplicate groups.
        mShowTransList.addAll(mergeData(mDataTrans));
        orderSource = mTransport.getOrderDetail();
        rycSource = mTransport.getRecoverDetail();
        rtnSource = mTransport.getReturnDetail();
        setUpViews();
    }

    /**
     * Rebuilds every section from scratch. Each panel is emptied first, and all listeners are
     * attached anew to the new rows, so any data change just needs onRefresh rather than patching
     * views.
     */
    public void setUpViews() {
        // 配送
        mPanelSend.removeAllViews();
        mPanelOrderDetail.removeAllViews();
        mPanelRecycle.removeAllViews();
        mPanelReturnWhole.removeAllViews();
        mPanelReturnBulk.removeAllViews();
        mPanelPresented.removeAllViews();
        // One parent row per product-name group. The group's name label also receives the unit of
        // its first line.
        for (final mShowList dlyItems : mShowTransList) {
            LinearLayout parentview = (LinearLayout) mLayoutInflater.inflate(R.layout.linear_transportdetail_child,
                    null);
            TextView txtname = (TextView) parentview.findViewById(R.id.item_name);
            txtname.setText(dlyItems.getKey());
            LinearLayout childpanel = (LinearLayout) parentview.findViewById(R.id.panel_send);
            final ImageView imgsend = (ImageView) parentview.findViewById(R.id.img_del);
            // Deletes the whole group, using its first line's product oid to match both the picked
            // result and the plan lines. onRefresh then regroups and redraws.
            imgsend.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    for(int i =0;i < DeliveryResult.size();i++){
                        if(DeliveryResult.get(i).getOId().equals(dlyItems.getList().get(0).getProductOid())){
                            DeliveryResult.remove(i);
                        }
                    }
                    for(int i =0;i < mDataTrans.size();i++){
                        if(mDataTrans.get(i).getProductOid().equals(dlyItems.getList().get(0).getProductOid())){
                            mDataTrans.remove(i);
                        }
                    }
                    onRefresh();
                }
            });
            // The delete icon shows only in delivery delete mode and only when the group's first
            // line was added through the picker (IsSelect 1). Original plan lines cannot be
            // deleted.
            if (isCanDelDelivery) {
                if(dlyItems.getList().get(0).getIsSelect() == 1){
                    imgsend.setVisibility(View.VISIBLE);
                }else{
                    imgsend.setVisibility(View.GONE);
                }
            } else {
                imgsend.setVisibility(View.GONE);
            }
            // One child row per delivery line in the group, showing its delivery type, planned
            // quantity and an actual-quantity stepper.
            for (int i = 0; i < dlyItems.getList().size(); i++) {
                final TransDeliveryDetail detail = dlyItems.getList().get(i);
                if (i == 0) {
                    txtname.append(CommonUtil.getUnitName(detail.getProductUnit(), TransportDetailActivity.this));
                }
                LinearLayout cellview = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.linear_transportdetail_child_item, null);
                TextView sendtype = (TextView) cellview.findViewById(R.id.item_name);
                String dlyType = getDeliveryType(detail.getDeliveryType()).toString();
                sendtype.setText(dlyType);
                TextView itemname = (TextView) cellview.findViewById(R.id.item_quantity);
                itemname.setText(detail.getPlanQty());
                final ADStepper quantity = (ADStepper) cellview.findViewById(R.id.item_unit_quantity);
                quantity.setEditable(false);
                quantity.setCanBeNegative(true);
                // ActualQty is a numeric string. A non-numeric value throws NumberFormatException
                // here and stops the rebuild.
                quantity.setValue(Integer.parseInt(detail.getActualQty()));
                // Quantities can be edited only while ConfirmStatus is "0". Any other status
                // disables the stepper, and no listener or numpad is attached.
                if (mTransport.getConfirmStatus().equals("0")) {
                    quantity.setStepperEnable(true);
                    quantity.setValueChangeListener(new onStatusChangeListener() {
                        @Override
                        public void onValueChange(Object tag, int value) {
                            TransDeliveryDetail item = (TransDeliveryDetail) tag;
                            // modifyStock runs before setActualQty, so the old quantity is still
                            // read from the item. For example, actual 3 changed to 5 on a product
                            // whose balance shows 10 gives 10 - 3 + 5 = 12.
                            modifyStock(SEND, item.getProductOid(), Integer.valueOf(item.getActualQty()), value);
                            if (item.getDeliveryType().equals("2")) {
                                String Strvalue = String.valueOf(value);
                                item.setActualQty(Strvalue);
                            }else{
                                String Strvalue = String.valueOf(value);
                                item.setActualQty(Strvalue);
                            }
                        }
                    });
                    // Tapping the stepper's label opens the signed numpad next to it. Because the
                    // stepper is not editable, the numpad is the only way to type a value.
                    quantity.getLabel().setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);

                                int x = location[0];
                                int y = location[1];
                                // 判断是否还有足够空间，不够就弹在上方
                                int stpperheight = quantity.getHeight();
                                // The numpad is moved down only when the room below exceeds its
                                // height. For example, with a screen height of 1920, a stepper
                                // height of 100, y = 600 and a pad height of 540, the room is
                                // 1220, so y becomes 600 + 540 + 100 = 1240.
                                int widgety = mScreenHeight - stpperheight - y;
                                if (widgety > mEditPadNegative.getHeight()) {
                                    y = y + mEditPadNegative.getHeight() + stpperheight;
                                }
                                mEditPadNegative.show(quantity, v, x, y,
                                        new onValueInputListener() {

                                            @Override
                                            public void onValueInput(StringBuffer buffer) {
                                                // Typed text is parsed as an integer. An empty
                                                // buffer or a lone "-" sets 0, so a sign with no
                                                // digits is never parsed.
                                                if (buffer.length() > 0) {
                                                    if(!buffer.toString().equals("-")){
                                                        quantity.setValue(Integer.parseInt(buffer.toString()));
                                                    }else {
                                                        quantity.setValue(0);
                                                    }
                                                }else{
                                                    quantity.setValue(0);
                                                }
                                            }
                                        });
                            }
                            // Returning true consumes the touch, so the label handles nothing else
                            // for this gesture. The other sections return false and let the event
                            // continue.
                            return true;
                        }
                    });
                } else {
                    quantity.setStepperEnable(false);
                }
                // The value listener casts its tag argument to TransDeliveryDetail, which matches
                // the detail stored here.
                quantity.setTag(detail);
                childpanel.addView(cellview, itemParams);
            }
            // The delivery add/delete bar follows the product-selection setting. It is set once
            // per group with the same result, and is left as it was when there are no groups.
            if (Config.CONFIG.getDriverData().getIsDeliverySeleteProduct().equals("0")) {
                findViewById(R.id.panel_opera_delivery).setVisibility(View.GONE);
            } else {
                findViewById(R.id.panel_opera_delivery).setVisibility(View.VISIBLE);
            }
            mPanelSend.addView(parentview, itemParams);
        }

        // 订货项
        if (orderSource != null && orderSource.size() > 0) {

            for (final OrderDetail item : orderSource) {
                final LinearLayout ll = (LinearLayout) mLayoutInflater
                        .inflate(R.layout.linear_transportdetail_orderdetail_child, null);
                TextView name = (TextView) ll.findViewById(R.id.name);
                TextView num = (TextView) ll.findViewById(R.id.num);
                CheckBox isArrived = (CheckBox) ll.findViewById(R.id.chbox_arrived);
                name.setText(item.getProductName());
                name.append(CommonUtil.getUnitName(item.getProductUnit(), TransportDetailActivity.this));
                num.setText("" + item.getQty());
                ll.setTag(item);
                // The listener is attached before setChecked. If setChecked changes the box, the
                // listener fires and writes back the status just read, so nothing changes.
                // Statuses other than 0 and 1 leave the box at its layout default.
                isArrived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        OrderDetail data = (OrderDetail) ll.getTag();
                        if (isChecked) {
                            data.setDeliveryStatus(1);
                        } else {
                            data.setDeliveryStatus(0);
                        }
                        ll.setTag(data);
                    }
                });
                if (item.getDeliveryStatus() == 0) {
                    isArrived.setChecked(false);
                } else if (item.getDeliveryStatus() == 1) {
                    isArrived.setChecked(true);
                }
                mPanelOrderDetail.addView(ll);
            }
        } else {
            findViewById(R.id.panel_order).setVisibility(View.GONE);
        }
        // 回收
        if (rycSource != null && rycSource.size() > 0) {
            // The recycle title and divider appear only when there are recycle lines, and the else
            // branch hides them again after deletions.
            findViewById(R.id.panel_title_recycle).setVisibility(View.VISIBLE);
            findViewById(R.id.panel_title_recycle).setVisibility(View.VISIBLE);
            findViewById(R.id.line_recycle).setVisibility(View.VISIBLE);
            for (final TransRecycleDetail detail : rycSource) {
                RelativeLayout itempanel = (RelativeLayout) mLayoutInflater.inflate(R.layout.linear_common_child, null);
                final ImageView imgsend = (ImageView) itempanel.findViewById(R.id.img_del);
                imgsend.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletes one recycle line by object identity and drops picked results
                        // with the same product oid. The refresh then redraws the section.
                        for(int i =0;i < RecoverResult.size();i++){
                            if(RecoverResult.get(i).getOId().equals(detail.getProductOid())){
                                RecoverResult.remove(i);
                            }
                        }
                        rycSource.remove(detail);
                        onRefresh();
                    }
                });
                if (isCanDelRecycle) {
                    if(detail.getIsSelect() == 1){
                        imgsend.setVisibility(View.VISIBLE);
                    }else{
                        imgsend.setVisibility(View.GONE);
                    }
                } else {
                    imgsend.setVisibility(View.GONE);
                }
                TextView txtname = (TextView) itempanel.findViewById(R.id.item_name);
                txtname.setText(detail.getProductName());
                txtname.append(CommonUtil.getUnitName(detail.getProductUnit(), TransportDetailActivity.this));
                final ADStepper txtquanity = (ADStepper) itempanel.findViewById(R.id.item_quantity);
                txtquanity.setEditable(false);
                txtquanity.setCanBeNegative(true);
                if (mTransport.getConfirmStatus().equals("0")) {
                    txtquanity.setStepperEnable(true);
                    txtquanity.setValueChangeListener(new onStatusChangeListener() {
                        @Override
                        public void onValueChange(Object tag, int value) {
                            TransRecycleDetail item = (TransRecycleDetail) tag;
                            // Recycling subtracts the change from the balance. For example,
                            // recover 2 changed to 4 with a balance of 10 gives 10 + 2 - 4 = 8.
                            modifyStock(RECYCLE, item.getProductOid(), Integer.valueOf(item.getRecoverQty()), value);
                            String Strvalue = String.valueOf(value);
                            item.setRecoverQty(Strvalue);
                        }
                    });
                    txtquanity.getLabel().setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // 判断是否还有足够空间，不够就弹在上方
                                int stpperheight = txtquanity.getHeight();
                                int widgety = mScreenHeight - stpperheight - y;
                                if (widgety > mEditPadNegative.getHeight()) {
                                    y = y + mEditPadNegative.getHeight() + stpperheight;
                                }
                                mEditPadNegative.show(txtquanity, v, x, y,
                                        new onValueInputListener() {
                                            @Override
                                            public void onValueInput(StringBuffer buffer) {
                                                if (buffer.length() > 0) {
                                                    if(!buffer.toString().equals("-")){
                                                        txtquanity.setValue(Integer.parseInt(buffer.toString()));
                                                    }else {
                                                        txtquanity.setValue(0);
                                                    }
                                                }else{
                                                    txtquanity.setValue(0);
                                                }
                                            }
                                        });
                            }
                            return false;
                        }
                    });
                } else {
                    txtquanity.setStepperEnable(false);
                }
                txtquanity.setTag(detail);
                // The initial value is set only after the listener and tag are in place.
                txtquanity.setValue(Integer.parseInt(detail.getRecoverQty()));
                if (Config.CONFIG.getDriverData().getIsDeliverySeleteProduct().equals("0")) {
                    findViewById(R.id.panel_opera_recycle).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.panel_opera_recycle).setVisibility(View.VISIBLE);
                }
                mPanelRecycle.addView(itempanel, countParams);
            }
        } else {
            findViewById(R.id.panel_title_recycle).setVisibility(View.GONE);
            findViewById(R.id.panel_title_recycle).setVisibility(View.GONE);
            findViewById(R.id.line_recycle).setVisibility(View.GONE);
        }
        // 返还
        if (rtnSource != null) {
            for (final TransReturnDetail detail : rtnSource) {
                LinearLayout itempanel = (LinearLayout) mLayoutInflater.inflate(R.layout.linear_trans_return_child,
                        null);
                final ImageView imgsend = (ImageView) itempanel.findViewById(R.id.img_del);
                imgsend.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deleted line's package type decides which picked list, bulk or
                        // whole, loses the matching product oid.
                        if(detail.getPakeageType().equals("0")){
                            for(int i =0;i < ReturnBulkResult.size();i++){
                                if(ReturnBulkResult.get(i).getOId().equals(detail.getProductOid())){
                                    ReturnBulkResult.remove(i);
                                }
                            }
                        }else if(detail.getPakeageType().equals("1")){
                            for(int i =0;i < ReturnWholeResult.size();i++){
                                if(ReturnWholeResult.get(i).getOId().equals(detail.getProductOid())){
                                    ReturnWholeResult.remove(i);
                                }
                            }
                        }
                        rtnSource.remove(detail);
                        onRefresh();
                    }
                });

                // The icon state is set only for picked lines, following the bulk or whole delete
                // flag. Other lines keep the icon visibility from their layout.
                if(detail.getIsSelect()==1 && detail.getPakeageType().equals("0")){
                    if (isCanDelBulkReturn) {
                        imgsend.setVisibility(View.VISIBLE);
                    } else {
                        imgsend.setVisibility(View.GONE);
                    }
                }
                if(detail.getIsSelect()==1 && detail.getPakeageType().equals("1")){
                    if (isCanDelWholeReturn) {
                        imgsend.setVisibility(View.VISIBLE);
                    } else {
                        imgsend.setVisibility(View.GONE);
                    }
                }
                TextView txtname = (TextView) itempanel.findViewById(R.id.item_name);
                TextView unit = (TextView) itempanel.findViewById(R.id.item_unit);
                txtname.setText(detail.getProductName());
                // Bulk lines get their unit through the red-coloured getUnitName overload, and
                // whole lines get the default colour.
                if(detail.getPakeageType().equals("0")){
                    unit.setText("散装");
                    unit.append(CommonUtil.getUnitName(detail.getProductUnit(),R.color.ad_color_red, TransportDetailActivity.this));
                }else{
                    unit.setText("整装");
                    unit.append(CommonUtil.getUnitName(detail.getProductUnit(), TransportDetailActivity.this));
                }

                // The first return stepper edits BadQty. Unlike delivery and recycle, it is not
                // set to allow negatives, and its numpad is the plain one.
                final ADStepper txtquanity = (ADStepper) itempanel.findViewById(R.id.item_wash_quantity);

                txtquanity.setEditable(false);
                if (mTransport.getConfirmStatus().equals("0")) {
                    txtquanity.setStepperEnable(true);
                    txtquanity.setValueChangeListener(new onStatusChangeListener() {

                        @Override
                        public void onValueChange(Object tag, int value) {
                            TransReturnDetail item = (TransReturnDetail) tag;
                            // Only whole returns (type "1") change the reference stock, and they
                            // use the BACK rule that subtracts the change. Bulk returns only store
                            // the new value.
                            if (item.getPakeageType().equals("1")) {
                                modifyStock(BACK, item.getProductOid(), Integer.valueOf(item.getBadQty()), value);
                            }
                            String Strvalue = String.valueOf(value);
                            item.setBadQty(Strvalue);
                        }
                    });
                    txtquanity.getLabel().setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // 判断是否还有足够空间，不够就弹在上方
                                int stpperheight = txtquanity.getHeight();
                                int widgety = mScreenHeight - stpperheight - y;
                                if (widgety > mEditPad.getHeight()) {
                                    y = y + mEditPad.getHeight() + stpperheight;
                                }
                                mEditPad.show(txtquanity, v, x, y,
                                        new onValueInputListener() {

                                            @Override
                                            public void onValueInput(StringBuffer buffer) {
                                                if (buffer.length() > 0) {
                                                    // This pad has no special case for "-". Non-empty
                                                    // text is parsed directly, and empty text sets 0.
                                                    txtquanity.setValue(Integer.parseInt(buffer.toString()));
                                                }else{
                                                    txtquanity.setValue(0);
                                                }
                                            }
                                        });
                            }
                            return false;
                        }
                    });
                } else {
                    txtquanity.setStepperEnable(false);
                }
                txtquanity.setTag(detail);
                txtquanity.setValue(Integer.parseInt(detail.getBadQty()));

                // The second stepper edits WellQty with the same rules: stock changes only for
                // whole returns, and an empty input becomes 0.
                final ADStepper txtnowashqty = (ADStepper) itempanel.findViewById(R.id.item_nowash_quantity);

                txtnowashqty.setEditable(false);
                if (mTransport.getConfirmStatus().equals("0")) {
                    txtnowashqty.setStepperEnable(true);
                    txtnowashqty.setValueChangeListener(new onStatusChangeListener() {
                        @Override
                        public void onValueChange(Object tag, int value) {
                            TransReturnDetail item = (TransReturnDetail) tag;
                            if (item.getPakeageType().equals("1")) {
                                modifyStock(BACK, item.getProductOid(), Integer.valueOf(item.getWellQty()), value);
                            }
                            String Strvalue = String.valueOf(value);
                            item.setWellQty(Strvalue);
                        }
                    });
                    txtnowashqty.getLabel().setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // 判断是否还有足够空间，不够就弹在上方
                                int stpperheight = txtnowashqty.getHeight();
                                int widgety = mScreenHeight - stpperheight - y;
                                if (widgety > mEditPad.getHeight()) {
                                    y = y + mEditPad.getHeight() + stpperheight;
                                }
                                mEditPad.show(txtnowashqty, v, x, y,
                                        new onValueInputListener() {

                                            @Override
                                            public void onValueInput(StringBuffer buffer) {
                                                if (buffer.length() > 0) {
                                                    txtnowashqty.setValue(Integer.parseInt(buffer.toString()));
                                                }else{
                                                    txtnowashqty.setValue(0);
                                                }
                                            }
                                        });
                            }

                            return false;
                        }
                    });
                } else {
                    txtnowashqty.setStepperEnable(false);
                }
                txtnowashqty.setTag(detail);
                txtnowashqty.setValue(Integer.parseInt(detail.getWellQty()));
                // A row is placed by package type, together with that section's add/delete bar. A
                // type other than "0" or "1" builds the row but adds it nowhere.
                if(detail.getPakeageType().equals("1")) {
                    if (Config.CONFIG.getDriverData().getIsDeliverySeleteProduct().equals("0")) {
                        findViewById(R.id.panel_opera_whole_return).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.panel_opera_whole_return).setVisibility(View.VISIBLE);
                    }
                    mPanelReturnWhole.addView(itempanel, countParams);
                }else if(detail.getPakeageType().equals("0")){
                    if (Config.CONFIG.getDriverData().getIsDeliverySeleteProduct().equals("0")) {
                        findViewById(R.id.panel_opera_bulk_return).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.panel_opera_bulk_return).setVisibility(View.VISIBLE);
                    }
                    mPanelReturnBulk.addView(itempanel, countParams);
                }
            }
        }
        // 赠送
        if (freeSource != null && freeSource.size() > 0) {
            // The free-goods section shows only when free products exist.
            findViewById(R.id.panel_presented).setVisibility(View.VISIBLE);
            for (final TransFreeDetail detail : freeSource) {
                RelativeLayout itempanel = (RelativeLayout) mLayoutInflater.inflate(R.layout.linear_common_child, null);
                final ImageView imgsend = (ImageView) itempanel.findViewById(R.id.img_del);
                imgsend.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Free lines are matched by their own OId, not by a product oid, when the
                        // picked result is dropped.
                        for(int i =0;i < FreeResult.size();i++){
                            if(FreeResult.get(i).getOId().equals(detail.getOId())){
                                FreeResult.remove(i);
                            }
                        }
                        freeSource.remove(detail);
                        onRefresh();
                    }
                });
                if (isCanDelPresented) {
                    if(detail.getIsSelect() == 1){
                        imgsend.setVisibility(View.VISIBLE);
                    }else{
                        imgsend.setVisibility(View.GONE);
                    }
                } else {
                    imgsend.setVisibility(View.GONE);
                }
                TextView txtname = (TextView) itempanel.findViewById(R.id.item_name);
                txtname.setText(detail.getName());
                txtname.append(CommonUtil.getUnitName(detail.getPriceUnit(), TransportDetailActivity.this));
                final ADStepper txtquanity = (ADStepper) itempanel.findViewById(R.id.item_quantity);
                txtquanity.setEditable(false);
                if (mTransport.getConfirmStatus().equals("0")) {
                    txtquanity.setStepperEnable(true);
                    txtquanity.setValueChangeListener(new onStatusChangeListener() {
                        @Override
                        public void onValueChange(Object tag, int value) {
                            // Free quantities never change the reference stock. Only Qty is
                            // updated.
                            TransFreeDetail item = (TransFreeDetail) tag;
                            String Strvalue = String.valueOf(value);
                            item.setQty(Strvalue);
                        }
                    });
                    txtquanity.getLabel().setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // 判断是否还有足够空间，不够就弹在上方
                                int stpperheight = txtquanity.getHeight();
                                int widgety = mScreenHeight - stpperheight - y;
                                if (widgety > mEditPad.getHeight()) {
                                    y = y + mEditPad.getHeight() + stpperheight;
                                }
                                mEditPad.show(txtquanity, v, x, y,
                                        new onValueInputListener() {

                                            @Override
                                            public void onValueInput(StringBuffer buffer) {
                                                // An empty numpad entry sets the free quantity to 0.
                                                // Any other text is parsed directly.
                                                if (buffer.length() > 0) {
                                                    txtquanity.setValue(Integer.parseInt(buffer.toString()));
                                                }else{
                                                    txtquanity.setValue(0);
                                                }
                                            }
                                        });
                            }

                            return false;
                        }
                    });
                } else {
                    txtquanity.setStepperEnable(false);
                }
                txtquanity.setTag(detail);
                txtquanity.setValue(Integer.parseInt(detail.getQty()));
                if (Config.CONFIG.getDriverData().getIsDeliverySeleteProduct().equals("0")) {
                    findViewById(R.id.panel_opera_presented).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.panel_opera_presented).setVisibility(View.VISIBLE);
                }
                mPanelPresented.addView(itempanel, countParams);
            }
        } else {
            findViewById(R.id.panel_presented).setVisibility(View.GONE);
        }

    }

    // 上传修改
    private void uploadData(ArrayList<String> errorcode, boolean isNeedSign) {
        // 确认提交数量
        doTransport(errorcode, isNeedSign);
    }

    /**
     * Validates and serialises the whole Transport, posts it, and handles business codes by asking
     * the driver and resubmitting with the accepted codes. On success it fills in the printable
     * delivery fields and moves on to the signature or the action list.
     */
    public void doTransport(ArrayList<String> codes, final boolean isNeedSign) {

        // Rejects the submit only when none of the four quantity fields counts as effective and
        // there is neither a delivered order line nor an effective free quantity. Ticking one
        // order line is enough to submit zero quantities.
        if (!CommonUtil.isDataEffective(mTransport.getPlanDetail(), "ActualQty")
                && !CommonUtil.isDataEffective(mTransport.getRecoverDetail(), "RecoverQty")
                && !CommonUtil.isDataEffective(mTransport.getReturnDetail(), "WellQty")
                && !CommonUtil.isDataEffective(mTransport.getReturnDetail(), "BadQty")) {
            if (!checkOrderDetail() && !checkFreeList()) {
                createCustomDialog("商品数量不能都是0！");
                return;
            }

        }

        // 如果换货的本次实际送货数量少于计划数量，提示不能送货
        for (TransDeliveryDetail detail : mTransport.getPlanDetail()) {

            // For exchange lines (delivery type "2"), an actual quantity below plan blocks the
            // submit. For example, plan 5 with actual 4 stops at the first such line. Unparseable
            // quantities skip the check for that line.
            if (detail.getDeliveryType().equals("2")) {
                try {
                    int planqty = Integer.parseInt(detail.getPlanQty());
                    int actqty = Integer.parseInt(detail.getActualQty());

                    if (actqty < planqty) {
                        createCustomDialog("商品["
                                        + detail.getProductName()
                                        + "]的换货数量不能少于计划量!", getString(R.string.msg_ok),
                                null, null, null);

                        return;
                    }

                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }

            }

        }

        String errors = "";

        for (String content : codes) {

            // Joins the accepted codes with a trailing separator, and the substring below drops
            // the last one. For example, ["10002", "10010"] becomes "10002;10010;" and then
            // "10002;10010". An empty list stays "".
            errors = errors + content + ";";
        }

        if (errors.length() > 2) {

            errors = errors.substring(0, errors.length() - 1);

        }
        mTransport.setConfirmedBizErrCodes(errors);

        // The free products are copied into the free-list field before serialising, so the
        // submitted body carries them under that field as well.
        mTransport.setFreeList(mTransport.getFreeProduct());

        // Coordinates are attached only when both are known. Both parse as doubles here, so a
        // non-numeric location string throws NumberFormatException.
        if (!mLatitude.equals("") && !mLongtitude.equals("")) {
            mTransport.setLatitude(Double.parseDouble(mLatitude));
            mTransport.setLongitude(Double.parseDouble(mLongtitude));
            mTransport.setAddress(address);
        }


        // Gson serialises every field of the Transport, including the edited detail lists, the
        // codes and the coordinates just set, into the request body.
        String postContent = new Gson().toJson(mTransport);

        cancelTask(uploadDataTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutDeliveryInfor?");
        url += "UserToken=" + Config.USERTOKEN;
        uploadDataTask = new MyAsyncTask(3, postContent, 1, 5000) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                String data = map.get("data").toString();
                // 如果返回的数据中存在“bizcode”就弹框提示
                if (data.contains("BizCode")) {
                    BizData biz = ADUtils.bindData(data, BizData.class);
                    if (biz.getBizCode().equals("10002")) {// 回收品项提醒库存有误是否继续操作
                        createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                // Going through uploadData or calling doTransport directly has the
                                // same effect, because uploadData only delegates. Each pass
                                // re-runs all the local checks before posting.
                                errorData.add("10002");
                                uploadData(errorData, isNeedSign);
                            }
                        }, getString(R.string.action_cancel), null);

                    } else if (biz.getBizCode().equals("10001")) {// 提示商品有误之后不允许继续送货
                        // With no positive action, both buttons just close the dialog, and the
                        // delivery is not submitted.
                        createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), null, getString(R.string.action_cancel),
                                null);
                    } else if (biz.getBizCode().equals("10010")) {// 提示库存不足是否继续送货
                        createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                errorData.add("10010");
                                doTransport(errorData, isNeedSign);
                            }
                        }, getString(R.string.action_cancel), null);
                    } else if (biz.getBizCode().equals("10009")) {// 提示库存不足之后不允许继续送货
                        createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), null, "", null);
                    } else if (biz.getBizCode().equals("10078")) {// 限制订单提示是否继续操作
                        createCustomDialog(biz.getBizMsg(), "确定", new onPositiveAction() {

                            @Override

                            public void onADDlgPositiveClick() {
                                errorData.add("10078");
                                uploadData(errorData, isNeedSign);

                            }
                        }, "取消", null);

                    }
                } else {
                    // A plain success clears the accepted codes, so a new submission starts fresh,
                    // and sets ISTRANS, so leaving now reports RESULT_DELETE_CODE.
                    errorData.clear();
                    ISTRANS = true;
                    try {
                        // Stores the server's order list, number, time and customer system name,
                        // along with the driver's name and phone. Order detail is cleared. The
                        // print action and uploadSign read these fields later.
                        JSONObject json = new JSONObject(data);
                        Gson gson = new Gson();
                        ArrayList<TransOrderList> TransList = gson.fromJson(
                                json.getString("List"), new TypeToken<List<TransOrderList>>() {
                                }.getType());

                        mTransport.setOrderLists(TransList);
                        mTransport.setOrderDetail(null);
                        mTransport.setDeliveryNumber(json
                                .getString("Number"));
                        mTransport.setDeliveryDateTime(json
                                .getString("DeliveryDateTime"));
                        mTransport.setCustomerSysName(json
                                .getString("CustomerSysName"));
                        mTransport.setDriverName(Config.CONFIG
                                .getCurrentEmployeeName());
                        mTransport.setDriverPhone(Config.CONFIG
                                .getDriverData().getContactPhone());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The signature route ends in the same action list through the signature
                    // popup's dismiss callback.
                    if (isNeedSign) {

                        doSignDraw();

                    } else {

                        showItemsList();
                    }
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                // A duplicate submit is recognised by its message text. One button opens the
                // delivery history, and the other returns RESULT_DELETE_CODE and finishes.
                if (map.get("data").toString().contains("送货单已提交过")) {
                    createCustomDialog("该送货单已提交过，请进[送货记录]确认！", "查看记录", new onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            Intent intent = new Intent(TransportDetailActivity.this, TransportHistoryActivity.class);
                            startActivity(intent);
                        }
                    }, "去送货", new ADCustomDialog.onNegativeAction() {
                        @Override
                        public void onADDlgNegativeClick() {
                            Intent intent = getIntent();
                            intent.putExtra("code", mTransport.getCustomerOid());
                            setResult(TransportActivity.RESULT_DELETE_CODE, intent);
                            finish();
                        }
                    });
                } else {
                    String msg = map.get("msg").toString();
                    createCustomDialog(msg);
                }
            }

            @Override
            protected void onTimeoutError() {
                // After a timeout the upload may still have reached the server, so the list screen
                // is told to refresh.
                TransportActivity.needRefresh = true;
                AlertUtil.TostTimeOut(TransportDetailActivity.this);
            }
        };

        uploadDataTask.execute(url);

    }

    // 获取参考库存
    private void getRestaurantStock(String oid) {
        // Loads the customer's reference stock and rebuilds the stock rows. deliveryOid is sent as
        // 0.
        cancelTask(getStockTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetStocksByCust");
        String queryString = "UserToken=" + Config.USERTOKEN + "&" + "customerOid=" + oid + "&deliveryOid=" + 0;
        getStockTask = new MyAsyncTask(1, queryString, 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                try {
                    // The stock list is cleared before parsing. A parse error therefore leaves it
                    // empty, while the old rows stay on screen until the next successful load.
                    stockSource.clear();
                    stockSource.addAll((Collection) new Gson().fromJson(map
                                    .get("data").toString(),
                            new TypeToken<List<RefStock>>() {
                            }.getType()));

                    setupStockViews();

                } catch (Exception e) {

                    e.printStackTrace();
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

        getStockTask.execute(url);
    }

    // 判断是否可以提交
    private boolean checkFreeList() {

        // True only when the free list is non-empty and CommonUtil.isDataEffective accepts its Qty
        // values. A null or empty list returns false.
        if (mTransport.getFreeProduct() != null
                && mTransport.getFreeProduct().size() > 0) {
            if (CommonUtil.isDataEffective(mTransport.getFreeProduct(), "Qty")) {
                return true;
            } else
                return false;
        }

        return false;
    }

    // 判断订货项是否可以提交
    private boolean checkOrderDetail() {
        // True as soon as any order line has DeliveryStatus 1. An empty, null or fully unticked
        // list returns false.
        if (mTransport.getOrderDetail() != null
                && mTransport.getOrderDetail().size() > 0) {
            for (OrderDetail item : mTransport.getOrderDetail()) {
                if (item.getDeliveryStatus() == 1) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    // 配送项合并
    private ArrayList<mShowList> mergeData(ArrayList<TransDeliveryDetail> source) {
        // Groups delivery lines by product name, keeping the order of first appearance. For
        // example, [A type 1, B, A type 2] gives [A: (A1, A2), B: (B)]. An empty source gives an
        // empty list.
        ArrayList<mShowList> mergelist = new ArrayList<mShowList>();
        if (source.size() == 0) {
            return mergelist;
        }
        // A single line is wrapped directly, and the group's list is the source list itself rather
        // than a new one.
        if (source.size() <= 1) {
            mShowList temp = new mShowList();
            temp.setKey(source.get(0).getProductName());
            temp.setList(source);
            mergelist.add(temp);
        } else {
            for (TransDeliveryDetail item : source) {
                // 第一条数据
                if (mergelist.isEmpty()) {
                    ArrayList<TransDeliveryDetail> templist = new ArrayList<TransDeliveryDetail>();
                    templist.add(item);
                    mShowList temp = new mShowList();
                    temp.setKey(item.getProductName());
                    temp.setList(templist);
                    mergelist.add(temp);
                } else {
                    Boolean flag = false;
                    for (mShowList key : mergelist) {
                        // Names are compared exactly, so lines with the same product oid but
                        // different names form separate groups.
                        if (key.getKey().equals(item.getProductName())) {
                            key.getList().add(item);
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        ArrayList<TransDeliveryDetail> templist = new ArrayList<TransDeliveryDetail>();
                        templist.add(item);
                        mShowList temp = new mShowList();
                        temp.setKey(item.getProductName());
                        temp.setList(templist);
                        mergelist.add(temp);
                    }
                }
            }
        }
        return mergelist;
    }

    // 按数量变化更新参考库存的余量
    private void modifyStock(int kind, String oid, int oldnum, int newnum) {

        // Walks the stock rows and updates only the first one whose tag matches the product oid. A
        // product with no stock row changes nothing. The new balance goes into both the row's text
        // and its RefStock tag, so the next change starts from it.
        int num = mPanelRefStock.getChildCount();
        for (int i = 0; i < num; i++) {
            View view = mPanelRefStock.getChildAt(i);
            RefStock item = (RefStock) view.getTag();
            if (item.getProductOid().equals(oid)) {
                int value = Integer.valueOf(item.getAfterStockQty());
                if (kind == SEND) {
                    // For example, with a balance of 10, SEND from 3 to 5 gives 12, while RECYCLE
                    // or BACK from 3 to 5 gives 8.
                    value = value - oldnum + newnum;
                } else if (kind == RECYCLE || kind == BACK) {
                    value = value + oldnum - newnum;
                }

                TextView stock = (TextView) view.findViewById(R.id.txt_stock_balance);
                stock.setText(String.valueOf(value));
                item.setAfterStockQty(String.valueOf(value));
                view.setTag(item);
                break;
            }
        }
    }


    // 建立参考库存view
    private void setupStockViews() {
        // One row per stock entry, showing name, maximum, before and after quantities. Each row is
        // tagged with its RefStock for modifyStock, so this has to run before any quantity edit
        // can update a balance.
        mPanelRefStock.removeAllViews();
        for (RefStock stock : stockSource) {
            LinearLayout childview = (LinearLayout) mLayoutInflater
                    .inflate(R.layout.linear_transportdetail_ref_stock_child, null);
            TextView txtName = (TextView) childview.findViewById(R.id.txt_name);
            TextView txtMax = (TextView) childview.findViewById(R.id.txt_max_stock);
            TextView txtBefore = (TextView) childview.findViewById(R.id.txt_before_stock);
            TextView txtBalance = (TextView) childview.findViewById(R.id.txt_stock_balance);
            txtName.setText(stock.getProductName());
            txtName.append(CommonUtil.getUnitName(stock.getProductUnit(),R.color.ad_color_red, TransportDetailActivity.this));
            txtMax.setText(stock.getMaxStockQty());
            txtBefore.setText(stock.getBeforeStockQty());
            txtBalance.setText(stock.getAfterStockQty());
            childview.setTag(stock);
            mPanelRefStock.addView(childview, countParams);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_title_left:
                // After a successful upload the back arrow reports RESULT_DELETE_CODE through
                // toExit. Before that it simply finishes.
                if(ISTRANS){
                    toExit();
                }else {
                    finish();
                }
                break;
            case R.id.btn_title_right://签到
                createCustomDialog("是否确定签到", "确定", new onPositiveAction() {

                    @Override
                    public void onADDlgPositiveClick() {

                        // Does nothing until a Transport is loaded, since the sign-in body needs
                        // the customer name. The customer oid, today's date, address and
                        // coordinates are sent alongside it.
                        if (mTransport == null) {
                            return;
                        }
                        final DriverSign postData = new DriverSign();
                        postData.setCustomerOid(customerOid);
                        postData.setDate(ADUtils.getCurrentDate());
                        postData.setAddress(address);
                        postData.setRestaurantName(mTransport.getCustomerName());
                        postData.setLatitude(mLatitude);
                        postData.setLongitude(mLongtitude);

                        doSign(postData);

                    }
                }, "取消", null);
                break;
            case R.id.panel_touch_stock:
                // Each header toggles its title and content panels together and swaps the arrow
                // icon. The current title visibility decides which way the toggle goes.
                if(findViewById(R.id.panel_title_stock).getVisibility() == View.VISIBLE){
                    findViewById(R.id.panel_title_stock).setVisibility(View.GONE);
                    findViewById(R.id.panel_ref_stock).setVisibility(View.GONE);
                    ImageView imStock = (ImageView) findViewById(R.id.img_stock);
                    imStock.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
                }else {
                    findViewById(R.id.panel_title_stock).setVisibility(View.VISIBLE);
                    findViewById(R.id.panel_ref_stock).setVisibility(View.VISIBLE);
                    ImageView imStock = (ImageView) findViewById(R.id.img_stock);
                    imStock.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_show_detail));

                }
                break;
            case R.id.panel_touch_whole_return:// 整装返还
                if(findViewById(R.id.panel_title_whole_return).getVisibility() == View.VISIBLE){
                    findViewById(R.id.panel_title_whole_return).setVisibility(View.GONE);
                    findViewById(R.id.panel_all_return_whole).setVisibility(View.GONE);
                    ImageView imWohleReturn = (ImageView) findViewById(R.id.img_whole_return);
                    imWohleReturn.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
                }else {
                    findViewById(R.id.panel_title_whole_return).setVisibility(View.VISIBLE);
                    findViewById(R.id.panel_all_return_whole).setVisibility(View.VISIBLE);
                    ImageView imWohleReturn = (ImageView) findViewById(R.id.img_whole_return);
                    imWohleReturn.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_show_detail));
                }
                break;
            case R.id.panel_touch_bulk_return:// 散装返还
                if(findViewById(R.id.panel_title_bulk_return).getVisibility() == View.VISIBLE){
                    findViewById(R.id.panel_title_bulk_return).setVisibility(View.GONE);
                    findViewById(R.id.panel_all_return_bulk).setVisibility(View.GONE);
                    ImageView imBulkReturn = (ImageView) findViewById(R.id.img_bulk_return);
                    imBulkReturn.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
                }else {
                    findViewById(R.id.panel_title_bulk_return).setVisibility(View.VISIBLE);
                    findViewById(R.id.panel_all_return_bulk).setVisibility(View.VISIBLE);
                    ImageView imBulkReturn = (ImageView) findViewById(R.id.img_bulk_return);
                    imBulkReturn.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_show_detail));
                }
                break;
            case R.id.panel_touch_presented://赠送
                if(findViewById(R.id.panel_title_presented).getVisibility() == View.VISIBLE){
                    findViewById(R.id.panel_title_presented).setVisibility(View.GONE);
                    findViewById(R.id.panel_all_presented).setVisibility(View.GONE);
                    ImageView imPresented = (ImageView) findViewById(R.id.img_presented);
                    imPresented.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_has_detail));
                }else {
                    findViewById(R.id.panel_title_presented).setVisibility(View.VISIBLE);
                    findViewById(R.id.panel_all_presented).setVisibility(View.VISIBLE);
                    ImageView imPresented = (ImageView) findViewById(R.id.img_presented);
                    imPresented.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_show_detail));
                }
                break;
            case R.id.btn_confirm:
                createCustomDialog("是否确定提交", "确定", new onPositiveAction() {

                    @Override
                    public void onADDlgPositiveClick() {
                        // Both confirm buttons start with the codes already in errorData. The
                        // signature button differs only in passing isNeedSign true.
                        uploadData(errorData, false);

                    }
                }, "取消", null);

                break;
            case R.id.btn_confirm_sign:
                createCustomDialog("是否确定提交", "确定", new onPositiveAction() {

                    @Override
                    public void onADDlgPositiveClick() {
                        uploadData(errorData, true);

                    }
                }, "取消", null);
                break;
            case R.id.btn_delete:
                break;
            case R.id.btn_add_product_delivery://送货添加商品
                // The dialog edits a copy of the current picks, so a cancelled dialog leaves
                // DeliveryResult unchanged.
                tempResultList.clear();
                for (SelectProduct item : DeliveryResult) {
                    tempResultList.add(item);
                }
                DialogUtil.makeCheckBoxDialog(this,
                        "请选择产品",
                        DeliverySelectProducts,
                        tempResultList,
                        new doAddProduct(),
                        "getName",
                        "确定", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                // On OK the picks are replaced. Each pick then takes the actual
                                // quantity of an existing picked plan line for the same product,
                                // so re-confirming keeps the quantities already entered.
                                DeliveryResult.clear();
                                DeliveryResult.addAll(tempResultList);

                                for(SelectProduct item : DeliveryResult){
                                    for(TransDeliveryDetail detail : mTransport.getPlanDetail()){
                                        if(detail.getProductOid().equals(item.getOId())){
                                            if(detail.getIsSelect() == 1){
                                                item.setValue(detail.getActualQty());
                                            }
                                        }
                                    }
                                }
                                // The first plan line is the template for DeliveryPlanOid and
                                // DeliveryType. It is taken before picked lines are removed, since
                                // picked lines copy both fields from an earlier template.
                                TransDeliveryDetail templateDetail = mTransport.getPlanDetail().isEmpty() ? null : mTransport.getPlanDetail().get(0);
                                // Setting i to -1 after a removal makes the loop's i++ restart at
                                // 0. The list is rescanned from the start, and the element shifted
                                // into the removed slot is checked as well.
                                for(int i = 0;i < mTransport.getPlanDetail().size();i++){
                                    if(mTransport.getPlanDetail().get(i).getIsSelect() == 1){
                                        mTransport.getPlanDetail().remove(i);
                                        i = -1;
                                    }
                                }
                                // Without a template line no picked lines can be added.
                                for(SelectProduct result : DeliveryResult){
                                    if (templateDetail == null) {
                                        break;
                                    }
                                    TransDeliveryDetail deliveryDetail = new TransDeliveryDetail();
                                    deliveryDetail.setDeliveryPlanOid(templateDetail.getDeliveryPlanOid());
                                    deliveryDetail.setProductOid(result.getOId());
                                    deliveryDetail.setProductName(result.getName());
                                    deliveryDetail.setProductUnit(result.getProductUnit());
                                    deliveryDetail.setDeliveryType(templateDetail.getDeliveryType());
                                    deliveryDetail.setPlanQty("0");
                                    deliveryDetail.setActualQty(result.getValue());
                                    deliveryDetail.setIsSelect(1);
                                    // A pick is added only if no remaining plan line has that
                                    // product oid. A product already on the original plan is not
                                    // duplicated, and the driver edits that line instead.
                                    boolean isHas = false;
                                    for (int i = 0; i < mTransport.getPlanDetail().size(); i++) {
                                        TransDeliveryDetail nowItem = mTransport.getPlanDetail().get(i);
                                        if (nowItem.getProductOid().equals(deliveryDetail.getProductOid())) {
                                            isHas = true;
                                            break;
                                        }
                                    }
                                    if (!isHas) {
                                        mTransport.getPlanDetail().add(deliveryDetail);
                                    }
                                }
                                // The pick objects are reset to "0" once their values have been
                                // copied into lines. The next dialog therefore starts clean, and
                                // the first loop above recovers values from existing lines.
                                for(SelectProduct item : DeliveryResult){
                                    item.setValue("0");
                                    item.setWellValue("0");
                                    item.setBadValue("0");
                                }
                                // Leaves delete mode, so the new rows appear without delete icons.
                                isCanDelDelivery = false;
                                onRefresh();
                            }
                        },"取消",null);
                break;
            case R.id.btn_add_product_recycle://回收添加商品
                tempResultList.clear();
                for (SelectProduct item : RecoverResult) {
                    tempResultList.add(item);
                }
                DialogUtil.makeCheckBoxDialog(this,
                        "请选择产品",
                        RecoverSelectProducts,
                        tempResultList,
                        new doAddProduct(RecoverSelectProducts),
                        "getName",
                        "确定", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {

                                // Same flow as delivery, except that all picked recycle lines are
                                // rebuilt from the picks with their recovered quantities, and
                                // there is no template line and no duplicate check against
                                // original lines.
                                RecoverResult.clear();
                                RecoverResult.addAll(tempResultList);

                                for(SelectProduct item : RecoverResult){
                                    for(TransRecycleDetail detail : mTransport.getRecoverDetail()){
                                        if(detail.getProductOid().equals(item.getOId())){
                                            if(detail.getIsSelect() == 1){
                                                item.setValue(detail.getRecoverQty());
                                            }
                                        }
                                    }
                                }
                                for(int i = 0;i < mTransport.getRecoverDetail().size();i++){
                                    if(mTransport.getRecoverDetail().get(i).getIsSelect() == 1){
                                        mTransport.getRecoverDetail().remove(i);
                                        i = -1;
                                    }
                                }
                                for(SelectProduct result : RecoverResult){
                                    TransRecycleDetail recycleDetail = new TransRecycleDetail();
                                    recycleDetail.setProductOid(result.getOId());
                                    recycleDetail.setProductName(result.getName());
                                    recycleDetail.setProductUnit(result.getProductUnit());
                                    recycleDetail.setRecoverQty(result.getValue());
                                    recycleDetail.setIsSelect(1);
                                    mTransport.getRecoverDetail().add(recycleDetail);
                                }
                                for(SelectProduct item : RecoverResult){
                                    item.setValue("0");
                                    item.setWellValue("0");
                                    item.setBadValue("0");
                                }
                                isCanDelRecycle = false;
                                onRefresh();
                            }
                        },"取消",null);
                break;
            case R.id.btn_add_product_whole_return://整装返还添加商品
                tempResultList.clear();
                for (SelectProduct item : ReturnWholeResult) {
                    tempResultList.add(item);
                }
                DialogUtil.makeCheckBoxDialog(this,
                        "请选择产品",
                        ReturnWholeSelectProducts,
                        tempResultList,
                        new doAddProduct(ReturnWholeSelectProducts),
                        "getName",
                        "确定", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                ReturnWholeResult.clear();
                                ReturnWholeResult.addAll(tempResultList);

                                // For whole returns both the well and bad quantities are carried
                                // over. Only picked lines of type "1" are removed and rebuilt, so
                                // picked bulk lines are kept.
                                for(SelectProduct item : ReturnWholeResult){
                                    for(TransReturnDetail detail : mTransport.getReturnDetail()){
                                        if(detail.getProductOid().equals(item.getOId())){
                                            if(detail.getIsSelect() == 1 && detail.getPakeageType().equals("1")){
                                                item.setWellValue(detail.getWellQty());
                                                item.setBadValue(detail.getBadQty());
                                            }
                                        }
                                    }
                                }
                                for(int i = 0;i < mTransport.getReturnDetail().size();i++){
                                    if(mTransport.getReturnDetail().get(i).getIsSelect() == 1 && mTransport.getReturnDetail().get(i).getPakeageType().equals("1")){
                                        mTransport.getReturnDetail().remove(i);
                                        i = -1;
                                    }
                                }
                                for(SelectProduct result : ReturnWholeResult){
                                    TransReturnDetail returnDetail = new TransReturnDetail();
                                    returnDetail.setProductOid(result.getOId());
                                    returnDetail.setProductName(result.getName());
                                    returnDetail.setProductUnit(result.getProductUnit());
                                    returnDetail.setPakeageType("1");
                                    returnDetail.setWellQty(result.getWellValue());
                                    returnDetail.setBadQty(result.getBadValue());
                                    returnDetail.setIsSelect(1);
                                    mTransport.getReturnDetail().add(returnDetail);
                                }
                                for(SelectProduct item : ReturnWholeResult){
                                    item.setValue("0");
                                    item.setWellValue("0");
                                    item.setBadValue("0");
                                }
                                isCanDelWholeReturn = false;
                                onRefresh();
                            }
                        },"取消",null);
                break;
            case R.id.btn_add_product_bulk_return://散装返还添加商品
                tempResultList.clear();
                for (SelectProduct item : ReturnBulkResult) {
                    tempResultList.add(item);
                }
                DialogUtil.makeCheckBoxDialog(this,
                        "请选择产品",
                        ReturnBulkSelectProducts,
                        tempResultList,
                        new doAddProduct(ReturnBulkSelectProducts),
                        "getName",
                        "确定", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {

                                ReturnBulkResult.clear();
                                ReturnBulkResult.addAll(tempResultList);

                                // The bulk counterpart touches only picked type "0" lines and
                                // rebuilds them with PakeageType "0".
                                for(SelectProduct item : ReturnBulkResult){
                                    for(TransReturnDetail detail : mTransport.getReturnDetail()){
                                        if(detail.getProductOid().equals(item.getOId())){
                                            if(detail.getIsSelect() == 1 && detail.getPakeageType().equals("0")){
                                                item.setWellValue(detail.getWellQty());
                                                item.setBadValue(detail.getBadQty());
                                            }
                                        }
                                    }
                                }
                                for(int i = 0;i < mTransport.getReturnDetail().size();i++){
                                    if(mTransport.getReturnDetail().get(i).getIsSelect() == 1 && mTransport.getReturnDetail().get(i).getPakeageType().equals("0")){
                                        mTransport.getReturnDetail().remove(i);
                                        i = -1;
                                    }
                                }
                                for(SelectProduct result : ReturnBulkResult){
                                    TransReturnDetail returnDetail = new TransReturnDetail();
                                    returnDetail.setProductOid(result.getOId());
                                    returnDetail.setProductName(result.getName());
                                    returnDetail.setProductUnit(result.getProductUnit());
                                    returnDetail.setPakeageType("0");
                                    returnDetail.setWellQty(result.getWellValue());
                                    returnDetail.setBadQty(result.getBadValue());
                                    returnDetail.setIsSelect(1);
                                    mTransport.getReturnDetail().add(returnDetail);
                                }
                                for(SelectProduct item : ReturnBulkResult){
                                    item.setValue("0");
                                    item.setWellValue("0");
                                    item.setBadValue("0");
                                }
                                isCanDelBulkReturn = false;
                                onRefresh();
                            }
                        },"取消",null);
                break;
            case R.id.btn_add_product_presented://赠送添加商品
                tempResultList.clear();
                for (SelectProduct item : FreeResult) {
                    tempResultList.add(item);
                }
                DialogUtil.makeCheckBoxDialog(this,
                        "请选择产品",
                        FreeSelectProducts,
                        tempResultList,
                        new doAddProduct(FreeSelectProducts),
                        "getName",
                        "确定", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                FreeResult.clear();
                                FreeResult.addAll(tempResultList);

                                // Free picks are matched on the free line's OId, and rebuilt lines
                                // copy the pick's unit into PriceUnit.
                                for(SelectProduct item : FreeResult){
                                    for(TransFreeDetail detail : mTransport.getFreeProduct()){
                                        if(detail.getOId().equals(item.getOId())){
                                            if(detail.getIsSelect() == 1){
                                                item.setValue(detail.getQty());
                                            }
                                        }
                                    }
                                }
                                for(int i = 0;i < mTransport.getFreeProduct().size();i++){
                                    if(mTransport.getFreeProduct().get(i).getIsSelect() == 1){
                                        mTransport.getFreeProduct().remove(i);
                                        i = -1;
                                    }
                                }
                                for(SelectProduct result : FreeResult){
                                    TransFreeDetail freeDetail = new TransFreeDetail();
                                    freeDetail.setOId(result.getOId());
                                    freeDetail.setName(result.getName());
                                    freeDetail.setPriceUnit(result.getProductUnit());
                                    freeDetail.setQty(result.getValue());
                                    freeDetail.setIsSelect(1);
                                    mTransport.getFreeProduct().add(freeDetail);
                                }
                                for(SelectProduct item : FreeResult){
                                    item.setValue("0");
                                    item.setWellValue("0");
                                    item.setBadValue("0");
                                }
                                isCanDelPresented = false;
                                onRefresh();
                            }
                        },"取消",null);
                break;
            case R.id.btn_del_product_delivery://送货删除商品
                // Each delete button flips its section's delete mode, swaps its label between its
                // two texts, and refreshes so the icons appear or disappear.
                if(isCanDelDelivery){
                    isCanDelDelivery = false;
                    mBtnDelProductDelivery.setText("删除");
                }else{
                    isCanDelDelivery = true;
                    mBtnDelProductDelivery.setText("完成");
                }
                onRefresh();
                break;
            case R.id.btn_del_product_recycle://回收删除商品
                if(isCanDelRecycle){
                    isCanDelRecycle = false;
                    mBtnDelProductRecycle.setText("删除");
                }else{
                    isCanDelRecycle = true;
                    mBtnDelProductRecycle.setText("完成");
                }
                onRefresh();
                break;
            case R.id.btn_del_product_whole_return://整装返还删除商品
                if(isCanDelWholeReturn){
                    isCanDelWholeReturn = false;
                    mBtnDelProductWholeReturn.setText("删除");
                }else{
                    isCanDelWholeReturn = true;
                    mBtnDelProductWholeReturn.setText("完成");
                }
                onRefresh();
                break;
            case R.id.btn_del_product_bulk_return://散装返还删除商品
                if(isCanDelBulkReturn){
                    isCanDelBulkReturn = false;
                    mBtnDelProductBulkReturn.setText("删除");
                }else{
                    isCanDelBulkReturn = true;
                    mBtnDelProductBulkReturn.setText("完成");
                }
                onRefresh();
                break;
            case R.id.btn_del_product_presented://赠送删除商品
                if(isCanDelPresented){
                    isCanDelPresented = false;
                    mBtnDelProductPresented.setText("删除");
                }else{
                    isCanDelPresented = true;
                    mBtnDelProductPresented.setText("完成");
                }
                onRefresh();
                break;
        }
    }

    /**
     * Keeps a section's checked list in step with its checkbox dialog. Items are matched by OId,
     * and doCheckAll replaces the working selection with the given full source.
     */
    class doAddProduct implements DialogUtil.doOnCheckItem {
        private final ArrayList<SelectProduct> allSource;

        doAddProduct() {
            // With no argument the full source is the delivery choices. The list is taken when the
            // object is constructed, which happens at each click, so it is the list current at
            // that time.
            allSource = DeliverySelectProducts;
        }

        doAddProduct(ArrayList<SelectProduct> allSource) {
            this.allSource = allSource;
        }

        @Override
        public void doOnCheck(ArrayList<?> source, int position, ArrayList<?> checkedSource, boolean isChecked) {
            if (isChecked) {
                boolean isHas = false;
                // Checking adds the clicked item object itself, unless an item with the same OId
                // is already in the list, which keeps the list free of duplicates.
                SelectProduct checkItem = (SelectProduct) source.get(position);
                for (int i = 0; i < checkedSource.size(); i++) {
                    SelectProduct nowItem = (SelectProduct) checkedSource.get(i);
                    if (nowItem.getOId().equals(checkItem.getOId())) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    ((ArrayList<SelectProduct>) checkedSource).add((SelectProduct) source.get(position));
                }
            } else {
                SelectProduct checkItem = (SelectProduct) source.get(position);
                // Unchecking removes every item whose OId matches the clicked one.
                for (int i = 0; i < checkedSource.size(); i++) {
                    SelectProduct nowItem = (SelectProduct) checkedSource.get(i);
                    if (nowItem.getOId().equals(checkItem.getOId())) {
                        checkedSource.remove(i);
                    }
                }
            }
        }

        @Override
        public void doCheckAll(boolean isChecked) {
            if (isChecked) {
                // Writes tempResultList directly instead of the dialog's checked list. Each add
                // click hands tempResultList to the dialog as that list, so the two are the same.
                tempResultList.clear();
                tempResultList.addAll(allSource);
            } else {
                tempResultList.clear();
            }
        }
    }

    private void doSignDraw() {
        // The signature bitmap is the image-width dimension by the image-height dimension minus
        // 168 px, while the panel below is set to the height minus 84 px.
        mBitmap = Bitmap.createBitmap((int) getResources().getDimension(R.dimen.dialog_sign_img_width),
                (int) getResources().getDimension(R.dimen.dialog_sign_img_height) - 84-84, Bitmap.Config.ARGB_8888);
        mPopupSign = new PopupSign(this, mBitmap, new doDimss() {

            @Override
            public void dosth() {
                uploadSign();
            }

            @Override
            public void doCancel() {
                mBitmap = null;
            }

            @Override
            public void doDismiss() {
                // Dismissal opens the action list unless it is already showing, so the list is
                // never shown twice.
                if (mPop2 == null || !mPop2.isShowing()) {
                    showItemsList();
                }
            }
        });
        mPopupSign.setWidth(mScreenWidth);
        mPopupSign.setHeight(mScreenHeight);
        mPopupSign.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popupmsg_bg));

        mPopupSign.mPanelRoot.getLayoutParams().height =
                getResources().getDimensionPixelSize(R.dimen.dialog_sign_img_height) - 84;
        mPopupSign.show(findViewById(R.id.rootview));
    }

    /**
     * Sends the signature as a string together with the delivery number and every order number
     * from the upload response. A missing bitmap sends an empty photo string.
     */
    private void uploadSign() {

        cancelTask(doSignTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/SignedReceiptDelivery?");
        url += "UserToken=" + Config.USERTOKEN;

        JsonObject object = new JsonObject();
        String photoStr = "";

        if (mBitmap != null) {

            photoStr = CommonUtil.convertBitmapToString(mBitmap);

        }
        SignPost mPost = new SignPost();
        ArrayList<Num> list = new ArrayList<>();

        // The delivery number is skipped when it is null or the literal text "null".
        if (mTransport.getDeliveryNumber() != null && !mTransport.getDeliveryNumber().equalsIgnoreCase("null")) {

            Num deliveryNum = new Num();
            deliveryNum.setNumber(mTransport.getDeliveryNumber());
            list.add(deliveryNum);
        }

        if (mTransport.getOrderLists() != null && mTransport.getOrderLists().size() != 0) {

            for (TransOrderList item : mTransport.getOrderLists()) {

                Num oid = new Num();
                oid.setNumber(item.getNumber());
                list.add(oid);
            }

        }

        mPost.setNumberList(list);
        mPost.setPhoto64Str(photoStr);

        // The success result is ignored. Failures and timeouts go to the base handlers, and the
        // action list is shown through the popup's dismiss callback regardless.
        doSignTask = new MyAsyncTask(3, new Gson().toJson(mPost), 1) {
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

        doSignTask.execute(url);

    }

    /**
     * Request body for the signature upload. Gson names the JSON keys after the fields, so
     * NumberList and photo64Str are the keys sent.
     */
    class SignPost {

        private ArrayList<Num> NumberList;
        private String photo64Str;

        public ArrayList<Num> getNumberList() {
            return NumberList;
        }

        public void setNumberList(ArrayList<Num> numberList) {
            NumberList = numberList;
        }

        public String getPhoto64Str() {
            return photo64Str;
        }

        public void setPhoto64Str(String photo64Str) {
            this.photo64Str = photo64Str;
        }

    }

    /**
     * A single receipt number. Gson serialises it as an object with a "number" key.
     */
    class Num {
        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

    }

    // 展示状态列表
    private void showItemsList() {

        ListItem itemNext = new ListItem();
        itemNext.setTitle("下次计划");
        itemNext.setShowPic(false);
        itemNext.setButtonColor(getResources().getColor(
                R.color.app_color_deep_green));
        itemNext.setAction(new onclickAction() {

            @Override
            public void doSth() {

                // Opens the next plan for this customer, titled with the current screen title,
                // then closes the popup, asks the list screen to refresh and finishes.
                Intent intent = new Intent(TransportDetailActivity.this,
                        TransportPlanDetailActivity.class);
                intent.putExtra("customerOid", customerOid);
                intent.putExtra("customerName", mTxtTitleContent.getText()
                        .toString());
                startActivity(intent);
                mPop2.closeWin();
                TransportActivity.needRefresh = true;
                finish();
            }
        });

        ListItem itemDelivery = new ListItem();
        itemDelivery.setTitle("继续送货");
        itemDelivery.setShowPic(false);
        itemDelivery.setButtonColor(getResources().getColor(
                R.color.app_color_orange));
        itemDelivery.setAction(new onclickAction() {

            @Override
            public void doSth() {
                // Returns RESULT_DELETE_CODE with the customer oid as "code", so the caller can
                // drop this customer, and finishes.
                Intent intent = getIntent();
                intent.putExtra("code", mTransport.getCustomerOid());
                setResult(TransportActivity.RESULT_DELETE_CODE, intent);
                mPop2.closeWin();
                finish();
            }
        });

        ListItem itemReceive = new ListItem();
        itemReceive.setTitle("立即收款");
        itemReceive.setShowPic(false);
        itemReceive.setButtonColor(getResources().getColor(
                R.color.app_color_main_lightpurple));
        itemReceive.setAction(new onclickAction() {

            @Override
            public void doSth() {
                Intent intent = new Intent(TransportDetailActivity.this,
                        DriverReceiveActivity.class);
                // The receive screen gets a range from getFirstDay() to today's date.
                String startDate = getFirstDay();
                String endDate = ADUtils.getCurrentDate();
                intent.putExtra("CustomerOid", customerOid);
                intent.putExtra(
                        "CustomerName",
                        mTransport.getCustomerName());
                intent.putExtra("fromDate", startDate);
                intent.putExtra("toDate", endDate);
                startActivity(intent);
                mPop2.closeWin();
                TransportActivity.needRefresh = true;
                finish();
            }
        });

        ListItem itemPrint = new ListItem();
        itemPrint.setTitle("打印单据");
        itemPrint.setShowPic(false);
        itemPrint.setButtonColor(getResources().getColor(
                R.color.app_color_light_blue));
        itemPrint.setAction(new onclickAction() {

            @Override
            public void doSth() {
                // Picks one of two printer helpers based on CommonUtil's printer check. Both
                // receive the Transport, the reference stock and the signature bitmap, which may
                // be null.
                if(CommonUtil.isTormeRix()){
                    TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportDetailActivity.this, "", mTransport, stockSource, mBitmap);
                } else {
                    PrintHelper.onXDRecordPrint(TransportDetailActivity.this, "", mTransport, stockSource, mPrintClass, mBitmap, Config.USE_BIG_SIZE);
                }
            }
        });

        ArrayList<ListItem> listsource = new ArrayList<>();
        listsource.add(itemDelivery);
        if (CXUserRole.hasRole(CXUserRole.Cashier, Config.CONFIG.getCurrentUserRoles())) {
            listsource.add(itemReceive);
        }
        if (Config.CONFIG.getDriverData().isIsPlanEnabled()) {
            listsource.add(itemNext);
        }
        if(Config.BLUESCANSERVICESTART){
            listsource.add(itemPrint);
        }
        // Full-screen success popup built from the assembled actions. It is kept in mPop2 so the
        // actions can close it and toExit can dismiss it.
        mPop2 = new PopupPicDialogCopy(TransportDetailActivity.this,
                "亲，您的操作已成功!");
        mPop2.setHeight(mScreenHeight);
        mPop2.setWidth(mScreenWidth);
        mPop2.setImgHint(getResources().getDrawable(
                R.drawable.ic_success));
        mPop2.getContextView().setGravity(Gravity.CENTER);
        mPop2.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popupmsg_bg));
        mPop2.setListSource(listsource);
        mPop2.show(TransportDetailActivity.this.findViewById(R.id.rootview));
    }

    private void doSign(final DriverSign postData) {

        // Posts the sign-in body with the user token as a query parameter. mSignTask is not passed
        // to cancelTask before this assignment.
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/DriverSignIn");

        url += "?UserToken=" + Config.USERTOKEN;
        mSignTask = new MyAsyncTask(3, new Gson().toJson(postData), 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // After success the driver either opens the next plan, which marks ISSIGNED and
                // OID and keeps this screen, or exits with RESULT_DELETE_CODE and a list refresh.
                createCustomDialog("签到成功！", "下次计划", new onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {

                                Intent mIntent = new Intent(TransportDetailActivity.this, TransportPlanDetailActivity.class);
                                mIntent.putExtra("customerOid", mTransport.getCustomerOid());
                                mIntent.putExtra("customerName", mTransport.getCustomerName());
                                ISSIGNED = true;
                                OID = mTransport.getCustomerOid();

                                startActivity(mIntent);
                            }
                        }, "确定退出",
                        new onNegativeAction() {

                            @Override
                            public void onADDlgNegativeClick() {
                                TransportActivity.needRefresh = true;
                                Intent intent = getIntent();
                                intent.putExtra("code", mTransport.getCustomerOid());
                                setResult(TransportActivity.RESULT_DELETE_CODE, intent);
                                finish();
                            }
                        });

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

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * One delivery group: the product name used as the key, and the lines sharing it. setUpViews
     * treats the first line as the group's representative for unit, pick state and deletion.
     */
    class mShowList {
        private String key;
        private ArrayList<TransDeliveryDetail> list;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ArrayList<TransDeliveryDetail> getList() {
            return list;
        }

        public void setList(ArrayList<TransDeliveryDetail> list) {
            this.list = list;
        }

    }

    private void toExit() {
        // Closes the success popup if it is open, then returns RESULT_DELETE_CODE with the
        // customer oid and finishes, which also clears ISTRANS.
        if (mPop2 != null && mPop2.isShowing()) {
            mPop2.dismiss();
        }
        Intent intent = getIntent();
        intent.putExtra("code", mTransport.getCustomerOid());
        setResult(TransportActivity.RESULT_DELETE_CODE, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is forwarded so the manager can run the callback registered in onCreate. The
        // location is then re-read whatever the outcome, with the same rule that any "null" part
        // blanks the address.
        ADPermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        if (Config.LOCATIONINFO != null) {
            mLongtitude = Config.LOCATIONINFO.getLontitude();
            mLatitude = Config.LOCATIONINFO.getLatitude();
            address = Config.LOCATIONINFO.getCity()
                    + Config.LOCATIONINFO.getDistrict()
                    + Config.LOCATIONINFO.getStreet();
            if (address.contains("null")) {
                address = "";
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only after a successful upload, so the caller is told to drop this
        // customer. Every other key and case uses the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(ISTRANS){
                toExit();
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void finish() {
        // Every way out of this screen passes through here, so ISTRANS never stays true after the
        // screen closes.
        ISTRANS = false;
        super.finish();
    }

}
