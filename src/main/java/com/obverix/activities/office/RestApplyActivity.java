/*
 * Drives a form that declares a new restaurant customer or edits an existing one, then sends it to
 * the server. Startup is a chain of requests. Settlement types and accounting groups are fetched
 * into shared Config lists when needed, then the auto-confirm flag and the product list arrive.
 * initData turns these into pick lists, and only after that is an existing record loaded, when the
 * CustomerOid and CustomerStatus extras are present. Pickers store the chosen oids in fields, and
 * product rows write edits straight into shared ProductApplyType objects. doConfirm validates the
 * form, copies it into mPostData, and uploads it either directly or after a coordinate lookup for
 * the typed address.
 */
package com.obverix.activities.office;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.LocationApplication;
import com.obverix.activities.R;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaiduLocationInfo;
import com.obverix.models.BaseType;
import com.obverix.models.BizData;
import com.obverix.models.Businessman;
import com.obverix.models.ProductApplyType;
import com.obverix.models.ProductType;
import com.obverix.models.RestApplyPostData;
import com.obverix.models.RestListDetail;
import com.obverix.models.RouteType;
import com.obverix.models.UserList;
import com.obverix.service.LocationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity. Inherited members such as mTxtTitleContent, mAreaDialog, mTxtDateFrom,
 * mYear, mMonth, mDay, createCustomDialog, cancelTask and MyAsyncTask are used throughout this
 * class but are not declared in it.
 */
public class RestApplyActivity extends BaseActivity {

    private EditText mEdtResName;
    private EditText mEdtResContact;
    private EditText mEdtResTel;
    private EditText mEdtResPhone;
    private EditText mEdtAppName;
    private TextView mTxtResCounterMan;
    private EditText mEdtDetail;
    /**
     * Names for the clerk picker. Entry i matches mBusinessmen entry i, and the picker depends on
     * this to turn a chosen position into an oid. getOfficeClerk appends to both lists without
     * clearing them, so it must run only once per activity.
     */
    private ArrayList<String> mClerkNames = new ArrayList<String>();
    private ArrayList<Businessman> mBusinessmen = new ArrayList<Businessman>();
    private ImageView mImgPic;
    private Bitmap mBitmap;
    private Uri imageUri;
    private Button mBtnConfirm;
    private String mClerkOid;
    private String mGoodsImagePath;
    private TextView mBtnSearchAddress;

    /**
     * Display names for the route, product and cashier pickers, rebuilt by initData. mRoutes and
     * mCashiers follow Config.ROUTE_TYPES and Config.USER_LIST in the same order, so a picker
     * position can index those Config lists directly.
     */
    private ArrayList<String> mRoutes = new ArrayList<String>();
    private ArrayList<String> mProducts = new ArrayList<String>();
    private ArrayList<String> mCashiers = new ArrayList<String>();

    private EditText mEdtDeposit;
    private TextView mTxtRoute;
    private TextView mTxtProduct;
    private EditText mEdtPrice;

    /**
     * One request object is reused for every submission. doConfirm overwrites its form fields
     * before each upload, but OId and Status are written only in edit mode and otherwise keep
     * whatever they last held.
     */
    private RestApplyPostData mPostData = new RestApplyPostData();

    /**
     * Route and cashier oids chosen in the pickers or loaded from the saved record. For the route,
     * doConfirm treats empty, null or Config.NullString as not selected.
     */
    private String mRouteOid = "";
    private String mCashierOid = "";

    /**
     * Landline pattern used by doConfirm. The first branch takes an optional, optionally bracketed
     * three-digit code from the listed set, an optional dash and eight digits. The second takes an
     * optional four-digit code of the form 0[3-9]xx followed by seven or eight digits.
     */
    private String phoneReqExp = "(\\(?(010|021|022|023|024|025|026|027|028|029|852)?\\)?-?\\d{8})|(\\(?(0[3-9][0-9]{2})?\\)?-?\\d{7,8})";

    private String rule2 = "^[0-9]{1,8}+(.[0-9]{1,2})?$";
    /**
     * Pattern applied to product unit prices in setupProduct: one to eight digits, optionally
     * followed by a separator character and one to four further digits.
     */
    private String rule4 = "^[0-9]{1,8}+(.[0-9]{1,4})?$";
    private String ruleInt = "^[0-9]{1,8}$";
    private EditText mEdtRestPrice;
    private TextView mTxtAccount;
    private TextView mTxtSettlement;
    private EditText mEdtTransFrequency;
    private ArrayList<String> mSourceAccount = new ArrayList<String>();//信息源
    /**
     * Accounting groups that are selectable, filtered by initData. Entry i matches mSourceAccount
     * entry i, which is how the picker maps a position to an oid. mGroupSettlement pairs with
     * mSourceSettlement in the same way.
     */
    private ArrayList<BaseType> mGroupAccout = new ArrayList<BaseType>();
    private String mAccountOid = "";
    private ArrayList<String> mSourceSettlement = new ArrayList<String>();//信息源
    private ArrayList<BaseType> mGroupSettlement = new ArrayList<BaseType>();
    private String mSettlementOid = "";
    /**
     * mCheckedProductList holds the products shown on the form and sent in mPostData. Its entries
     * are the same objects that the product rows edit. tempList is a working copy used while the
     * product checkbox dialog is open, and sourceList holds every product built from
     * Config.PRODUCT_TYPES.
     */
    private ArrayList<ProductApplyType> mCheckedProductList = new ArrayList<ProductApplyType>();
    private ArrayList<ProductApplyType> tempList = new ArrayList<ProductApplyType>();
    private ArrayList<ProductApplyType> sourceList = new ArrayList<ProductApplyType>();

    private Button mBtnSave;
    private Button mBtnCancel;
    private TextView mTxtStatus;

    /**
     * Each request task is kept in a field so that cancelTask can stop a running instance before a
     * new one starts.
     */
    private MyAsyncTask mLoadDetailTask;

    private MyAsyncTask chekcConfirTask;

    private MyAsyncTask mUploadTask;

    private RestListDetail mRestListDetail;
    public Intent mLocationServiceIntent;

    public BaiduLocationInfo mLocationInfo = null;
    /**
     * Coordinates stored as strings. They stay empty until a location broadcast, a loaded record
     * or doAfterGetLonLat fills them. doConfirm's submit step uses emptiness to decide whether a
     * coordinate lookup is needed.
     */
    private String mLongtitude = "";
    private String mLatitude = "";
    /**
     * Address assembled from the last location broadcast. The submit step compares it with the
     * detail field to decide whether the stored coordinates still describe the typed address.
     */
    private String address="";
    private IntentFilter mIntentFilter;
    /**
     * Read from the intent extras. When both are non-empty the form runs in edit mode, and
     * getDetailData later replaces them with the values from the server.
     */
    private String CustomerOid = "";
    private String CustomerStatus = "";
    /**
     * Set only in checkAutoConfirm when an existing record is about to load. It chooses the save
     * endpoint and makes doConfirm send OId and Status.
     */
    private boolean isEdit = false;
    private TextView mBtnAddProduct;
    private TextView mBtnArea;

    private MyAsyncTask mConditionTask;
    private TextView mTxtCashier;

