/*
 * Shows stock details for one record, whose id arrives in the OId intent extra. A request carrying
 * the user token and that id returns a Stock. Its product details fill the list, and its delivery,
 * inventory and next dates and its customer name fill the header. mStockSource starts as an empty
 * Stock so it is not null before a response arrives. Each success replaces it and copies its
 * products into mProductList, the list the adapter was given.
 */
package com.obverix.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Product;
import com.obverix.models.Stock;

import java.util.ArrayList;
import java.util.Map;

public class StockDetailActivity extends BaseActivity {
    private TextView mLastDate;
    private TextView mInventoryDate;
    private TextView mTxtNextDate;
    private TextView mCustomer;
    private ListView listView;
    private ArrayList<Product> mProductList;
    private Stock mStockSource;
    private StockDetailAdapter adapter;
    /**
     * Record id taken from the OId extra and sent as the Oid field in the request body.
     */
    private String oid;
    private ADBaseActivity.MyAsyncTask mLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("店存详情");
        mLastDate = (TextView)findViewById(R.id.txt_stockdetail_lastdate);
        mInventoryDate = (TextView)findViewById(R.id.txt_stockdetail_inventorydate);
        mTxtNextDate = (TextView)findViewById(R.id.txt_stockdetail_nextdate);
        mCustomer = (TextView)findViewById(R.id.txt_stockdetail_customer);
        listView = (ListView) findViewById(R.id.list_main);
        adapter = new StockDetailAdapter();

        mStockSource = new Stock();
        mProductList = new ArrayList<Product>();
        adapter.setDataSource(mProductList);
        listView.setAdapter(adapter);
        oid = getIntent().getStringExtra("OId");
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // The details load starts after the base class's own preparation.
        getLoad();
    }

    private void getLoad(){
        // Any earlier load is cancelled, so repeated preparation does not stack requests.
        cancelTask(mLoadTask);
        String url = ReqUtil.makeRequestUrl(
                Config.IP_ADDRESS,
                "/api/Driver/GetStockQueryDetail"
        );
        String posBody = "UserToken="+Config.USERTOKEN+"&Oid="+oid;
        mLoadTask = new ADBaseActivity.MyAsyncTask(
                1,
                posBody,
                1
        ) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // The whole Stock replaces the previous one. Its products are then copied into
                // mProductList after clearing, so the list holds only this response's rows.
                mStockSource = new Gson().fromJson(
                        map.get("data").toString(),
                        Stock.class
                );
                mProductList.clear();
                mProductList.addAll(mStockSource.getProdDetails());
                // The adapter is refreshed for the new rows, then the activity's onRefresh updates
                // the header fields from the new Stock.
                adapter.refresh();
                StockDetailActivity.this.onRefresh();
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);
            }
        };
        mLoadTask.execute(url);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Each date passes through CommonUtil.getTimeStr before display, and the customer name is
        // shown as returned.
        mLastDate.setText(CommonUtil.getTimeStr(mStockSource.getRecentDeliveryDate()));
        mInventoryDate.setText(CommonUtil.getTimeStr(mStockSource.getRecentInventoryDate()));
        mTxtNextDate.setText(CommonUtil.getTimeStr(mStockSource.getRecentNextDate()));
        mCustomer.setText(mStockSource.getCustomName());
    }
    class StockDetailAdapter extends BaseCommonAdapter {

        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Row views are looked up once and cached on the tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_stockdetail_child,null);

                viewHolder.product = (TextView) convertView.findViewById(R.id.txt_stockdetail_product);
                viewHolder.maxstock = (TextView) convertView.findViewById(R.id.txt_stockdetail_maxstock);
                viewHolder.safestock = (TextView) convertView.findViewById(R.id.txt_stockdetail_safestock);
                viewHolder.instantstock = (TextView) convertView.findViewById(R.id.txt_stockdetail_instantstock);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            Product data = (Product)getItem(position);

            viewHolder.product.setText(data.getProductName());
            // The unit name from CommonUtil is appended after the product name.
            viewHolder.product.append(CommonUtil.getUnitName(data.getProductUnit(),StockDetailActivity.this));
            viewHolder.maxstock.setText(data.getMaxStock());
            viewHolder.safestock.setText(data.getSafetyStock());
            viewHolder.instantstock.setText(data.getInstantStock());

            return convertView;
        }
    }

    /**
     * Holds one stock row's four text views and is stored on the row's tag.
     */
    class ViewHolder{
        TextView product;
        TextView maxstock;
        TextView safestock;
        TextView instantstock;
    }
}
