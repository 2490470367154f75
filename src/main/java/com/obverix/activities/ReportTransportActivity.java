/*
 * Shows a delivery-confirmation report as an expandable list, with one group per customer and that
 * customer's delivery rows as children. Checking one of three radio buttons sets a status code,
 * clears the search box and requests the report for mCrtDate with that status; a date change
 * requests it again with the current status. Each successful response is parsed with Gson and
 * reordered by a customer id list kept in the "init" preferences into mDataSource, then copied
 * into mShowList, the list the adapter reads. Typing in the search box filters mShowList by
 * customer name and updates the sum text.
 */
package com.obverix.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.TransReport;
import com.obverix.models.TransReportList;
import com.obverix.models.TransReportListItem;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportTransportActivity extends BaseActivity {

    /**
     * Status code sent as confirmStatus: "-1" for all, "1" for confirmed, "0" for unconfirmed. The
     * radio listener sets it before each request.
     */
    private String deliveryStatus;
    /**
     * Total quantity reported by the server in the last response; shown whenever the search box is
     * empty.
     */
    private int total = 0;
    private RadioButton mRbtnAll, mRbtnUnConfirm, mRbtnConfirm;
    private ExpandableListView mListMain;
    private AniIndicator mIndicator;
    private EditText mETSearch;
    /**
     * The current report request; it is cancelled before a new one starts and in onStop.
     */
    private ADBaseActivity.MyAsyncTask mGetDataTask;
    private TransportReportAdapter mAdapter;
    private LinearLayout.LayoutParams LinearParams;
    /**
     * Applied to every group row in getGroupView, giving each group header a fixed height of
     * activity_app_size42.
     */
    private AbsListView.LayoutParams countParams;
    private TextView mTxtSum;
    private android.content.SharedPreferences mPreferences;
    /**
     * mDataSource holds every customer from the last response in display order; mShowList is the
     * subset shown, equal to mDataSource when there is no search text.
     */
    private ArrayList<TransReportList> mDataSource = new ArrayList<>(), mShowList = new ArrayList<>();
    /**
     * Staging list used only while a response is handled: filled with positions reset to -1, read
     * by initTransportSource() to rebuild mDataSource, then cleared.
     */
    private List<TransReportList> tmpsource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("送货确认查询");
        // The "init" preferences supply the customer ordering read in initTransportSource().
        mPreferences = getSharedPreferences("init", Activity.MODE_PRIVATE);
        mRbtnAll = (RadioButton) findViewById(R.id.rbtn_all);
        // One listener is shared by all three buttons and dispatches on the view id.
        mRbtnAll.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbtnUnConfirm = (RadioButton) findViewById(R.id.rbtn_unconfirm);
        mRbtnUnConfirm.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbtnConfirm = (RadioButton) findViewById(R.id.rbtn_confirm);
        mRbtnConfirm.setOnCheckedChangeListener(onCheckedChangeListener);

        mIndicator = (AniIndicator) findViewById(R.id.indicator);
        mIndicator.setSpaceCount(3);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));
        LinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getADDimen(R.dimen.activity_app_size36));
        LinearParams.gravity = Gravity.CENTER_VERTICAL;
        countParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.activity_app_size42));

        //List initilize
        mListMain = (ExpandableListView) findViewById(R.id.list_main);
        mAdapter = new TransportReportAdapter();
        mListMain.setAdapter(mAdapter);
        //Search part initilize
        mTxtSum = (TextView) findViewById(R.id.txt_sum);
        mETSearch = (EditText) findViewById(R.id.actv_search);
        mETSearch.addTextChangedListener(mTextWatcher);
        // The hint is built as a span so its size comes from txt_search_hint_size; the true flag
        // makes that size be read as dip.
        SpannableString ss = new SpannableString("请输入餐厅名称进行搜索");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getADDimen(R.dimen.txt_search_hint_size), true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mETSearch.setHint(new SpannedString(ss));

        setupMonthPicker();
        // When this changes the button's state it fires onCheckedChangeListener, which sets
        // deliveryStatus to "0" and issues the first request.
        mRbtnUnConfirm.setChecked(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mGetDataTask);
    }

    @Override
    public void onDateSwitchChanger(String starttime, String endtime) {
        // Clearing the search text runs the watcher's empty branch before the new request replaces
        // the data.
        mETSearch.setText("");
        getReportData(deliveryStatus);
    }

    private void getReportData(String status) {
        cancelTask(mGetDataTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetGoodDeliveryRpt");
        // For status "0" the query ends with "&customerOid=0&date=" plus mCrtDate plus
        // "&confirmStatus=0"; customerOid is always 0 here.
        String queryString = "UserToken=" + Config.USERTOKEN + "&customerOid=0" + "&date=" + mCrtDate + "&confirmStatus=" + status;
        mGetDataTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // All three lists are emptied first so nothing from an earlier response survives.
                // The customers are then moved into tmpsource with positions reset, mDataSource is
                // rebuilt in preference order, and mShowList mirrors it.
                mDataSource.clear();
                mShowList.clear();
                tmpsource.clear();
                TransReport data = new Gson().fromJson(map.get("data").toString(), TransReport.class);
                mDataSource.addAll(data.getCusDetail());
                ReportTransportActivity.this.initTransportSource(mDataSource);
                // Must be cleared because initTransportSource() appends to mDataSource; without
                // this every customer would appear twice.
                mDataSource.clear();
                ReportTransportActivity.this.initTransportSource();
                mShowList.addAll(mDataSource);
                tmpsource.clear();
                // The shown total comes from the server's totalQty, while a search shows a count
                // summed from child rows instead.
                total = data.getTotalQty();
                ReportTransportActivity.this.onRefresh();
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
        mGetDataTask.execute(url);
    }

    @Override
    public void onRefresh() {
        mAdapter.notifyDataSetChanged();
        mTxtSum.setText(String.valueOf(total));
    }

    class ViewHolder {
        TextView date;
        TextView confirmDate;
        TextView status;
    }

    private class TitleViewHolder {
        TextView mTxtTitle;
        ImageView mImgIndicator;
        TextView mTxtSum;
    }

    class TransportReportAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Groups are the customers currently in mShowList, so filtering changes the group
            // count.
            return ReportTransportActivity.this.mShowList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each customer's children are its delivery rows from getProDetails().
            return ReportTransportActivity.this.mShowList.get(groupPosition).getProDetails().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return ReportTransportActivity.this.mShowList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ReportTransportActivity.this.mShowList.get(groupPosition).getProDetails().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which shift on every filter or reload; hence hasStableIds
            // returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TitleViewHolder parentHolder;
            if (convertView == null) {
                parentHolder = new TitleViewHolder();
                // New group rows get a holder stored in the view tag; recycled rows reuse it
                // instead of calling findViewById again.
                convertView = mLayoutInflater.inflate(R.layout.list_reportsettlement_group, null);
                parentHolder.mTxtTitle = (TextView) convertView.findViewById(R.id.txt_indicator_content);
                parentHolder.mImgIndicator = (ImageView) convertView.findViewById(R.id.indicator);
                parentHolder.mTxtSum = (TextView) convertView.findViewById(R.id.txt_sum);
                convertView.setTag(parentHolder);
            } else {
                parentHolder = (TitleViewHolder) convertView.getTag();
            }
            String title = ReportTransportActivity.this.mShowList.get(groupPosition).getCustomerName();
            // The customer quantity is already a string and is shown as given.
            String sum = ReportTransportActivity.this.mShowList.get(groupPosition).getCustomerQty();
            parentHolder.mTxtTitle.setText(title);
            parentHolder.mTxtSum.setText(sum);
            // The arrow is reset on every bind because recycled rows may carry another group's
            // state.
            if (isExpanded) {
                parentHolder.mImgIndicator.setImageResource(R.drawable.indicator_open);
            } else {
                parentHolder.mImgIndicator.setImageResource(R.drawable.indicator_closed);
            }
            convertView.setLayoutParams(countParams);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_reporttransport_child_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.date = (TextView) convertView.findViewById(R.id.txt_delivery_date);
                mViewHolder.confirmDate = (TextView) convertView.findViewById(R.id.txt_confirm_date);
                mViewHolder.status = (TextView) convertView.findViewById(R.id.txt_payment_status);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            TransReportListItem item = ReportTransportActivity.this.mShowList.get(groupPosition).getProDetails().get(childPosition);
            mViewHolder.date.setText(item.getDeliveryDate());
            // A confirm date beginning with "0001" is treated as not yet confirmed and shown
            // empty.
            if (item.getConfirmDate().startsWith("0001"))
                mViewHolder.confirmDate.setText("");
            else
                mViewHolder.confirmDate.setText(item.getConfirmDate());
            // Maps "0" to unconfirmed in orange, and "1" restaurant confirmed, "2" auto confirmed
            // and "3" payment confirmed in green. Any other code leaves the text and color from
            // the view's previous binding.
            if (item.getConfrimStatus().equals("0")) {
                mViewHolder.status.setText("未确认");
                mViewHolder.status.setTextColor(getResources().getColor(R.color.app_color_orange));
            } else if (item.getConfrimStatus().equals("1")) {
                mViewHolder.status.setText("餐厅确认");
                mViewHolder.status.setTextColor(getResources().getColor(R.color.app_color_deep_green));
            } else if (item.getConfrimStatus().equals("2")) {
                mViewHolder.status.setText("自动确认");
                mViewHolder.status.setTextColor(getResources().getColor(R.color.app_color_deep_green));
            } else if (item.getConfrimStatus().equals("3")) {
                mViewHolder.status.setText("收款确认");
                mViewHolder.status.setTextColor(getResources().getColor(R.color.app_color_deep_green));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the child rows of matching customers. Example: customer A with 3 rows and B
            // with 2 rows; text matching only A's name shows one group and a sum of 3.
            int count = 0;
            // Empty text restores the full list and the server total instead of counting rows.
            if (s.length() == 0) {
                mShowList.clear();
                mShowList.addAll(mDataSource);
                mAdapter.notifyDataSetChanged();
                mTxtSum.setText(String.valueOf(total));
            } else if (s.length() > 0) {
                mShowList.clear();
                for (TransReportList item : mDataSource)
                    if (item.getCustomerName().contains(s.toString())) {
                        mShowList.add(item);
                        count += item.getProDetails().size();
                    }
                mAdapter.notifyDataSetChanged();
                mTxtSum.setText(count + "");
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Each button sets both the status code and the indicator index: all is 2,
                // confirmed is 1, unconfirmed is 0.
                switch (buttonView.getId()) {
                    case R.id.rbtn_all:
                        deliveryStatus = "-1";
                        mIndicator.setStateChange(2);
                        break;
                    case R.id.rbtn_confirm:
                        deliveryStatus = "1";
                        mIndicator.setStateChange(1);
                        break;
                    case R.id.rbtn_unconfirm:
                        deliveryStatus = "0";
                        mIndicator.setStateChange(0);
                        break;
                }
                // Clears the filter so the new response is shown unfiltered; this runs the watcher
                // on the current lists before the request is sent.
                mETSearch.setText("");
                getReportData(deliveryStatus);
            }
        }
    };

    /**
     * Reads "mRestaurantSource" as customer ids separated by ";" and appends matching tmpsource
     * items to mDataSource in that order, recording each id's index as the item's position. Items
     * still at -1 are then appended in response order. Example: stored "B;A" with a response of A,
     * B, C gives B, A, C, with B at 0, A at 1 and C at -1. An id listed twice adds its customer
     * twice.
     */
    private void initTransportSource() {
        String source = mPreferences.getString("mRestaurantSource", "");
        // A missing or empty preference keeps the server's order.
        if (!source.equals("")) {
            String[] arr = source.split(";");
            for (int i = 0; i < arr.length; i++) {
                String oid = arr[i];
                for (TransReportList item : tmpsource) {
                    if (item.getCustomerOid().equals(oid)) {
                        mDataSource.add(item);
                        item.setPosition(i);
                    }
                }
            }
            //未在排序中的餐厅追加到末尾
            for (TransReportList item : tmpsource) {
                if (item.getPosition() < 0)
                    mDataSource.add(item);
            }
        } else {
            mDataSource.addAll(tmpsource);
        }
    }


    /**
     * Resets each item's position to -1 so initTransportSource() can tell which customers are
     * absent from the stored order. The items themselves are changed, not copies.
     */
    private void initTransportSource(List<TransReportList> arrayList) {
        for (TransReportList item : arrayList) {
            item.setPosition(-1);
            tmpsource.add(item);
        }
    }
}
