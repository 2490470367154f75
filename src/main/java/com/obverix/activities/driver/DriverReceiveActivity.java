/*
 * Lets a driver look up one restaurant's trades over a date range, review them grouped by their
 * shared oid, print them, and pass them on to a payment screen. A search or a filter change calls
 * loadData, which queries the GetCollections endpoint. The response either raises a continue
 * prompt or is parsed into mDataSource, grouped by mergeData into mPrintListData, narrowed by
 * filterData into mShowListData, and drawn by DriverReceiveAdapter and onRefresh. customerOid and
 * customerName hold the current pick, while the inherited mSearch* fields hold what the next
 * request sends, so a new pick changes nothing until search or a new intent copies it over. Each
 * row's print button calls loadDetail, which fetches one delivery or free record and prints it,
 * with its signature image when one is given.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseOid;
import com.obverix.models.BizData;
import com.obverix.models.DriverReceive;
import com.obverix.models.DriverReceiveExchangeList;
import com.obverix.models.DriverReceiveProduct;
import com.obverix.models.DriverReceiveSumDetail;
import com.obverix.models.DriverReceiveTrade;
import com.obverix.models.Restaurant;
import com.obverix.models.TransFreeDetail;
import com.obverix.models.Transport;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.widgets.AniIndicator;
import com.obverix.widgets.AniIndicator2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class DriverReceiveActivity extends BaseActivity {
    /**
     * Payment-status filter; the checked-change listener maps these to paymentType "0", "1" and
     * "-1" and moves mIndex to positions 0, 1 and 2.
     */
    private RadioButton mRBUnPaid, mRBPaid, mRBAll;
    private ListView mList;
    private ImageView mImgPoint;
    /**
     * mPanelCountList is shown and hidden by tapping panel_point; mPanelCountDetail is emptied and
     * refilled with one row per product sum on every onRefresh.
     */
    private LinearLayout mPanelCountList, mPanelCountDetail;
    private TextView mTxtSearch, mTxtCountCase, mTxtCountMoney, mBtnReceive, mBtnPrint, mTxtDeliveryType;
    private View mPanelPoint, mPanelData, mPanelBottom, mPanelHint, mPanelButton, mPanelDeliveryType;
    private TextView mPanelText;
    private ImageView mPanelPic;
    private DriverReceiveAdapter mAdapter;
    private AniIndicator mIndicator;
    private AniIndicator2 mIndex;
    private ADBaseActivity.MyAsyncTask mGetDlyPrintTask;
    private ADBaseActivity.MyAsyncTask mGetFreePrintTask;
    private ADBaseActivity.MyAsyncTask mLoadWaterFlowSheetTask;

    /**
     * Last parsed GetCollections result. Null means nothing has been searched yet; the receive and
     * print buttons refuse to act in that case. It is reset to null when a new restaurant is
     * picked or the continue prompt is cancelled.
     */
    private DriverReceive mDataSource;

    /**
     * "0" means no restaurant has been picked; the search button refuses to search while it holds
     * "0". doInputChange puts it back to "0" when the search box is emptied.
     */
    private String customerOid = "0";
    private String customerName;
    /**
     * Sent as the paymentType query value. It starts as "0", the same value the unpaid button
     * sets.
     */
    private String paymentType = "0";
    /**
     * Sent as isContinue. With "0" the server may answer with a BizCode prompt instead of data;
     * "1" is sent after the user confirms that prompt, after a radio change, and in view-only
     * mode.
     */
    private String isContinue = "0";
    /**
     * Groups that are actually listed, taken by filterData from mPrintListData; both lists hold
     * the same MapList objects.
     */
    private ArrayList<MapList> mShowListData = new ArrayList<MapList>();
    /**
     * Every group built by mergeData, including groups that have only return trades; this is the
     * list handed to the printers.
     */
    private ArrayList<MapList> mPrintListData = new ArrayList<MapList>();
    /**
     * Per-product totals copied from the response's SumDetail; onRefresh draws them and the print
     * button sends them.
     */
    private ArrayList<DriverReceiveSumDetail> mListTotal;

    /**
     * Value sent as deliveryType; it is always taken from mValueTypeList or from the
     * "deliverytype" extra.
     */
    private String mValueType;
    /**
     * Read from the "deliverytype"-carrying intent; "0" puts the screen in view-only mode: receive
     * and print hidden, and BizCode prompts answered automatically.
     */
    private String needCheck;
    /**
     * mNameTypeList and mValueTypeList are parallel: index i of one is the label for index i of
     * the other.
     */
    private ArrayList<String> mNameTypeList = new ArrayList<String>();
    private ArrayList<String> mValueTypeList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("收款");
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("收款记录");
        mBtnRight.setOnClickListener(mOnClickListener);
        // 设置初始日期
        mSearchFromDate = ADUtils.getCurrentDate();
        mSearchToDate = ADUtils.getCurrentDate();
        initView();
        // The default start is whatever getFirstDay returns. Saved values are keyed by the current
        // user oid, so each user gets back their own range, written in onDestroy.
        String dayString = getFirstDay();
        String StartDate = mShareProfile.getString("DriverReceiveStartDate" + Config.CONFIG.getCurrentUserOid(), dayString);
        String ToDate = mShareProfile.getString("DriverReceiveToDate" + Config.CONFIG.getCurrentUserOid(), ADUtils.getCurrentDate());
        setYearMonthDay(StartDate, ToDate);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateFrom.setText(StartDate);
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setText(ToDate);

        mPanelDeliveryType.setOnClickListener(mOnClickListener);
        mTxtSearch.setOnClickListener(mOnClickListener);
        mRBUnPaid.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBPaid.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBAll.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mPanelPoint.setOnClickListener(mOnClickListener);
        mBtnReceive.setOnClickListener(mOnClickListener);
        mBtnPrint.setOnClickListener(mOnClickListener);
        setupSearchView(false, false, false);
        mListTotal = new ArrayList<DriverReceiveSumDetail>();
        mAdapter = new DriverReceiveAdapter();
        mAdapter.setDataSource(mShowListData);
        mList.setAdapter(mAdapter);
        // Until a search succeeds, only the hint panel is shown, asking for a restaurant name.
        mList.setVisibility(View.GONE);
        mPanelData.setVisibility(View.GONE);
        mPanelBottom.setVisibility(View.GONE);
        mPanelHint.setVisibility(View.VISIBLE);
        mPanelPic = (ImageView) findViewById(R.id.iv_notice);
        mPanelPic.setImageDrawable(getResources().getDrawable(R.drawable.ic_need_search));
        mPanelText.setText("请在上面的搜索框中输入餐厅名称进行搜索");
        mPanelButton.setVisibility(View.GONE);
        // The watcher clears the listed rows whenever the search box becomes empty.
        mEditSearch.addTextChangedListener(mTextWatcher);
        doXDBlueConnect();

        // Both customer extras must be non-null and non-empty before the search fields are preset
        // from the intent. onPrepareData checks only for non-null.
        if (getIntent().getStringExtra("CustomerName") != null && getIntent().getStringExtra("CustomerOid") != null && !getIntent().getStringExtra("CustomerName").isEmpty()
                && !getIntent().getStringExtra("CustomerOid").isEmpty()) {
            if (getIntent().getStringExtra("fromDate") != null && getIntent().getStringExtra("toDate") != null && !getIntent().getStringExtra("fromDate").isEmpty()
                    && !getIntent().getStringExtra("toDate").isEmpty()) {
                mfromDate = getIntent().getStringExtra("fromDate");
                mtoDate = getIntent().getStringExtra("toDate");
                // Dates are year-month-day strings split on hyphens. The month is stored one less,
                // so a month part of 03 becomes 2, the zero-based form the end fields use too.
                String[] from = mfromDate.split("-");
                String[] to = mtoDate.split("-");
                mYear = Integer.valueOf(from[0]);
                mMonth = Integer.valueOf(from[1]) - 1;
                mDay = Integer.valueOf(from[2]);
                mEndYear = Integer.valueOf(to[0]);
                mEndMonth = Integer.valueOf(to[1]) - 1;
                mEndDay = Integer.valueOf(to[2]);

                mTxtDateFrom.setText(mfromDate);
                mTxtDateTo.setText(mtoDate);
                mSearchFromDate = mfromDate;
                mSearchToDate = mtoDate;
            } else {
                // Without a date range in the intent, the start becomes the first of the current
                // month. Month 9 gives "-09-01", month 10 gives "-10-01"; the day is always 1, so
                // "-0" + 1 always gives "-01". Only the start is changed; mSearchToDate keeps the
                // current date set above.
                String[] from = ADUtils.getCurrentDate().split("-");
                mYear = Integer.valueOf(from[0]);
                mMonth = Integer.valueOf(from[1]) - 1;
                mDay = 1;
                if ((mMonth + 1) > 9) {
                    mTxtDateFrom.setText(mYear + "-" + (mMonth + 1) + "-0" + mDay);
                } else {
                    mTxtDateFrom.setText(mYear + "-0" + (mMonth + 1) + "-0" + mDay);
                }
                mSearchFromDate = mTxtDateFrom.getText().toString();
            }
            // Only the search fields are preset here; customerOid and customerName are filled from
            // the same extras in onPrepareData.
            mSearchCustomerName = getIntent().getStringExtra("CustomerName");
            mSearchCustomerOid = getIntent().getStringExtra("CustomerOid");

        }

        // The print button is shown only when Config.BLUESCANSERVICESTART is set; the per-row
        // print buttons in the adapter follow the same flag.
        if (!Config.BLUESCANSERVICESTART) {
            mBtnPrint.setVisibility(View.GONE);
        } else {
            mBtnPrint.setVisibility(View.VISIBLE);
        }
        needCheck = getIntent().getStringExtra("needCheck");
        // View-only mode hides both actions. The radio listener re-applies the receive-button part
        // after each filter change, because it would otherwise show the button again.
        if (needCheck != null && !needCheck.isEmpty() && needCheck.equals("0")) {
            mBtnPrint.setVisibility(View.GONE);
            mBtnReceive.setVisibility(View.GONE);
        }
        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        // The magnifier drawable needs explicit bounds, because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws it at whatever bounds it already has.
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mTxtSearch.setCompoundDrawables(mPicGlass, null, null, null);
        mIndex = (AniIndicator2) findViewById(R.id.index_main);
        // The indicator has three positions, matching the unpaid, paid and all buttons.
        mIndex.setInit(3);

        mNameTypeList.clear();
        mNameTypeList.add("全部类型");
        mNameTypeList.add("按线路配送");
        mNameTypeList.add("专人发货");
        mNameTypeList.add("第三方发货");
        mValueTypeList.clear();
        // Parallel to the labels above. For example, index 2 pairs "专人发货" with "1", and index 0
        // ("全部类型") pairs with "-1", which is sent as deliveryType to mean every type.
        mValueTypeList.add("-1");
        mValueTypeList.add("0");
        mValueTypeList.add("1");
        mValueTypeList.add("2");
        mValueType = mValueTypeList.get(0);

        mTxtDeliveryType.setText("送货方式");
        // A "deliverytype" extra overrides the default. If no entry matches, the label stays the
        // generic "送货方式", but the extra's value is still what gets sent.
        if (null != getIntent().getStringExtra("deliverytype")) {
            mValueType = getIntent().getStringExtra("deliverytype");
            for (int i = 0; i < mValueTypeList.size(); i++) {
                if (mValueTypeList.get(i).equals(mValueType)) {
                    mTxtDeliveryType.setText(mNameTypeList.get(i));
                    break;
                }
            }
        }


    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // When a result is already loaded, it is fetched again with the current search fields.
        doXDBlueConnect();
        if (mDataSource != null) {
            loadData();
        }

        // With customer extras present, the list panels are shown and a fresh load with isContinue
        // "0" is started. loadData cancels the running mLoadTask first, so this request replaces
        // the one started just above.
        if (getIntent().getStringExtra("CustomerName") != null && getIntent().getStringExtra("CustomerOid") != null) {
            customerOid = getIntent().getStringExtra("CustomerOid");
            customerName = getIntent().getStringExtra("CustomerName");
            mList.setVisibility(View.VISIBLE);
            mPanelData.setVisibility(View.VISIBLE);
            mPanelBottom.setVisibility(View.VISIBLE);
            mPanelHint.setVisibility(View.GONE);
            isContinue = "0";
            loadData();
            ADDebugger.LogDeb("oid-->" + customerOid + " --name-->" + customerName);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including those in onPrepareData and the
        // needCheck checks, read the new extras instead of the launching intent.
        this.setIntent(intent);
        if (getIntent().getStringExtra("CustomerName") != null && getIntent().getStringExtra("CustomerOid") != null) {
            customerOid = getIntent().getStringExtra("CustomerOid");
            customerName = getIntent().getStringExtra("CustomerName");
            // Unlike onPrepareData, this also copies the customer into the search fields, so the
            // load below asks for the new restaurant while keeping the previous dates.
            mSearchCustomerOid = customerOid;
            mSearchCustomerName = customerName;
            mList.setVisibility(View.VISIBLE);
            mPanelData.setVisibility(View.VISIBLE);
            mPanelBottom.setVisibility(View.VISIBLE);
            mPanelHint.setVisibility(View.GONE);
            isContinue = "0";
            loadData();
            ADDebugger.LogDeb("oid-->" + customerOid + " --name-->" + customerName);
        }
    }

    /*
     * 页面停止后终止异步请求
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mLoadTask);
        cancelTask(mGetDlyPrintTask);
        cancelTask(mGetFreePrintTask);
        cancelTask(mLoadDetailTask);
        cancelTask(mLoadWaterFlowSheetTask);

    }

    @Override
    protected void onDestroy() {
        // Saves the displayed date texts under per-user keys so onCreate can restore them; commit
        // writes them synchronously before the activity is torn down.
        SharedPreferences.Editor editor = mShareProfile.edit();
        editor.putString("DriverReceiveStartDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateFrom.getText().toString());
        editor.putString("DriverReceiveToDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateTo.getText().toString());
        editor.commit();
        super.onDestroy();
    }

    /**
     * Binds the layout views to fields; onCreate calls it before any listener is attached, because
     * those calls need the fields to be non-null.
     */
    private void initView() {
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtDeliveryType = (TextView) findViewById(R.id.txt_delivery_type);
        mPanelDeliveryType = findViewById(R.id.panel_delivery_type);
        mTxtSearch = (TextView) findViewById(R.id.btn_search);
        mRBUnPaid = (RadioButton) findViewById(R.id.rb_unpaid);
        mRBPaid = (RadioButton) findViewById(R.id.rb_paid);
        mRBAll = (RadioButton) findViewById(R.id.rb_all);
        mList = (ListView) findViewById(R.id.list_main);
        mImgPoint = (ImageView) findViewById(R.id.img_point);
        mPanelCountList = (LinearLayout) findViewById(R.id.panel_count_list);
        mPanelCountDetail = (LinearLayout) findViewById(R.id.panel_count_detail);
        mTxtCountCase = (TextView) findViewById(R.id.txt_count_case);
        mTxtCountMoney = (TextView) findViewById(R.id.txt_count_money);
        mBtnReceive = (TextView) findViewById(R.id.btn_receive);
        mBtnPrint = (TextView) findViewById(R.id.btn_print);
        mPanelPoint = findViewById(R.id.panel_point);
        mPanelData = findViewById(R.id.panel_data);
        mPanelBottom = findViewById(R.id.panel_bottom);
        mPanelHint = findViewById(R.id.lb_notice);
        mPanelText = (TextView) findViewById(R.id.txt_notice);
        mPanelButton = findViewById(R.id.btn_notice);
    }

    @Override
    protected void onRefresh() {

        // The panel is emptied first, so repeated refreshes do not stack duplicate rows.
        mPanelCountDetail.removeAllViews();
        for (DriverReceiveSumDetail item : mListTotal) {
            LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout.list_driverreceive_total_child, null);
            TextView name = (TextView) ll.findViewById(R.id.product_name);
            TextView transback = (TextView) ll.findViewById(R.id.product_trans_back);
            TextView num = (TextView) ll.findViewById(R.id.product_num);
            TextView money = (TextView) ll.findViewById(R.id.product_money);

            name.setText(item.getProductName());
            // Shows the ZZ quantity with the work unit and the total quantity with the product
            // unit, both unit names coloured red by CommonUtil.getUnitName.
            transback.setText(item.getTotalZZQty());
            transback.append(CommonUtil.getUnitName(item.getProductWorkUnit(), R.color.ad_color_red, this));
            num.setText(item.getTotalQty());
            num.append(CommonUtil.getUnitName(item.getProductUnit(), R.color.ad_color_red, this));
            money.setText(item.getSubAmount());

            mPanelCountDetail.addView(ll);
        }

        // The case count is the number of listed groups (one per CommonOid), not the number of
        // trades. The money shown is the server's total, so this needs mDataSource to be non-null;
        // loadData only calls this after a successful parse.
        mTxtCountCase.setText("" + mAdapter.getCount());
        mTxtCountMoney.setText(mDataSource.getTotalAmount());

        mEditSearch.setText(customerName + " ");
        // The search box is set back to the current restaurant name plus a trailing space, or
        // emptied when no name is known.
        if (customerName != null) {
            mEditSearch.setText(customerName + " ");
        } else {
            mEditSearch.setText("");
        }

    }

    @Override
    protected void doRestaurantSearch(AdapterView<?> parent, View view, int position,
                                      long id) {
        // position indexes the autocomplete source that backs the suggestion list.
        Restaurant rest = mAutoCompleteSource.get(position);
        customerOid = rest.getOId();
        customerName = rest.getCompanyName();
        // Dropping the old result makes receive and print refuse until the new restaurant is
        // searched. The counters are blanked, but the search fields still hold the previous
        // customer.
        mDataSource = null;
        cleanDataSource();
        mTxtCountCase.setText("");
        mTxtCountMoney.setText("");

    }

    private void cleanDataSource() {

        // Only the listed rows are cleared; mPrintListData and mListTotal stay until the next load
        // clears them.
        mShowListData.clear();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void doInputChange(Editable s) {
        // An emptied box forgets the picked restaurant, so the search button asks for input again.
        if (s.toString().equals("")) {
            customerOid = "0";
        }
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent mIntent;
            switch (v.getId()) {
                case R.id.panel_point:
                    // Toggles the totals panel and swaps the arrow icon to match; any other
                    // visibility state is left as it is.
                    if (mPanelCountList.getVisibility() == View.GONE) {
                        mPanelCountList.setVisibility(View.VISIBLE);
                        mImgPoint.setImageDrawable(getResources().getDrawable(
                                R.drawable.btn_status_open));
                    } else if (mPanelCountList.getVisibility() == View.VISIBLE) {
                        mPanelCountList.setVisibility(View.GONE);
                        mImgPoint.setImageDrawable(getResources().getDrawable(
                                R.drawable.btn_status_close));
                    }
                    break;
                case R.id.btn_search:
                    // Search needs both text in the box and a picked restaurant. Text typed
                    // without choosing a suggestion leaves customerOid at "0" and shows the
                    // prompt.
                    if (mEditSearch.getText().toString() == null
                            || mEditSearch.getText().toString().isEmpty()
                            || customerOid.equals("0")) {
                        createCustomDialog("请输入餐厅名称或联系电话进行搜索");
                    } else {
                        // A user-started search sends isContinue "0", so the server may answer
                        // with a prompt first. The displayed dates and the picked customer become
                        // the search fields that loadData reads.
                        isContinue = "0";
                        mSearchFromDate = mTxtDateFrom.getText().toString();
                        mSearchToDate = mTxtDateTo.getText().toString();
                        mSearchCustomerOid = customerOid;
                        mSearchCustomerName = customerName;
                        loadData();
                    }

                    break;

                case R.id.btn_title_right:
                    // Go to 收款记录
                    mIntent = new Intent(DriverReceiveActivity.this, DriverReceiveRecordActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.btn_receive:
                    // Receiving requires a loaded result that holds at least one trade; doPay
                    // relies on that to read the last trade.
                    if (mDataSource == null) {
                        createCustomDialog("请先搜索出想要收款的餐厅和时间段");
                    } else if (mDataSource.getTradeDetail() == null
                            || mDataSource.getTradeDetail().size() == 0) {
                        createCustomDialog("当前没有可以收款的记录");
                    } else {
                        doPay();
                    }

                    break;
                case R.id.btn_print:
                    if (mDataSource == null) {
                        createCustomDialog("请先搜索出想要收款的餐厅和时间段");
                    } else if (mDataSource.getTradeDetail() == null
                            || mDataSource.getTradeDetail().size() == 0) {
                        createCustomDialog("当前没有可以收款的记录");
                    } else {
                        // CommonUtil.isTormeRix() chooses the printer helper. Both get every
                        // group, including return-only ones, the product sums, the delivery,
                        // return and recover figures, the listed-group count, the total amount and
                        // the restaurant name.
                        if (CommonUtil.isTormeRix()) {
                            TormeRixPrinterHelper.getInstance()
                                    .printBSReceiveList(
                                            DriverReceiveActivity.this,
                                            mPrintListData, mListTotal,
                                            mDataSource.getDeliveryDetail(),mDataSource.getReturnDetail(),
                                            mDataSource.getRecoverTotal(),
                                            String.valueOf(mAdapter.getCount()),
                                            mDataSource.getTotalAmount(),
                                            customerName);
                        } else {
                            PrintHelper.printReceiveList(
                                    DriverReceiveActivity.this, mPrintListData,
                                    mListTotal, mDataSource.getDeliveryDetail(),mDataSource.getReturnDetail(),
                                    mDataSource.getRecoverTotal(),
                                    String.valueOf(mAdapter.getCount()),
                                    mDataSource.getTotalAmount(), customerName,
                                    mPrintClass, Config.USE_BIG_SIZE);
                        }
                    }
                    break;

                case R.id.panel_delivery_type:
                    // The chosen position indexes both parallel lists. The new value is only sent
                    // by the next load; picking a type does not search by itself.
                    makeAlertCustomDialog("送货方式", mNameTypeList,
                            new BaseActivity.AlertItemClick() {

                                @Override
                                public void ItemClick(AdapterView<?> parent,
                                                      View view, final int position, long id,
                                                      ADCustomDialog dialog) {
                                    mTxtDeliveryType.setText(mNameTypeList
                                            .get(position));
                                    mValueType = mValueTypeList.get(position);
                                    dialog.dismiss();
                                }
                            }, "退出", null, null, null);
                    break;
            }
        }

    };

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Called both for the button being unchecked and for the one being checked; acting
            // only on the checked one gives a single load per switch.
            if (isChecked) {
                // All three labels go grey first, and then only the selected one is turned orange.
                mRBUnPaid.setTextColor(getResources().getColor(
                        R.color.ad_color_gray));
                mRBPaid.setTextColor(getResources()
                        .getColor(R.color.ad_color_gray));
                mRBAll.setTextColor(getResources().getColor(R.color.ad_color_gray));
                switch (buttonView.getId()) {
                    case R.id.rb_unpaid:
                        mRBUnPaid.setTextColor(getResources().getColor(
                                R.color.app_color_orange));
                        // Only the unpaid filter shows the receive button; paid and all hide it.
                        // Each filter sends isContinue "1", so a filter change skips the server's
                        // continue prompt.
                        paymentType = "0";
                        isContinue = "1";
                        mIndex.move(0);
                        mBtnReceive.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_paid:
                        mRBPaid.setTextColor(getResources().getColor(
                                R.color.app_color_orange));
                        paymentType = "1";
                        isContinue = "1";
                        mIndex.move(1);
                        mBtnReceive.setVisibility(View.GONE);
                        break;
                    case R.id.rb_all:
                        mRBAll.setTextColor(getResources().getColor(
                                R.color.app_color_orange));
                        paymentType = "-1";
                        isContinue = "1";
                        mIndex.move(2);
                        mBtnReceive.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // View-only mode hides receive again after the unpaid case has shown it.
                if (needCheck != null && !needCheck.isEmpty()
                        && needCheck.equals("0")) {
                    mBtnReceive.setVisibility(View.GONE);
                }

                // Reloads with the last searched customer and dates, not with whatever is
                // currently typed.
                loadData();
            }
        }
    };

    private void doPay() {
        mTxtDateFrom.getText().toString();
        mTxtDateTo.getText().toString();
        Intent mIntent = new Intent(this, DriverReceiveDetailActivity.class);
        // The trade oids are split into delivery, return and free lists for the payment screen.
        DriverReceiveExchangeList post = mergePostList();
        // At least one trade exists, because btn_receive only calls doPay when getTradeDetail is
        // non-empty.
        int size = mDataSource.getTradeDetail().size();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("exchangePostData", post);
        // bDate is the searched start date, while eDate is the date part, as returned by
        // CommonUtil.spliteDate, of the last trade in getTradeDetail. loadData sorts that list, so
        // this is the last trade in the comparator's order.
        mBundle.putString("bDate", mSearchFromDate);
        mBundle.putString("eDate", CommonUtil.spliteDate(mDataSource
                .getTradeDetail().get(size - 1).getTradeDate()));
        mBundle.putString("customerName", mSearchCustomerName);
        // The whole parsed result goes along with the oid lists under "source".
        mBundle.putSerializable("source", mDataSource);
        mBundle.putString("customerOid", mSearchCustomerOid);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    private DriverReceiveExchangeList mergePostList() {
        // Trade type 0 goes to the delivery list, 1 to the return list and 2 to the free list; any
        // other type is left out of the post. Integer.valueOf throws on a trade type that is not
        // numeric.
        DriverReceiveExchangeList result = new DriverReceiveExchangeList();
        ArrayList<BaseOid> DeliveryList = new ArrayList<BaseOid>();
        ArrayList<BaseOid> ReturnList = new ArrayList<BaseOid>();
        ArrayList<BaseOid> FreeList = new ArrayList<BaseOid>();
        BaseOid baseOid;
        for (DriverReceiveTrade item : mDataSource.getTradeDetail()) {
            baseOid = new BaseOid();
            switch (Integer.valueOf(item.getTradeType())) {
                case 0:
                    baseOid.setOId(item.getTradeOid());
                    DeliveryList.add(baseOid);
                    break;
                case 1:
                    baseOid.setOId(item.getTradeOid());
                    ReturnList.add(baseOid);
                    break;
                case 2:
                    baseOid.setOId(item.getTradeOid());
                    FreeList.add(baseOid);
                    break;

                default:
                    break;
            }
        }
        result.setDeliveryOidDetail(DeliveryList);
        result.setReturnOidDetail(ReturnList);
        result.setFreeOidDetail(FreeList);
        return result;
    }

    private ADBaseActivity.MyAsyncTask mLoadTask;

    private void loadData() {
        // Returns without a request when checkIsCanLoad refuses.
        if (!checkIsCanLoad())
            return;
        // Any request still running is cancelled, so only the newest response updates the screen.
        cancelTask(mLoadTask);
        int hasreturn = 0;
        // Recovered items are requested (includeRecover=1) only when the scan service and return
        // handling are both enabled.
        if (Config.BLUESCANSERVICESTART && Config.HAS_RETURN) {
            hasreturn = 1;
        } else {
            hasreturn = 0;
        }
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCollections");
        // For example: unpaid filter, all types, a user-started search and no returns give
        // "...&paymentType=0&deliveryType=-1&isContinue=0&includeRecover=0".
        String query = "UserToken=" + Config.USERTOKEN + "&bDate="
                + mSearchFromDate + "&eDate=" + mSearchToDate
                + "&customerOid=" + mSearchCustomerOid + "&paymentType="
                + paymentType + "&deliveryType=" + mValueType + "&isContinue="
                + isContinue + "&includeRecover=" + hasreturn;

        mLoadTask = new MyAsyncTask(1, query, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // All derived lists are cleared before either branch runs, so a prompt response
                // leaves the list empty while mDataSource still holds the previous result.
                mListTotal.clear();
                mPrintListData.clear();
                mShowListData.clear();
                mAdapter.notifyDataSetChanged();
                String str = map.get("data").toString();
                // The raw data string is tested for "BizCode" to tell a server prompt apart from a
                // collection result.
                if (str.contains("BizCode")) {
                    if (needCheck != null
                            && !needCheck.isEmpty()
                            && needCheck.equals("0")) {
                        // In view-only mode the prompt is answered automatically by asking again
                        // with isContinue "1".
                        isContinue = "1";
                        loadData();
                    } else {
                        // The dialog shows the server's BizMsg. Confirming repeats the request
                        // with isContinue "1"; cancelling clears the result and sets both counters
                        // to "0", so receive and print refuse afterwards.
                        BizData bizData = new Gson().fromJson(str, BizData.class);
                        createCustomDialog(bizData.getBizMsg(), "继续收款", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                isContinue = "1";
                                loadData();
                            }
                        }, "取消", new ADCustomDialog.onNegativeAction() {

                            @Override
                            public void onADDlgNegativeClick() {
                                mListTotal.clear();
                                mShowListData.clear();
                                mDataSource = null;
                                mTxtCountCase.setText("0");
                                mTxtCountMoney.setText("0");
                                mPanelCountDetail.removeAllViews();
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // Order matters here: mergeData fills mPrintListData, filterData copies from
                    // it, and the sort and the sums come after.
                    mDataSource = new Gson().fromJson(map.get("data").toString(), DriverReceive.class);
                    mergeData();
                    filterData();
                    // The sort runs after grouping, so the groups keep the server's order while
                    // getTradeDetail is reordered by DriverReceiveTrade's own comparator; doPay
                    // reads its last element for eDate.
                    Collections.sort(mDataSource.getTradeDetail(), new DriverReceiveTrade());
                    mListTotal.addAll(mDataSource.getSumDetail());
                    mAdapter.notifyDataSetChanged();
                    // No listed groups switches to the "暂时没有数据" hint; otherwise the list, data and
                    // bottom panels are shown. These are the same views as the fields, looked up
                    // again by id.
                    if (mAdapter.getCount() == 0) {
                        findViewById(R.id.list_main).setVisibility(View.GONE);
                        findViewById(R.id.panel_data).setVisibility(View.GONE);
                        findViewById(R.id.panel_bottom).setVisibility(View.GONE);
                        findViewById(R.id.lb_notice).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txt_notice)).setText("暂时没有数据");
                        findViewById(R.id.btn_notice).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.list_main).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_data).setVisibility(View.VISIBLE);
                        findViewById(R.id.panel_bottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.lb_notice).setVisibility(View.GONE);
                    }
                    onRefresh();
                }

            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                // A failure message containing "000000" gets a dialog saying the restaurant name
                // or phone is wrong; every other failure falls back to the base handling.
                if (map.get("msg").toString().contains("000000")) {
                    createCustomDialog("餐厅名称或联系电话不正确，请重新输入");
                } else {
                    super.onFailure(map);
                }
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
        mLoadTask.execute(url);
    }

    private void mergeData() {
        // Groups trades by CommonOid. Type 0 goes to trans, 1 to back, 2 to presented, 3 to
        // presented with the flag set, and 4 to return. For example, A(type 0, oid X), B(type 3,
        // oid X) and C(type 4, oid Y) give group X with trans [A], presented [B] and flag true,
        // and group Y with return [C].
        for (DriverReceiveTrade data : mDataSource.getTradeDetail()) {
            // The first trade always starts a group. Later trades are matched by a linear search
            // over the existing groups, so the groups keep first-seen order.
            if (mPrintListData.size() == 0) {
                MapList temp = new MapList();
                temp.setKeyOid(data.getCommonOid());
                temp.setFlag(false);

                ArrayList<DriverReceiveTrade> temptrans = new ArrayList<DriverReceiveTrade>();
                ArrayList<DriverReceiveTrade> tempback = new ArrayList<DriverReceiveTrade>();
                ArrayList<DriverReceiveTrade> temppresented = new ArrayList<DriverReceiveTrade>();
                ArrayList<DriverReceiveTrade> tempreturn = new ArrayList<DriverReceiveTrade>();
                temp.setKeyOid(data.getCommonOid());
                temp.setTransList(temptrans);
                temp.setBackList(tempback);
                temp.setPresentedList(temppresented);
                temp.setReturnList(tempreturn);

                // A type outside 0–4 still creates its group, but adds the trade to no list.
                switch (Integer.valueOf(data.getTradeType())) {
                    case 0:
                        temp.getTransList().add(data);
                        break;
                    case 1:
                        temp.getBackList().add(data);
                        break;
                    case 2:
                        temp.getPresentedList().add(data);
                        break;
                    case 3:
                        temp.getPresentedList().add(data);
                        temp.setFlag(true);
                        break;
                    case 4:
                        temp.getReturnList().add(data);
                        break;
                }

                mPrintListData.add(temp);

            } else {
                // Set when a matching group takes the trade; otherwise a new group is appended
                // below.
                boolean flag = false;
                for (MapList item : mPrintListData) {
                    if (item.getKeyOid().equals(data.getCommonOid())) {
                        switch (Integer.valueOf(data.getTradeType())) {
                            case 0:
                                item.getTransList().add(data);
                                break;
                            case 1:
                                item.getBackList().add(data);
                                break;
                            case 2:
                                item.getPresentedList().add(data);
                                break;
                            case 3:
                                item.getPresentedList().add(data);
                                item.setFlag(true);
                                break;
                            case 4:
                                item.getReturnList().add(data);
                                break;
                        }
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    MapList temp = new MapList();
                    ArrayList<DriverReceiveTrade> temp2 = new ArrayList<DriverReceiveTrade>();
                    temp.setKeyOid(data.getCommonOid());
                    temp.setFlag(false);

                    ArrayList<DriverReceiveTrade> temptrans = new ArrayList<DriverReceiveTrade>();
                    ArrayList<DriverReceiveTrade> tempback = new ArrayList<DriverReceiveTrade>();
                    ArrayList<DriverReceiveTrade> temppresented = new ArrayList<DriverReceiveTrade>();
                    ArrayList<DriverReceiveTrade> tempreturn = new ArrayList<DriverReceiveTrade>();
                    temp.setKeyOid(data.getCommonOid());
                    temp.setTransList(temptrans);
                    temp.setBackList(tempback);
                    temp.setPresentedList(temppresented);
                    temp.setReturnList(tempreturn);

                    switch (Integer.valueOf(data.getTradeType())) {
                        case 0:
                            temp.getTransList().add(data);
                            break;
                        case 1:
                            temp.getBackList().add(data);
                            break;
                        case 2:
                            temp.getPresentedList().add(data);
                            break;
                        case 3:
                            temp.getPresentedList().add(data);
                            temp.setFlag(true);
                            break;
                        case 4:
                            temp.getReturnList().add(data);
                            break;
                    }

                    mPrintListData.add(temp);
                }
            }
        }
    }

    private void filterData() {
        // Lists only groups with at least one trans, back or presented trade. Groups holding only
        // return trades, or only unknown types, are printed but never listed.
        mShowListData.clear();
        for (MapList item : mPrintListData) {
            if (item.getTransList().size() == 0
                    && item.getBackList().size() == 0
                    && item.getPresentedList().size() == 0) {
                continue;
            } else {
                mShowListData.add(item);
            }
        }
    }



    /*
     * class ViewHolder
     */
    class ViewHolder {
        /**
         * Caches one row's views so a recycled row skips the findViewById lookups.
         */
        TextView date, status, print;
        LinearLayout trans, translist, back, backlist,presented,presentedlist;
    }

    /*
     * class DriverReceiveAdapter extends BaseCommonAdapter
     */
    class DriverReceiveAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(final int position, View convertView,
                                   ViewGroup parent) {
            // Rows are recycled through convertView, with the holder kept in its tag.
            ViewHolder vh;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.list_driverreceive_child, null);
                vh = new ViewHolder();

                vh.date = (TextView) convertView.findViewById(R.id.txt_date);
                vh.status = (TextView) convertView.findViewById(R.id.txt_status);
                vh.print = (TextView) convertView.findViewById(R.id.btn_print);
                vh.trans = (LinearLayout) convertView
                        .findViewById(R.id.panel_detail_trans);
                vh.translist = (LinearLayout) convertView
                        .findViewById(R.id.panel_trans_list);
                vh.back = (LinearLayout) convertView
                        .findViewById(R.id.panel_detail_back);
                vh.backlist = (LinearLayout) convertView
                        .findViewById(R.id.panel_back_list);
                vh.presented = (LinearLayout) convertView
                        .findViewById(R.id.panel_detail_presented);
                vh.presentedlist = (LinearLayout) convertView
                        .findViewById(R.id.panel_presented_list);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final MapList data = mShowListData.get(position);

            // Product rows from the row's previous use are removed before this group's rows are
            // added.
            vh.translist.removeAllViews();
            vh.backlist.removeAllViews();
            vh.presentedlist.removeAllViews();

            if (data.getTransList() == null || data.getTransList().size() == 0) {
                vh.trans.setVisibility(View.GONE);
            } else {

                // Date and status come from the first trade of each non-empty section. Later
                // sections overwrite earlier ones, so presented beats back and back beats trans.
                vh.date.setText((data.getTransList().get(0).getTradeDate()));
                // Payment type 0 shows orange "未支付"; 1, 2 and 3 show green online, offline and
                // on-site labels. Other values leave the status text unchanged.
                switch (Integer.valueOf(data.getTransList().get(0)
                        .getPaymentType())) {
                    case 0:
                        vh.status.setText("未支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_orange));
                        break;
                    case 1:
                        vh.status.setText("线上支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                    case 2:
                        vh.status.setText("线下支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                    case 3:
                        vh.status.setText("现场收款");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                }

                vh.trans.setVisibility(View.VISIBLE);
                // Adds one product row for every product of every trans trade in the group.
                for (DriverReceiveTrade item : data.getTransList()) {
                    for (DriverReceiveProduct list : item.getProductDetail()) {
                        LinearLayout ll = (LinearLayout) mLayoutInflater
                                .inflate(
                                        R.layout.list_driverreceive_child_item,
                                        null);
                        TextView product = (TextView) ll
                                .findViewById(R.id.product_name);
                        TextView num = (TextView) ll
                                .findViewById(R.id.product_num);
                        TextView price = (TextView) ll
                                .findViewById(R.id.product_price);
                        TextView money = (TextView) ll
                                .findViewById(R.id.product_money);
                        product.setText(list.getProductName());
                        product.append(CommonUtil.getUnitName(
                                list.getProductUnit(), DriverReceiveActivity.this));
                        num.setText(list.getQty());
                        price.setText(list.getPrice());
                        // With returns enabled and a TradeAmount present, that value is shown;
                        // otherwise the plain Amount is shown. The back and presented sections use
                        // the same rule.
                        if (Config.HAS_RETURN && list.getTradeAmount() != null) {
                            money.setText(list.getTradeAmount());
                        } else {
                            money.setText(list.getAmount());
                        }
                        vh.translist.addView(ll);
                    }
                }
            }

            // Back trades are drawn the same way as the trans section and can overwrite its date
            // and status.
            if (data.getBackList() == null || data.getBackList().size() == 0) {
                vh.back.setVisibility(View.GONE);
            } else {
                vh.date.setText((data.getBackList().get(0).getTradeDate()));
                switch (Integer.valueOf(data.getBackList().get(0)
                        .getPaymentType())) {
                    case 0:
                        vh.status.setText("未支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_orange));
                        break;
                    case 1:
                        vh.status.setText("线上支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                    case 2:
                        vh.status.setText("线下支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                    case 3:
                        vh.status.setText("现场收款");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                }

                vh.back.setVisibility(View.VISIBLE);
                for (DriverReceiveTrade item : data.getBackList()) {
                    for (DriverReceiveProduct list : item.getProductDetail()) {
                        LinearLayout ll = (LinearLayout) mLayoutInflater
                                .inflate(
                                        R.layout.list_driverreceive_child_item,
                                        null);
                        TextView product = (TextView) ll
                                .findViewById(R.id.product_name);
                        TextView num = (TextView) ll
                                .findViewById(R.id.product_num);
                        TextView price = (TextView) ll
                                .findViewById(R.id.product_price);
                        TextView money = (TextView) ll
                                .findViewById(R.id.product_money);
                        product.setText(list.getProductName());
                        product.append(CommonUtil.getUnitName(
                                list.getProductUnit(), DriverReceiveActivity.this));
                        num.setText(list.getQty());
                        price.setText(list.getPrice());

                        if (Config.HAS_RETURN && list.getTradeAmount() != null) {
                            money.setText(list.getTradeAmount());
                        } else {
                            money.setText(list.getAmount());
                        }
                        vh.backlist.addView(ll);
                    }

                }
            }
            // Presented trades, including the flagged type-3 ones, are drawn last, so their date
            // and status win.
            if (data.getPresentedList() == null || data.getPresentedList().size() == 0) {
                vh.presented.setVisibility(View.GONE);
            } else {
                vh.date.setText((data.getPresentedList().get(0).getTradeDate()));
                switch (Integer.valueOf(data.getPresentedList().get(0).getPaymentType())) {
                    case 0:
                        vh.status.setText("未支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_orange));
                        break;
                    case 1:
                        vh.status.setText("线上支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                    case 2:
                        vh.status.setText("线下支付");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                    case 3:
                        vh.status.setText("现场收款");
                        vh.status.setTextColor(getResources().getColor(
                                R.color.app_color_green));
                        break;
                }

                vh.presented.setVisibility(View.VISIBLE);
                for (DriverReceiveTrade item : data.getPresentedList()) {
                    for (DriverReceiveProduct list : item.getProductDetail()) {
                        LinearLayout ll = (LinearLayout) mLayoutInflater
                                .inflate(
                                        R.layout.list_driverreceive_child_item,
                                        null);
                        TextView product = (TextView) ll
                                .findViewById(R.id.product_name);
                        TextView num = (TextView) ll
                                .findViewById(R.id.product_num);
                        TextView price = (TextView) ll
                                .findViewById(R.id.product_price);
                        TextView money = (TextView) ll
                                .findViewById(R.id.product_money);
                        product.setText(list.getProductName());
                        product.append(CommonUtil.getUnitName(
                                list.getProductUnit(), DriverReceiveActivity.this));
                        num.setText(list.getQty());
                        price.setText(list.getPrice());

                        if (Config.HAS_RETURN && list.getTradeAmount() != null) {
                            money.setText(list.getTradeAmount());
                        } else {
                            money.setText(list.getAmount());
                        }
                        vh.presentedlist.addView(ll);
                    }
                }

            }

            // A flagged group prints a free record (type "3"); any other group prints a delivery
            // record. Both are fetched by the group's CommonOid.
            vh.print.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (data.isFlag()) {
                        loadDetail(data.getKeyOid(), "3");
                    } else {
                        loadDetail(data.getKeyOid(), "");
                    }
                }
            });
            // The row's print button appears only when Config.BLUESCANSERVICESTART is set, the
            // same as the bottom print button.
            if (!Config.BLUESCANSERVICESTART) {
                vh.print.setVisibility(View.GONE);
            } else {
                vh.print.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }


    private ADBaseActivity.MyAsyncTask mLoadDetailTask;

    private void loadDetail(String oid, String type) {
        // Cancels an earlier detail request so only the most recent tap prints.
        cancelTask(mLoadDetailTask);
        String interfaceString;
        String queryString;
        // Type "3" calls GetReceivablesFree with tradeOid; any other type calls
        // GetReceivablesPrint with deliveryOid.
        if (type.equals("3")) {
            interfaceString = "GetReceivablesFree";
            queryString = "UserToken=" + Config.USERTOKEN + "&tradeOid="
                    + oid;
        } else {
            interfaceString = "GetReceivablesPrint";
            queryString = "UserToken=" + Config.USERTOKEN + "&deliveryOid="
                    + oid;
        }
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/" + interfaceString);

        mLoadDetailTask = new MyAsyncTask(1, queryString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                Transport mTransport = new Transport();
                // A free record is parsed as FreeType and copied into a Transport: customer names,
                // date and number, plus one TransFreeDetail (name, unit, qty) per product. Any
                // other record is parsed straight into Transport.
                if (type.equals("3")) {
                    FreeType temp = new Gson().fromJson(map.get("data").toString(), FreeType.class);
                    mTransport.setCustomerName(temp.getRestaurantName());
                    mTransport.setCustomerSysName(temp.getCustomerSysName());
                    mTransport.setDeliveryDateTime(temp.getFreeDate());
                    mTransport.setDeliveryNumber(temp.getFreeNo());
                    ArrayList<TransFreeDetail> FreeList = new ArrayList<TransFreeDetail>();
                    mTransport.setFreeList(FreeList);
                    for (ListFree item : temp.getProducts()) {
                        TransFreeDetail detail = new TransFreeDetail();
                        detail.setName(item.getProductName());
                        detail.setPriceUnit(item.getProductUnit());
                        detail.setQty(item.getQty());
                        FreeList.add(detail);
                    }
                } else {
                    mTransport = new Gson().fromJson(map.get("data").toString(), Transport.class);
                }

                // With a non-blank signature URL, the image is loaded and printed with the record;
                // otherwise the record is printed without an image.
                if (mTransport.getSignatureUrl() != null
                        && !mTransport.getSignatureUrl().trim().equals("")) {
                    final Transport data = mTransport;
                    ADImageLoader imgLoader = new ADImageLoader(
                            DriverReceiveActivity.this);
                    // getImage can return the drawable at once or deliver it later through the
                    // callback. The callback prints with the bitmap when it gets one, and without
                    // an image when it gets null.
                    Drawable d = imgLoader.getImage(
                            new ADImageLoader.ImageLoaderCallBack() {
                                @Override
                                public void imageLoaded(Drawable drawable) {
                                    if (drawable != null) {
                                        Bitmap bit = ADUtils
                                                .drawableToBitmap(drawable);

                                        if (CommonUtil.isTormeRix()) {
                                            TormeRixPrinterHelper.getInstance()
                                                    .printBSRecordPrint(
                                                            DriverReceiveActivity.this,
                                                            "", data, null, bit);
                                        } else {
                                            PrintHelper.onXDRecordPrint(
                                                    DriverReceiveActivity.this,
                                                    "", data, null, mPrintClass,
                                                    bit, Config.USE_BIG_SIZE);
                                        }
                                    } else {
                                        if (CommonUtil.isTormeRix()) {
                                            TormeRixPrinterHelper.getInstance()
                                                    .printBSRecordPrint(
                                                            DriverReceiveActivity.this,
                                                            "", data, null,
                                                            null);
                                        } else {
                                            PrintHelper.onXDRecordPrint(
                                                    DriverReceiveActivity.this,
                                                    "", data, null, mPrintClass,
                                                    null, Config.USE_BIG_SIZE);
                                        }

                                    }
                                }
                            }, mTransport.getSignatureUrl());
                    // A drawable returned straight away is converted and printed without waiting
                    // for the callback.
                    if (d != null) {
                        Bitmap bitmap = ADUtils.drawableToBitmap(d);
                        if (CommonUtil.isTormeRix()) {
                            TormeRixPrinterHelper.getInstance()
                                    .printBSRecordPrint(
                                            DriverReceiveActivity.this, "",
                                            mTransport, null, bitmap);
                        } else {
                            PrintHelper.onXDRecordPrint(
                                    DriverReceiveActivity.this, "", mTransport, null,
                                    mPrintClass, bitmap, Config.USE_BIG_SIZE);
                        }

                    }

                } else {
                    // No signature: the chosen helper prints the record with a null image.
                    if (CommonUtil.isTormeRix()) {
                        TormeRixPrinterHelper.getInstance().printBSRecordPrint(
                                DriverReceiveActivity.this, "", mTransport, null,
                                null);
                    } else {
                        PrintHelper.onXDRecordPrint(DriverReceiveActivity.this,
                                "", mTransport, null, mPrintClass, null,
                                Config.USE_BIG_SIZE);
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
        mLoadDetailTask.execute(url);

    }

    /**
     * Gson target for the GetReceivablesFree data. Gson matches JSON keys to field names as
     * spelled by default, so the capitalised names must match the response keys.
     */
    public class FreeType {
        private String FreeNo;
        private String FreeDate;
        private String Amount;
        private String RestaurantName;
        private String CustomerSysName;

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String restaurantName) {
            RestaurantName = restaurantName;
        }

        public String getFreeNo() {
            return FreeNo;
        }

        public void setFreeNo(String freeNo) {
            FreeNo = freeNo;
        }

        public String getFreeDate() {
            return FreeDate;
        }

        public void setFreeDate(String freeDate) {
            FreeDate = freeDate;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public ArrayList<ListFree> getProducts() {
            return Products;
        }

        public void setProducts(ArrayList<ListFree> products) {
            Products = products;
        }

        /**
         * The product entries of the free record; loadDetail turns each one into a
         * TransFreeDetail.
         */
        ArrayList<ListFree> Products;

        public String getCustomerSysName() {
            return CustomerSysName;
        }

        public void setCustomerSysName(String customerSysName) {
            CustomerSysName = customerSysName;
        }
    }

    /**
     * One product entry of a free record; in this file, loadDetail reads only its name, unit and
     * quantity.
     */
    public class ListFree {
        private String ProductNumber;
        private String ProductName;
        private String ProductUnit;
        private String Price;
        private String Qty;
        private String Amount;

        public String getProductNumber() {
            return ProductNumber;
        }

        public void setProductNumber(String productNumber) {
            ProductNumber = productNumber;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getProductUnit() {
            return ProductUnit;
        }

        public void setProductUnit(String productUnit) {
            ProductUnit = productUnit;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getQty() {
            return Qty;
        }

        public void setQty(String qty) {
            Qty = qty;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }
    }

    /**
     * One group of trades sharing a CommonOid, sorted into lists by trade type. mPrintListData and
     * mShowListData hold the same instances.
     */
    public class MapList {
        private String keyOid;
        private ArrayList<DriverReceiveTrade> transList;
        private ArrayList<DriverReceiveTrade> backList;
        /**
         * True once a type-3 trade joins the group; it sends the row's print to the free-record
         * endpoint.
         */
        private boolean flag;

        private ArrayList<DriverReceiveTrade> presentedList;
        /**
         * Type-4 trades. They are kept for printing, but filterData ignores them and the row view
         * never draws them.
         */
        private ArrayList<DriverReceiveTrade> returnList;

        public String getKeyOid() {
            return keyOid;
        }

        public void setKeyOid(String keyOid) {
            this.keyOid = keyOid;
        }

        public ArrayList<DriverReceiveTrade> getTransList() {
            return transList;
        }

        public void setTransList(ArrayList<DriverReceiveTrade> transList) {
            this.transList = transList;
        }

        public ArrayList<DriverReceiveTrade> getBackList() {
            return backList;
        }

        public void setBackList(ArrayList<DriverReceiveTrade> backList) {
            this.backList = backList;
        }

        public ArrayList<DriverReceiveTrade> getPresentedList() {
            return presentedList;
        }

        public void setPresentedList(
                ArrayList<DriverReceiveTrade> presentedList) {
            this.presentedList = presentedList;
        }

        public ArrayList<DriverReceiveTrade> getReturnList() {
            return returnList;
        }

        public void setReturnList(ArrayList<DriverReceiveTrade> returnList) {
            this.returnList = returnList;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An emptied search box clears the listed rows; the counters and mDataSource are left
            // as they are.
            if (s.toString().isEmpty()) {
                cleanDataSource();
            }
        }

    };


}
