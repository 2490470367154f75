/*
 * Fragment that lists the goods returned in one CleanRecord and shows its return totals, or
 * replaces both with a business notice. The host passes data through getData, which copies the
 * record's return details into the list shared with the adapter and then redraws the rows and
 * totals through onFragmentRefresh. getBizData instead hides the list and totals and shows the
 * notice. Views and the list are created in onFragmentChildInit, so data passed before that only
 * stores the record and leaves the rows empty until getData is called again.
 */
package com.obverix.fragments.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.InventoryRecordsActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.CarCleanActivity;
import com.obverix.activities.driver.CleanRecordActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.base.BaseFragment;
import com.obverix.models.BizData;
import com.obverix.models.CleanRecord;
import com.obverix.models.GoodsInventoryTotal;
import com.obverix.models.GoodsReturnDetail;

import java.util.ArrayList;

/**
 * 回库记录
 */
public class CleanBackFragment extends BaseFragment {
    private ListView mListView;
    private TextView mTxtTotalWholeUse;
    private TextView mTxtTotalWholeUnuse;
    private TextView mTxtTotalBulkUse;
    private TextView mTxtTotalBulkUnuse;

    /**
     * The record last passed to getData; its return total feeds the summary cells on each refresh.
     */
    private CleanRecord mSource;

    /**
     * The same list instance the adapter reads, so getData edits it in place rather than replacing
     * it.
     */
    private ArrayList<GoodsReturnDetail> source;

    private CleanBackAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFragmentChildInit(Bundle savedInstanceState) {
        super.onFragmentChildInit(savedInstanceState);
        mListView = (ListView) findViewById(R.id.list_main);
        source = new ArrayList<GoodsReturnDetail>();
        adapter = new CleanBackAdapter();
        // The adapter keeps this list reference, and getData relies on that to change the rows
        // shown.
        adapter.setDataSource(source);
        mListView.setAdapter(adapter);

        mTxtTotalWholeUse = (TextView) findViewById(R.id.txt_total_whole_use);
        mTxtTotalWholeUnuse = (TextView) findViewById(R.id.txt_total_whole_unuse);
        mTxtTotalBulkUse = (TextView) findViewById(R.id.txt_total_bulk_use);
        mTxtTotalBulkUnuse = (TextView) findViewById(R.id.txt_total_bulk_unuse);
    }

    @Override
    protected void onFragmentPrepareData() {
        super.onFragmentPrepareData();
    }

    @Override
    protected void onFragmentChildDestroy() {
        super.onFragmentChildDestroy();
    }

    @Override
    protected void onFragmentRefresh() {
        super.onFragmentRefresh();
        // The null checks let this run before onFragmentChildInit has created the adapter and
        // found the text views.
        if (adapter != null)
            adapter.refresh();

        GoodsInventoryTotal total = mSource != null ? mSource.getReturnTotal() : null;
        if (total != null && mTxtTotalWholeUse != null) {
            // The four summary cells take, in order, the book, inventory, difference and bulk
            // totals of the return record.
            mTxtTotalWholeUse.setText(total.getBookTotalQty());
            mTxtTotalWholeUnuse.setText(total.getInvTotalQty());
            mTxtTotalBulkUse.setText(total.getDiffTotalQty());
            mTxtTotalBulkUnuse.setText(total.getBulkTotalQty());
        }
    }

    public void getData(CleanRecord data) {
        mSource = data;
        // Before onFragmentChildInit the list is still null, so only the record is kept.
        if (source != null) {
            source.clear();
            if (data != null) {
                source.addAll(data.getReturnDetail());
            }

        }

        onFragmentRefresh();
    }


    /*
    * 显示业务信息提示
     */
    public void getBizData(BizData bizData) {
        showPicNotice(bizData);
    }


    private void showPicNotice(final BizData bizData) {
        // The hosting activity must be a CarCleanActivity or the cast below fails. The notice
        // layout takes the place of the list and the totals panel.
        mListView.setVisibility(View.GONE);
        ((CarCleanActivity) getActivity()).gonePanel();
        View mViewTotal = findViewById(R.id.panel_total);
        mViewTotal.setVisibility(View.GONE);

        findViewById(R.id.lb_notice).setVisibility(View.VISIBLE);
        TextView mTxtHint = (TextView) findViewById(R.id.txt_notice);
        mTxtHint.setText(bizData.getBizMsg());
        Button btnNotice = (Button) findViewById(R.id.btn_notice);
        // Codes other than the two checked here keep the button's existing text.
        if (bizData.getBizCode().equals("10011"))
            btnNotice.setText("去清车记录");
        else if (bizData.getBizCode().equals("10016"))
            btnNotice.setText("去车辆盘点记录");

        btnNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code must be numeric text here. 10011 opens CleanRecordActivity and 10016
                // opens InventoryRecordsActivity, each finishing the current activity; any other
                // number makes the button do nothing.
                int bizcode = Integer.valueOf(bizData.getBizCode());
                switch (bizcode) {
                    case 10011:
                        startActivity(new Intent(getActivity(), CleanRecordActivity.class));
                        getActivity().finish();
                        break;
                    case 10016:
                        startActivity(new Intent(getActivity(), InventoryRecordsActivity.class));
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    /**
     * Row adapter over the shared detail list, reusing recycled row views through a ViewHolder
     * stored as the tag.
     */
    class CleanBackAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_cleanback_child, null);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                viewHolder.txtWholeUse = (TextView) convertView.findViewById(R.id.txt_whole_use);
                viewHolder.txtWholeUnUse = (TextView) convertView.findViewById(R.id.txt_whole_unuse);
                viewHolder.txtBulkUse = (TextView) convertView.findViewById(R.id.txt_bulk_use);
                viewHolder.txtBulkUnUse = (TextView) convertView.findViewById(R.id.txt_bulk_unuse);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Any missing field, the product name included, is shown as "0".
            GoodsReturnDetail data = (GoodsReturnDetail) getItem(position);
            viewHolder.txtName
                    .setText(data.getProductName() != null ? data.getProductName()
                            : "0");
            viewHolder.txtWholeUse
                    .setText(data.getPackageWellQty() != null ? data.getPackageWellQty()
                            : "0");
            viewHolder.txtWholeUnUse
                    .setText(data.getPackageBadQty() != null ? data.getPackageBadQty()
                            : "0");
            viewHolder.txtBulkUse
                    .setText(data.getBulkWellQty() != null ? data.getBulkWellQty()
                            : "0");
            viewHolder.txtBulkUnUse
                    .setText(data.getBulkBadQty() != null ? data.getBulkBadQty()
                            : "0");

            return convertView;
        }

        @Override
        protected void refresh() {
            super.refresh();
        }

    }

    /**
     * Caches the five text views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView txtName;

        TextView txtWholeUse;

        TextView txtWholeUnUse;

        TextView txtBulkUse;

        TextView txtBulkUnUse;
    }

}
