/*
 * Base screen that subclasses extend to get a title bar, restaurant search, date-range filters,
 * dialogs, printer messaging and geocoding. onCreate reads the screen size and opens the
 * restaurant DAO through a helper that getHelper creates on first use. It also binds the optional
 * title and search widgets and sets the start and end picker seeds to today. The search box
 * queries restaurants on every edit and fills a drop-down. The date listeners check or reorder the
 * chosen pair before storing it in mfromDate and mtoDate. Results reach subclasses through
 * onDateSwitchChanger, doInputChange, doRestaurantSearch and doAfterGetLonLat, which are empty
 * here, and static Config values are copied into and back out of the saved-instance bundle.
 */
package com.obverix.base;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.cache.ADCacheStorage;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADCustomDialog.onNegativeAction;
import com.zaltavo.widgets.ADCustomDialog.onPositiveAction;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.R;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.config.Config;
import com.obverix.db.DBHelper;
import com.obverix.models.ADDatePickDialog;
import com.obverix.models.Businessman;
import com.obverix.models.Car;
import com.obverix.models.Configuration;
import com.obverix.models.Driver;
import com.obverix.models.Restaurant;
import com.obverix.printer.miroad.PrintService;
import com.obverix.printer.miroad.PrinterClass;
import com.obverix.printer.miroad.PrinterClassFactory;
import com.obverix.service.LocationService;
import com.obverix.widgets.ADProgressDialog;
import com.obverix.widgets.AreaDialog;
import com.obverix.widgets.MonthPickerDialog;
import com.obverix.widgets.PopupHint;
import com.obverix.widgets.PopupNumpadSimple;
import com.obverix.widgets.PopupSpinner;
import com.obverix.widgets.PopupSpinner.OnActionComplete;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

public class BaseActivity extends ADBaseActivity {
    
    /**
     * Assigned in onCreate only when the layout contains the matching ids, so these stay null on
     * screens without a title bar or search panel.
     */
    public View mPanelTitle, mPanelSearch;
    public Button mBtnLeft, mBtnRight;
    public TextView mTxtTitleContent;
    /**
     * Screen size in pixels, read once in onCreate from the default display.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Preference file opened in onCreate; it also holds companycode, the login fields,
     * printaddress and the one-time hint flags read by the methods below.
     */
    public SharedPreferences mShareProfile;
    public ProgressDialog mBlueDeviceCntDialog;
    private ADProgressDialog mDialog;
    /**
     * Set in onCreate through getHelper; it stays null if the DAO lookup throws SQLException.
     */
    public Dao<Restaurant, Integer> restDao;
    public Dao<Driver, Integer> driverDao;
    public Dao<Businessman, Integer> businessManDao;
    //以下为搜索筛选控件
    public int mYear;
    /**
     * Together with mYear and mDay, this seeds the start-date pickers. The month is zero-based as
     * DatePicker expects, so month text 03 becomes 2. getDateString, getFirstDay, setYearMonthDay,
     * initMyDate and the month picker overwrite these, so each picker opens on the last chosen
     * value.
     */
    public int mMonth;
    public int mDay;
    /**
     * Seeds for the end-date pickers, with the same zero-based month rule; written by
     * getEndDataString, resetTime and setYearMonthDay.
     */
    public int mEndYear;
    public int mEndMonth;
    public int mEndDay;
    public EditText mEditSearch;
    public ImageButton mBtnSearchDlt;
    public PopupSpinner mPopResults;
    /**
     * Range passed to onDateSwitchChanger; the date listeners reorder or validate the pair before
     * storing it.
     */
    public String mfromDate = "", mtoDate = "";
    public TextView mTxtDateFrom, mTxtDateTo, mTxtMonth;
    public PopupNumpadSimple mEditPad;
    //移动端为搜索筛选传递变量
    public String mSearchFromDate = "", mSearchToDate = "";
    /**
     * Restaurants from the latest search query, in the same order as the names in
     * mAutoContentSource, so one drop-down position indexes both lists.
     */
    public ArrayList<Restaurant> mAutoCompleteSource;
    public ArrayList<Businessman> mBusinessmanAutoComlpeteSource;
    public ArrayList<Driver> mDriverAutoComlpeteSource;
    public String mSearchCustomerName = "", mSearchCustomerOid = "";
    /**
     * Names shown in the search drop-down; cleared and refilled on every non-empty edit.
     */
    public ArrayList<String> mAutoContentSource = new ArrayList<String>();
    public View mDialogContentView;
    
    public PopupHint mClickHint;
    
    /**
     * Obtained lazily by getHelper and released in onDestroy; a non-null value means this activity
     * holds one reference to the shared helper.
     */
    public DBHelper mBaseHelper;
    /**
     * Full-width row layout params whose heights come from the activity_app_size3x and
     * activity_app_size2x dimensions; both are built once in onCreate.
     */
    public LinearLayout.LayoutParams mChildParams;
    public LinearLayout.LayoutParams mChildParams2x;
    public XDHandler mXDHandler;
    /**
     * Static, so one printer object is shared by all instances of this class and its subclasses;
     * initXDBlueToothDevice replaces it.
     */
    public static PrinterClass mPrintClass = null;
    public boolean isRepeatOperate = false;
    public ListView mAlertDialogContentList;
    public String adapterMethodName;
    public boolean isListScrolling;
    public AreaDialog mAreaDialog = new AreaDialog(this);

    // 搜索service
    public GeoCoder mSearch = null;
    /**
     * Month text in year-month form and the first day of that month; set by setupMonthPicker and
     * by the month picker.
     */
    public String mCrtMonth, mCrtDate;
    