    /**
     * Binds every view and listener. It does not start any request; the request chain starts in
     * onPrepareData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("餐厅申报");
        mBtnLeft.setVisibility(View.VISIBLE);

        mEdtResName = (EditText) findViewById(R.id.edt_resname);
        mEdtResContact = (EditText) findViewById(R.id.edt_rescontactname);
        mEdtResTel = (EditText) findViewById(R.id.edt_rescontacttel);
        // When focus leaves a non-empty contact phone field, the phone is copied into the app user
        // name field as a default. getDetailData removes this listener so that a loaded user name
        // is not overwritten.
        mEdtResTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && !mEdtResTel.getText().toString().trim().isEmpty()){
                    mEdtAppName.setText(mEdtResTel.getText().toString());
                }
            }
        });
        mEdtResPhone = (EditText) findViewById(R.id.edt_resphone);

        mTxtResCounterMan = (TextView) findViewById(R.id.txt_rescounterman);

        mEdtDetail = (EditText) findViewById(R.id.edt_detailaddress);

        mImgPic = (ImageView) findViewById(R.id.img_pic);
        mImgPic.setOnClickListener(mOnClickListener);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(mOnClickListener);

        getOfficeClerk();

        mBtnSearchAddress = (TextView) findViewById(R.id.btn_getaddress);

        mEdtDeposit = (EditText) findViewById(R.id.edt_deposit);
        mTxtRoute = (TextView) findViewById(R.id.txt_route);
        mTxtProduct = (TextView) findViewById(R.id.txt_product);

        mEdtPrice = (EditText) findViewById(R.id.edt_price);
        mEdtRestPrice = (EditText) findViewById(R.id.edt_rest_price);

        mTxtRoute.setOnClickListener(mOnClickListener);
        mTxtProduct.setOnClickListener(mOnClickListener);
        mBtnSearchAddress.setOnClickListener(mOnClickListener);

        // Keeps the deposit to at most two decimal places. The text from before each edit is
        // saved, and if the part from the dot onward grows past three characters, that text is
        // restored. For example, typing 5 after "12.34" gives ".345", which is four characters, so
        // "12.34" comes back.
        mEdtDeposit.addTextChangedListener(new TextWatcher() {

            String txtbefore="";
            String txtafter="";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A lone dot typed into an empty field is cleared rather than kept as a leading
                // separator.
                if(txtbefore.equals("")&&s.toString().equals(".")){
                    mEdtDeposit.setText("");
                }
                if (s.toString().contains(".")) {
                    int i=s.toString().indexOf(".");
                    String str=s.toString().substring(i);
                    if (str.length()>3) {
                        mEdtDeposit.setText(txtbefore);
                        mEdtDeposit.setSelection(txtbefore.length()-1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                txtbefore=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same guard as the deposit, but it allows four decimal places: ".1234" is five characters
        // and passes, while a fifth digit makes six and is reverted.
        mEdtPrice.addTextChangedListener(new TextWatcher() {

            String txtbefore="";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(txtbefore.equals("")&&s.toString().equals(".")){
                    mEdtPrice.setText("");
                }
                if (s.toString().contains(".")) {
                    int i=s.toString().indexOf(".");
                    String str=s.toString().substring(i);
                    if (str.length()>5) {
                        mEdtPrice.setText(txtbefore);
                        mEdtPrice.setSelection(txtbefore.length()-1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                txtbefore=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Contract price guard with the same two-decimal rule as the deposit. doConfirm later
        // parses this field, and the add-product dialog copies it into charged products.
        mEdtRestPrice.addTextChangedListener(new TextWatcher() {

            String txtbefore = "";
            String txtafter = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (txtbefore.equals("") && s.toString().equals(".")) {
                    mEdtRestPrice.setText("");
                }
                if (s.toString().contains(".")) {
                    int i = s.toString().indexOf(".");
                    String str = s.toString().substring(i);
                    if (str.length() > 3) {
                        mEdtRestPrice.setText(txtbefore);
                        mEdtRestPrice.setSelection(txtbefore.length() - 1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                txtbefore = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mBtnArea = (TextView) findViewById(R.id.btn_area);
        mBtnArea.setOnClickListener(mOnClickListener);
        mEdtAppName = (EditText) findViewById(R.id.edt_appname);

        mTxtCashier = (TextView) findViewById(R.id.txt_cashier);
        mTxtCashier.setOnClickListener(mOnClickListener);

        mTxtAccount = (TextView) findViewById(R.id.txt_account);
        mTxtAccount.setOnClickListener(mOnClickListener);

        mTxtSettlement = (TextView) findViewById(R.id.txt_settlement);
        mTxtSettlement.setOnClickListener(mOnClickListener);

        // The next date starts at today. onDateSwitchChanger resets any earlier pick back to
        // today.
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCommonListener);
        mTxtDateFrom.setText(ADUtils.getCurrentDate());


        mEdtTransFrequency = (EditText) findViewById(R.id.edt_trans_frequency);

        mBtnAddProduct = (TextView) findViewById(R.id.btn_add_product);
        mBtnAddProduct.setOnClickListener(mOnClickListener);

        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(mOnClickListener);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(mOnClickListener);

        // Either extra may be null for a new declaration. The check below needs both to be
        // non-empty before it shows a status.
        CustomerStatus = getIntent().getStringExtra("CustomerStatus");
        CustomerOid = getIntent().getStringExtra("CustomerOid");

        if(CustomerStatus != null && !"".equals(CustomerStatus)
            && CustomerOid != null && !"".equals(CustomerOid) ) {

            mTxtStatus = (TextView) findViewById(R.id.txt_status);

            // Integer.valueOf throws on a non-numeric extra, so CustomerStatus must hold a decimal
            // integer string when both extras are set. Values other than 0, 1 and 2 leave the
            // status label unchanged.
            switch (Integer.valueOf(CustomerStatus)) {
                case 0://未启用
                    mTxtStatus.setText("未启用");
                    mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_orange));
                    break;
                case 1://启用
                    mTxtStatus.setText("启用");
                    mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_green));
                    break;
                case 2://禁用
                    mTxtStatus.setText("禁用");
                    mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_red));
                    break;
                default:
                    break;
            }
        }


        // In view-only mode, closeEdit locks the pickers and numeric fields and turns the confirm
        // button into a login prompt.
        if (Config.isJustHaveLook)
        {
            closeEdit();
        }

    }

    /**
     * Runs the location setup and then starts the request chain that fills the form.
     */
    @Override
    protected void onPrepareData() {

        try
        {
            // Unregistering first means a repeated call does not leave two registrations active.
            // registerReceiver is called below either way, and the IllegalArgumentException thrown
            // when the receiver was not registered is only logged.
            if(mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        }
        catch (IllegalArgumentException e)
        {
            ADDebugger.LogWar(this.getClass().getSimpleName() + "反注册广播错误!");
        }

        // Starts the location service and listens for its broadcasts. mReceiver turns each
        // broadcast into coordinates and an address.
        mLocationServiceIntent = new Intent(RestApplyActivity.this, LocationService.class);
        startService(mLocationServiceIntent);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(LocationApplication.ACTION_GETLOCATION_INGO);
        registerReceiver(mReceiver, mIntentFilter);

        // Startup chain: if either condition list holds no more than its seed, getConditionData
        // fetches both and then calls checkAutoConfirm itself; otherwise checkAutoConfirm runs at
        // once. Only
        // checkAutoConfirm leads on to initData and the detail load.
        if (Config.SETTLEMENT_TYPES.size() <= 1 || Config.ACCOUNT_GROUP.size() <= 1)
        {
            getConditionData();
        }
        else
        {
            checkAutoConfirm();
        }
    }

    /**
     * Removes listeners and disables inputs, but leaves the name, contact, phone, area and detail
     * address fields as they were. Replacing the confirm listener means doConfirm can no longer be
     * reached from that button.
     */
    private void closeEdit()
    {
        mTxtResCounterMan.setOnClickListener(null);
        mTxtRoute.setOnClickListener(null);
        mTxtCashier.setOnClickListener(null);
        mEdtDeposit.setEnabled(false);
        mEdtRestPrice.setEnabled(false);
        mTxtSettlement.setOnClickListener(null);
        mTxtAccount.setOnClickListener(null);
        mTxtDateFrom.setOnClickListener(null);
        mEdtTransFrequency.setEnabled(false);
        mBtnAddProduct.setOnClickListener(null);
        mBtnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoginDialog();
            }
        });
    }

    /**
     * Rejects a chosen date that CommonUtil.compareNow reports as before today. The field and the
     * inherited date fields are reset to today, so the next picker opens on today.
     */
    @Override
    public void onDateSwitchChanger(String starttime,String endtime)
    {
        if(CommonUtil.compareNow(starttime) == -1){//小于今天
            createCustomDialog("日期不能小于今天");
            mTxtDateFrom.setText(ADUtils.getCurrentDate());
            String[] array = ADUtils.getCurrentDate().split("-");
            mYear = Integer.parseInt(array[0]);
            // The date string is split on dashes into year, month and day. The month is stored
            // zero-based, so a month part of "03" becomes 2 before mCrtDate is rebuilt.
            mMonth = Integer.parseInt(array[1]) - 1;
            mDay = Integer.parseInt(array[2]);
            mCrtDate = getDateString(mYear, mMonth, mDay);
        }
    }

    /**
     * Loads an existing restaurant by CustomerOid, fills every field, and sets buttons and
     * editability by status. It runs only after initData, because the account label below is
     * looked up in mGroupAccout, which initData fills.
     */
    private void getDetailData()
    {

        cancelTask(mLoadDetailTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetRestaurantDetail");
        // The query string sends status 0 together with the customer oid and the user token.
        String querystring = "UserToken=" + Config.USERTOKEN + "&oid=" + CustomerOid + "&status=" + 0;
        mLoadDetailTask = new MyAsyncTask(1, querystring, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map){

                mRestListDetail = new Gson().fromJson(map.get("data").toString(), RestListDetail.class);
                // The saved oids go back into the same fields the pickers write to, so an
                // unchanged form submits the loaded selections. The mSettlementOid value set here
                // replaces the "月结" default that initData chose.
                mClerkOid = mRestListDetail.getBusinessManOid();

                mRouteOid = mRestListDetail.getRouteOid();
                mCashierOid = mRestListDetail.getCashierOid();
                mAccountOid = mRestListDetail.getAccountingGroupOid();
                mSettlementOid = mRestListDetail.getSettlementOid();

                CustomerOid = mRestListDetail.getOId();


                CustomerStatus = mRestListDetail.getStatus();

                mTxtTitleContent.setText("餐厅档案");

                mEdtResName.setText(mRestListDetail.getCompanyName());

                mEdtResContact.setText(mRestListDetail.getContact());
                mEdtResTel.setText(mRestListDetail.getContactPhone());
                // Removing the focus listener keeps the loaded user name from being replaced by
                // the contact phone.
                mEdtResTel.setOnFocusChangeListener(null);
                mEdtResPhone.setText(mRestListDetail.getTelePhone());

                mEdtAppName.setText(mRestListDetail.getUserName());
                // Null area parts become empty strings, so the label never shows "null" and
                // mAreaDialog holds the same parts that doConfirm will send.
                String province, city, country;
                if(mRestListDetail.getProvince() == null)
                {
                    province = "";
                }
                else
                {
                    province = mRestListDetail.getProvince();
                }
                if(mRestListDetail.getCity() == null)
                {
                    city = "";
                }
                else
                {
                    city = mRestListDetail.getCity();
                }
                if(mRestListDetail.getCounty() == null)
                {
                    country = "";
                }
                else
                {
                    country = mRestListDetail.getCounty();
                }
                mBtnArea.setText(province + " " + city + " " + country);
                // Setting the area dialog names matters because doConfirm reads the province, city
                // and district from mAreaDialog and not from the label text.
                mAreaDialog.setmNameProvince(province);
                mAreaDialog.setmNameCity(city);
                mAreaDialog.setmNameDist(country);
                mEdtDetail.setText(mRestListDetail.getAddress());
                // Loaded coordinates let the submit step skip the lookup, but only when the detail
                // text also equals the located address.
                mLatitude = mRestListDetail.getLatitude();
                mLongtitude = mRestListDetail.getLongitude();

                // The deposit and contract price are shown without their last two characters, so a
                // value of "12.3400" appears as "12.34". Each value must be at least two
                // characters long, or substring throws.
                mEdtDeposit.setText(mRestListDetail.getDeposite().substring(0, mRestListDetail.getDeposite().length() - 2));
                mEdtRestPrice.setText(mRestListDetail.getContractPrice().substring(0, mRestListDetail.getContractPrice().length() - 2));

                // Each label comes from CommonUtil.findListValue, which is given the saved oid,
                // the list to search and two field names. The settlement label searches
                // Config.SETTLEMENT_TYPES with the field name "Oid", while routes, cashiers and
                // clerks use "OId".
                mTxtResCounterMan.setText(CommonUtil.findListValue(mRestListDetail.getBusinessManOid(),
                        Config.CONFIG.getBusinessMen(), "OId", "EmployeeName"));
                mTxtRoute.setText(CommonUtil.findListValue(mRestListDetail.getRouteOid(),
                        Config.ROUTE_TYPES, "OId", "RouteName"));
                mTxtCashier.setText(CommonUtil.findListValue(mRestListDetail.getCashierOid(),
                        Config.USER_LIST, "OId", "Name"));
                mTxtSettlement.setText(CommonUtil.findListValue(mRestListDetail.getSettlementOid(),
                        Config.SETTLEMENT_TYPES, "Oid", "Name"));
                mTxtAccount.setText(CommonUtil.findListValue(mRestListDetail.getAccountingGroupOid(),
                        mGroupAccout, "Oid", "Name"));

                mTxtDateFrom.setText(CommonUtil.spliteDate(mRestListDetail.getNextDate()));
                mEdtTransFrequency.setText(mRestListDetail.getFrequency() + "");

                // Status "0" shows save and cancel, status "1" shows only confirm and locks the
                // user name and date, and status "2" locks almost every input and hides the bottom
                // panel. Any other status leaves the layout set by checkAutoConfirm.
                if (CustomerStatus != null && CustomerStatus.equals("0"))
                {
                    mBtnConfirm.setVisibility(View.GONE);
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnCancel.setVisibility(View.VISIBLE);
                }

                if (CustomerStatus != null && CustomerStatus.equals("1"))
                {
                    mBtnConfirm.setVisibility(View.VISIBLE);

                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    mEdtAppName.setEnabled(false);
                    mTxtDateFrom.setEnabled(false);
                }

                if (CustomerStatus != null && CustomerStatus.equals("2"))
                {
                    mEdtResName.setEnabled(false);
                    mEdtResContact.setEnabled(false);
                    mEdtResTel.setEnabled(false);
                    mEdtResPhone.setEnabled(false);
                    mBtnArea.setOnClickListener(null);
                    mEdtDetail.setEnabled(false);
                    mBtnSearchAddress.setOnClickListener(null);
                    mEdtAppName.setEnabled(false);
                    mTxtResCounterMan.setOnClickListener(null);
                    mTxtRoute.setOnClickListener(null);
                    mTxtCashier.setOnClickListener(null);
                    mEdtDeposit.setEnabled(false);
                    mEdtResContact.setEnabled(false);
                    mTxtSettlement.setOnClickListener(null);
                    mTxtAccount.setOnClickListener(null);
                    mTxtDateFrom.setEnabled(false);
                    mEdtTransFrequency.setEnabled(false);
                    mBtnAddProduct.setOnClickListener(null);

                    findViewById(R.id.panel_bottom).setVisibility(View.GONE);
                }

                // Only users holding the Manager or Operation role may change the clerk on a
                // loaded record. For everyone else the clerk picker is detached.
                if (!CXUserRole.hasRole(CXUserRole.Manager, Config.CONFIG.getCurrentUserRoles()) && !CXUserRole.hasRole(CXUserRole.Operation, Config.CONFIG.getCurrentUserRoles()))
                {
                    mTxtResCounterMan.setOnClickListener(null);
                }
                else
                {
                    mTxtResCounterMan.setOnClickListener(mOnClickListener);
                }

                // The checked list gets the same ProductApplyType objects that setupProduct binds
                // to rows. Edits in the rows therefore reach mCheckedProductList and the upload.
                mCheckedProductList.clear();
                mCheckedProductList.addAll(mRestListDetail.getProductEntries());
                setupProduct(mRestListDetail.getProductEntries());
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
        mLoadDetailTask.execute(url);
    }

    /**
     * Fetches the auto-confirm flag and the product catalogue, then continues the startup chain. A
     * response carrying a BizCode stops the chain. For the three codes handled here, either dialog
     * button finishes the activity, and any other code leaves the form unfilled.
     */
    private void checkAutoConfirm()
    {
        cancelTask(chekcConfirTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetRestaurantAutoConfirm");
        String postData = "UserToken=" + Config.USERTOKEN;
        chekcConfirTask = new MyAsyncTask(1, postData, 1){
            @Override
            protected void onSuccess(Map<?, ?> map) {
                String str = map.get("data").toString();
                // The code checks for a business-code reply by searching the raw data text for
                // "BizCode" before parsing it, and only then parses it as BizData.
                if (str.contains("BizCode"))
                {
                    BizData bizData = new Gson().fromJson(str, BizData.class);
                    if (bizData.getBizCode().equals("10038"))
                    {
                        createCustomDialog(bizData.getBizMsg(), "去续费", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                Intent intent = new Intent(RestApplyActivity.this, WebDetailActivity.class);
                                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
                                intent.putExtra("data", "license");
                                intent.putExtra("title", "软件续费");
                                // WXPayEntryActivity.TYPE is a static field, so it is set to XF
                                // before the web page starts. The same assignment is made for all
                                // three codes.
                                WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                startActivity(intent);
                                finish();
                            }
                        }, "知道了", new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        });
                    }
                    else if (bizData.getBizCode().equals("10039"))
                    {
                        createCustomDialog(bizData.getBizMsg(), "去续费", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                Intent intent = new Intent(RestApplyActivity.this, WebDetailActivity.class);
                                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
                                intent.putExtra("data", "license");
                                intent.putExtra("title", "软件续费");
                                WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                startActivity(intent);
                                finish();
                            }
                        }, "知道了", new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        });
                    }
                    else if (bizData.getBizCode().equals("10040"))
                    {
                        createCustomDialog(bizData.getBizMsg(), "去加车", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                Intent intent = new Intent(RestApplyActivity.this, WebDetailActivity.class);
                                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/addcar.html");
                                intent.putExtra("data", "license");
                                intent.putExtra("title", "软件加车");
                                WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                startActivity(intent);
                                finish();
                            }
                        }, "知道了", new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        });
                    }
                }
                else
                {
                    // The product catalogue is cleared and refilled from this response on every
                    // run, so Config.PRODUCT_TYPES always reflects the latest reply before
                    // initData reads it.
                    Config.PRODUCT_TYPES.clear();
                    clazz temp = new Gson().fromJson(map.get("data").toString(), clazz.class);
                    Config.isRestaurantAutoConfirme = temp.isRestaurantAutoConfirme();
                    Config.PRODUCT_TYPES.addAll(temp.getProductList());
                    // initData must come before getDetailData, because the detail load resolves
                    // labels against the pick lists that initData builds.
                    initData();//在获取餐厅详情前初始化条件数据

                    // With both extras present the form enters edit mode and loads the record. A
                    // new declaration shows only the confirm button.
                    if(CustomerOid != null && CustomerStatus != null
                            && !CustomerOid.equals("") && !CustomerStatus.equals(""))
                    {
                        isEdit = true;
                        getDetailData();

                        mBtnConfirm.setVisibility(View.GONE);
                        findViewById(R.id.panel_buttons).setVisibility(View.VISIBLE);
                    }
                    else
                    {

                        mBtnConfirm.setVisibility(View.VISIBLE);
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                    }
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
        chekcConfirTask.execute(url);
    }

    /**
     * Gson target for the auto-confirm reply. Gson maps JSON keys to field names by default, so
     * RestaurantAutoConfirme and ProductList must keep exactly these spellings.
     */
    class clazz
    {
        /**
         * 是否自动确认
         */
        private boolean RestaurantAutoConfirme;
        private ArrayList<ProductType> ProductList;

        public boolean isRestaurantAutoConfirme() {
            return RestaurantAutoConfirme;
        }

        public void setRestaurantAutoConfirme(boolean restaurantAutoConfirme) {
            RestaurantAutoConfirme = restaurantAutoConfirme;
        }

        public ArrayList<ProductType> getProductList() {
            return ProductList;
        }

        public void setProductList(ArrayList<ProductType> productList) {
            ProductList = productList;
        }
    }

    /**
     * Rebuilds the product panel from the given list, one inflated row per item. The list items
     * themselves serve as row state. Passing null or an empty list leaves the panel cleared.
     */
    private void setupProduct(ArrayList<ProductApplyType> list)
    {
        final LinearLayout mPanelProduct = (LinearLayout) findViewById(R.id.panel_product);
        mPanelProduct.removeAllViews();

        if(list == null || list.size() == 0)
            return;

        for (final ProductApplyType item : list)
        {
            final LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout.list_restapply_addproduct_child, null);

            TextView name = (TextView) ll.findViewById(R.id.txt_name);
            final EditText price = (EditText) ll.findViewById(R.id.txt_price);

            final EditText qty = (EditText) ll.findViewById(R.id.txt_qty);
            RelativeLayout del = (RelativeLayout) ll.findViewById(R.id.btn_delete);

            name.setText(item.getProductName());

            // A missing unit price is shown and stored as "0.0000", so the item never goes out
            // without a value unless the user clears the field.
            if(item.getUnitPrice() == null || item.getUnitPrice().isEmpty())
            {
                price.setText("0.0000");
                item.setUnitPrice("0.0000");
            }
            else
            {
                price.setText(item.getUnitPrice());
            }

            // Validates the unit price after each change and restores the previous text when the
            // change breaks the rule. Whatever text remains is then written to the item, trimmed.
            price.addTextChangedListener(new TextWatcher() {
                CharSequence beforeText = "";
                String regString = rule4;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                    String content = s.toString();

                    // A trailing single dot is allowed while typing, but a double dot is reverted.
                    // Text with a dot and further digits must match rule4, so "12.34567" is
                    // reverted because it has five decimals. Text without a dot is reverted past
                    // eight characters, as with "123456789".
                    if(content.contains("."))
                    {
                        if (!content.endsWith("."))
                        {
                            Pattern p = Pattern.compile(regString);
                            Matcher m = p.matcher(content);
                            if (!m.matches()){
                                price.setText(beforeText);
                                price.setSelection(beforeText.length() - 1);
                            }
                        }
                        else if(content.endsWith(".."))
                        {
                            price.setText(beforeText);
                            price.setSelection(beforeText.length() - 1);
                        }
                    }
                    else
                    {
                        if(content.length() > 8){
                            price.setText(beforeText);
                            price.setSelection(beforeText.length() - 1);
                        }
                    }
                    // Clearing the field stores an empty price rather than zero.
                    if (s == null || s.toString().trim().equals(""))
                    {
                        item.setUnitPrice("");
                    }
                    else
                    {
                        item.setUnitPrice(s.toString().trim());
                    }
                }
            });
            // Quantity follows the same pattern as the price: missing becomes "0", input longer
            // than eight characters is reverted, and the trimmed text is written back to the item.
            if(item.getPlanQty() == null || item.getPlanQty().isEmpty())
            {
                qty.setText("0");
                item.setPlanQty("0");
            }
            else
            {
                qty.setText(item.getPlanQty());
            }
            qty.addTextChangedListener(new TextWatcher() {
                String beforeText = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();
                    if (content != null && !content.isEmpty())
                    {
                        if (content.length() > 8)
                        {

                            qty.setText(beforeText);
                            qty.setSelection(beforeText.length() - 1);
                        }
                    }
                    if (s == null || s.toString().trim().equals(""))
                    {
                        item.setPlanQty("");
                    }
                    else
                    {
                        item.setPlanQty(s.toString().trim());
                    }
                }
            });

            // After the user confirms, the item leaves mCheckedProductList and its row is hidden
            // rather than removed. The next setupProduct call drops it, because the panel is
            // rebuilt.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createCustomDialog("是否确定要删除该产品", "确定", new ADCustomDialog.onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            mCheckedProductList.remove(item);
                            ll.setVisibility(View.GONE);
                        }
                    }, "取消", null);

                }
            });

            // Disabled records, status "2", show products as read-only with no delete control.
            if (CustomerStatus != null && CustomerStatus.equals("2"))
            {
                price.setEnabled(false);
                qty.setEnabled(false);

                del.setVisibility(View.GONE);
            }

            mPanelProduct.addView(ll);
        }
        // The scroll is posted so it runs after the new rows are laid out. This keeps the last
        // product row in view.
        final ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollview_main);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Handles location broadcasts. It parses the JSON payload into BaiduLocationInfo and updates
     * the coordinates and the located address. An empty payload is ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(LocationApplication.ACTION_GETLOCATION_INGO))
            {
                String content = intent.getStringExtra(LocationApplication.MSG_LOCATION_INFO);

                if(!content.equals(""))
                {
                    try {
                        JSONObject locationObj = new JSONObject(content);
                        mLocationInfo = ADUtils.bindData(locationObj, BaiduLocationInfo.class);
                        mLongtitude = mLocationInfo.getLontitude();
                        mLatitude = mLocationInfo.getLatitude();

                        // The address joins province, city, district and street with no
                        // separators. getAddress and the submit step compare the detail field
                        // against this exact string.
                        address = mLocationInfo.getProvince()  + mLocationInfo.getCity()
                                + mLocationInfo.getDistrict() + mLocationInfo.getStreet();

                        if(address == null || address.isEmpty())
                        {
                            address = "";
                        }
                        ADDebugger.LogDeb(locationObj.toString());

                        // Both coordinates equal to "0.00" means the position was not found, so
                        // the user is told to enable location permission. The zero values are
                        // still stored.
                        if (mLongtitude.equals("0.00")
                                && mLatitude.equals("0.00"))
                        {
                            createCustomDialog("无法定位或定位权限未打开，请打开权限后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Single listener for every clickable view, dispatched by view id. Each picker writes the
     * chosen text to its label and the matching oid to a field, using the parallel lists built in
     * initData or getOfficeClerk.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.img_pic:
                    // Item 0 opens the gallery with request code 4, and item 1 opens the camera
                    // with request code 1. onActivityResult uses these codes to tell the two
                    // apart.
                    final String[] capture = new String[]{"从相册中选择图片", "拍照"};

                    new AlertDialog.Builder(RestApplyActivity.this).setTitle("请选择图片来源").setItems(capture, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which)
                            {
                                case 0:
                                    capturePicture(4);
                                    break;
                                case 1:
                                    capturePicture(1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
                    break;

                case R.id.btn_getaddress:
                    getAddress();
                    break;
                case R.id.btn_confirm:
                    // In edit mode confirm saves and enables the record. A new declaration calls
                    // doConfirm(false), so route and settlement are required only when
                    // auto-confirm is on.
                    if(isEdit)
                    {
                        doConfirm(true);
                    }
                    else
                    {
                        doConfirm(false);
                    }


                    break;
                case R.id.txt_rescounterman:
                    makeAlertCustomDialog("请选择业务员", mClerkNames, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtResCounterMan.setText(mClerkNames.get(position));
                            // The position indexes mBusinessmen, which is built in step with
                            // mClerkNames.
                            mClerkOid = mBusinessmen.get(position).getOId();


                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;

                case R.id.txt_route:
                    makeAlertCustomDialog("请选择路线", mRoutes, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtRoute.setText(mRoutes.get(position));
                            // The route oid comes from Config.ROUTE_TYPES at the same position,
                            // which works because initData adds a name to mRoutes for every route
                            // without filtering. The cashier picker relies on Config.USER_LIST in
                            // the same way.
                            mRouteOid = Config.ROUTE_TYPES.get(position).getOId();

                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;

                case R.id.txt_cashier:
                    makeAlertCustomDialog("请选择收款员", mCashiers, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtCashier.setText(mCashiers.get(position));
                            mCashierOid = Config.USER_LIST.get(position).getOId();

                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;

                case R.id.txt_account:
                    makeAlertCustomDialog("请选择核算组别", mSourceAccount, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtAccount.setText(mSourceAccount.get(position));
                            // Choosing an accounting group also resets the price field to "0".
                            mAccountOid = mGroupAccout.get(position).getOid();
                            mEdtPrice.setText("0");

                            dialog.dismiss();
                        }
                    }, "退出", null, null, null, "贵公司没有核算组别，无需选择");
                    break;

                case R.id.txt_settlement:
                    makeAlertCustomDialog("请选择结算方式", mSourceSettlement, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtSettlement.setText(mSourceSettlement.get(position));
                            mSettlementOid = mGroupSettlement.get(position).getOid();

                            dialog.dismiss();
                        }
                    }, "退出", null, null, null, "贵公司没有结算方式，无需选择");
                    break;

                // Save calls doConfirm(true), which requires route and settlement and sets status
                // "1" in edit mode. Cancel calls doConfirm(false), which keeps the loaded status.
                case R.id.btn_save:
                    doConfirm(true);
                    break;

                case R.id.btn_cancel:
                    doConfirm(false);
                    break;

                case R.id.btn_add_product:
                    // The dialog edits a copy of the current products, so cancelling leaves
                    // mCheckedProductList unchanged. Only the positive button copies tempList
                    // back.
                    tempList.clear();

                    for (ProductApplyType item : mCheckedProductList)
                    {
                        tempList.add(item);
                    }
                    DialogUtil.makeCheckBoxDialog(RestApplyActivity.this, "请选择产品", (ArrayList<?>)sourceList, (ArrayList<?>)tempList, new DialogUtil.doOnCheckItem() {
                        @Override
                        public void doOnCheck(ArrayList<?> source, int position, ArrayList<?> checkedSource, boolean isChecked) {
                            if (isChecked)
                            {
                                // Products are matched by ProductOid, not by object identity, so a
                                // product already on the form is not added twice when it is
                                // checked again.
                                boolean isHas = false;
                                ProductApplyType checkItem = (ProductApplyType)source.get(position);
                                for (int i = 0; i < checkedSource.size(); ++i)
                                {
                                    ProductApplyType nowItem = (ProductApplyType) checkedSource.get(i);
                                    if (nowItem.getProductOid().equals(checkItem.getProductOid()))
                                    {
                                        isHas = true;
                                        break;
                                    }
                                }

                                if (!isHas)
                                {
                                    ProductApplyType product = (ProductApplyType) source.get(position);
                                    if (!product.isIsUnCharge())
                                    {
                                        // A newly checked charged product takes the contract price
                                        // as its unit price, or "0" when that field is empty. The
                                        // assignment changes the sourceList object itself, so the
                                        // value stays on that product for later dialogs.
                                        product.setUnitPrice(mEdtRestPrice.getText().toString().equals("") ? "0" : mEdtRestPrice.getText().toString());
                                    }
                                    ((ArrayList<ProductApplyType>) checkedSource).add(product);
                                }
                            }
                            else
                            {
                                // Unchecking removes every entry whose ProductOid matches the
                                // unchecked product.
                                ProductApplyType checkItem = (ProductApplyType) source.get(position);
                                for (int i = 0; i < checkedSource.size(); ++i)
                                {
                                    ProductApplyType nowItem = (ProductApplyType) checkedSource.get(i);
                                    if (nowItem.getProductOid().equals(checkItem.getProductOid()))
                                    {
                                        checkedSource.remove(i);
                                    }
                                }
                            }
                        }

                        @Override
                        public void doCheckAll(boolean isChecked) {
                            // Check-all replaces the working copy with every catalogue product as
                            // it stands, without the contract-price step applied to single checks.
                            if (isChecked)
                            {
                                tempList.clear();
                                tempList.addAll(sourceList);
                            }
                            else
                            {
                                tempList.clear();
                            }
                        }
                    }, "getProductName", "确定", new ADCustomDialog.onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            // On confirm the chosen set replaces the form's products and the panel
                            // is rebuilt from it.
                            mCheckedProductList.clear();
                            mCheckedProductList.addAll(tempList);
                            setupProduct(mCheckedProductList);
                        }
                    }, "取消", null);

                    break;

                case R.id.btn_area:
                    // The label is refreshed only on confirm. doConfirm still reads the area names
                    // from mAreaDialog.
                    mAreaDialog.showAreaDialog("请选择地区", "确定", new ADCustomDialog.onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            mBtnArea.setText(mAreaDialog.getmNameProvince() + "  " + mAreaDialog.getmNameCity() + "  " + mAreaDialog.getmNameDist());
                        }
                    }, "取消", null);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Validates the form, fills mPostData, and asks for confirmation before submitting. isEnable
     * makes route and settlement mandatory even without auto-confirm, and in edit mode it forces
     * status "1". Each failed check shows a message and returns, leaving mPostData as it was.
     */
    private void doConfirm(boolean isEnable)
    {
        if (mEdtResName.getText().toString().trim().isEmpty())
        {
            createCustomDialog("餐厅名称不能为空");
            return;
        }

        // Any space inside the name is rejected, including spaces in the middle, while a name of
        // only spaces already failed the empty check above.
        if (mEdtResName.getText().toString().contains(" "))
        {
            createCustomDialog("餐厅名称不能包含空格");
            return;
        }

        // The landline is optional. It is checked against phoneReqExp only when non-blank.
        if (!mEdtResPhone.getText().toString().trim().isEmpty())
        {
            if(!CommonUtil.checkRule(phoneReqExp, mEdtResPhone.getText().toString()))
            {
                createCustomDialog("固话格式错误");
                return;
            }
        }

        if (mEdtAppName.getText().toString().trim().isEmpty())
        {
            createCustomDialog("餐厅用户名不能为空");
            return;
        }

        if (mEdtAppName.getText().toString().contains(" "))
        {
            createCustomDialog("餐厅用户名不能包含空格");
            return;
        }

        // The route is required only when the driver configuration enables routes. The settlement
        // is always required in this branch.
        if (Config.isRestaurantAutoConfirme || isEnable)
        {
            if ((Config.CONFIG.getDriverData().isIsRouteEnabled()) && (mRouteOid == null || mRouteOid.isEmpty() || mRouteOid.equals(Config.NullString)))
            {
                createCustomDialog("路线未选");
                return;
            }

            if (mSettlementOid == null || mSettlementOid.isEmpty() || mSettlementOid.equals(Config.NullString))
            {
                createCustomDialog("结算方式未选");
                return;
            }
        }

        // An empty contract price counts as "0". Otherwise CommonUtil.getDecimalN formats it to
        // two decimals before parsing.
        String price;
        if (mEdtRestPrice.getText().toString().equals(""))
        {
            price = "0";
        }
        else
        {
            price = CommonUtil.getDecimalN(2, mEdtRestPrice.getText().toString());
        }
        // dprice starts at -1, so text that fails to parse also fails the negative check and shows
        // the format error.
        double dprice = -1;
        try
        {
            dprice = Double.parseDouble(price);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        if (dprice < 0)
        {
            createCustomDialog("合同价格格式错误!");
            return;
        }

        mPostData.setCompanyName(mEdtResName.getText().toString());
        mPostData.setCompanyName2CT(mEdtResName.getText().toString());
        mPostData.setContact(mEdtResContact.getText().toString());
        mPostData.setContactPhone(mEdtResTel.getText().toString());
        mPostData.setTelePhone(mEdtResPhone.getText().toString());
        mPostData.setBusinessManOid(mClerkOid);

        // While the area label still shows its placeholder text, no area is sent. After a pick or
        // a record load, the names come from mAreaDialog.
        if (mBtnArea.getText().toString().equals("点击选择地区"))
        {
            mPostData.setProvince("");
            mPostData.setCity("");
            mPostData.setCounty("");
        }
        else
        {
            mPostData.setProvince(mAreaDialog.getmNameProvince());
            mPostData.setCity(mAreaDialog.getmNameCity());
            mPostData.setCounty(mAreaDialog.getmNameDist());
        }


        mPostData.setLatitude(mLatitude);
        mPostData.setLongitude(mLongtitude);

        // The address sent here is the one from the location broadcast. doAfterGetLonLat replaces
        // it with the typed detail when a lookup runs.
        mPostData.setAddress(address);
        mPostData.setDeposite(mEdtDeposit.getText().toString().equals("") ? "" : CommonUtil.getDecimalN(2, mEdtDeposit.getText().toString()));
        mPostData.setRouteOid(mRouteOid);
        mPostData.setUserName(mEdtAppName.getText().toString());
        mPostData.setCashierOid(mCashierOid);
        mPostData.setNextDate(mTxtDateFrom.getText().toString());
        mPostData.setFrequency(mEdtTransFrequency.getText().toString());
        mPostData.setSettlementOid(mSettlementOid);
        mPostData.setAccountingGroupOid(mAccountOid);
        mPostData.setContractPrice(price);

        // Only edit mode sends OId and Status. A new declaration leaves them unset on this object.
        if (isEdit)
        {
            mPostData.setOId(CustomerOid);
            mPostData.setStatus(CustomerStatus);
            if (isEnable)
            {
                mPostData.setStatus("1");
            }
        }

        // The list is handed over as it stands, with the product objects that the rows have
        // edited.
        mPostData.setProductEntries(mCheckedProductList);

        createCustomDialog("是否确定提交", "确定", new ADCustomDialog.onPositiveAction() {
            @Override
            public void onADDlgPositiveClick() {
                // Coordinates are reused only when both exist and the typed detail equals the
                // located address. Otherwise getLonLat is asked to resolve the city and the detail
                // text, and the upload is left to doAfterGetLonLat.
                if(!mLongtitude.equals("") && !mLatitude.equals(""))
                {
                    if(mEdtDetail.getText().toString().trim().equals(address))
                    {
                        uploadingData();
                    }
                    else
                    {
                        getLonLat(mAreaDialog.getmNameCity(), mEdtDetail.getText().toString().trim());
                    }
                }
                else
                {
                    getLonLat(mAreaDialog.getmNameCity(), mEdtDetail.getText().toString().trim());
                }
            }
        }, "取消", null);
    }


    /**
     * 获取业务员
     */
    private void getOfficeClerk() {
        // Builds the clerk picker lists from Config in the same order. An OfficeClerk user is
        // preselected as the clerk, and anyone else starts with an empty clerk oid.
        for (Businessman man : Config.CONFIG.getBusinessMen()) {
            mClerkNames.add(man.getEmployeeName());
            mBusinessmen.add(man);
        }
        mTxtResCounterMan.setOnClickListener(mOnClickListener);

        if (CXUserRole.hasRole(CXUserRole.OfficeClerk, Config.CONFIG.getCurrentUserRoles())) {

            mTxtResCounterMan.setText(Config.CONFIG.getCurrentEmployeeName());
            mClerkOid = Config.CONFIG.getCurrentUserOid();

        } else {
            mTxtResCounterMan.setText("");
            mClerkOid = "";
        }
    }


    /**
     * 初始化条件数据
     */
    private void initData() {

        // Settlement and account entries with Oid "0" or marked forbidden are skipped, so the pick
        // lists never offer them, while routes and cashiers are copied without filtering.
        mProducts.clear();
        mRoutes.clear();
        mSourceSettlement.clear();
        mCashiers.clear();


        for (ProductType item : Config.PRODUCT_TYPES)
        {
            mProducts.add(item.getName());
        }

        for (RouteType item : Config.ROUTE_TYPES)
        {
            mRoutes.add(item.getRouteName());
        }

        mGroupAccout.clear();
        mSourceAccount.clear();
        for (BaseType type : Config.ACCOUNT_GROUP)
        {
            if(!type.getOid().equals("0") && !type.isIsForbid())
            {
                mGroupAccout.add(type);
                mSourceAccount.add(type.getName());
            }
        }

        mGroupSettlement.clear();
        for (BaseType item : Config.SETTLEMENT_TYPES)
        {
            if(!item.getOid().equals("0") && !item.isIsForbid()) {

                mGroupSettlement.add(item);
                mSourceSettlement.add(item.getName());
            }
        }

        for (UserList item : Config.USER_LIST)
        {
            mCashiers.add(item.getName());
        }

        //产品
        sourceList.clear();
        // Each catalogue product becomes a fresh ProductApplyType with oid, name and the uncharged
        // flag. No price or quantity is set until the product is picked or edited.
        for (ProductType item : Config.PRODUCT_TYPES) {
            ProductApplyType product = new ProductApplyType();
            product.setProductOid(item.getOid());
            product.setProductName(item.getName());
            product.setIsUnCharge(item.isIsUnCharge());
            sourceList.add(product);
        }

        //结算方式默认月结
        if (mGroupSettlement != null && mGroupSettlement.size() > 0)
        {
            // The settlement whose name is "月结" becomes the default. If more than one entry has
            // that name, the last one wins, because the loop does not stop at the first match.
            for (BaseType item : mGroupSettlement)
            {
                if (item.getName().equals("月结"))
                {
                    mSettlementOid = item.getOid();
                    mTxtSettlement.setText("月结");
                }
            }
        }

    }

    /**
     * 拍照或从相册选取图片
     *
     * @param type
     */
    private void capturePicture(int type) {

        // The camera writes to a file in the temporary directory named after Config.CAR's oid. Its
        // path is saved in mGoodsImagePath, because onCaptureCompleted reads the picture from that
        // file and not from the result intent.
        if (type == 1) {

            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(CommonUtil.getTmpDirectoryPath(this), Config.CAR.getCarOid() + ".jpg");
            mGoodsImagePath = photo.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);
            startActivityForResult(intent, type);

        } else if (type == 4) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored. A camera result is handled even without data because the
        // image is in the file, while a gallery result needs data to find the picked image.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                onCaptureCompleted(data, requestCode);
            } else if (requestCode == 4) {
                if (data != null)
                    onCaptureCompleted(data, requestCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示选取的照片
     *
     * @param intent
     * @param type
     */
    public void onCaptureCompleted(Intent intent, int type) {
        // Both paths reduce the picture with CommonUtil.makeSmallPic before showing it. The bitmap
        // is kept in mBitmap.
        if (type == 1) {
            mBitmap = CommonUtil.makeSmallPic(mGoodsImagePath, this);
            mImgPic.setImageBitmap(mBitmap);
        } else
            if (type == 4) {
                CommonUtil.getPickPic(intent, this, new CommonUtil.AfterPickPic() {
                    @Override
                    public void doAfterPickByUri(Uri uri) {
                        mBitmap = CommonUtil.makeSmallPic(uri, RestApplyActivity.this);
                        mImgPic.setImageBitmap(mBitmap);
                    }

                });
            }
    }

    /**
     * Continues a submission that needed a coordinate lookup. It stores the returned coordinates,
     * uses the typed detail as the address, and uploads.
     */
    @Override
    public void doAfterGetLonLat(String lon, String lat)
    {
        mLongtitude = lon;
        mLatitude = lat;

        mPostData.setLongitude(mLongtitude);
        mPostData.setLatitude(mLatitude);
        mPostData.setAddress(mEdtDetail.getText().toString().trim());

        uploadingData();
    }

    /**
     * Copies the located address into the detail field, so the submit step can reuse the stored
     * coordinates. It also reloads the customer extras from the intent when either one is present.
     */
    private void getAddress() {
        if (address != null) {
            mEdtDetail.setText(address);
        }
        if (getIntent().getStringExtra("CustomerStatus") != null || getIntent().getStringExtra("CustomerOid") != null) {
            CustomerOid = getIntent().getStringExtra("CustomerOid");
            CustomerStatus = getIntent().getStringExtra("CustomerStatus");
            ADDebugger.LogDeb("oid-->" + CustomerOid + " --status-->" + CustomerStatus);
        }
    }

    /**
     * Sends mPostData as JSON. Edit mode uses the save endpoint and a new declaration uses the
     * declare endpoint. The token is appended to a URL that already ends in "?".
     */
    private void uploadingData() {

        cancelTask(mUploadTask);

        String url;

        if (isEdit)
        {
            url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/SaveNoActiveRestaurant?");
        }
        else
        {
            url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/Restaurant_Declare?");
        }

        String querystring = "UserToken=" + Config.USERTOKEN;
        url += querystring;

        ADDebugger.LogDeb("rest post data -->"+ new Gson().toJson(mPostData));
        mUploadTask = new MyAsyncTask(3, new Gson().toJson(mPostData), 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {

                String str = map.get("data").toString();

                // Business-code replies get the same renewal dialogs as in checkAutoConfirm. Any
                // other reply is treated as success, and confirming the success dialog closes the
                // activity.
                if (str.contains("BizCode"))
                {
                    BizData bizData = new Gson().fromJson(str, BizData.class);
                    if (bizData.getBizCode().equals("10038"))
                    {
                        createCustomDialog(bizData.getBizMsg(), "去续费", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                Intent intent = new Intent(RestApplyActivity.this, WebDetailActivity.class);
                                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
                                intent.putExtra("data", "license");
                                intent.putExtra("title", "软件续费");
                                WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                startActivity(intent);
                                finish();
                            }
                        }, "知道了", new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        });
                    }
                    else if (bizData.getBizCode().equals("10039"))
                    {
                        createCustomDialog(bizData.getBizMsg(), "去续费", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                Intent intent = new Intent(RestApplyActivity.this, WebDetailActivity.class);
                                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
                                intent.putExtra("data", "license");
                                intent.putExtra("title", "软件续费");
                                WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                startActivity(intent);
                                finish();
                            }
                        }, "知道了", new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        });
                    }
                    else if (bizData.getBizCode().equals("10040"))
                    {
                        createCustomDialog(bizData.getBizMsg(), "去加车", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                Intent intent = new Intent(RestApplyActivity.this, WebDetailActivity.class);
                                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/addcar.html");
                                intent.putExtra("data", "license");
                                intent.putExtra("title", "软件加车");
                                WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                startActivity(intent);
                                finish();
                            }
                        }, "知道了", new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        });
                    }
                }
                else
                {

                    RestApplyActivity.this.createCustomDialog(RestApplyActivity.this.getString(R.string.msg_upload_ok), RestApplyActivity.this.getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            RestApplyActivity.this.finish();
                        }
                    }, "", null);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                BizData data = new Gson().fromJson(map.get("data").toString(), BizData.class);

                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }

            @Override
            protected void onNetworkError() {
                super.onNetworkError();
            }
        };
        mUploadTask.execute(url);
    }

    /**
     * Unregisters the location receiver when the activity stops. onPrepareData registers it again,
     * and both places tolerate a receiver that is not currently registered.
     */
    @Override
    protected void onStop() {
        super.onStop();


        try
        {
            if(mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        }
        catch (IllegalArgumentException e)
        {
            ADDebugger.LogWar(this.getClass().getSimpleName() + "反注册广播错误!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取核算组别和结算方式
     */
    public void getConditionData()
    {
        // Seeds each list, then fetches both in one request. The seeds stay first, and the server
        // entries are appended after them.
        cancelTask(mConditionTask);

        if(Config.SETTLEMENT_TYPES.size() <= 1 || Config.ACCOUNT_GROUP.size() <= 1)
        {
            // Each list is seeded with a "全部" entry whose Oid is "0" before the request is sent;
            // initData filters Oid "0" out of every pick list. Once both lists hold entries beyond
            // the seed, onPrepareData will not fetch them again.
            Config.SETTLEMENT_TYPES.clear();
            Config.SETTLEMENT_TYPES.add(new BaseType("全部", "0", false));

            Config.ACCOUNT_GROUP.clear();
            Config.ACCOUNT_GROUP.add(new BaseType("全部", "0", false));

            String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetSettlementType");

            String queryString = "UserToken=" + Config.USERTOKEN;

            // On success both lists are filled before checkAutoConfirm continues the chain. A JSON
            // error is only printed, and the chain stops there.
            mConditionTask = new MyAsyncTask(1, queryString, 0){
                @Override
                protected void onSuccess(Map<?, ?> map)
                {
                    try
                    {
                        JSONObject jObj = new JSONObject(map.get("data").toString());

                        ArrayList<BaseType> settlementList = new Gson().fromJson(jObj.getString("SettlementType").toString(), new TypeToken<ArrayList<BaseType>>(){}.getType());
                        Config.SETTLEMENT_TYPES.addAll(settlementList);

                        ArrayList<BaseType> accountList = new Gson().fromJson(jObj.getString("AccountingGroup").toString(), new TypeToken<ArrayList<BaseType>>(){}.getType());
                        Config.ACCOUNT_GROUP.addAll(accountList);

                        checkAutoConfirm();

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                protected void onFailure(Map<?, ?> map) {
                    super.onFailure(map);
                }

                @Override
                protected void onTimeoutError() {
                    // A timeout shows a toast instead of the base handling, and the chain does not
                    // continue to checkAutoConfirm.
                    AlertUtil.TostTimeOut(RestApplyActivity.this);
                }
            };
            mConditionTask.execute(url);
        }
    }
}
