/*
 * Shows a driver's collection records for a date range, filtered by an optional customer picked
 * from the search box and by payment state. The date range is read from shared preferences, under
 * keys that include the current user's oid, when the screen is created, and written back when it
 * is destroyed. Each load sends the filters to the server, parses the response into a
 * DriverReceiveRecord and copies its detail rows into the adapter's list. onRefresh then redraws
 * the list and the summary totals. Each row shows status and amounts, can print a receipt, and
 * opens a detail screen when tapped.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.DriverReceiveRecord;
import com.obverix.models.DriverReceiveRecordDetail;
import com.obverix.models.Restaurant;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.Map;

public class DriverReceiveRecordActivity extends BaseActivity {


    private ListView mListView;

    private AniIndicator mIndicator;

    private TextView mTxtTotalPayCase, mTxtTotalCase, mTxtTradeCount, mTxtPayCount, mTxtDiffCount, mBtnSearch;

    private RadioButton mRBUnpay, mRBPay, mRBAll;

    private TextView mTxtShouldReceiveCount, mTxtIntegerDeductCount;

    /**
     * Backing list handed to the adapter once in onCreate; loads clear and refill this same
     * instance rather than replacing it.
     */
    private ArrayList<DriverReceiveRecordDetail> mListSource;

    /**
     * Most recent parsed response; both the summary totals and each row's data are read from it.
     */
    private DriverReceiveRecord mDataSource;

    private MyAsyncTask mLoadTask;

    private DriverReceiveRecordAdapter mAdapter;
    /**
     * Customer filter sent with every load; it starts as "0", is set by a search pick and goes
     * back to "0" when the search text is cleared.
     */
    private String customerOid = "0";

    /**
     * Payment filter sent with every load: "0" for the unpaid tab, "1" for paid, "-1" for all.
     */
    private String driverPayment = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("收款记录");
        mBtnLeft.setVisibility(View.VISIBLE);
        // Views must be bound before the listeners and texts below are set on them.
        initView();

        // Falls back to today's date when no range was saved for this user, so a first visit shows
        // a single day.
        String StartDate = mShareProfile.getString("DriverReceiveRecordStartDate" + Config.CONFIG.getCurrentUserOid(), ADUtils.getCurrentDate());
        String ToDate = mShareProfile.getString("DriverReceiveRecordToDate" + Config.CONFIG.getCurrentUserOid(), ADUtils.getCurrentDate());
        setYearMonthDay(StartDate, ToDate);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateFrom.setText(StartDate);
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setText(ToDate);


        mRBUnpay.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBPay.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBAll.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mBtnSearch.setOnClickListener(mOnClickListener);
        setupSearchView(false, false, false);

        mListSource = new ArrayList<DriverReceiveRecordDetail>();
        mDataSource = new DriverReceiveRecord();
        mAdapter = new DriverReceiveRecordAdapter();

        mAdapter.setDataSource(mListSource);
        mListView.setAdapter(mAdapter);
        mIndicator = (AniIndicator) findViewById(R.id.indicator);
        // Three spaces match the three payment tabs, whose listener moves the indicator to
        // position 0, 1 or 2.
        mIndicator.setSpaceCount(3);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here
        // explicitly to the search button size.
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

    }


    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // customerOid starts as "0", so this check passes unless a picked restaurant supplied a
        // null or empty oid.
        if (customerOid != null && !customerOid.isEmpty()) {
            loadData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any load still running once the screen is no longer visible.
        cancelTask(mLoadTask);
    }


    @Override
    protected void onDestroy() {

        // Saved before super.onDestroy while the date views still hold the user's last choice, so
        // the next visit reopens with the same range.
        SharedPreferences.Editor editor = mShareProfile.edit();
        editor.putString("DriverReceiveRecordStartDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateFrom.getText().toString());
        editor.putString("DriverReceiveRecordToDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateTo.getText().toString());

        // commit writes synchronously, so the values are stored before the activity is torn down.
        editor.commit();
        super.onDestroy();
    }

    private void initView() {
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtTotalPayCase = (TextView) findViewById(R.id.txt_total_pay_case);
        mTxtTotalCase = (TextView) findViewById(R.id.txt_total_case);
        mTxtTradeCount = (TextView) findViewById(R.id.txt_trade_money);
        mTxtPayCount = (TextView) findViewById(R.id.txt_pay_money);
        mTxtDiffCount = (TextView) findViewById(R.id.txt_diff_count);
        mListView = (ListView) findViewById(R.id.list_main);
        mRBUnpay = (RadioButton) findViewById(R.id.rb_unpaid);
        mRBPay = (RadioButton) findViewById(R.id.rb_paid);
        mRBAll = (RadioButton) findViewById(R.id.rb_all);
        mBtnSearch = (TextView) findViewById(R.id.btn_search);
        mTxtShouldReceiveCount = (TextView) findViewById(R.id.txt_should_pay_count);
        mTxtIntegerDeductCount = (TextView) findViewById(R.id.txt_integer_deduct_count);
    }

    @Override
    protected void doRestaurantSearch(AdapterView<?> parent, View view, int position, long id) {
        super.doRestaurantSearch(parent, view, position, id);

        Restaurant rest = mAutoCompleteSource.get(position);
        // Only the chosen restaurant's oid is kept; nothing is loaded until the search button, a
        // tab change or onPrepareData triggers loadData.
        customerOid = rest.getOId();

    }

    @Override
    protected void doInputChange(Editable s) {
        if (s.toString().equals("")) {
            // Clearing the search text resets the filter to its starting value; other edits leave
            // the last picked oid in place.
            customerOid = "0";
        }
    }

    @Override
    protected void onRefresh() {
        //刷新适配器及汇总数据
        mAdapter.refresh();
        // Summary totals come from the whole response, not from summing the rows shown.
        mTxtTotalPayCase.setText(mDataSource.getHastePayQty());
        mTxtTotalCase.setText(mDataSource.getTotalQty());
        mTxtTradeCount.setText(mDataSource.getTotalAmount());
        mTxtPayCount.setText(mDataSource.getActualAmount());
        mTxtDiffCount.setText(mDataSource.getDiffAmount());
        mTxtShouldReceiveCount.setText(mDataSource.getTotalShouldAmount());
        mTxtIntegerDeductCount.setText(mDataSource.getTotalIntegrationAmount());
    }

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener fires for the button being unchecked as well as the one being checked;
            // acting only on the checked one gives one load per tab switch.
            if (isChecked) {
                // All three tabs are reset to gray first, so only the selected one ends up orange.
                mRBUnpay.setTextColor(getResources().getColor(R.color.ad_color_gray));
                mRBPay.setTextColor(getResources().getColor(R.color.ad_color_gray));
                mRBAll.setTextColor(getResources().getColor(R.color.ad_color_gray));
                switch (buttonView.getId()) {
                    case R.id.rb_unpaid:
                        mRBUnpay.setTextColor(getResources().getColor(R.color.app_color_orange));
                        driverPayment = "0";
                        mIndicator.setStateChange(0);
                        break;
                    case R.id.rb_paid:
                        mRBPay.setTextColor(getResources().getColor(R.color.app_color_orange));
                        driverPayment = "1";
                        mIndicator.setStateChange(1);
                        break;
                    case R.id.rb_all:
                        mRBAll.setTextColor(getResources().getColor(R.color.app_color_orange));
                        driverPayment = "-1";
                        mIndicator.setStateChange(2);
                        break;
                }
                loadData();
            }
        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    loadData();
                    break;
            }
        }
    };

    private void loadData() {
        // Returns without starting a request when checkIsCanLoad refuses.
        if (!checkIsCanLoad())
            return;

        // Any earlier request is cancelled first, so only the most recent filters can update the
        // list.
        cancelTask(mLoadTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCollectionRecord");
        // Built from the date texts as displayed and the two filter fields. For example, the paid
        // tab with no customer picked sends customerOid=0&driverPayment=1 after the token and
        // dates.
        String queryString = "UserToken=" + Config.USERTOKEN + "&bDate=" + mTxtDateFrom.getText().toString()
                + "&eDate=" + mTxtDateTo.getText().toString() + "&customerOid=" + customerOid
                + "&driverPayment=" + driverPayment;

        mLoadTask = new MyAsyncTask(1, queryString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Clearing and refilling, rather than assigning a new list, keeps the adapter
                // pointing at the same list object it was given.
                mListSource.clear();
                // The whole response object is replaced, so the totals and the rows read by
                // getItemView both come from this response.
                mDataSource = new Gson().fromJson(map.get("data").toString(), DriverReceiveRecord.class);
                mListSource.addAll(mDataSource.getPaymentDetail());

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
        mLoadTask.execute(url);
    }

    class DriverReceiveRecordAdapter extends BaseCommonAdapter {

        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Child views are cached in a ViewHolder stored as the row's tag, so recycled rows
            // skip the findViewById calls.
            ViewHolder vh;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_driverreceiverecord_child, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.txt_res_name);
                vh.status = (TextView) convertView.findViewById(R.id.txt_res_status);
                vh.print = (Button) convertView.findViewById(R.id.btn_print);
                vh.trademoney = (TextView) convertView.findViewById(R.id.txt_trade_money);
                vh.paymoney = (TextView) convertView.findViewById(R.id.txt_pay_money);
                vh.diffmoney = (TextView) convertView.findViewById(R.id.txt_diff_money);
                vh.date = (TextView) convertView.findViewById(R.id.txt_receive_time);
                vh.integerdeduct = (TextView) convertView.findViewById(R.id.txt_integral_deduction);
                vh.shouldreceive = (TextView) convertView.findViewById(R.id.txt_should_receive);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Reads the row from mDataSource's detail list, which after each load holds the same
            // items that were copied into mListSource.
            final DriverReceiveRecordDetail data = mDataSource.getPaymentDetail().get(position);

            vh.name.setText(data.getCustomerName());
            // The payment code arrives as text and is parsed to pick a label and color: 0 is
            // orange "unpaid", 1 and 2 are green online or offline payment.
            switch (Integer.valueOf(data.getDriverPayment())) {
                case 0:
                    vh.status.setText("未缴款");
                    vh.status.setTextColor(getResources().getColor(R.color.app_color_orange));
                    break;
                case 1:
                    vh.status.setText("线上缴款");
                    vh.status.setTextColor(getResources().getColor(R.color.app_color_green));
                    break;
                case 2:
                    vh.status.setText("线下缴款");
                    vh.status.setTextColor(getResources().getColor(R.color.app_color_green));
                    break;
            }
            // Visibility is set on every bind because rows are recycled and may have been hidden
            // or shown for an earlier position.
            if(!Config.BLUESCANSERVICESTART){
                vh.print.setVisibility(View.GONE);
            }else{
                vh.print.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind so the captured data always matches the row
            // now shown.
            vh.print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One printer family gets its own helper; every other case uses PrintHelper
                    // with the shared print class and the large-text setting.
                    if (CommonUtil.isTormeRix()) {
                        TormeRixPrinterHelper.getInstance().printBSReceiveDetail(DriverReceiveRecordActivity.this, data.getCustomerName(),
                                CommonUtil.spliteDate(data.getReceiptDate()),
                                data.getSubTotalAmount(),
                                data.getSubActualAmount());
                    } else {
                        PrintHelper.printReceiveDetail(DriverReceiveRecordActivity.this, data.getCustomerName(),
                                CommonUtil.spliteDate(data.getReceiptDate()),
                                data.getSubTotalAmount(),
                                data.getSubActualAmount(),
                                BaseActivity.mPrintClass, Config.USE_BIG_SIZE);
                    }
                }
            });
            vh.trademoney.setText(data.getSubTotalAmount());
            vh.paymoney.setText(data.getSubActualAmount());
            vh.diffmoney.setText(data.getSubDiffAmount());
            vh.date.setText(data.getReceiptDate());

            // Concatenating with an empty string makes the argument a String whatever the getter
            // returns, so setText shows it as text.
            vh.integerdeduct.setText(data.getIntegrationAmount() + "");
            vh.shouldreceive.setText(data.getShouldAmount() + "");


            // Tapping a row opens the detail screen with the current date range, the payment oid
            // and the whole detail object. The detail object must be Serializable for
            // putSerializable.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到详情页
                    String bDate = mTxtDateFrom.getText().toString();
                    String eDate = mTxtDateTo.getText().toString();
                    Intent mIntent = new Intent(DriverReceiveRecordActivity.this, DriverReceiveRecordDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("bDate", bDate);
                    mBundle.putString("eDate", eDate);
                    mBundle.putString("oid", data.getPaymentOid());
                    mBundle.putSerializable("source", data);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's child views, looked up once when the row layout is inflated and reused through
     * the view tag.
     */
    class ViewHolder {
        TextView name, status;
        Button print;
        TextView trademoney;
        TextView paymoney;
        TextView diffmoney;
        TextView date;
        TextView shouldreceive;
        TextView integerdeduct;

    }
}
