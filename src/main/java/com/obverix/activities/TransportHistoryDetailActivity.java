/*
 * Shows one delivery record fetched from the server and lets the driver edit and re-submit it,
 * delete it, sign it or print it. onPrepareData reads the delivery id from the intent and calls
 * loadData. Its response fills mTransport, starts the customer stock request, and builds the rows
 * through setupViews and then onRefresh. Stepper edits write straight into the detail objects that
 * mTransport holds and adjust the stock panel through modifyStock. uploadData then rebuilds the
 * plan details and sends the whole record; a reply with a BizCode can ask for confirmation, after
 * which the code joins errorData and the same request is sent again.
 */
package com.obverix.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.DeleteData;
import com.obverix.models.OrderDetail;
import com.obverix.models.RefStock;
import com.obverix.models.TransDeliveryDetail;
import com.obverix.models.TransFreeDetail;
import com.obverix.models.TransRecycleDetail;
import com.obverix.models.TransReturnDetail;
import com.obverix.models.Transport;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.widgets.PopupNumpadSimple;
import com.obverix.widgets.PopupSign;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the confirm, edit, sign and delete buttons, so onClick sends each
 * click to the right flow by view id.
 */
public class TransportHistoryDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Kind values for modifyStock: SEND adds the change in quantity to the remaining stock, while
     * RECYCLE and BACK subtract it.
     */
    public static int SEND = 0;
    public static int RECYCLE = 1;
    public static int BACK = 2;
    /**
     * Numpad used for the send and recycle steppers, which accept negative values; its input
     * handler turns a lone minus sign into zero.
     */
    public PopupNumpadSimple mEditPadNegative;
    private Button mBtnConfirm;
    private Button mBtnEdit;
    private Button mBtnSign;
    private ImageView mBtnDelete;
    private LinearLayout mPanelSend;
    private LinearLayout mPanelRecycle;
    private LinearLayout mPanelReturnBulk;
    private LinearLayout mPanelReturnWhole;
    private LinearLayout mPanelPresented;
    private LinearLayout mContainerOrders;
    /**
     * Panel holding the edit and sign buttons; onPause and onRefresh show or hide it based on the
     * confirm status and the button visibility.
     */
    private View mPanelEdit;
    /**
     * Route id from the intent, appended as routeOid to the upload URL; setupViews reads it from
     * the intent again each time it runs.
     */
    private String mRouteOid;
    private View mRootRecycle, mRootReturnBulk, mRootReturnWhole, mRootSend;
    private TextView mTxtDate, mTxtNo;
    private LinearLayout mPanelRefStock;
    private LinearLayout mPanelOrders;
    /**
     * The delivery record from the last loadData response. Almost every method reads it without a
     * null check, so it must be loaded before any button or refresh path runs.
     */
    private Transport mTransport;
    /**
     * Plan detail rows grouped by product name by mergeData. The groups hold the same detail
     * objects as mTransport, so stepper edits change the record directly, and uploadData rebuilds
     * the plan list from these groups.
     */
    private ArrayList<ShowList> mShowTransList = new ArrayList<>();
    /**
     * Layout for the send rows: full width, wrapped height, and a two pixel margin above and
     * below.
     */
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout.LayoutParams countParams;

    private Button mBtnPrint;
    /**
     * Delivery id taken from the intent and passed to loadData as the Oid query parameter.
     */
    private String deliveryNum;
    private PopupSign mPopupSign;

    /**
     * One handle per request type, so that a new request of the same type cancels the old one and
     * onStop can cancel all of them.
     */
    private MyAsyncTask uploadDataTask;
    private MyAsyncTask doDeleteTask;
    private MyAsyncTask doSignTask;
    private MyAsyncTask getStockTask;
    private MyAsyncTask loadTask;
    /**
     * Bitmap that PopupSign receives for the signature; uploadSign encodes whatever this bitmap
     * holds when the popup reports completion.
     */
    private Bitmap mBitmap;

    /**
     * Customer stock rows from getRestaurantStock. The same list is passed to the printers, so a
     * print uses the stock as last loaded.
     */
    private ArrayList<RefStock> stockSource = new ArrayList<>();
    /**
     * Free, return and recycle lists taken by reference from mTransport in loadData, so edits to
     * their items are part of the uploaded JSON.
     */
    private ArrayList<TransFreeDetail> freeSource;
    private ArrayList<TransReturnDetail> rtnSource;
    private ArrayList<TransRecycleDetail> rycSource;

    /**
     * Integer extra read from the intent under crtsize, with zero when the extra is absent.
     */
    private int crtSize = 0;
    /**
     * Biz codes the user has confirmed, sent as ConfirmedBizErrCodes on the next upload. A confirm
     * dialog adds to it, and a successful upload clears it.
     */
    private ArrayList<String> errorData = new ArrayList<>();
    /**
     * Single delete payload object reused by every doDelete call; each call overwrites its OId and
     * confirmed codes before sending.
     */
    private DeleteData delData = new DeleteData();

    /**
     * Looks up the views, wires the buttons and builds both numpads. Data loading starts later in
     * onPrepareData, so no view here is filled with record data yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);
        // Full display height in pixels. The numpad placement code uses it to work out how much
        // space is left below a tapped stepper.
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mTxtDate = (TextView) findViewById(R.id.txt_date);
        mTxtNo = (TextView) findViewById(R.id.txt_transport_no);
        mPanelRefStock = (LinearLayout) findViewById(R.id.panel_ref_stock);
        mPanelSend = (LinearLayout) findViewById(R.id.panel_send);
        mPanelOrders = (LinearLayout) findViewById(R.id.root_order);
        mContainerOrders = (LinearLayout) findViewById(R.id.panel_orderdetail);
        mPanelRecycle = (LinearLayout) findViewById(R.id.panel_recycle);
        mPanelReturnWhole = (LinearLayout) findViewById(R.id.panel_return_whole);
        mPanelReturnBulk = (LinearLayout) findViewById(R.id.panel_return_bulk);
        mPanelPresented = (LinearLayout) findViewById(R.id.panel_presented_list);
        mPanelEdit = findViewById(R.id.panel_reedit);

        mBtnEdit = (Button) findViewById(R.id.btn_edit);
        mBtnEdit.setOnClickListener(this);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        mBtnSign = (Button) findViewById(R.id.btn_sign);
        mBtnSign.setOnClickListener(this);

        // Shared by the rows added in setupViews; one LayoutParams instance is reused for every
        // row.
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = 2;
        itemParams.bottomMargin = 2;
        // Fixed-height layout for stock, return, recycle and free rows, with the height taken from
        // the activity_app_size4x dimension.
        countParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.activity_app_size4x));

        // Built with the extra argument 2 and used only for the steppers that allow negative
        // values.
        mEditPadNegative = new PopupNumpadSimple(TransportHistoryDetailActivity.this, 2);
        mEditPadNegative.setOutsideTouchable(true);
        mEditPadNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPadNegative.setWidth(mScreenWidth);
        // Height is two quarters of the screen width after integer division; for example, a width
        // of 1080 gives 1080 / 4 * 2 = 540 pixels.
        mEditPadNegative.setHeight(mScreenWidth / 4 * 2);
        // Plain numpad for return and free quantities; its input is parsed straight to an int,
        // with no handling of a minus sign.
        mEditPad = new PopupNumpadSimple(TransportHistoryDetailActivity.this);
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        mEditPad.setHeight(mScreenWidth / 4 * 2);


        mRootSend = findViewById(R.id.root_delivery);
        mRootRecycle = findViewById(R.id.root_recycle);
        mRootReturnWhole = findViewById(R.id.root_return_whole);
        mRootReturnBulk = findViewById(R.id.root_return_bulk);
        mBtnDelete = (ImageView) findViewById(R.id.btn_delete);
    }


    /**
     * Reads the delivery id, route id and crtsize extras from the launching intent, then starts
     * the detail request.
     */
    @Override
    public void onPrepareData() {
        Intent intent = getIntent();
        deliveryNum = intent.getStringExtra("deliveryOid");
        mRouteOid = intent.getStringExtra("routeid");
        crtSize = intent.getIntExtra("crtsize", 0);
        // Everything else on screen hangs off this request; its success handler in turn starts the
        // stock request.
        loadData(deliveryNum);
    }

    /**
     * Closes any open numpad so that it does not outlive the paused screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if ((mEditPad != null) && (mEditPad.isShowing())) {
            mEditPad.dismiss();
        }
        if ((mEditPadNegative != null) && (mEditPadNegative.isShowing())) {
            mEditPadNegative.dismiss();
        }
        // The edit panel stays visible only while the record has confirm status "0"; any other
        // status, or no record yet, hides it.
        if ((mTransport != null) && (mTransport.getConfirmStatus().equals("0"))) {
            mPanelEdit.setVisibility(View.VISIBLE);
        } else {
            mPanelEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels every request this screen may have started, so that late responses do not build
     * dialogs or views after the screen has stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(uploadDataTask);
        cancelTask(doDeleteTask);
        cancelTask(doSignTask);
        cancelTask(getStockTask);
        cancelTask(loadTask);
    }

    /**
     * Sets button and signature visibility from the loaded record. loadData calls it after
     * setupViews, and it dereferences mTransport directly, so the record must already be loaded.
     */
    @Override
    public void onRefresh() {
        mTxtNo.setText(mTransport.getDeliveryNumber());
        // Edit and delete are offered only when the record allows changes, its confirm status is
        // none of "1", "2" or "3", and it is not paid.
        if (mTransport.getIsCanModify() && !mTransport.getConfirmStatus().equals("1")
                && !mTransport.getConfirmStatus().equals("2") && !mTransport.getConfirmStatus().equals("3") && !mTransport.isIsPaid()) {
            mBtnEdit.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnDelete.setOnClickListener(this);
        } else {
            mBtnEdit.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
        }
        // Sign is offered when the status is neither "1" nor "3" and the delivery signature
        // setting in the config is not "0".
        if (!mTransport.getConfirmStatus().equals("1") && !mTransport.getConfirmStatus().equals("3") && !Config.CONFIG.getIsDeliverySignature().equals("0")) {
            mBtnSign.setVisibility(View.VISIBLE);
        } else {
            mBtnSign.setVisibility(View.GONE);
        }
        // Hides the edit panel when neither button remains, but never shows it here; onPause
        // controls the visible case.
        if (mBtnSign.getVisibility() == View.GONE && mBtnEdit.getVisibility() == View.GONE) {
            mPanelEdit.setVisibility(View.GONE);
        }

        LinearLayout mPanelSign = (LinearLayout) findViewById(R.id.panel_sign);
        // A non-empty signature URL shows the signature panel. The image comes back either at once
        // from getImage or later through the callback, so both paths set the ImageView.
        if (!mTransport.getSignatureUrl().isEmpty()) {
            mPanelSign.setVisibility(View.VISIBLE);
            final ImageView mIvSign = (ImageView) findViewById(R.id.iv_sign);
            Drawable im = new ADImageLoader(this).getImage(new ADImageLoader.ImageLoaderCallBack() {

                @Override
                public void imageLoaded(Drawable drawable) {
                    if (drawable != null) {
                        mIvSign.setImageDrawable(drawable);
                    }
                }
            }, mTransport.getSignatureUrl(), "");
            // Shows the image at once when the loader already has it; otherwise the callback above
            // fills the view once loading finishes.
            if (im != null) {
                mIvSign.setImageDrawable(im);
            }

        } else {
            mPanelSign.setVisibility(View.GONE);
        }

        // Records with order details cannot be deleted from here, whatever the checks above
        // decided.
        if (mTransport.getOrderDetail() != null && mTransport.getOrderDetail().size() > 0) {
            mBtnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 更新数据
     */
    private void uploadData(ArrayList<String> codes) {
        // Rebuilds the plan list from the grouped rows, so the uploaded order is the group order:
        // all rows of the first product name, then the next. Clearing is safe because each group
        // holds its own list and never the plan list object itself.
        mTransport.getPlanDetail().clear();
        for (ShowList list : mShowTransList) {
            mTransport.getPlanDetail().addAll(list.getList());
        }
        // The upload is refused when CommonUtil.isDataEffective is false for ActualQty on plan
        // rows, RecoverQty on recycle rows, and both WellQty and BadQty on return rows. The free
        // list then decides: a null or empty free list, or one whose Qty also fails the check,
        // stops with an error dialog.
        if (!CommonUtil.isDataEffective(mTransport.getPlanDetail(), "ActualQty") &&
                !CommonUtil.isDataEffective(mTransport.getRecoverDetail(), "RecoverQty") &&
                !CommonUtil.isDataEffective(mTransport.getReturnDetail(), "WellQty") &&
                !CommonUtil.isDataEffective(mTransport.getReturnDetail(), "BadQty")) {
            if (mTransport.getFreeList() != null && mTransport.getFreeList().size() > 0) {
                if (!CommonUtil.isDataEffective(mTransport.getFreeList(), "Qty")) {
                    createCustomDialog("商品数量不能都是0！");
                    return;
                }
            } else {
                createCustomDialog("商品数量不能都是0！");
                return;
            }
        }

        // Rows of delivery type "2" must have an actual quantity at least equal to the planned
        // one. For example, plan 5 and actual 3 blocks the upload and names the product.
        for (TransDeliveryDetail deliveryDetail : mTransport.getPlanDetail()) {
            if (deliveryDetail.getDeliveryType().equals("2")) {
                int planqty;
                try {
                    // Quantities that do not parse as integers skip this check for that row
                    // instead of blocking the upload.
                    planqty = Integer.parseInt(deliveryDetail.getPlanQty());
                    int actqty = Integer.parseInt(deliveryDetail.getActualQty());
                    if (actqty < planqty) {
                        createCustomDialog("商品[" + deliveryDetail.getProductName() + "]的换货数量不能少于计划量!", getString(R.string.msg_ok), null, null, null);
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Joins the confirmed codes with semicolons. For example, ["10002", "10010"] becomes
        // "10002;10010;" and then "10002;10010" once the trailing separator is cut off below.
        String errors = "";
        for (String code : codes) {
            errors += code + ";";
        }
        // The trim applies only when the joined text is longer than two characters; with no codes
        // the string stays empty.
        if (errors.length() > 2) {
            errors = errors.substring(0, errors.length() - 1);
        }
        // Stored on the record itself, so the server gets the confirmed codes inside the same JSON
        // body as the delivery data.
        mTransport.setConfirmedBizErrCodes(errors);

        // 上传数据
        cancelTask(uploadDataTask);

        // Gson serialises the whole record, including the plan, recover, return and free lists
        // edited on screen.
        Gson gson = new Gson();
        String putContent = gson.toJson(mTransport);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/PutGoodDelivery?");
        // The token and route id are added to the URL as query parameters, while the record itself
        // travels as the request content.
        url += "UserToken=" + Config.USERTOKEN + "&routeOid=" + mRouteOid;
        // Cancelling first keeps only one upload in flight; a repeat press or a confirm-and-resend
        // replaces the earlier request.
        uploadDataTask = new MyAsyncTask(3, putContent,
                1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // The data field is either a BizData JSON text or some other success payload. Only
                // the presence of the text BizCode tells the two apart.
                String errMsg = map.get("data").toString();//返回数据
                if (errMsg.contains("BizCode")) {
                    final BizData data = ADUtils.bindData(errMsg, BizData.class);
                    // Codes 10002 and 10010 ask for confirmation and resend with the code added to
                    // errorData. 10001 and 10009 only show the message, 10008 shows the reply's
                    // msg and closes the screen, and any other code shows nothing.
                    if (data.getBizCode().equals("10002")) {
                        createDialog("温馨提示", data.getBizMsg(), TransportHistoryDetailActivity.this,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Resending with the code included lets the next request
                                        // carry it in ConfirmedBizErrCodes. Codes already
                                        // collected stay in the list, so a second prompt adds to
                                        // the first.
                                        errorData.add("10002");//add error code
                                        uploadData(errorData);
                                    }
                                }, null);
                    } else if (data.getBizCode().equals("10001")) {
                        createDialog(data.getBizMsg(), TransportHistoryDetailActivity.this);
                    } else if (data.getBizCode().equals("10008")) {
                        // Uses the top-level msg of the reply rather than the BizMsg, and closes
                        // this screen once the dialog is acknowledged.
                        createCustomDialog(map.get("msg").toString(), "完成", new ADCustomDialog.onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                finish();
                            }
                        }, "", null);
                    } else if (data.getBizCode().equals("10010")) {
                        // Same confirm-and-resend flow as 10002, but through the custom dialog,
                        // which also offers a cancel button.
                        createCustomDialog(data.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                errorData.add("10010");//add error code
                                uploadData(errorData);
                            }
                        }, getString(R.string.action_cancel), null);
                    } else if (data.getBizCode().equals("10009")) {
                        createCustomDialog(data.getBizMsg(), getString(R.string.msg_ok), null, "", null);
                    }
                } else {
                    // A plain success resets the confirmed codes, so later uploads from this
                    // screen start without them.
                    errorData.clear();
                    // Acknowledging success opens the delivery history screen and closes this one.
                    ADCustomDialog dialog = makeCustomDialog(getADString(R.string.msg_delivery_success), "完成", new ADCustomDialog.onPositiveAction() {

                        @Override
                        public void onADDlgPositiveClick() {
                            startActivity(new Intent(TransportHistoryDetailActivity.this, TransportHistoryActivity.class));
                            finish();
                        }
                    }, "", null);
                    // The print button lives in a child view that is attached to the dialog only
                    // when BLUESCANSERVICESTART is set; otherwise it is inflated but never shown.
                    View childView = mLayoutInflater.inflate(R.layout.dialog_print_childview, null);
                    mBtnPrint = (Button) childView.findViewById(R.id.btn_print);
                    mBtnPrint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Driver name and phone are copied from the current config onto the
                            // record before each print, so the receipt shows the logged-in driver.
                            mTransport.setDriverName(Config.CONFIG.getCurrentEmployeeName());
                            mTransport.setDriverPhone(Config.CONFIG.getDriverData().getContactPhone());
                            // Without a signature URL the receipt prints without an image. With
                            // one, a cached image is printed now, otherwise the loaded one later.
                            if (mTransport.getSignatureUrl().trim().equals("")) {
                                // CommonUtil.isTormeRix picks between the two printer helpers.
                                // Both receive the same record and stock list, with a null
                                // signature on this path.
                                if (CommonUtil.isTormeRix()) {
                                    TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportHistoryDetailActivity.this, "", mTransport, stockSource, null);
                                } else {
                                    PrintHelper.onXDRecordPrint(TransportHistoryDetailActivity.this, "", mTransport, stockSource, mPrintClass, null, Config.USE_BIG_SIZE);
                                }
                            } else {
                                // The callback prints on the configured printer with the signature
                                // bitmap when the loader delivers the image later.
                                Drawable im = new ADImageLoader(TransportHistoryDetailActivity.this).getImage(new ADImageLoader.ImageLoaderCallBack() {

                                    @Override
                                    public void imageLoaded(Drawable drawable) {
                                        // A failed load still prints, just with a null bitmap in
                                        // place of the signature.
                                        Bitmap bit = drawable != null ? ADUtils.drawableToBitmap(drawable) : null;
                                        if (CommonUtil.isTormeRix()) {
                                            TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportHistoryDetailActivity.this, "", mTransport, stockSource, bit);
                                        } else {
                                            PrintHelper.onXDRecordPrint(TransportHistoryDetailActivity.this, "", mTransport, stockSource, mPrintClass, bit, Config.USE_BIG_SIZE);
                                        }
                                    }
                                }, mTransport.getSignatureUrl());
                                if (im != null) {
                                    Bitmap bitmap = ADUtils.drawableToBitmap(im);
                                    if (CommonUtil.isTormeRix()) {
                                        TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportHistoryDetailActivity.this, "", mTransport, stockSource, bitmap);
                                    } else {
                                        PrintHelper.onXDRecordPrint(TransportHistoryDetailActivity.this, "", mTransport, stockSource, mPrintClass, bitmap, Config.USE_BIG_SIZE);
                                    }
                                } else {
                                    // The callback prints once the image has been loaded.
                                }
                            }
                        }
                    });

                    // The custom view is attached before show(), since it is added to the dialog
                    // and not opened as a dialog of its own.
                    if (Config.BLUESCANSERVICESTART) {
                        dialog.setCustomView(childView);
                    }
                    dialog.show();
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                // A timed-out upload only shows a toast; the record and errorData stay as they
                // were, so pressing confirm again resends them.
                AlertUtil.TostTimeOut(TransportHistoryDetailActivity.this);
            }

        };

        // 执行任务
        uploadDataTask.execute(url);
    }

    /**
     * One group of plan rows that share a product name. key is the name shown as the group
     * heading, and list holds the rows in the order they arrived.
     */
    class ShowList {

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

    /**
     * Groups the rows by product name, keeping the order in which each name first appears. For
     * example, [A send, B send, A exchange] becomes A:[A send, A exchange] then B:[B send]. Each
     * new row scans the groups built so far.
     */
    private ArrayList<ShowList> mergeData(ArrayList<TransDeliveryDetail> source) {
        ArrayList<ShowList> targetSource = new ArrayList<ShowList>();
        // Empty input gives an empty result, which makes setupViews draw no send rows.
        if (source.size() == 0) {
            return targetSource;
        }
        // With exactly one row, the input list itself becomes the group's list. loadData therefore
        // passes a clone, so that uploadData clearing the plan list does not also empty this
        // group.
        if (source.size() <= 1) {
            ShowList temp = new ShowList();
            temp.setKey(source.get(0).getProductName());
            temp.setList(source);
            targetSource.add(temp);
        } else {
            for (TransDeliveryDetail item : source) {
                // The first row always starts a new group; later rows go into an existing group
                // when the names match with equals, and otherwise start a group of their own.
                if (targetSource.isEmpty()) {
                    ArrayList<TransDeliveryDetail> templist = new ArrayList<TransDeliveryDetail>();
                    templist.add(item);
                    ShowList temp = new ShowList();
                    temp.setKey(item.getProductName());
                    temp.setList(templist);
                    targetSource.add(temp);
                } else {
                    Boolean flag = false;
                    // The break stops at the first matching group, so each row lands in exactly
                    // one group.
                    for (ShowList key : targetSource) {
                        if (key.getKey().equals(item.getProductName())) {
                            key.getList().add(item);
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        ArrayList<TransDeliveryDetail> templist = new ArrayList<TransDeliveryDetail>();
                        templist.add(item);
                        ShowList temp = new ShowList();
                        temp.setKey(item.getProductName());
                        temp.setList(templist);
                        targetSource.add(temp);
                    }
                }
            }
        }
        // Each group holds the same detail objects as the input, so changes made through a group
        // reach the record's lists too.
        return targetSource;
    }

    /**
     * 加载送货单详情
     */
    private void loadData(String oid) {
        // 取消任务
        cancelTask(loadTask);

        // 地址
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/GetGoodDeliveryDetail");
        // The delivery id is passed as Oid along with the user token in the query text.
        String queryString = "UserToken=" + Config.USERTOKEN + "&Oid=" + oid;
        // Any earlier detail request has been cancelled above, so only the newest response
        // rebuilds the screen.
        loadTask = new MyAsyncTask(1, queryString,
                1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                Gson gson = new Gson();
                // Replaces the whole record, so edits not yet uploaded are lost whenever this
                // request runs again.
                mTransport = gson.fromJson(map.get("data").toString(), Transport.class);
                // Must run after mTransport is assigned, because the stock query also reads the
                // record's OId.
                getRestaurantStock(mTransport.getCustomerOid());
                mTxtTitleContent.setText(mTransport.getCustomerName());

                // The shallow clone gives the grouping its own list while sharing the detail
                // objects; without a plan list the previous groups stay as they were.
                if (mTransport.getPlanDetail() != null) {
                    ArrayList<TransDeliveryDetail> templist = (ArrayList<TransDeliveryDetail>) mTransport
                            .getPlanDetail().clone();
                    mShowTransList.clear();
                    mShowTransList.addAll(mergeData(templist));
                }
                // These references point at the record's own lists, so edits made on their items
                // are uploaded without any copying.
                rycSource = mTransport.getRecoverDetail();
                rtnSource = mTransport.getReturnDetail();
                freeSource = mTransport.getFreeList();

                // Builds the rows read-only; only the edit button rebuilds them with steppers
                // enabled.
                setupViews(false);
                mTxtDate.setText(mTransport.getDeliveryDateTime());
                // Runs after setupViews so that the button visibility decided here overrides what
                // setupViews set for plan-based records.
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

        // 执行任务
        loadTask.execute(url);
    }

    /**
     * 获取餐馆的库存
     */
    private void getRestaurantStock(String oid) {
        // Loads the customer's current stock for this delivery and redraws the stock panel. The
        // caller must have set mTransport, since its OId goes into the query.
        cancelTask(getStockTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetStocksByCust"); // 地址
        // Both the customer id and the delivery id are sent, so the stock figures relate to this
        // delivery.
        String queryString = "UserToken=" + Config.USERTOKEN + "&customerOid=" + oid + "&deliveryOid=" + mTransport.getOId();
        getStockTask = new MyAsyncTask(1, queryString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                try {
                    // The list is cleared before parsing, so if parsing fails the stock list ends
                    // up empty.
                    stockSource.clear();
                    Gson gson = new Gson();
                    // TypeToken keeps the List<RefStock> element type at run time, which Gson
                    // needs to build RefStock objects and not plain maps.
                    Type type = new TypeToken<List<RefStock>>() {
                    }.getType();
                    stockSource.addAll((Collection<RefStock>) gson.fromJson(map.get("data").toString(), type));
                    // The views are rebuilt only after a successful parse; any exception skips the
                    // redraw and is printed.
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

        // 执行任务
        getStockTask.execute(url);
    }

    /**
     * Sends a delete for the current record. The argument is the biz code just confirmed, or an
     * empty string on the first attempt from the delete button.
     */
    private void doDelete(String delCode) {
        cancelTask(doDeleteTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/DeleteGoodDelivery?");
        url += "UserToken=" + Config.USERTOKEN;
        // The payload is reused, so its id is set again on every call from the current record.
        delData.setOId(mTransport.getOId());
        // When delCode is non-empty the confirmed codes are the code twice, joined by a semicolon;
        // for example "10010" becomes "10010;10010". An empty delCode stays empty.
        String content = delCode;
        if (content != null && !content.isEmpty()) {
            content = content + ";" + delCode;
        } else {
            content = delCode;
        }
        delData.setConfirmedBizErrCodes(content);

        Gson gson = new Gson();
        // The serialised DeleteData is the request content; the URL carries only the user token.
        doDeleteTask = new MyAsyncTask(3, gson.toJson(delData), 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                String errMsg = map.get("data").toString();//返回的数据
                // As with the upload, the presence of the text BizCode in the data separates a
                // business reply from a plain success.
                if (errMsg.contains("BizCode")) {
                    final BizData data = ADUtils.bindData(errMsg, BizData.class);
                    // 10020 only shows the message; 10021 closes the screen after OK; 10010 offers
                    // to resend with that code confirmed. Any other code shows nothing.
                    if (data.getBizCode().equals("10020")) {
                        createCustomDialog(data.getBizMsg());
                    } else if (data.getBizCode().equals("10021")) {
                        createCustomDialog(data.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                finish();
                            }
                        }, null, null);
                    } else if (data.getBizCode().equals("10010")) {
                        createCustomDialog(data.getBizMsg(), getResources().getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                // Resends through the same method, this time with the code filled
                                // in, so the server receives it as confirmed.
                                doDelete(data.getBizCode());
                            }
                        }, getResources().getString(R.string.action_cancel), null);
                    }
                } else {
                    // A plain reply means the delete went through; acknowledging it closes the
                    // screen.
                    createCustomDialog(getString(R.string.msg_delete_ok),
                            getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    finish();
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

        // 执行任务
        doDeleteTask.execute(url);
    }

    /**
     * Opens the signature popup over the root view. Completing the signature uploads mBitmap;
     * dismiss and cancel do nothing.
     */
    private void doSign() {
        // The bitmap is as wide as the sign image width dimension and 84 pixels shorter than its
        // height dimension. For example, a 600 by 400 pixel dimension gives a 600 by 316 bitmap.
        mBitmap = Bitmap.createBitmap(
                (int) getResources().getDimension(R.dimen.dialog_sign_img_width),
                (int) getResources().getDimension(R.dimen.dialog_sign_img_height) - 42 * 2, Bitmap.Config.ARGB_8888); //创建整张图
        // A new bitmap and popup are made for each signing, so an earlier signature never carries
        // over.
        mPopupSign = new PopupSign(this, mBitmap, new PopupSign.doDimss() {

            @Override
            public void dosth() {
                // The upload starts only from this callback, after the popup reports that the
                // signature is done.
                uploadSign();
            }

            @Override
            public void doDismiss() {

            }

            @Override
            public void doCancel() {

            }
        });

        // The popup covers the whole screen, using the width from the base class and the height
        // measured in onCreate.
        mPopupSign.setWidth(mScreenWidth);
        mPopupSign.setHeight(mScreenHeight);
        mPopupSign.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
        // The popup's root panel gets the same reduced height as the bitmap, so that panel and
        // bitmap line up.
        mPopupSign.mPanelRoot.getLayoutParams().height =
                (int) getResources().getDimension(R.dimen.dialog_sign_img_height) - 42 * 2;
        // The popup is anchored to the rootview view of the layout.
        mPopupSign.show(findViewById(R.id.rootview));
    }

    /**
     * Sends the signature image with the delivery number. A successful reply closes the screen
     * after the dialog is acknowledged.
     */
    private void uploadSign() {
        cancelTask(doSignTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/SignedReceipt?");
        url += "UserToken=" + Config.USERTOKEN;
        JsonObject object = new JsonObject();
        String str = "";
        // Without a bitmap the photo field is sent as an empty string.
        if (mBitmap != null) {
            str = CommonUtil.convertBitmapToString(mBitmap);
        }

        // Gson uses the field names as JSON keys by default, so renaming the SignPost fields
        // changes the keys the server receives.
        SignPost mPost = new SignPost();
        mPost.setDeliveryNumber(mTransport.getDeliveryNumber());
        mPost.setPhoto64Str(str);
        Gson gson = new Gson();
        String content = gson.toJson(mPost);
        doSignTask = new MyAsyncTask(3, content, 1) {
            @Override
            protected void onSuccess(Map<?, ?> arg0) {
                // Any success closes the screen after OK; the reply's content is not read.
                createCustomDialog("签名提交成功", "确定", new ADCustomDialog.onPositiveAction() {

                    @Override
                    public void onADDlgPositiveClick() {
                        finish();
                    }
                }, null, null);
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
     * 按数量的变化修改对应商品的库存余量
     */
    private void modifyStock(int kind, String oid, int oldnum, int newnum) {
        // Finds the stock row whose RefStock tag has the given product id and shifts its remaining
        // quantity by the change from oldnum to newnum. Nothing happens when no row matches.
        int num = mPanelRefStock.getChildCount();
        for (int i = 0; i < num; i++) {
            View view = mPanelRefStock.getChildAt(i);
            // Every child must carry a RefStock tag, as setupStockViews sets it; the cast depends
            // on that.
            RefStock item = (RefStock) view.getTag();
            if (item.getProductOid().equals(oid)) {
                // The remaining quantity must parse as an integer here.
                int value = Integer.valueOf(item.getAfterStockQty());
                // SEND example: stock 10, old 3, new 5 gives 10 - 3 + 5 = 12. RECYCLE and BACK
                // example: stock 10, old 2, new 4 gives 10 + 2 - 4 = 8. Any other kind leaves the
                // value as it is.
                if (kind == SEND) {
                    value = value - oldnum + newnum;
                } else if (kind == RECYCLE || kind == BACK) {
                    value = value + oldnum - newnum;
                }
                TextView stock = (TextView) view
                        .findViewById(R.id.txt_stock_balance);
                stock.setText(String.valueOf(value));
                // The new value is written to the text and to the RefStock, so the next change and
                // the printed stock both start from it.
                item.setAfterStockQty(String.valueOf(value));
                view.setTag(item);
                break;
            }
        }
    }

    /**
     * 设置库存界面
     */
    private void setupStockViews() {
        // Clears the panel first so that a reload does not add duplicate rows.
        mPanelRefStock.removeAllViews();
        for (RefStock stock : stockSource) {
            LinearLayout childview = (LinearLayout) mLayoutInflater.inflate(
                    R.layout.linear_transportdetail_ref_stock_child, null);
            TextView txtName = (TextView) childview.findViewById(R.id.txt_name);
            TextView txtMax = (TextView) childview
                    .findViewById(R.id.txt_max_stock);
            TextView txtBefore = (TextView) childview.findViewById(R.id.txt_before_stock);
            TextView txtBalance = (TextView) childview.findViewById(R.id.txt_stock_balance);
            txtName.setText(stock.getProductName());
            txtName.append(CommonUtil.getUnitName(stock.getProductUnit(), R.color.ad_color_red, this));
            txtMax.setText(stock.getMaxStockQty());
            txtBefore.setText(stock.getBeforeStockQty());
            txtBalance.setText(stock.getAfterStockQty());
            // The tag ties the row to its RefStock, which modifyStock uses to find and update the
            // matching product.
            childview.setTag(stock);
            // Rows follow the order of stockSource as the server returned it.
            mPanelRefStock.addView(childview, countParams);
        }
    }

    /**
     * 设置送货、退货界面
     */
    private void setupViews(boolean isEdit) {
        // Rebuilds every section from mTransport. isEdit decides whether steppers with a non-zero
        // starting value can be changed. All containers are emptied first, so calling it again
        // does not duplicate rows.
        mPanelSend.removeAllViews();
        mContainerOrders.removeAllViews();
        // The route id is read from the intent again each time, so it always matches the launch
        // extras.
        mRouteOid = getIntent().getStringExtra("routeid");
        mPanelRecycle.removeAllViews();
        mPanelReturnWhole.removeAllViews();
        mPanelReturnBulk.removeAllViews();
        mPanelPresented.removeAllViews();

        // Records with order details show only a read-only order list, and every action button is
        // hidden.
        if (mTransport.getOrderDetail() != null && mTransport.getOrderDetail().size() > 0) {
            mPanelOrders.setVisibility(View.VISIBLE);
            findViewById(R.id.root_delivery).setVisibility(View.GONE);
            findViewById(R.id.root_recycle).setVisibility(View.GONE);
            findViewById(R.id.root_return_whole).setVisibility(View.GONE);
            findViewById(R.id.root_return_bulk).setVisibility(View.GONE);
            findViewById(R.id.panel_presented).setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.GONE);
            mBtnSign.setVisibility(View.GONE);
            mBtnEdit.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            for (OrderDetail item : mTransport.getOrderDetail()) {
                LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout.linear_transportdetail_orderdetail_child, null);
                TextView name = (TextView) ll.findViewById(R.id.name);
                TextView num = (TextView) ll.findViewById(R.id.num);
                CheckBox isArrived = (CheckBox) ll.findViewById(R.id.chbox_arrived);

                name.setText(item.getProductName());
                name.append(CommonUtil.getUnitName(item.getProductUnit(), this));
                num.setText(item.getQty() + "");
                ll.setTag(item);

                // Delivery status 0 leaves the box unchecked and 1 checks it; any other value
                // keeps the layout's default state.
                if (item.getDeliveryStatus() == 0) {
                    isArrived.setChecked(false);
                } else if (item.getDeliveryStatus() == 1) {
                    isArrived.setChecked(true);
                }
                // The box is disabled, so it only displays the arrival state and cannot be
                // changed.
                isArrived.setEnabled(false);

                mContainerOrders.addView(ll);
            }

        } else {
            // Records without order details show the send, recycle and return sections along with
            // the free-gift heading.
            mPanelOrders.setVisibility(View.GONE);
            findViewById(R.id.root_delivery).setVisibility(View.VISIBLE);
            findViewById(R.id.root_recycle).setVisibility(View.VISIBLE);
            findViewById(R.id.root_return_whole).setVisibility(View.VISIBLE);
            findViewById(R.id.root_return_bulk).setVisibility(View.VISIBLE);
            findViewById(R.id.panel_presented).setVisibility(View.VISIBLE);

            // One block per product-name group, holding one row per delivery type of that product.
            for (ShowList dlyItems : mShowTransList) {
                LinearLayout parentview = (LinearLayout) mLayoutInflater
                        .inflate(R.layout.linear_transportdetail_child, null);
                TextView txtname = (TextView) parentview
                        .findViewById(R.id.item_name);
                txtname.setText(dlyItems.getKey());
                LinearLayout childpanel = (LinearLayout) parentview
                        .findViewById(R.id.panel_send);
                for (int i = 0; i < dlyItems.getList().size(); i++) {
                    final TransDeliveryDetail detail = dlyItems.getList().get(i);
                    // The unit is appended only once, taken from the first row of the group.
                    if (i == 0) {
                        txtname.append(CommonUtil.getUnitName(detail
                                .getProductUnit(), this));
                    }
                    LinearLayout cellview = (LinearLayout) mLayoutInflater
                            .inflate(R.layout.linear_transportdetail_child_item,
                                    null);

                    TextView sendtype = ((TextView) cellview
                            .findViewById(R.id.item_name));
                    // The row label comes from getDeliveryType for the row's delivery type code.
                    String dlyType = getDeliveryType(detail.getDeliveryType())
                            .toString();
                    sendtype.setText(dlyType);

                    TextView itemname = (TextView) cellview
                            .findViewById(R.id.item_quantity);
                    itemname.setText(detail.getPlanQty());

                    final ADStepper quantity = (ADStepper) cellview
                            .findViewById(R.id.item_unit_quantity);
                    // Typing into the stepper is off; values change only through its buttons or
                    // the numpad opened from its label.
                    quantity.setEditable(false);
                    quantity.setCanBeNegative(true);
                    // The initial value is set before the listener is attached. ActualQty must be
                    // an integer string, since it is parsed without a catch.
                    quantity.setValue(Integer.parseInt(detail.getActualQty()));
                    // The listener receives the detail object as its tag, set further down, and
                    // writes the new value back into it.
                    quantity
                            .setValueChangeListener(new ADStepper.onStatusChangeListener() {

                                @SuppressWarnings("static-access")
                                @Override
                                public void onValueChange(Object tag, int value) {
                                    TransDeliveryDetail item = (TransDeliveryDetail) tag;
                                    // Rows whose quantity is "0" never change; the stepper is also
                                    // disabled for them below.
                                    if (item.getActualQty().equals("0")) {
                                        return;
                                    }
                                    // Zero is not accepted: the stepper rolls back to its earlier
                                    // value and a dialog explains why.
                                    if (value == 0) {
                                        quantity.rollBack();
                                        createCustomDialog(getResources().getString(R.string.msg_available_value));
                                    } else {
                                        // The stock panel is adjusted by the difference before the
                                        // new quantity is stored, because modifyStock needs the
                                        // old value.
                                        modifyStock(SEND, item.getProductOid(),
                                                Integer.valueOf(item.getActualQty()), value);
                                        String Strvalue = String.valueOf(value);
                                        item.setActualQty(Strvalue);
                                    }
                                }
                            });
                    // Only editable mode with a non-zero quantity enables the stepper and opens
                    // the numpad on a label tap.
                    if (isEdit && !detail.getActualQty().equals("0")) {
                        quantity.setStepperEnable(true);
                        quantity.getLabel().setOnTouchListener(
                                new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {
                                        // The numpad opens on touch down only; other touch actions
                                        // pass through without doing anything.
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            int[] location = new int[2];
                                            v.getLocationOnScreen(location);
                                            int x = location[0];
                                            int y = location[1];
                                            int stpperheight = 0;
                                            stpperheight = quantity.getHeight();
                                            // Space below the stepper equals the screen height
                                            // minus the stepper height minus its top. For example,
                                            // with screen 1920, top 600, stepper 100 and pad 540,
                                            // the space is 1220. Because that exceeds 540, y
                                            // becomes 540 + 600 + 100 = 1240.
                                            int widgety = mScreenHeight
                                                    - stpperheight - y;
                                            // When the space left is no larger than the pad
                                            // height, y stays at the label's top.
                                            if (widgety > mEditPadNegative
                                                    .getHeight()) {
                                                y = mEditPadNegative
                                                        .getHeight()
                                                        + y + stpperheight;
                                            }
                                            // The negative-capable pad is used here because the
                                            // send stepper accepts negative values.
                                            mEditPadNegative
                                                    .show(quantity,
                                                            v,
                                                            x,
                                                            y,
                                                            new PopupNumpadSimple.onValueInputListener() {

                                                                @Override
                                                                public void onValueInput(
                                                                        StringBuffer buffer) {
                                                                    if (buffer
                                                                            .length() > 0) {
                                                                        // A lone minus sign, or empty input, sets zero,
                                                                        // which the value listener then rolls back with its
                                                                        // message.
                                                                        if (!buffer
                                                                                .toString()
                                                                                .equals("-")) {
                                                                            quantity.setValue(Integer.parseInt(buffer.toString()));
                                                                        } else {
                                                                            quantity.setValue(0);
                                                                        }
                                                                    } else {
                                                                        quantity.setValue(0);
                                                                    }

                                                                }

                                                            });
                                        }
                                        // Returning true consumes the touch on this label; the
                                        // return, recycle and free labels return false instead.
                                        return true;
                                    }
                                });
                    } else {
                        // A stepper that cannot be edited still shows its value.
                        quantity.setStepperEnable(false);
                    }
                    // The tag must be the detail object, because the listener casts it back to
                    // write the quantity.
                    quantity.setTag(detail);
                    childpanel.addView(cellview, itemParams);
                }
                mPanelSend.addView(parentview, itemParams);
            }

            // Each return row has two steppers: BadQty in the first and WellQty in the second. A
            // null return list draws no return rows.
            if (rtnSource != null) {
                for (final TransReturnDetail detail : rtnSource) {
                    LinearLayout itempanel = (LinearLayout) mLayoutInflater
                            .inflate(R.layout.linear_trans_return_child, null);
                    TextView txtname = (TextView) itempanel
                            .findViewById(R.id.item_name);
                    TextView unit = (TextView) itempanel
                            .findViewById(R.id.item_unit);
                    txtname.setText(detail.getProductName());
                    // Package type "0" is labelled bulk and gets a red unit; any other type is
                    // labelled whole.
                    if (detail.getPakeageType().equals("0")) {
                        unit.setText("散装");
                        unit.append(CommonUtil.getUnitName(detail
                                .getProductUnit(), R.color.ad_color_red, this));
                    } else {
                        unit.setText("整装");
                        unit.append(CommonUtil.getUnitName(detail
                                .getProductUnit(), this));
                    }

                    final ADStepper txtquanity = (ADStepper) itempanel
                            .findViewById(R.id.item_wash_quantity);
                    txtquanity.setEditable(false);
                    // Editing rules match the send rows, with a zero starting quantity keeping the
                    // stepper locked. This pad cannot enter a minus sign.
                    if (isEdit && !detail.getBadQty().equals("0")) {
                        txtquanity.setStepperEnable(true);
                        txtquanity
                                .setValueChangeListener(new ADStepper.onStatusChangeListener() {

                                    @SuppressWarnings("static-access")
                                    @Override
                                    public void onValueChange(Object tag,
                                                              int value) {
                                        TransReturnDetail item = (TransReturnDetail) tag;
                                        // Rows that started at "0" ignore changes, just as the
                                        // send rows do.
                                        if (item.getBadQty().equals("0")) {
                                            return;
                                        }
                                        if (value == 0) {
                                            txtquanity.rollBack();
                                            createCustomDialog(getResources().getString(R.string.msg_available_value));
                                        } else {
                                            // Only whole-package returns, type "1", adjust the
                                            // stock panel; bulk returns change only their own
                                            // quantity.
                                            if (item.getPakeageType().equals(
                                                    "1")) {
                                                // BadQty changes use RECYCLE and WellQty changes use
                                                // BACK; modifyStock treats the two kinds the same
                                                // way.
                                                modifyStock(RECYCLE,
                                                        item.getProductOid(),
                                                        Integer.valueOf(item
                                                                .getBadQty()),
                                                        value);
                                            }
                                            String Strvalue = String
                                                    .valueOf(value);
                                            item.setBadQty(Strvalue);
                                        }
                                    }
                                });
                        txtquanity.getLabel().setOnTouchListener(
                                new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            int[] location = new int[2];
                                            v.getLocationOnScreen(location);
                                            int x = location[0];
                                            int y = location[1];
                                            int stpperheight = 0;
                                            stpperheight = txtquanity
                                                    .getHeight();
                                            int widgety = mScreenHeight
                                                    - stpperheight - y;
                                            if (widgety > mEditPad.getHeight()) {
                                                y = mEditPad.getHeight() + y
                                                        + stpperheight;
                                            }
                                            mEditPad.show(
                                                    txtquanity,
                                                    v,
                                                    x,
                                                    y,
                                                    new PopupNumpadSimple.onValueInputListener() {

                                                        @Override
                                                        public void onValueInput(
                                                                StringBuffer buffer) {
                                                            if (buffer.length() > 0) {
                                                                txtquanity.setValue(Integer.parseInt(buffer.toString()));
                                                            } else {
                                                                txtquanity.setValue(0);
                                                            }
                                                        }
                                                    });
                                        }
                                        // Returning false lets the label also handle the touch
                                        // itself after the numpad opens.
                                        return false;
                                    }
                                });
                    } else {
                        txtquanity.setStepperEnable(false);
                    }
                    txtquanity.setTag(detail);
                    // Tag first, then value, as for every stepper here. BadQty must be an integer
                    // string.
                    txtquanity.setValue(Integer.parseInt(detail.getBadQty()));

                    final ADStepper txtnowashqty = (ADStepper) itempanel
                            .findViewById(R.id.item_nowash_quantity);
                    txtnowashqty.setEditable(false);
                    // The WellQty stepper follows the same rules, checked against its own starting
                    // value.
                    if (isEdit && !detail.getWellQty().equals("0")) {
                        txtnowashqty.setStepperEnable(true);
                        txtnowashqty
                                .setValueChangeListener(new ADStepper.onStatusChangeListener() {

                                    @SuppressWarnings("static-access")
                                    @Override
                                    public void onValueChange(Object tag,
                                                              int value) {
                                        TransReturnDetail item = (TransReturnDetail) tag;
                                        if (item.getWellQty().equals("0")) {
                                            return;
                                        }
                                        if (value == 0) {
                                            txtnowashqty.rollBack();
                                            createCustomDialog(getResources().getString(R.string.msg_available_value));
                                        } else {
                                            if (item.getPakeageType().equals("1")) {
                                                // A WellQty change on a whole-package row shifts the
                                                // stock the same way a recycle does: 10 in stock, 2
                                                // changed to 4, gives 8.
                                                modifyStock(BACK, item.getProductOid(), Integer.valueOf(item.getWellQty()), value);
                                            }
                                            String Strvalue = String.valueOf(value);
                                            item.setWellQty(Strvalue);
                                        }
                                    }
                                });
                        txtnowashqty.getLabel().setOnTouchListener(
                                new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            int[] location = new int[2];
                                            v.getLocationOnScreen(location);
                                            int x = location[0];
                                            int y = location[1];
                                            int stpperheight = 0;
                                            stpperheight = txtnowashqty
                                                    .getHeight();
                                            int widgety = mScreenHeight
                                                    - stpperheight - y;
                                            if (widgety > mEditPad.getHeight()) {
                                                y = mEditPad.getHeight() + y
                                                        + stpperheight;
                                            }
                                            mEditPad.show(
                                                    txtnowashqty,
                                                    v,
                                                    x,
                                                    y,
                                                    new PopupNumpadSimple.onValueInputListener() {

                                                        @Override
                                                        public void onValueInput(
                                                                StringBuffer buffer) {
                                                            if (buffer.length() > 0) {
                                                                txtnowashqty.setValue(Integer.parseInt(buffer.toString()));
                                                            } else {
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

                    // Type "1" rows go to the whole panel and "0" rows to the bulk panel; rows of
                    // any other type are built but never added.
                    if (detail.getPakeageType().equals("1")) {
                        mPanelReturnWhole.addView(itempanel, countParams);
                    } else if (detail.getPakeageType().equals("0")) {
                        mPanelReturnBulk.addView(itempanel, countParams);
                    }
                }
            }

            // 回收
            if (rycSource != null) {
                // Recycle rows allow negative values and use the negative-capable numpad; a null
                // list hides the recycle panel.
                for (final TransRecycleDetail detail : rycSource) {
                    RelativeLayout itempanel = (RelativeLayout) mLayoutInflater
                            .inflate(R.layout.linear_common_child, null);
                    TextView txtname = (TextView) itempanel
                            .findViewById(R.id.item_name);
                    txtname.setText(detail.getProductName());
                    txtname.append(CommonUtil.getUnitName(detail
                            .getProductUnit(), this));
                    final ADStepper txtquanity = (ADStepper) itempanel
                            .findViewById(R.id.item_quantity);

                    txtquanity.setEditable(false);
                    // Negative values are allowed, so only zero is rejected by the listener.
                    txtquanity.setCanBeNegative(true);
                    if (isEdit && !detail.getRecoverQty().equals("0")) {
                        txtquanity.setStepperEnable(true);
                        txtquanity
                                .setValueChangeListener(new ADStepper.onStatusChangeListener() {

                                    @SuppressWarnings("static-access")
                                    @Override
                                    public void onValueChange(Object tag,
                                                              int value) {
                                        TransRecycleDetail item = (TransRecycleDetail) tag;
                                        if (item.getRecoverQty().equals("0")) {
                                            return;
                                        }
                                        if (value == 0) {
                                            txtquanity.rollBack();
                                            createCustomDialog(getResources().getString(R.string.msg_available_value));
                                        } else {
                                            // A recycle change uses BACK, so a higher recovered
                                            // quantity lowers the remaining stock shown.
                                            modifyStock(BACK, item.getProductOid(), Integer.valueOf(item.getRecoverQty()), value);
                                            String Strvalue = String.valueOf(value);
                                            item.setRecoverQty(Strvalue);
                                        }
                                    }
                                });
                        txtquanity.getLabel().setOnTouchListener(
                                new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        int[] location = new int[2];
                                        v.getLocationOnScreen(location);
                                        int x = location[0];
                                        int y = location[1];
                                        int stpperheight = 0;
                                        stpperheight = txtquanity.getHeight();
                                        int widgety = mScreenHeight - stpperheight - y;
                                        if (widgety > mEditPadNegative.getHeight()) {
                                            y = mEditPadNegative.getHeight()
                                                    + y + stpperheight;
                                        }
                                        mEditPadNegative
                                                .show(txtquanity,
                                                        v,
                                                        x,
                                                        y,
                                                        new PopupNumpadSimple.onValueInputListener() {

                                                            @Override
                                                            public void onValueInput(
                                                                    StringBuffer buffer) {
                                                                if (buffer
                                                                        .length() > 0) {
                                                                    if (!buffer
                                                                            .toString()
                                                                            .equals("-")) {
                                                                        txtquanity.setValue(Integer.parseInt(buffer.toString()));
                                                                    } else {
                                                                        txtquanity.setValue(0);
                                                                    }
                                                                } else {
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
                    txtquanity.setValue(Integer.parseInt(detail
                            .getRecoverQty()));
                    mPanelRecycle.addView(itempanel, countParams);
                }
            } else {
                // Hiding only the container leaves the recycle section's outer view as set above.
                mPanelRecycle.setVisibility(View.GONE);
            }
            // 赠送
            if (freeSource != null && freeSource.size() > 0) {
                // Free gifts use the item name and price unit instead of the product fields. An
                // empty or null list hides the whole free section.
                mPanelPresented.setVisibility(View.VISIBLE);
                for (final TransFreeDetail detail : freeSource) {
                    RelativeLayout itempanel = (RelativeLayout) mLayoutInflater
                            .inflate(R.layout.linear_common_child, null);
                    TextView txtname = (TextView) itempanel
                            .findViewById(R.id.item_name);
                    txtname.setText(detail.getName());
                    txtname.append(CommonUtil.getUnitName(detail
                            .getPriceUnit(), this));
                    final ADStepper txtquanity = (ADStepper) itempanel
                            .findViewById(R.id.item_quantity);

                    txtquanity.setEditable(false);
                    // Free quantities follow the same editing rules, but a change never adjusts
                    // the stock panel.
                    if (isEdit && !detail.getQty().equals("0")) {
                        txtquanity.setStepperEnable(true);
                        txtquanity
                                .setValueChangeListener(new ADStepper.onStatusChangeListener() {

                                    @SuppressWarnings("static-access")
                                    @Override
                                    public void onValueChange(Object tag,
                                                              int value) {
                                        TransFreeDetail item = (TransFreeDetail) tag;
                                        if (item.getQty().equals("0")) {
                                            return;
                                        }
                                        if (value == 0) {
                                            txtquanity.rollBack();
                                            createCustomDialog(getResources().getString(R.string.msg_available_value));
                                        } else {
                                            String Strvalue = String.valueOf(
                                                    value);
                                            // The new quantity is stored on the free item, which
                                            // uploadData checks when every other quantity fails
                                            // the isDataEffective test.
                                            item.setQty(Strvalue);
                                        }
                                    }
                                });
                        txtquanity.getLabel().setOnTouchListener(
                                new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            int[] location = new int[2];
                                            v.getLocationOnScreen(location);
                                            int x = location[0];
                                            int y = location[1];
                                            int stpperheight = 0;
                                            stpperheight = txtquanity
                                                    .getHeight();
                                            int widgety = mScreenHeight
                                                    - stpperheight - y;
                                            if (widgety > mEditPad.getHeight()) {
                                                y = mEditPad.getHeight() + y
                                                        + stpperheight;
                                            }
                                            mEditPad
                                                    .show(txtquanity,
                                                            v,
                                                            x,
                                                            y,
                                                            new PopupNumpadSimple.onValueInputListener() {

                                                                @Override
                                                                public void onValueInput(
                                                                        StringBuffer buffer) {
                                                                    if (buffer
                                                                            .length() > 0) {
                                                                        txtquanity.setValue(Integer.parseInt(buffer.toString()));
                                                                    } else {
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
                    mPanelPresented.addView(itempanel, countParams);
                }
            } else {
                // Without free items the whole section is hidden, not just its row container.
                findViewById(R.id.panel_presented).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes the button clicks. Every branch reads mTransport, so the buttons are only useful
     * after loadData has finished.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Sends any codes already confirmed on this screen, not an empty list, so a retry
                // after a prompt keeps them.
                uploadData(errorData);
                break;
            case R.id.btn_edit:
                // Editing needs confirm status "0" and an unpaid record; editing rebuilds every
                // section with steppers enabled and leaves only the confirm button.
                if (mTransport.getConfirmStatus().equals("0")) {
                    if (mTransport.isIsPaid()) {
                        createCustomDialog(getResources().getString(R.string.msg_can_not_modify));
                    } else {
                        // The rebuild reads the same detail objects, so any values changed before
                        // stay in place.
                        setupViews(true);
                        mBtnConfirm.setVisibility(View.VISIBLE);
                        mBtnSign.setVisibility(View.GONE);
                        mBtnEdit.setVisibility(View.GONE);
                        mBtnDelete.setVisibility(View.GONE);
                    }
                } else {
                    createCustomDialog(getADString(R.string.msg_record_disable));
                }
                break;
            case R.id.btn_sign:
                // Asks for confirmation before opening the signature popup.
                createCustomDialog("是否确定要给此单据进行签名", "确定", new ADCustomDialog.onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                doSign();
                            }
                        }, "取消",
                        null);
                break;
            case R.id.btn_delete:
                // Paid records cannot be deleted; otherwise a confirmation starts the delete with
                // no confirmed code.
                if (mTransport.isIsPaid()) {
                    createCustomDialog("已经收款的记录无法删除");
                } else {
                    createCustomDialog(
                            getString(R.string.msg_do_delete),
                            getString(R.string.msg_ok),
                            new ADCustomDialog.onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    doDelete("");
                                }
                            }, getString(R.string.action_cancel), null);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows a fixed notice that the delivery note is being changed and cannot be edited right now.
     */
    View.OnClickListener errorOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            createCustomDialog("送货单内容修改中，暂时不能修改");
        }
    };

    /**
     * Body of the signature upload. Gson writes the fields under their declared names,
     * DeliveryNumber and photo64Str.
     */
    class SignPost {
        /**
         * The capitalised field name is the JSON key Gson writes for the delivery number.
         */
        private String DeliveryNumber;
        private String photo64Str;

        public String getDeliveryNumber() {
            return DeliveryNumber;
        }

        public void setDeliveryNumber(String deliveryNumber) {
            DeliveryNumber = deliveryNumber;
        }

        public String getPhoto64Str() {
            return photo64Str;
        }

        public void setPhoto64Str(String photo64Str) {
            this.photo64Str = photo64Str;
        }

    }

}
