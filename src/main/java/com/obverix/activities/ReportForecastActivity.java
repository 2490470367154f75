/*
 * Shows a daily forecast report: a date field opens a picker, the chosen date is sent to a query
 * endpoint, and the returned JSON list of report records is parsed with Gson into an expandable
 * list. Each record becomes a group headed by its customer name. mergeData regroups each record's
 * product details by delivery date, so each child row shows one date with every item for that
 * date. getData refills the shared mReportSource list and onRefresh redraws it, while the adapter
 * reads mReportSource directly by position. onPrepareData loads the date shown in the field, and
 * onStop cancels any pending request.
 */
package com.obverix.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.ReportForecast;
import com.obverix.models.ReportForecastItem;
import com.obverix.models.ReportForecastShowList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

//==============================
// 日常预测量
//==============================
public class ReportForecastActivity extends BaseActivity {
    private ExpandableListView mListView;
    private DailyForecastAdapter mAdapter;
    private ADBaseActivity.MyAsyncTask mGetDataTask;
    /**
     * Shared by getData and the adapter: getData clears and refills it on success, and every
     * adapter method indexes into it by group position.
     */
    private ArrayList<ReportForecast> mReportSource;
    /**
     * Fixed header row height, built once in onCreate; these are AbsListView params because group
     * views are direct children of the list view.
     */
    private AbsListView.LayoutParams countParams;
    /**
     * Height for each product line; these are LinearLayout params because the lines are added to a
     * LinearLayout panel inside a child row.
     */
    private LinearLayout.LayoutParams itemParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("日常预测量");
        mListView = (ExpandableListView)findViewById(R.id.list_main);
        mAdapter = new DailyForecastAdapter();
        mReportSource = new ArrayList<ReportForecast>();
        mListView.setAdapter(mAdapter);

        mTxtDateFrom = (TextView)findViewById(R.id.txt_start_date);
        // The field starts at the current date, and its text is the value that onPrepareData and
        // the picker callback pass to getData.
        mTxtDateFrom.setText(ADUtils.getCurrentDate());
        mTxtDateFrom.setOnClickListener(onClickListener);

        countParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.activity_app_size36));
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.activity_app_size3x));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on mYear, mMonth and mDay; choosing a date writes it into the field
            // and reloads the report for that date.
            DatePickerDialog dialog = new DatePickerDialog(ReportForecastActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mTxtDateFrom.setText(getDateString(year, monthOfYear, dayOfMonth));
                    // Reads back the text built by getDateString, so the request always uses the
                    // string that is displayed.
                    getData(mTxtDateFrom.getText().toString());
                }
            }, mYear, mMonth, mDay);
            dialog.show();
        }
    };

    public void getData(String date){
        // Any earlier task is passed to cancelTask before a new one is built, so mGetDataTask
        // holds one task at a time.
        cancelTask(mGetDataTask);

        // Parsed records are collected here before being copied into mReportSource; the list is
        // final so the anonymous task can use it.
        final ArrayList<ReportForecast> tempSource = new ArrayList<ReportForecast>();
        String url;
        url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetDailyQuery");
        // The token and date are joined by plain concatenation into a form-style string, with no
        // encoding step.
        String parms = "UserToken=" + Config.USERTOKEN +
                "&date=" + date;

        mGetDataTask = new ADBaseActivity.MyAsyncTask(1, parms, 1){
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(@SuppressWarnings("rawtypes") Map result) {
                tempSource.clear();
                // The string form of the "data" entry is parsed again by Gson as a list of
                // ReportForecast; the TypeToken keeps the element type so each element is built as
                // a ReportForecast.
                tempSource.addAll((Collection<? extends ReportForecast>) new Gson().fromJson(result.get("data").toString(), new TypeToken<ArrayList<ReportForecast>>(){}.getType()));
                // The list is cleared before the empty check, so an empty answer shows the no-data
                // toast and leaves no rows from the previous date.
                mReportSource.clear();
                if (tempSource.isEmpty()) {
                    ADToastS(getString(R.string.no_msg));
                } else {
                    for (ReportForecast temp : tempSource) {
                        // Each record's product details are regrouped by delivery date, and the
                        // adapter uses that show list as the record's children.
                        temp.setShowList(mergeData(temp.getProdDetails()));
                        mReportSource.add(temp);
                    }
                }
                // Runs in both branches, so the list is redrawn whether or not data came back.
                onRefresh();
            }

            @Override
            protected void onFailure(@SuppressWarnings("rawtypes") Map result) {
                super.onFailure(result);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }

        };
        mGetDataTask.execute(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity also cancels an unfinished request.
        cancelTask(mGetDataTask);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        getData(mTxtDateFrom.getText().toString());
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        mAdapter.notifyDataSetChanged();
        // Only the first customer is opened automatically, and only when at least one group
        // exists.
        if (mAdapter.getGroupCount() > 0)
            mListView.expandGroup(0);
    }

    //要求以配送日期显示某一日的所有物品
    private ArrayList<ReportForecastShowList> mergeData(ArrayList<ReportForecastItem> source) {
        // Builds one show list per distinct delivery date, in order of first appearance, and keeps
        // the items' order within each date. For example, items dated A, B, A give two entries: A
        // holding items 1 and 3, then B holding item 2. An empty source returns an empty list, and
        // a single-item source uses the source list itself as the item list.
        ArrayList<ReportForecastShowList> targetSource = new ArrayList<ReportForecastShowList>();
        if (source.size() == 0)
            return targetSource;
        if (source.size() <= 1) {
            ReportForecastShowList temp = new ReportForecastShowList();
            temp.setDate(source.get(0).getDeliveryDate());
            temp.setItemList(source);
            targetSource.add(temp);
        } else {
            for (ReportForecastItem item : source) {
                if (targetSource.isEmpty()) {
                    ArrayList<ReportForecastItem> templist = new ArrayList<ReportForecastItem>();
                    templist.add(item);
                    ReportForecastShowList temp = new ReportForecastShowList();
                    temp.setDate(item.getDeliveryDate());
                    temp.setItemList(templist);
                    targetSource.add(temp);
                } else {
                    Boolean flag = false;
                    // Linear search over the existing buckets; a date joins a bucket only when
                    // equals matches its stored date.
                    for (ReportForecastShowList key : targetSource) {
                        if (key.getDate().equals(item.getDeliveryDate())) {
                            key.getItemList().add(item);
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        ArrayList<ReportForecastItem> templist = new ArrayList<ReportForecastItem>();
                        templist.add(item);
                        ReportForecastShowList temp = new ReportForecastShowList();
                        temp.setDate(item.getDeliveryDate());
                        temp.setItemList(templist);
                        targetSource.add(temp);
                    }
                }
            }
        }
        return targetSource;
    }

    class DailyForecastAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mReportSource.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children are the date buckets produced by mergeData, not the raw product items.
            return mReportSource.get(groupPosition).getShowList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group object is the customer name, the same text getGroupView shows.
            return mReportSource.get(groupPosition).getCustomName();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mReportSource.get(groupPosition).getShowList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds returns false accordingly.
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

        private class TitleViewHolder{
            TextView mTxtTitle;
            ImageView mImgIndicator;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TitleViewHolder parentHolder;
            // The header view is inflated only when no recycled view is given, and its child views
            // are cached in the tag so reuse skips the lookups.
            if (convertView == null) {
                parentHolder = new TitleViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_dailyforecast_child, null);
                parentHolder.mTxtTitle = (TextView)convertView.findViewById(R.id.txt_dailyforecast_customer);
                parentHolder.mImgIndicator = (ImageView)convertView.findViewById(R.id.img_dailyforecast_pic);
                convertView.setTag(parentHolder);
            } else {
                parentHolder = (TitleViewHolder)convertView.getTag();
            }
            String customer = mReportSource.get(groupPosition).getCustomName();
            parentHolder.mTxtTitle.setText(customer);
            // The arrow image follows the group's expanded state every time the header is bound.
            if(isExpanded){
                parentHolder.mImgIndicator.setImageResource(R.drawable.indicator_open);
            }else {
                parentHolder.mImgIndicator.setImageResource(R.drawable.indicator_closed);
            }

            // Applies the fixed header height from countParams to every bound header, new or
            // recycled.
            convertView.setLayoutParams(countParams);
            return convertView;
        }

        private class ViewHolder{
            TextView mTxtDate;
            LinearLayout mPanelItem;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_dailyforecast_child_item, null);
                viewHolder.mTxtDate = (TextView)convertView.findViewById(R.id.txt_dailyforecast_date);
                viewHolder.mPanelItem = (LinearLayout)convertView.findViewById(R.id.item_dailyforecast_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // One child row is one date bucket; its products are drawn below the date as sub-rows.
            ReportForecastShowList itemData = mReportSource.get(groupPosition).getShowList().get(childPosition);
            viewHolder.mTxtDate.setText(ADUtils.formatDataString(itemData.getDate()));
            ArrayList<ReportForecastItem> itemList = itemData.getItemList();
            if (itemList != null) {
                // A recycled row still holds the detail lines of its earlier bind, so they are
                // removed before the list is rebuilt; otherwise lines would pile up.
                viewHolder.mPanelItem.removeAllViews();
                for (ReportForecastItem datas : itemList) {
                    LinearLayout tmpll = (LinearLayout) mLayoutInflater.inflate(R.layout.list_dailyforecast_child_item_detail, null);
                    TextView product = (TextView)tmpll.findViewById(R.id.txt_dailyforecast_product);
                    TextView type = (TextView)tmpll.findViewById(R.id.txt_dailyforecast_type);
                    TextView num = (TextView)tmpll.findViewById(R.id.txt_dailyforecast_num);
                    product.setText(datas.getProductName());
                    // Maps the delivery type code to a label: 0 is daily delivery, 1 is
                    // extra-order delivery, 2 is exchange delivery. Any other code leaves the type
                    // text as the freshly inflated layout sets it.
                    switch (Integer.valueOf(datas.getDeliveryType())) {
                        case 0:
                            type.setText("日常送货");
                            break;
                        case 1:
                            type.setText("加单送货");
                            break;
                        case 2:
                            type.setText("换货送货");
                            break;
                    }
                    num.setText(datas.getPlanQty());
                    // Each detail line is inflated anew on every bind and added with the
                    // itemParams height.
                    viewHolder.mPanelItem.addView(tmpll, itemParams);
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child row is selectable.
            return true;
        }
    }
}
