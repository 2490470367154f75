/*
 * Lists payment receipt records for one cashier over a date range, filtered by receipt type chosen
 * with three radio buttons. The search button and each newly checked radio button call loadData,
 * which refuses to run until a cashier has been picked from the dialog built from
 * Config.CASHIER_FINAN_LIST. A successful response is parsed into a ReceivedRecord, its detail
 * rows refill the list shown by PaymentRecordAdapter, and onRefresh redraws the rows and the count
 * and amount totals. receiptType and mPersonValue hold the current filter between calls.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.CxCashierAndFinancial;
import com.obverix.models.ReceivedRecord;
import com.obverix.models.ReceivedRecordList;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.Map;

/**
 * 缴款记录
 */
public class ReceivedRecordActivity extends BaseActivity {

    private View mPanelReceivedMan;
    private TextView mTxtTotalCase;
    private TextView mTxtCount;
    private TextView mTxtReceivedMan;
    private RadioButton mRBOnline;
    private RadioButton mRBOffline;
    private RadioButton mRBAll;
    private TextView mBtnSearch;
    private ListView mListView;
    private AniIndicator mIndicator;

    /**
     * The adapter is given mListSource and getItemView reads it directly, so this list object is
     * refilled in place rather than replaced.
     */
    private PaymentRecordAdapter mAdapter;
    private ArrayList<ReceivedRecordList> mListSource;
    /**
     * Starts empty so onRefresh has an object to read before the first load; each successful load
     * replaces it.
     */
    private ReceivedRecord mDataSource;
    private ArrayList<String> mPersonNameList = new ArrayList<>();

    private ADBaseActivity.MyAsyncTask mLoadTask;

    /**
     * Oid of the chosen cashier; "" until one is picked, and loadData shows a prompt instead of
     * loading while it is empty.
     */
    private String mPersonValue = "";
    /**
     * Starts as "1", the value the offline button sets; the online button sets "0" and the all
     * button "-1".
     */
    private String receiptType = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("缴款记录");
        mBtnLeft.setVisibility(View.VISIBLE);
        // Must run before the date listeners below, since it assigns mTxtDateFrom and mTxtDateTo.
        initView();
        mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateFrom.setText(ADUtils.getCurrentDate());
        mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
        mTxtDateTo.setText(ADUtils.getCurrentDate());

        mRBOnline.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBOffline.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBAll.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mListSource = new ArrayList<ReceivedRecordList>();
        mDataSource = new ReceivedRecord();

        mAdapter = new PaymentRecordAdapter();
        mAdapter.setDataSource(mListSource);
        mListView.setAdapter(mAdapter);


        mIndicator = (AniIndicator) findViewById(R.id.indicator);
        // Three spaces for the three radio buttons; setStateChange uses 0 for offline, 1 for
        // online and 2 for all.
        mIndicator.setSpaceCount(3);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

        mBtnSearch.setOnClickListener(mOnClickListener);
        mPanelReceivedMan.setOnClickListener(mOnClickListener);