    /**
     * Largest allowed span, in months, between the start and end dates in the range-checking
     * listeners and in checkIsCanLoad.
     */
    public int CompareMonthNum=3;
    /**
     * The text states a three-month limit, so it only matches while CompareMonthNum stays 3.
     */
    public String CompareMonthMessage="亲，信息量太大，请将查询范围设置为3个月以内";
    /**
     * Written by the two range-checking listeners and by checkIsCanLoad.
     */
    public int isCanLoadType=0;//0表示可以加载 1表示时间范围不正确 2表示时间查询范围过大
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features cannot be added once content is set, so this runs before super.onCreate;
        // the findViewById calls below expect the layout to exist once super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        mShareProfile = getSharedPreferences("share_obverix", MODE_PRIVATE);
        mBlueDeviceCntDialog = new ProgressDialog(this);
        mBlueDeviceCntDialog.setMessage("正在连接打印机，请稍后...");
        mBlueDeviceCntDialog.setIndeterminate(true);
        mBlueDeviceCntDialog.setCancelable(true);
        // Opening the DAO also creates mBaseHelper through getHelper, and onDestroy later releases
        // it.
        try {
            restDao = getHelper().getRestaurantDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }        
        // The title widgets are looked up only when the layout contains btn_title_left, so layouts
        // without a title bar skip this block.
        if (findViewById(R.id.btn_title_left) != null) {
            try {
                mPanelTitle = findViewById(R.id.cust_title);
                mBtnLeft = (Button) findViewById(R.id.btn_title_left);
                // Only the left button is given the shared listener here; the listener's
                // btn_title_right and btn_exitmode cases run only if a subclass attaches it to
                // those views.
                mBtnLeft.setOnClickListener(mClickBackListener);
                mBtnRight = (Button) findViewById(R.id.btn_title_right);
                mTxtTitleContent = (TextView) findViewById(R.id.txt_title_content);
            } catch (NullPointerException e) {
                e.printStackTrace();
                ADDebugger.LogInfo("title widgets are not included!");
            }
        }
        // These references are provisional; setupSearchView looks the same views up again when it
        // wires the search box.
        if (findViewById(R.id.panel_search) != null) {
            try {
                mPanelSearch = findViewById(R.id.panel_search);
                mEditSearch = (EditText) findViewById(R.id.edit_search);
                mBtnSearchDlt = (ImageButton) findViewById(R.id.btn_delete);                
            } catch (NullPointerException e) {
                e.printStackTrace();
                ADDebugger.LogInfo("title widgets are not included!");
            }
        }
        
        // Today's date text is split on '-'. Month text 03 gives mMonth 2, because DatePicker
        // months are zero-based. Start and end seeds both begin on today.
        String[] array = ADUtils.getCurrentDate().split("-");
        mYear = Integer.parseInt(array[0]);
        mMonth = Integer.parseInt(array[1]) - 1;
        mDay = Integer.parseInt(array[2]);
        
        mEndYear = Integer.parseInt(array[0]);
        mEndMonth = Integer.parseInt(array[1]) - 1;
        mEndDay = Integer.parseInt(array[2]);
        
        // A non-cancelable progress dialog handed to the parent class through setProgressDialog.
        mDialog = new ADProgressDialog(this);
        mDialog.setCancelable(false);
        setProgressDialog(mDialog);
        
        mChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getADDimen(R.dimen.activity_app_size3x));
        mChildParams2x = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getADDimen(R.dimen.activity_app_size2x));
        // The Handler is created on the UI thread in onCreate, so handleMessage runs on the main
        // thread, where it can show toasts.
        mXDHandler = new XDHandler();
    }
    
    /**
     * Turns txt_start_date into a month selector. Dropping the last three characters of the
     * current date leaves the year-month text, and mCrtDate appends -01; for a date ending -03-17,
     * the label reads year-03 and mCrtDate is year-03-01. Call it after the content view is set.
     */
    public void setupMonthPicker() {
        mTxtMonth = (TextView) findViewById(R.id.txt_start_date);
        String crtDate = ADUtils.getCurrentDate();
        mCrtMonth = crtDate.substring(0, crtDate.length() - 3);
        mCrtDate = mCrtMonth + "-01";
        mTxtMonth.setText(mCrtMonth);
        mTxtMonth.setOnClickListener(mMonthPicker);
    }
    
    /**
     * Closes the search drop-down so it is not left attached to a window that is no longer
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mPopResults != null) {
            if (mPopResults.isShowing()) {
                mPopResults.dismiss();
            }
        }
    }

    /**
     * Frees the geocoder and the ORM helper. The helper is released only if getHelper acquired it,
     * which keeps OpenHelperManager's get and release calls paired.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        if (mBaseHelper != null) {
            OpenHelperManager.releaseHelper();
            mBaseHelper = null;
        }
    }
    
    /**
     * Default form: forbidden restaurants are excluded and the clear button stays hidden until
     * text is typed.
     */
    public void setupSearchView(boolean needFilter) {
        setupSearchView(needFilter, true, false);
    }
    
    /**
     * Keeps the forbidden filter and lets the caller choose whether the clear button starts
     * visible.
     */
    public void setupSearchView(boolean needFilter, boolean needDel) {
        setupSearchView(needFilter, true, needDel);
    }

    /**
     * Every edit re-queries restaurants into a drop-down, and picking an entry calls
     * doRestaurantSearch. The layout needs edit_search and btn_delete, and restDao must already be
     * open, so call this after onCreate.
     */
    public void setupSearchView(boolean needFilter, boolean isForbid, boolean needDel) {
    	mBtnSearchDlt = (ImageButton) findViewById(R.id.btn_delete);
    	if(needDel){
    		mBtnSearchDlt.setVisibility(View.VISIBLE);
    	}else{
    		mBtnSearchDlt.setVisibility(View.GONE);
    	}
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        // The hint is wrapped in an AbsoluteSizeSpan so its size can differ from typed text; the
        // size is in dp because the span's second argument is true.
        SpannableString ss = new SpannableString("请输入餐厅名称或联系电话进行搜索");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getADDimen(R.dimen.txt_search_hint_size), true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditSearch.setHint(new SpannedString(ss));
        // Clearing the text fires afterTextChanged with an empty string, which hides this button
        // and the drop-down.
        mBtnSearchDlt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditSearch.setText("");
            }
        });
        // The watcher is attached before mPopResults exists. This works because the popup is
        // created at the end of this method, before the user can type.
        mEditSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The empty check uses the untrimmed text, so input of only spaces still runs a
                // query, and the trimmed empty value then matches every name through the %
                // wildcards.
                String content = s.toString();
                if (!content.equals("")) {
                    content = content.trim();
                    mBtnSearchDlt.setVisibility(View.VISIBLE);
                    try {
                        // Returns at most 60 rows, ordered by TimeStamp ascending.
                        QueryBuilder<Restaurant, Integer> qb = restDao.queryBuilder();
                        qb.orderBy("TimeStamp", true);
                        qb.limit(60);
                        // The three LIKE clauses match CompanyName anywhere, ContactPhone by
                        // prefix and PinYinShortCode anywhere; or(3) folds them into one OR
                        // clause.
                        Where<Restaurant, Integer> where = qb.where();
                        where.like("CompanyName", "%" + content + "%");
                        where.like("ContactPhone", content + "%");
                        where.like("PinYinShortCode", "%" + content + "%");
                        where.or(3);
                        // With isForbid, and(3) joins the OR clause with IsForbid false and the
                        // stored companycode; without it, and(2) joins it with the company only.
                        // Each count must equal the number of pending clauses.
                        if (isForbid) {
                            where.eq("IsForbid", false);
                            where.eq("CompanyCode", mShareProfile.getString("companycode", ""));
		                    where.and(3);
						}else {
							where.eq("CompanyCode", mShareProfile.getString("companycode", ""));
		                    where.and(2);
						}
                        // needFilter narrows the results to the current driver's restaurants. When
                        // routes are enabled it narrows them to the driver's route instead and
                        // drops rows whose RouteOid equals the listed constant. Each and() also
                        // absorbs the combined clause built above.
                        if (needFilter) {
                        	if (!Config.CONFIG.getDriverData().isIsRouteEnabled()) {
                                where.eq("DriverOid", Config.CONFIG.getDriverData().getCurrentDriverOid());
                                where.and(2);
                            } else {
                                where.eq("RouteOid", Config.CONFIG.getDriverData().getRouteOid());
                                where.notIn("RouteOid", "00000000-0000-0000-0000-000000000000");
                                where.and(3);
                            }
						}
                        // Both lists are rebuilt together so their positions stay aligned; a
                        // failed query leaves the name list empty, so the drop-down closes.
                        mAutoContentSource.clear();
                        mAutoCompleteSource = (ArrayList<Restaurant>)qb.query();
                        if (!mAutoCompleteSource.isEmpty()) {
                            for (Restaurant rest : mAutoCompleteSource) {
                                String name = rest.getCompanyName();
                                mAutoContentSource.add(name);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Width and height are set only when the popup opens, so later edits just swap
                    // the data while it stays open.
                    if (!mAutoContentSource.isEmpty()) {
                        mPopResults.setDataSource(mAutoContentSource);
                        mPopResults.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        if (!mPopResults.isShowing()) {
                            mPopResults.setWidth(mEditSearch.getWidth());
                            mPopResults.setHeight(getADDimen(R.dimen.search_list_height));
                            mPopResults.showAsDropDown(mEditSearch, 0, 0);
                        }
                    } else {
                        if (mPopResults.isShowing()) {
                            mPopResults.dismiss();
                        }
                    }
                } else {
                    mBtnSearchDlt.setVisibility(View.GONE);
                    if (mPopResults.isShowing()) {
                        mPopResults.dismiss();
                    }
                }
                // Runs for every edit, including empty text and the setText that follows a
                // drop-down pick.
                doInputChange(s);
            }
        });
        // doRestaurantSearch runs before setText. setText re-enters afterTextChanged, which
        // refills the still-open drop-down, so the dismiss afterwards is needed to close it; then
        // the soft keyboard is hidden.
        mPopResults = new PopupSpinner(this, new OnActionComplete() {

            @Override
            public void onComplete(AdapterView<?> parent, View view, int position, long id) {
                doRestaurantSearch(parent, view, position, id);
                mEditSearch.setText((String) mPopResults.getPopAdapter().getItem(position));
                if (mPopResults.isShowing()) {
                    mPopResults.dismiss();
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }
    
    /**
     * position indexes both the names in mAutoContentSource and the rows in mAutoCompleteSource.
     */
    protected void doRestaurantSearch(AdapterView<?> parent, View view, int position, long id) {
        //override
    }
    
    /**
     * Called after the drop-down has been updated for the edit.
     */
    protected void doInputChange(Editable s) {
        //override
    }

    /**
     * Shared title-bar listener: btn_title_right opens the logout confirmation, and btn_exitmode
     * opens the login screen and finishes this one.
     */
    public OnClickListener mClickBackListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                createLogoutDialog();
                break;
            case R.id.btn_exitmode:
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Dismisses the numeric pad only when a list starts to fling, so a slow touch scroll leaves it
     * open.
     */
    public OnScrollListener mScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                if (mEditPad != null) {
                    if (mEditPad.isShowing()) {
                        mEditPad.dismiss();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };
    
    /**
     * Month picker for txt_start_date. The label becomes year-MM with a leading zero, so
     * monthOfYear 2 gives 03. The start seeds move to day 1 of that month, and onDateSwitchChanger
     * receives that first day together with the current mtoDate.
     */
    public OnClickListener mMonthPicker = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txt_start_date) {
                new MonthPickerDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {

                        mCrtMonth = year
                                + "-"
                                + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
                                        : (monthOfYear + 1));
                        mTxtMonth.setText(mCrtMonth);
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = 1;
                        // getDateString rewrites mYear, mMonth and mDay as well, so it repeats the
                        // three assignments above.
                        mCrtDate = getDateString(mYear, mMonth, mDay);
                        onDateSwitchChanger(mCrtDate, mtoDate);
                    }

                }, mYear, mMonth).show();
            }
        }
    };

    /**
     * Range picker that never rejects a pair. If ADUtils.isCorrectTimeQuantum refuses the two
     * texts, mfromDate and mtoDate are swapped, while the text views keep what the user picked.
     */
    public OnClickListener mDateTimeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.txt_start_date:
                // The start picker opens on mYear, mMonth and mDay; getDateString updates them
                // below, so the next open shows the last chosen start.
                new DatePickerDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Formats as yyyy-MM-dd with zero padding: year Y, monthOfYear 0 and day 5
                        // give Y-01-05.
                        mTxtDateFrom.setText(getDateString(year, monthOfYear, dayOfMonth));
                        String startTime="";
                        String endTime="";
                        if(mTxtDateFrom!=null){
                        	startTime=mTxtDateFrom.getText().toString();
                        	mfromDate = startTime;
                        }
                        if(mTxtDateTo!=null){
                        	endTime=mTxtDateTo.getText().toString();
                        	mtoDate = endTime;
                        }
                        // When only one of the views exists, the fields keep the raw text and no
                        // reordering happens.
                        if(mTxtDateFrom!=null && mTxtDateTo!=null){
                        	if(ADUtils.isCorrectTimeQuantum(startTime, endTime)){
                        		mfromDate = startTime;
                                mtoDate = endTime;
                        	}else{
                        		mfromDate = endTime;
                                mtoDate = startTime;
                        	}
                        }
                        // onDateSwitchChanger is called after every pick, whether or not the pair
                        // was swapped.
                        onDateSwitchChanger(mfromDate, mtoDate);
                    }
                    
                }, mYear, mMonth, mDay).show();
                break;
            case R.id.txt_end_date:
                // The end picker is seeded from the end fields, which getEndDataString updates.
                new DatePickerDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mTxtDateTo.setText(getEndDataString(year, monthOfYear, dayOfMonth));
                        String startTime="";
                        String endTime="";
                        if(mTxtDateFrom!=null){
                        	startTime=mTxtDateFrom.getText().toString();
                        	mfromDate = startTime;
                        }
                        if(mTxtDateTo!=null){
                        	endTime=mTxtDateTo.getText().toString();
                        	mtoDate = endTime;
                        }
                        if(mTxtDateFrom!=null && mTxtDateTo!=null){
                            if(ADUtils.isCorrectTimeQuantum(startTime, endTime)){
                    		  mfromDate = startTime;
                              mtoDate = endTime;
                      	    }else{
                        		mfromDate = endTime;
                                mtoDate = startTime;
                        	}
                        }
                        onDateSwitchChanger(mfromDate, mtoDate);
                    }
                    
                }, mEndYear, mEndMonth, mEndDay).show();
                break;
            default:
                break;
            }
        }
    };
    
    
    /**
     * Strict variant. When CommonUtil.compareTime returns 1 for start against end, the user sees
     * msg_correct_time and both dates are reset. onDateSwitchChanger is not called in that case.
     */
    public OnClickListener mDateTimeClickCommonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.txt_start_date:
                new DatePickerDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mTxtDateFrom.setText(getDateString(year, monthOfYear, dayOfMonth));
                        String startTime="";
                        String endTime="";
                        if(mTxtDateFrom!=null){
                        	startTime=mTxtDateFrom.getText().toString();
                        	mfromDate = startTime;
                        }
                        if(mTxtDateTo!=null){
                        	endTime=mTxtDateTo.getText().toString();
                        	mtoDate = endTime;
                        }
                        if(mTxtDateFrom!=null && mTxtDateTo!=null){
                            // resetTime overwrites the texts, both range fields and both picker
                            // seeds with today before the early return.
                            if(CommonUtil.compareTime(startTime, endTime)==1){
                             DialogUtil.createCustomDialog(BaseActivity.this,getResources().getString(R.string.msg_correct_time));
                             resetTime();
                           	 return;
                            }  
                    		mfromDate = startTime;
                            mtoDate = endTime;
                      	    }
                        // Reached when the pair passes the check, or when either text view is
                        // missing.
                        onDateSwitchChanger(mfromDate, mtoDate);
                    }
                    
                }, mYear, mMonth, mDay).show();
                break;
            case R.id.txt_end_date:
                new DatePickerDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mTxtDateTo.setText(getEndDataString(year, monthOfYear, dayOfMonth));
                        String startTime="";
                        String endTime="";
                        if(mTxtDateFrom!=null){
                        	startTime=mTxtDateFrom.getText().toString();
                        	mfromDate = startTime;
                        }
                        if(mTxtDateTo!=null){
                        	endTime=mTxtDateTo.getText().toString();
                        	mtoDate = endTime;
                        }
                        if(mTxtDateFrom!=null && mTxtDateTo!=null){
                            if(CommonUtil.compareTime(startTime, endTime)==1){
                           	 DialogUtil.createCustomDialog(BaseActivity.this,getResources().getString(R.string.msg_correct_time));
                           	 resetTime();
                             return;
                            }  
                        	 mfromDate = startTime;
                             mtoDate = endTime;
                      	    }
                        onDateSwitchChanger(mfromDate, mtoDate);
                    }
                    
                }, mEndYear, mEndMonth, mEndDay).show();
                break;
            default:
                break;
            }
        }
    };
    
  /**
   * Silent range check that sets isCanLoadType instead of showing a dialog. The value 1 means
   * compareTime returned 1; 2 means start plus CompareMonthNum months falls before end. Example:
   * start on the 10th of month 1 and end on the 11th of month 4; start plus 3 months is the 10th
   * of month 4, which is earlier than the end, so the result is 2.
   */
  public OnClickListener mDateTimeClickCompareMonthNoDialogListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.txt_start_date:
                new ADDatePickDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mTxtDateFrom.setText(getDateString(year, monthOfYear, dayOfMonth));
                        String startTime="";
                        String endTime="";
                        if(mTxtDateFrom!=null){
                        	startTime=mTxtDateFrom.getText().toString();
                        	mfromDate = startTime;
                        }
                        if(mTxtDateTo!=null){
                        	endTime=mTxtDateTo.getText().toString();
                        	mtoDate = endTime;
                        }
                        if(mTxtDateFrom!=null && mTxtDateTo!=null){
                        	 // Parsing uses the yyyy-MM-dd pattern that getDateString writes; if
                        	 // it throws, that calendar keeps the current time.
                        	 DateFormat df = new  SimpleDateFormat("yyyy-MM-dd");
                        	 Calendar c1=Calendar.getInstance();
                             Calendar c2=Calendar.getInstance();
                             try {
								c1.setTime(df.parse(mTxtDateFrom.getText().toString()));
								c2.setTime(df.parse(mTxtDateTo.getText().toString()));
							} catch (ParseException e) {
								e.printStackTrace();
							}
                             // Calendar.add clamps the day to the target month's length. An end
                             // exactly CompareMonthNum months after the start still passes,
                             // because compareTo then returns 0.
                             c1.add(Calendar.MONTH, CompareMonthNum);
	                         if(CommonUtil.compareTime(startTime, endTime)==1){
	                        	  // On either rejection the method returns before
	                        	  // onDateSwitchChanger, but mfromDate and mtoDate already hold
	                        	  // the raw texts read above.
	                        	  isCanLoadType=1;
	       	                	  return;
	                         }else if(c1.compareTo(c2)<0){  
	                        	  isCanLoadType=2;
	       	                	  return;
	                          }    
                    		mfromDate = startTime;
                            mtoDate = endTime;
                            isCanLoadType=0;
                            onDateSwitchChanger(mfromDate, mtoDate);
                      	    }
                        
                    }
                    
                }, mYear, mMonth, mDay).show();
                break;
            case R.id.txt_end_date:
                new ADDatePickDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Applies the same checks as the start picker above, after the end date is
                        // set.
                        mTxtDateTo.setText(getEndDataString(year, monthOfYear, dayOfMonth));
                        String startTime="";
                        String endTime="";
                        if(mTxtDateFrom!=null){
                        	startTime=mTxtDateFrom.getText().toString();
                        	mfromDate = startTime;
                        }
                        if(mTxtDateTo!=null){
                        	endTime=mTxtDateTo.getText().toString();
                        	mtoDate = endTime;
                        }
                        if(mTxtDateFrom!=null && mTxtDateTo!=null){
                        	DateFormat df = new  SimpleDateFormat("yyyy-MM-dd");
                       	 Calendar c1=Calendar.getInstance();
                            Calendar c2=Calendar.getInstance();
                            try {
								c1.setTime(df.parse(mTxtDateFrom.getText().toString()));
								c2.setTime(df.parse(mTxtDateTo.getText().toString()));
							} catch (ParseException e) {
								e.printStackTrace();
							}
                            c1.add(Calendar.MONTH, CompareMonthNum);
	                        if(CommonUtil.compareTime(startTime, endTime)==1){
	                       	  isCanLoadType=1;
	      	                	  return;
	                        }else if(c1.compareTo(c2)<0){  
	                       	  isCanLoadType=2;
	      	                	  return;
	                         }    
                        	 mfromDate = startTime;
                           mtoDate = endTime;
                           isCanLoadType=0;
                           onDateSwitchChanger(mfromDate, mtoDate);
                      	    }
                    }
                }, mEndYear, mEndMonth, mEndDay).show();
                break;
            default:
                break;
            }
        }
    };
    
