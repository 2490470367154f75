/*
 * Lists the current user's exchange records fetched from the server and opens the detail screen
 * for a tapped record. onPrepareData starts getLoadingDate, whose task parses the response's
 * "data" field into Exchange objects. It replaces the contents of mExchangeSource, sorts them with
 * Exchange as the comparator, and calls onRefresh to redraw the adapter. The adapter is given
 * mExchangeSource once in onCreate, and afterwards the list is only cleared, filled and trimmed,
 * never reassigned. When a started screen returns RESULT_OK with a "code" extra, the record with
 * that applicate number is removed locally.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.GsonHelper;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Exchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ExchangeHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept so onStop can cancel a load that is still running.
     */
    private ADBaseActivity.MyAsyncTask mLoadingTask;
    private ListView mListView;
    private ArrayList<Exchange> mExchangeSource;
    /**
     * Holds the latest parsed response before its items are copied into mExchangeSource.
     */
    private ArrayList<Exchange> tempSource;
    private ExchangeAdatper mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("换货记录");

        mExchangeSource = new ArrayList<>();
        mListView = (ListView)findViewById(R.id.list_main);
        mListView.setOnItemClickListener(this);
        mAdapter = new ExchangeAdatper();
        mAdapter.setDataSource(mExchangeSource);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mLoadingTask);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // Each call here makes a fresh request; nothing is cached between visits.
        getLoadingDate();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        mAdapter.refresh();
    }

    public void getLoadingDate() {
        tempSource = new ArrayList<>();
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetGoodExchangeRecords");
        String querysString = "UserToken="+Config.USERTOKEN;

        mLoadingTask = new MyAsyncTask(1, querysString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                Gson gson = GsonHelper.getInstance().getGson();
                // The response's "data" value is turned back into a string and parsed as a JSON
                // array of Exchange objects.
                tempSource = gson.fromJson(map.get("data").toString(), new TypeToken<ArrayList<Exchange>>(){}.getType());
                // Clearing before the empty check means an empty response also empties the
                // displayed list, and a toast reports that there is nothing to show.
                mExchangeSource.clear();

                if(tempSource.isEmpty()) {
                    ADToastS(getString(R.string.no_msg));
                }
                else {
                    mExchangeSource.addAll(tempSource);
                    // A new Exchange serves as the Comparator, so the order is whatever Exchange's
                    // compare defines.
                    Collections.sort(mExchangeSource, new Exchange());
                }
                // Called in both branches so the adapter redraws even after the list was emptied.
                onRefresh();
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
                // Unlike the failure path, a timeout runs the base handling and then also shows
                // the timeout toast.
                AlertUtil.TostTimeOut(ExchangeHistoryActivity.this);
            }
        };
        mLoadingTask.execute(url);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Exchange obj = (Exchange)mAdapter.getItem(position);
        Intent intent = new Intent(this, ExchangeHistoryDetailActivity.class);
        intent.putExtra("data", obj);
        // Uses request code 1, but onActivityResult checks only the result code, not this request
        // code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK) {
            // The returned code is matched against each record's applicate number to find the
            // record to drop.
            String code = data.getStringExtra("code");
            for (Exchange obj : mExchangeSource) {
                if (obj.getApplicateNumber().equals(code)) {
                    // Breaking right after the removal is required, because continuing a for-each
                    // loop over a list that was just changed would throw
                    // ConcurrentModificationException. Only the first matching record is removed.
                    mExchangeSource.remove(obj);
                    mAdapter.refresh();
                    break;
                }
            }
        }
    }

    class ExchangeAdatper extends BaseCommonAdapter {

        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is supplied; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_exchangerecords_child, null);
                viewHolder.txtDate      = (TextView)convertView.findViewById(R.id.txt_date);
                viewHolder.txtStatus    = (TextView)convertView.findViewById(R.id.txt_status);
                viewHolder.txtIvcNo     = (TextView)convertView.findViewById(R.id.list_invoice_no);
                viewHolder.txtRstName   = (TextView)convertView.findViewById(R.id.list_restaurant_name);
                viewHolder.panleItems   = (LinearLayout)convertView.findViewById(R.id.panel_send);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            Exchange data = (Exchange)getItem(position);
            viewHolder.txtDate.setText(data.getApplicateDate());
            viewHolder.txtStatus.setVisibility(View.VISIBLE);
            // Status "0" is shown in orange, "1" in dark green and "2" in gray. "0" is also the
            // only status for which the history detail screen keeps its agree and refuse buttons.
            // A status that is not an integer string makes valueOf throw.
            switch (Integer.valueOf(data.getConfirmStatus())) {
                case 0:
                    viewHolder.txtStatus.setText("未处理");
                    viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.app_color_orange));
                    break;
                case 1:
                    viewHolder.txtStatus.setText("已同意");
                    viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.app_color_main_darkgreen));
                    break;
                case 2:
                    viewHolder.txtStatus.setText("不同意");
                    viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.ad_color_gray));
                    break;
            }

            viewHolder.txtIvcNo.setText(data.getApplicateNumber());
            viewHolder.txtRstName.setText(data.getCustomerName());

            return convertView;
        }

        class ViewHolder {
            TextView txtDate;
            TextView txtStatus;
            TextView txtIvcNo;
            TextView txtRstName;
            LinearLayout panleItems;
        }
    }
}