        // Names are added in the order of Config.CASHIER_FINAN_LIST, so a dialog position maps
        // straight back to that list to read the oid.
        for (CxCashierAndFinancial item : Config.CASHIER_FINAN_LIST) {
            mPersonNameList.add(item.getName());
        }

    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();

    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mLoadTask);
    }

    /**
     * Called after each successful load to redraw the rows and show the totals from the latest
     * mDataSource.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();

        mAdapter.notifyDataSetChanged();
        mTxtTotalCase.setText(mDataSource.getTotalCount());
        mTxtCount.setText(mDataSource.getTotalAmount());

    }


    private void initView() {
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mPanelReceivedMan = findViewById(R.id.panel_received_man);
        mTxtReceivedMan = (TextView) findViewById(R.id.txt_received_man);
        mBtnSearch = (TextView) findViewById(R.id.btn_search);
        mRBOnline = (RadioButton) findViewById(R.id.rb_online);
        mRBOffline = (RadioButton) findViewById(R.id.rb_offline);
        mRBAll = (RadioButton) findViewById(R.id.rb_all);

        mListView = (ListView) findViewById(R.id.list_main);
        mTxtTotalCase = (TextView) findViewById(R.id.txt_total_case);
        mTxtCount = (TextView) findViewById(R.id.txt_total_money);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    // Searches with whatever dates the two date fields currently show; both start
                    // as today.
                    loadData(mTxtDateFrom.getText().toString(), mTxtDateTo.getText().toString());
                    break;
                case R.id.panel_received_man:
                    makeAlertCustomDialog("收款人员", mPersonNameList, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {

                            mTxtReceivedMan.setText(mPersonNameList.get(position));
                            mPersonValue = Config.CASHIER_FINAN_LIST.get(position).getOId();
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
            }
        }
    };


    /**
     * Builds the receipt-record query from the dates, receiptType and cashier oid and runs it as
     * the single current load task.
     */
    private void loadData(String mStartDate, String mEndDate) {

        if (!checkIsCanLoad()) {
            return;
        }
        // The previous task is cancelled before the cashier check, so even a refused load stops a
        // pending one.
        cancelTask(mLoadTask);

        if (mPersonValue.isEmpty()) {
            createCustomDialog("请选择收款人员");
            return;
        }

        final String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetReceiptRecord");
        final String queryString = "UserToken=" + Config.USERTOKEN
                + "&bDate=" + mStartDate
                + "&eDate=" + mEndDate
                + "&receiptType=" + receiptType
                + "&cashierOid=" + mPersonValue;

        mLoadTask = new MyAsyncTask(1, queryString, 1) {
            @Override
            protected void onSuccess(final Map<?, ?> map) {

                mListSource.clear();
                // Gson parses the response's "data" into a fresh ReceivedRecord holding the totals
                // and the detail rows.
                mDataSource = new Gson().fromJson(map.get("data").toString(), ReceivedRecord.class);
                mListSource.addAll(mDataSource.getReceiptDetail());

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

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Only the button being checked acts, so the reset-and-highlight and the reload happen
            // once per switch.
            if (isChecked) {
                // All three labels go gray first, then only the checked one is turned orange
                // below.
                mRBOnline.setTextColor(getResources().getColor(R.color.ad_color_gray));
                mRBOffline.setTextColor(getResources().getColor(R.color.ad_color_gray));
                mRBAll.setTextColor(getResources().getColor(R.color.ad_color_gray));

                switch (buttonView.getId()) {
                    case R.id.rb_online:
                        mRBOnline.setTextColor(getResources().getColor(R.color.app_color_orange));
                        receiptType = "0";
                        mIndicator.setStateChange(1);
                        break;
                    case R.id.rb_offline:
                        mRBOffline.setTextColor(getResources().getColor(R.color.app_color_orange));
                        receiptType = "1";
                        mIndicator.setStateChange(0);
                        break;
                    case R.id.rb_all:
                        mRBAll.setTextColor(getResources().getColor(R.color.app_color_orange));
                        receiptType = "-1";
                        mIndicator.setStateChange(2);
                        break;
                }
                // Each switch reloads immediately with the new type, still subject to the cashier
                // check in loadData.
                loadData(mTxtDateFrom.getText().toString(), mTxtDateTo.getText().toString());
            }
        }
    };

    /**
     * 缴费记录listview的适配器
     */
    class PaymentRecordAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {

            // Reuses the row view and its holder when one is recycled, finding the child views
            // only on first inflation.
            ViewHolder vh;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_receivedrecord_child, null);
                vh = new ViewHolder();

                vh.name = (TextView) convertView.findViewById(R.id.txt_name);
                vh.status = (TextView) convertView.findViewById(R.id.txt_status);
                vh.money = (TextView) convertView.findViewById(R.id.txt_pay_money);
                vh.time = (TextView) convertView.findViewById(R.id.txt_pay_time);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final ReceivedRecordList data = mListSource.get(position);

            vh.name.setText(data.getReceiptMan());

            // The pay type is a string parsed to an int; 0 shows the online label and 1 the
            // offline label, and other values set no label.
            switch (Integer.valueOf(data.getDriverPayType())) {
                case 0:
                    vh.status.setText("线上缴费");
                    break;
                case 1:
                    vh.status.setText("线下缴费");
                    break;
            }

            vh.money.setText(data.getAmount());
            vh.time.setText(data.getReceiptDate());

            return convertView;
        }

    }

    /**
     * Holds a row's four text views so getItemView can refill a recycled row without looking them
     * up again.
     */
    class ViewHolder {
        TextView name;
        TextView status;
        TextView money;
        TextView time;
    }
}