/**
 * Same checks as the silent variant, but each rejection also shows a dialog: msg_correct_time when
 * compareTime returns 1, and CompareMonthMessage when the span exceeds CompareMonthNum months.
 */
public OnClickListener mDateTimeClickCompareMonthListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_start_date:
            new ADDatePickDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mTxtDateFrom.setText(getDateString(year, monthOfYear, dayOfMonth));
                    String startTime="";
                    String endTime="";
                    if(mTxtDateFrom!=null){
                    	startTime=mTxtDateFrom.getText().toString();
                    	mfromDate = startTime;
                    }
                    if(mTxtDateTo!=null){
                    	endTime=mTxtDateTo.getText().toString();
                    	mtoDate = endTime;
                    }
                    if(mTxtDateFrom!=null && mTxtDateTo!=null){
                   	 DateFormat df = new  SimpleDateFormat("yyyy-MM-dd");
                   	 Calendar c1=Calendar.getInstance();
                        Calendar c2=Calendar.getInstance();
                        try {
							c1.setTime(df.parse(mTxtDateFrom.getText().toString()));
							c2.setTime(df.parse(mTxtDateTo.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
                        c1.add(Calendar.MONTH, CompareMonthNum);
                         if(CommonUtil.compareTime(startTime, endTime)==1){
                       	  DialogUtil.createCustomDialog(BaseActivity.this,getResources().getString(R.string.msg_correct_time));
                       	  isCanLoadType=1;
      	                	  return;
                        }else if(c1.compareTo(c2)<0){ 
                       	 DialogUtil.createCustomDialog(BaseActivity.this,CompareMonthMessage);
                       	  isCanLoadType=2;
      	                	  return;
                         }    
                		mfromDate = startTime;
                        mtoDate = endTime;
                        isCanLoadType=0;
                        onDateSwitchChanger(mfromDate, mtoDate);
                  	    }
                    
                }
                
            }, mYear, mMonth, mDay).show();
            break;
        case R.id.txt_end_date:
            new ADDatePickDialog(BaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Applies the same checks and dialogs as the start picker above, after the end
                    // date is set.
                    mTxtDateTo.setText(getEndDataString(year, monthOfYear, dayOfMonth));
                    String startTime="";
                    String endTime="";
                    if(mTxtDateFrom!=null){
                    	startTime=mTxtDateFrom.getText().toString();
                    	mfromDate = startTime;
                    }
                    if(mTxtDateTo!=null){
                    	endTime=mTxtDateTo.getText().toString();
                    	mtoDate = endTime;
                    }
                    if(mTxtDateFrom!=null && mTxtDateTo!=null){
                    	 DateFormat df = new  SimpleDateFormat("yyyy-MM-dd");
                    	 Calendar c1=Calendar.getInstance();
                         Calendar c2=Calendar.getInstance();
                         try {
							c1.setTime(df.parse(mTxtDateFrom.getText().toString()));
							c2.setTime(df.parse(mTxtDateTo.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
                         c1.add(Calendar.MONTH, CompareMonthNum);
                         if(CommonUtil.compareTime(startTime, endTime)==1){
                        	  DialogUtil.createCustomDialog(BaseActivity.this,getResources().getString(R.string.msg_correct_time));
                        	  isCanLoadType=1;
       	                	  return;
                         }else if(c1.compareTo(c2)<0){ 
                        	 DialogUtil.createCustomDialog(BaseActivity.this,CompareMonthMessage);
                        	  isCanLoadType=2;
       	                	  return;
                          }    
                      		mfromDate = startTime;
                          mtoDate = endTime;
                          isCanLoadType=0;
                          onDateSwitchChanger(mfromDate, mtoDate);
                    	    }
                }
            }, mEndYear, mEndMonth, mEndDay).show();
            break;
        default:
            break;
        }
    }
};
    /**
     * Puts both text views, both range fields and both picker seeds back on today; mTxtDateFrom
     * and mTxtDateTo must already be assigned.
     */
    public void resetTime(){
    	mTxtDateFrom.setText(ADUtils.getCurrentDate());
        mTxtDateTo.setText(ADUtils.getCurrentDate());
        mfromDate = ADUtils.getCurrentDate();
        mtoDate = ADUtils.getCurrentDate();
        String[] array = ADUtils.getCurrentDate().split("-");
        mYear = Integer.parseInt(array[0]);
        mMonth = Integer.parseInt(array[1]) - 1;
        mDay = Integer.parseInt(array[2]);
        
        mEndYear = Integer.parseInt(array[0]);
        mEndMonth = Integer.parseInt(array[1]) - 1;
        mEndDay = Integer.parseInt(array[2]);
    }
    
    /**
     * Receives the chosen start and end as yyyy-MM-dd strings; the month picker passes the first
     * day of the month as the start.
     */
    public void onDateSwitchChanger(String starttime,String endtime){
        
    }
    
    /**
     * Side effect: stores its arguments as the start-picker seeds. The month comes in zero-based
     * and goes out one-based with padding, so (Y, 11, 3) returns Y-12-03.
     */
    public String getDateString(int myear, int monthOfYear, int dayOfMonth) {
        String mSettingDate;
        mYear = myear;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        mSettingDate = new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append(mDay < 10 ? "0" + mDay : mDay).toString();
        return mSettingDate;
    }
    
    /**
     * Counterpart of getDateString for the end picker; it updates mEndYear, mEndMonth and mEndDay
     * instead.
     */
    public String getEndDataString(int myear, int monthOfYear, int dayOfMonth) {
        String mSettingDate;
        mEndYear = myear;
        mEndMonth = monthOfYear;
        mEndDay = dayOfMonth;
        mSettingDate = new StringBuilder().append(mEndYear).append("-")
                .append((mEndMonth + 1) < 10 ? "0" + (mEndMonth + 1) : (mEndMonth + 1)).append("-")
                .append(mEndDay < 10 ? "0" + mEndDay : mEndDay).toString();
        return mSettingDate;
    }

    /**
     * Takes one reference from OpenHelperManager on the first call only, so repeated calls add no
     * references; onDestroy releases that one.
     */
    public DBHelper getHelper() {
        if (mBaseHelper == null) {
            mBaseHelper = OpenHelperManager.getHelper(this, DBHelper.class);
        }
        return mBaseHelper;
    }
    
    /**
     * Maps delivery codes to labels: 0 is daily delivery, 1 is extra-order delivery, 2 is exchange
     * delivery, and anything else is undefined. A null code throws NullPointerException.
     */
    public String getDeliveryType(String typecode) {
        if (typecode.equals("0")) {
            return "日常送货";
        } else if (typecode.equals("1")) {
            return "加单送货";
        } else if (typecode.equals("2")) {
            return "换货送货";
        } else {
            return "未定义";
        }
    }
    
    /**
     * Defaults isForbid to true, so forbidden restaurants are left out.
     */
    public ArrayList<Restaurant> getRestaurantList(boolean needFilter) {
        return getRestaurantList(needFilter, true);
    }
    
    /**
     * Without needFilter, every restaurant row is returned, with no company or forbidden filter.
     * With it, rows are limited to the current driver, or to the driver's route when routes are
     * enabled, plus the stored companycode and, when isForbid is set, IsForbid false. A
     * SQLException is logged and yields an empty list.
     */
    public ArrayList<Restaurant> getRestaurantList(boolean needFilter, boolean isForbid) {
        ArrayList<Restaurant> results = new ArrayList<Restaurant>();
        try {
            if (needFilter) {
                if (!Config.CONFIG.getDriverData().isIsRouteEnabled()) {
                    QueryBuilder<Restaurant, Integer> queryRest = restDao.queryBuilder();
                    Where<Restaurant, Integer> whereRest = queryRest.where();
                    whereRest.eq("DriverOid", Config.CONFIG.getDriverData().getCurrentDriverOid());
                    // Each and(n) counts the eq and notIn clauses added to this Where, so adding a
                    // clause means raising the count.
                    if(isForbid){
                    	whereRest.eq("IsForbid", false);
                        whereRest.eq("CompanyCode", mShareProfile.getString("companycode", ""));
                        whereRest.and(3);
                    }else{
                    	 whereRest.eq("CompanyCode", mShareProfile.getString("companycode", ""));
                        whereRest.and(2);
                    }
                    results.addAll(whereRest.query());
                } else {
                    QueryBuilder<Restaurant, Integer> queryRest = restDao.queryBuilder();
                    Where<Restaurant, Integer> whereRest = queryRest.where();
                    whereRest.eq("RouteOid", Config.CONFIG.getDriverData().getRouteOid());
                    if(isForbid){
                    	whereRest.eq("IsForbid", false);
                        whereRest.eq("CompanyCode", mShareProfile.getString("companycode", ""));
                        whereRest.notIn("RouteOid", "00000000-0000-0000-0000-000000000000");
                        whereRest.and(4);
                    }else{
                    	whereRest.eq("CompanyCode", mShareProfile.getString("companycode", ""));
                        whereRest.notIn("RouteOid", "00000000-0000-0000-0000-000000000000");
                        whereRest.and(3);
                    }
                    
                    results.addAll(whereRest.query());
                }
            } else {
                results.addAll(restDao.queryForAll());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            ADDebugger.LogDeb("get restaurant source error!");
        }
        return results;
    }
    
    /**
     * Shows the dialog_notice_view layout with a single button that only closes it.
     */
    public void showImageDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(mLayoutInflater.inflate(R.layout.dialog_notice_view, null));
        mBuilder.setPositiveButton("好的", null);
        mBuilder.create().show();
    }
    /**
     * Callback passed to PopupHint; showClickHint uses it to record that a hint has been shown.
     */
    public interface IClick {
        void doOnShow();
    }

    /**
     * Returns profilename, profilepwd and Oid in that order, with empty strings for missing keys.
     */
    public String[] getLoginInfo() {
        String[] logininfo = new String[3];
        String id = mShareProfile.getString("profilename", "");
        String pwd = mShareProfile.getString("profilepwd", "");
        String oid = mShareProfile.getString("Oid", "");
        logininfo[0] = id;
        logininfo[1] = pwd;
        logininfo[2] = oid;
        return logininfo;
    }
    
    /**
     * Clears auto-login and the cached static lists in Config. commit writes synchronously, so the
     * flag is stored before createLogoutDialog starts the login screen.
     */
    public void Logout() {

        SharedPreferences.Editor editor = getSharedPreferences("share_obverix", MODE_PRIVATE)
                .edit();
        editor.putString("profileautologin", "0");
        editor.commit();

        Config.ROUTE_TYPES.clear();
        Config.PRODUCT_TYPES.clear();
        Config.USER_LIST.clear();
      
        Config.SETTLEMENT_TYPES.clear();
        Config.ACCOUNT_GROUP.clear();
        System.gc();
    }
    
    /**
     * Builds the first of the current month by replacing the last two characters of today's date
     * with 01, and seeds the start picker with it. For a date ending -03-17 it returns year-03-01,
     * with mMonth 2 and mDay 1.
     */
    public String getFirstDay() {
        String FirstDay = ADUtils.getCurrentDate();
        FirstDay = FirstDay.substring(0, FirstDay.length() - 2);
        FirstDay += "01";
        String[] datearr = FirstDay.split("-");
        if (datearr.length == 3) {
            mYear = Integer.parseInt(datearr[0]);
            mMonth = Integer.parseInt(datearr[1]) - 1;
            mDay = Integer.parseInt(datearr[2]);
        }
        return FirstDay;
    }
    
    /**
     * Seeds both pickers from yyyy-MM-dd strings. A string that does not split into three parts
     * leaves its fields unchanged, and a non-numeric part makes parseInt throw.
     */
    public void setYearMonthDay(String from, String to) {
        String[] froms = from.split("-");
        if (froms.length == 3) {
            mYear = Integer.parseInt(froms[0]);
            mMonth = Integer.parseInt(froms[1]) - 1;
            mDay = Integer.parseInt(froms[2]);
        }
        String[] tos = to.split("-");
        if (tos.length == 3) {
            mEndYear = Integer.parseInt(tos[0]);
            mEndMonth = Integer.parseInt(tos[1]) - 1;
            mEndDay = Integer.parseInt(tos[2]);
        }
    }

    /**
     * On OK it clears login state, opens LoginActivity, sets the push alias to an empty string
     * with a logging callback, and finishes the activity returned by getParent.
     */
    public void createLogoutDialog() {
        DialogUtil.createCustomDialog(this, "确定要注销登录吗?", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
            
            @Override
            public void onADDlgPositiveClick() {
                Logout();
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);
                JPushInterface.setAlias(BaseActivity.this, "", new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        ADDebugger.LogDeb("cleanAlias done");
                    }
                });
                getParent().finish();
            }
        }, getString(R.string.action_cancel), null);
    }
    
    /**
     * Convenience wrappers that forward to DialogUtil with this activity or with the given
     * context.
     */
    public void createCustomDialog(String msg) {
        DialogUtil.createCustomDialog(this, msg);
    }
    
    public static void createCustomDialog(String msg, Context context) {
        DialogUtil.createCustomDialog(context, msg);
    }
    
    public void createCustomDialog(String msg, String positiveContent, onPositiveAction pAction, String negativeContent, onNegativeAction nAction) {
        DialogUtil.createCustomDialog(this, msg, positiveContent, pAction, negativeContent, nAction);
    }
    
    public static void createCustomDialog(String msg, Context context, String positiveContent, onPositiveAction pAction, String negativeContent, onNegativeAction nAction) {
        DialogUtil.createCustomDialog(context, msg, positiveContent, pAction, negativeContent, nAction);
    }
    
    /**
     * Unlike createCustomDialog, this returns the dialog so the caller can keep or show it.
     */
    public ADCustomDialog makeCustomDialog(String msg, String positiveContent, onPositiveAction pAction, String negativeContent, onNegativeAction nAction) {
        return DialogUtil.makeCustomDialog(this, msg, positiveContent, pAction, negativeContent, nAction);
    }
    
    public void createXWDialog(String msg, String positiveContent, onPositiveAction pAction, String negativeContent, onNegativeAction nAction) {
        DialogUtil.createXWDialog(this, msg, positiveContent, pAction, negativeContent, nAction);
    }
    
    /**
     * Passes toString as the method name and an empty no-data message to the full overload.
     */
    public void makeAlertCustomDialog(String title, ArrayList<?> source, AlertItemClick alertItemClick,
            String positiveContent, onPositiveAction pAction, String negativeContent, onNegativeAction nAction) {
        makeAlertCustomDialog(title, source, "toString", alertItemClick, positiveContent, pAction, negativeContent, nAction, "");
    }
    
    public void makeAlertCustomDialog(String title, ArrayList<?> source, AlertItemClick alertItemClick,
            String positiveContent, onPositiveAction pAction, String negativeContent, onNegativeAction nAction, String noMsg) {
        makeAlertCustomDialog(title, source, "toString", alertItemClick, positiveContent, pAction, negativeContent, nAction, noMsg);
    }
    
    /**
     * Passes false for both boolean options of DialogUtil.makeAlertCustomDialog.
     */
    public void makeAlertCustomDialog(String title, ArrayList<?> source, String method,
            AlertItemClick alertItemClick, String positiveContent, onPositiveAction pAction,
            String negativeContent, onNegativeAction nAction, String noMsg) {
        DialogUtil.makeAlertCustomDialog(this, title, source, method, alertItemClick, positiveContent, pAction, negativeContent, nAction, false, false, noMsg);
        
    }

    /**
     * Receives the clicked row together with the dialog, so the handler can close it.
     */
    public interface AlertItemClick {
        public void ItemClick(AdapterView<?> parent, View view, int position, long id,
                ADCustomDialog dlg);

    }

    /**
     * Handles two kinds of message. For what 1, arg1 holds a status code that becomes a toast. For
     * what 2, obj holds a byte array and arg1 holds its valid length.
     */
    public class XDHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ADDebugger.LogDeb("msg--" +msg.what);
            switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                case 2:
                    Toast.makeText(getApplicationContext(), "正在连接蓝牙设备...", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 6:
                    // For arg1 6, and only when a printer object exists, writes the two bytes {27,
                    // '+'} to it and shows the success toast.
                    if(mPrintClass!=null){
                    	mPrintClass.write(new byte[]{27,'+'});
                        Toast.makeText(getApplicationContext(), "打印设备连接成功!", Toast.LENGTH_SHORT)
                        .show();
                    }                   
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "打印设备连接失败!", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "蓝牙设备断开！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
                }
                break;
            case 2:
                // A buffer whose first byte is 0x13 sets PrintService.isFUll, and one starting
                // with 0x11 clears it; both cases end handling there.
                byte[] readBuf = (byte[]) msg.obj;
                if(readBuf[0] == (byte)0x13){
                	PrintService.isFUll = true;
                	break;
                }
                else if(readBuf[0] == (byte)0x11){
                	PrintService.isFUll = false;
                	break;
                }
                // Only the first arg1 bytes are decoded. Text containing 800 sets imageWidth to 72
                // and shows a toast, and text containing 580 sets it to 48. Any text longer than
                // one character is then shown as a toast.
                String readMessage = new String(readBuf, 0, msg.arg1);
                if(readMessage.contains("800")){
                	PrintService.imageWidth = 72;
                	Toast.makeText(getApplicationContext(), "80mm", 0).show();
                }
                else if(readMessage.contains("580")){
                	PrintService.imageWidth = 48;
                }
                if (!readMessage.isEmpty() && readMessage != null && readMessage.length() > 1)
                    Toast.makeText(getApplicationContext(), readMessage, Toast.LENGTH_SHORT).show();
                break;
            }
            super.handleMessage(msg);
        }

    }
    
    // 用于将地址转换成坐标
    public void getLonLat(String city, String mAddress) {
        // The lookup is asynchronous and its result arrives through doAfterGetLonLat. The previous
        // geocoder is destroyed first, so only one stays alive.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        ADDebugger.LogDeb(city + "  " + mAddress);
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A null result or any error reports the strings 0 and 0, so the subclass is
                // called in every case.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    doAfterGetLonLat("0", "0");
                    return;
                }
                doAfterGetLonLat(String.valueOf(result.getLocation().longitude),
                        String.valueOf(result.getLocation().latitude));
            }
        });
        mSearch.geocode(new GeoCodeOption().city(city).address(mAddress));
    }

    /**
     * Receives longitude first, then latitude, as decimal strings, or 0 and 0 when the lookup
     * failed.
     */
    public void doAfterGetLonLat(String lon, String lat) {
        // 需要重写
    }

    /**
     * Replaces the shared static printer object and passes this activity's XDHandler to the
     * factory.
     */
    public void initXDBlueToothDevice() {
        mPrintClass = PrinterClassFactory.create(0, this, mXDHandler);

    }

    /**
     * Connects only when Config.BLUESCANSERVICESTART is set, a printer object exists and its state
     * is not 3. The address comes from printaddress, which defaults to an empty string. An
     * exception from connect becomes a toast asking the user to turn the device on.
     */
    public void doXDBlueConnect() {
        if (Config.BLUESCANSERVICESTART) {
            if (mPrintClass != null) {
                if (mPrintClass.getState() != 3) {
                    final String address = mShareProfile.getString("printaddress", "");
                    ADDebugger.LogDeb("address--"+address);
                    if (address == null) {
                        ADDebugger.LogDeb("blue device is null!");
                        return;
                    }
                    if (mPrintClass != null) {

                        try {
                            mPrintClass.connect(address);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ADToastS("请确保蓝牙设备已开启!");
                        }
                        ADDebugger.LogDeb("connect!");
                    }
                    else {
                        ADDebugger.LogDeb("drawerService is null!");
                        ADToastS("蓝牙连接服务未开启!");
                    }
                }
            }
        }
    }
    
    /**
     * Accepts yyyy-MM-dd, optionally followed by a space and a time, and seeds the start picker;
     * fewer than three date parts throws ArrayIndexOutOfBoundsException.
     */
    public void initMyDate(String date) {
        String[] dateParts = date.split(" ")[0].split("-");
        mYear = Integer.valueOf(dateParts[0]);
        mMonth = Integer.valueOf(dateParts[1]) - 1;
        mDay = Integer.valueOf(dateParts[2]);
    }

    /**
     * Dialog with an empty message whose OK finishes this screen and opens LoginActivity.
     */
    public void showLoginDialog() {
        createCustomDialog("", "去登陆", new onPositiveAction() {

            @Override
            public void onADDlgPositiveClick() {
                finish();
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }
        }, "取消", null);
    }

    /**
     * Restores the static Config values written by onSaveInstanceState. The keys must match those
     * below, or the getters return false or null.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ADDebugger.LogDeb("onRestoreInstanceState");
        Config.isDebug = savedInstanceState.getBoolean("debug");
        Config.IP_ADDRESS = savedInstanceState.getString("ip_address");
        Config.USERTOKEN = savedInstanceState.getString("usertoken");
        Config.CONFIG = (Configuration) savedInstanceState.getSerializable("config");
        Config.CAR = (Car) savedInstanceState.getSerializable("car");
    }

    /**
     * Static Config fields would be lost if the process were killed, so they are copied into the
     * bundle; Configuration and Car must be Serializable for putSerializable.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ADDebugger.LogDeb("onSaveInstanceState");
        outState.putBoolean("debug", Config.isDebug);
        outState.putString("ip_address", Config.IP_ADDRESS);
        outState.putString("usertoken", Config.USERTOKEN);
        outState.putSerializable("config", Config.CONFIG);
        outState.putSerializable("car", Config.CAR);
    }

    /**
     * Returns true after showing the no_data message when data is null, and false otherwise.
     */
    public boolean checkNoData(Object data) {
        if (data == null) {
            createCustomDialog(getResources().getString(R.string.no_data));
            return true;
        }
        return false;
    }
    
    /**
     * Shows a hint at most once per preference key; nothing happens if the key is already true or
     * a hint is open. A full-screen frame with popupmsg_bg is added over the content, and when
     * PopupHint calls doOnShow the key is saved and the frame hidden.
     */
    public void showClickHint(String mShareName, View background, View view, BaseActivity activity,
            int x, int y) {
        if (mShareProfile.getBoolean(mShareName, false)
                || (mClickHint != null && mClickHint.isShowing())) {

            return;
        }
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
        addContentView(frameLayout, params);
        mClickHint = new PopupHint(this, view, new IClick() {

            @Override
            public void doOnShow() {
                SharedPreferences.Editor editor = mShareProfile.edit();
                editor.putBoolean(mShareName, true);
                editor.commit();
                frameLayout.setVisibility(View.GONE);
            }
        });
        // The hint has a fixed size of 300 wide by 250 high.
        mClickHint.setHeight(250);
        mClickHint.setWidth(300);
        mClickHint.setBackgroundDrawable(null);
        mClickHint.show(view, x, y);
    }
    
    /**
     * Checks the range when a load is triggered. It returns false with a dialog when compareTime
     * returns 1 (isCanLoadType 1) or when start plus CompareMonthNum months is before end
     * (isCanLoadType 2). Otherwise it returns true with isCanLoadType 0.
     */
    public boolean checkIsCanLoad(){
    	String startTime=mTxtDateFrom.getText().toString();
        String endTime=mTxtDateTo.getText().toString();
    	DateFormat df = new  SimpleDateFormat("yyyy-MM-dd");
   	 Calendar c1=Calendar.getInstance();
        Calendar c2=Calendar.getInstance();
        try {
			c1.setTime(df.parse(mTxtDateFrom.getText().toString()));
			c2.setTime(df.parse(mTxtDateTo.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        c1.add(Calendar.MONTH, CompareMonthNum);
         if(CommonUtil.compareTime(startTime, endTime)==1){
        	  isCanLoadType=1;
       	}else if(c1.compareTo(c2)<0){ 
       	  isCanLoadType=2;
       	}  else{
         	  isCanLoadType=0;
        }
         if(isCanLoadType==1){
        	 DialogUtil.createCustomDialog(BaseActivity.this,getResources().getString(R.string.msg_correct_time));
        	 return false;
         }else if(isCanLoadType==2){
        	 DialogUtil.createCustomDialog(BaseActivity.this,CompareMonthMessage);
        	 return false;
         }
         return true;
    }
    
    /**
     * Before the parent's exit handling, stops LocationService and stores the cache file named by
     * Config.FILE_CACHE, logging the result.
     */
    @Override
    public void exitBy2Click() {
        stopService(new Intent(this, LocationService.class));
        ADDebugger.LogInfo("onstoreCache --> " + ADCacheStorage.storeCache(Config.FILE_CACHE));
        super.exitBy2Click();
    }
    
    /**
     * Display labels for delivery, return and gift lists.
     */
    public static enum ListType {
        SendList("送货单"), BackList("退货单"), GiftList("赠送单");

        private final String text;

        private ListType(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }
    }
    
    /**
     * Display labels for all, unpaid, online payment, offline payment and on-site collection.
     */
    public static enum PayType {
        All("全部"), Unpay("未支付"), Onlinepay("线上支付"), Offlinepay("线下支付"), Locationpay("现场收款");

        private final String text;

        private PayType(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }
    }
    
    /**
     * Display labels for confirmed, unconfirmed, agreed, disagreed, restaurant-confirmed and
     * system auto-confirmed.
     */
    public static enum ConfirmStatus {
    	Confirm("已确认"), UnConfirm("未确认"), Agree("同意"), UnAgree("不同意"), RestConfirm("餐厅确认"), AutoConfirm("系统自动确认");

        private final String text;

        private ConfirmStatus(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }
    }
    
    /**
     * Returns true when version is greater than the installed version code; on a tie it compares
     * the dotted version names segment by segment. With equal codes, 1.2.10 against an installed
     * 1.2.9 returns true at the third segment. Names with a different number of segments, or
     * identical names, return false, and a non-numeric segment makes parseInt throw.
     */
    public boolean isNewVerson(double version,String name){
    	int crtVersion = ADUtils.getVersionCode(this);
    	String crtName = ADUtils.getVersionName(this);
    	if(version>crtVersion){
    		return true;
    	}else if(version==crtVersion){
    		String[] lastestinfo = name.split("\\.");
    		String[] crtinfo = crtName.split("\\.");
    		if(lastestinfo.length==crtinfo.length){
    			for(int i=0;i<lastestinfo.length;i++){
    				int lastestElement = Integer.parseInt(lastestinfo[i]);
    				int crtElement = Integer.parseInt(crtinfo[i]);
    				if(lastestElement>crtElement){
    					return true;
    				}else if(lastestElement<crtElement){
    					return false;
    				}
    			}
    		}
    	}
    	return false;
    }
   
}
