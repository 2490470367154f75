/*
 * Android screen that shows a driver the store orders waiting to ship, filtered by a date type and
 * one date, with a collapsible list of per-commodity totals. onCreate builds the views and binds
 * two adapters to mDetailList and mCountList, then tries a printer connection unless
 * CommonUtil.isTormeRix() is true. onPrepareData repeats that attempt and calls getData, which
 * runs a MyAsyncTask carrying the token, date type and date. On success it parses the "data" entry
 * into mDataSource, refills both lists in place, notifies both adapters and calls onRefresh to
 * show the to-ship count. One click listener routes every control by view id.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.models.StoreDelivery;
import com.obverix.models.StoreDeliveryCountList;
import com.obverix.models.StoreDeliveryList;

import java.util.ArrayList;
import java.util.Map;

public class StoreDeliveryActivity extends BaseActivity {
    private TextView mTxtDateType;
    private Button mBtnSearch;
    private TextView mTxtCount;
    private ListView mListView;
    private StoreDeliveryAdapter mAdapter;
    private View mPanelDateType;
    private View mPanelPoint;
    private View mPanelTitle;
    private ImageView mImgPoint;
    private ListView mListViewTotal;
    private StoreDeliveryTotalAdapter mTotalAdapter;
    private MyAsyncTask mLoadTask;

    /**
     * Parallel lists: the dialog shows mNameDateType, and the same index in mValueDateType gives
     * the code sent as dateType, so both must be added to in the same order.
     */
    private ArrayList<String> mNameDateType = new ArrayList<String>();
    private ArrayList<String> mValueDateType = new ArrayList<String>();
    private ArrayList<StoreDeliveryList> mDetailList = new ArrayList<StoreDeliveryList>();
    private ArrayList<StoreDeliveryCountList> mCountList = new ArrayList<StoreDeliveryCountList>();
    /**
     * Value sent as the dateType parameter; it changes only through the date type dialog and is
     * read by the next getData call.
     */
    private String mDateType;
    /**
     * Stays null until the first successful load; onRefresh dereferences it, so it must only run
     * after mDataSource is set, as the success handler in getData ensures.
     */
    private StoreDelivery mDataSource;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("发货记录");
        mBtnRight.setOnClickListener(getmOnClickListener);
        mTxtTitleContent.setText("商城发货");
        initView();
        initData();
        //连接打印机
        if(!CommonUtil.isTormeRix()){
            try {
                doXDBlueConnect();
            } catch (Exception e) {
                e.printStackTrace();
                ADToastS("连接打印机失败，请检查打印机是否开启!");
            }
        }

        // The totals header and list start hidden; the bottom panel toggles them together.
        mPanelPoint.setOnClickListener(getmOnClickListener);
        mPanelTitle.setVisibility(View.GONE);
        mListViewTotal.setVisibility(View.GONE);
    }

    private void initView() {
        mPanelDateType = findViewById(R.id.panel_date_type);
        mTxtDateType = (TextView)findViewById(R.id.txt_date_type);
        mBtnSearch = (Button)findViewById(R.id.btn_search);
        mTxtCount = (TextView)findViewById(R.id.txt_count);
        mListView = (ListView)findViewById(R.id.list_main);
        mPanelPoint = findViewById(R.id.panel_bottom);
        mImgPoint = (ImageView)findViewById(R.id.img_point);
        mPanelTitle = findViewById(R.id.panel_title);
        mListViewTotal = (ListView)findViewById(R.id.list_total);

        //   查询日期
        mTxtDateFrom = (TextView)findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickCommonListener);
        // The query date defaults to today, so the first load needs no user input.
        mTxtDateFrom.setText(ADUtils.getCurrentDate());

        mPanelDateType.setOnClickListener(getmOnClickListener);
        mBtnSearch.setOnClickListener(getmOnClickListener);
    }

    private void initData() {
        mNameDateType.add("要货日期");
        mValueDateType.add("0");
        mNameDateType.add("下单日期");
        mValueDateType.add("1");

        // Index 1 means the default filter is the order date, code "1".
        mDateType = mValueDateType.get(1);
        // Both adapters hold these same list instances, so later loads must clear and refill the
        // lists rather than assign new ones, or the adapters would keep showing old data.
        mAdapter = new StoreDeliveryAdapter();
        mAdapter.setDataSource(mDetailList);
        mTotalAdapter = new StoreDeliveryTotalAdapter();
        mTotalAdapter.setDataSource(mCountList);
        mListView.setAdapter(mAdapter);
        mListViewTotal.setAdapter(mTotalAdapter);
    }

    @Override
    protected void onPrepareData() {
        //连接打印机
        if(!CommonUtil.isTormeRix()){
            try {
                doXDBlueConnect();
            } catch (Exception e) {
                e.printStackTrace();
                ADToastS("连接打印机失败，请检查打印机是否开启!");
            }
        }

        getData();
    }

    @Override
    protected void onRefresh() {
        // Shows the to-ship count from the last parsed response; the empty string prefix turns the
        // value into text.
        mTxtCount.setText(""+mDataSource.getToShipCount());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the pending load when the screen is no longer visible.
        cancelTask(mLoadTask);
    }
    private void getData() {
        // Cancels any earlier load first, so repeated searches do not overlap and an older
        // response cannot overwrite a newer one.
        cancelTask(mLoadTask);
        String url = ReqUtil.makeRequestUrl(com.obverix.config.Config.IP_ADDRESS,"/Api/Driver/GetShipOrderList");
        // Form-style parameters; with the default filter and today's date this is
        // UserToken=...&dateType=1&eDate= followed by the date text shown in mTxtDateFrom.
        String param = "UserToken="+com.obverix.config.Config.USERTOKEN+
                        "&dateType="+mDateType+
                        "&eDate="+mTxtDateFrom.getText().toString();
        mLoadTask = new MyAsyncTask(1, param, 1) {
            @Override
            protected void onSuccess(Map<?, ?> data) {
                if(data != null){
                    Gson gson = new Gson();
                    // The "data" entry is turned back into a string and parsed by Gson into a
                    // StoreDelivery holding the order list, the commodity list and the to-ship
                    // count.
                    mDataSource = gson.fromJson(data.get("data").toString(), StoreDelivery.class);
                    // Clearing both lists before adding makes them mirror only this response
                    // instead of piling up results from earlier searches.
                    mDetailList.clear();
                    mCountList.clear();
                    mDetailList.addAll(mDataSource.getOrderList());
                    mCountList.addAll(mDataSource.getCommodityList());

                    mAdapter.notifyDataSetChanged();
                    mTotalAdapter.notifyDataSetChanged();
                    // Runs last, after mDataSource is assigned, so the count matches the lists
                    // just shown.
                    onRefresh();
                }
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }

            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
            }
        };
        mLoadTask.execute(url);
    }

    View.OnClickListener getmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.panel_date_type://日期类型
                    // Picking item i sets the label and the code from the same index, then closes
                    // the dialog; the new filter applies only when search is pressed next.
                    makeAlertCustomDialog("日期类型",
                            mNameDateType, new AlertItemClick() {
                                @Override
                                public void ItemClick(AdapterView<?> adapterView, View view, int i, long l, ADCustomDialog customDialog) {
                                    mTxtDateType.setText(mNameDateType.get(i));
                                    mDateType = mValueDateType.get(i);
                                    customDialog.dismiss();
                                }
                            }, "退出",null,null,null);
                    break;
                case R.id.btn_search://查询按钮
                    getData();
                    break;
                // Title bar right button, which onCreate wires to this listener, opens the
                // shipping record screen.
                case R.id.btn_title_right:
                    startActivity(new Intent(StoreDeliveryActivity.this,StoreDeliveryRecordActivity.class));
                    break;
                case R.id.panel_bottom://控制按钮
                    // The header's visibility decides the direction of the toggle; the totals list
                    // and the arrow icon are switched with it so the three stay in step.
                    if(mPanelTitle.getVisibility() == View.GONE) {
                        mPanelTitle.setVisibility(View.VISIBLE);
                        mListViewTotal.setVisibility(View.VISIBLE);
                        mImgPoint.setImageDrawable(getResources().getDrawable(R.drawable.btn_status_open));
                    }else{
                        mPanelTitle.setVisibility(View.GONE);
                        mListViewTotal.setVisibility(View.GONE);
                        mImgPoint.setImageDrawable(getResources().getDrawable(R.drawable.btn_status_close));
                    };
                    break;
            }
        }
    };

    //商品合计适配器
    class StoreDeliveryTotalAdapter extends BaseCommonAdapter{

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if(convertView == null){
                convertView = mLayoutInflater.inflate(R.layout.list_storedelivery_child_total, null);
                vh = new ViewHolder();
                vh.name = (TextView)convertView.findViewById(R.id.name);
                vh.unit = (TextView)convertView.findViewById(R.id.unit);
                vh.num = (TextView)convertView.findViewById(R.id.num);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }
            final StoreDeliveryCountList data = mCountList.get(position);
            vh.name.setText(data.getName());
            // Shows the commodity name followed by its unit name in the same text view.
            vh.name.append(CommonUtil.getUnitName(data.getUnit(), StoreDeliveryActivity.this));
            vh.num.setText(data.getQty());

            return convertView;
        }

        class ViewHolder{
            TextView name;
            TextView unit;
            TextView num;
        }
    }
    /**
     * Builds one row per pending order from mDetailList: customer, order and ship dates, product
     * with unit, and quantity.
     */
    class StoreDeliveryAdapter extends BaseCommonAdapter{

        @Override
        protected View getItemView(int index, View view, ViewGroup arg2) {
            ViewHolder vh = null;
            if(view == null){
                view = mLayoutInflater.inflate(R.layout.list_storedelivery_child, null);
                vh = new ViewHolder();
                vh.name = (TextView)view.findViewById(R.id.txt_rest_name);
                vh.btnDelivery = (TextView)view.findViewById(R.id.btn_delivery);
                vh.orderdate= (TextView)view.findViewById(R.id.txt_order_time);
                vh.deliverydate= (TextView)view.findViewById(R.id.txt_delivery_time);
                vh.product= (TextView)view.findViewById(R.id.txt_name);
                vh.num= (TextView)view.findViewById(R.id.txt_num);
                view.setTag(vh);
            }else{
                vh = (ViewHolder)view.getTag();
            }
            // Declared final so the click listener below captures this row's order.
            final StoreDeliveryList data = mDetailList.get(index);
            vh.name.setText(data.getCustomerName());
            // Dates go through CommonUtil.spliteDate before display.
            vh.orderdate.setText(CommonUtil.spliteDate(data.getOrderDate()));
            vh.deliverydate.setText(CommonUtil.spliteDate(data.getShipDate()));
            // A new listener is attached on every bind, so a recycled row opens the detail screen
            // for the order it now shows, passed under the "oid" extra.
            vh.btnDelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mintent = new Intent(StoreDeliveryActivity.this,StoreDeliveryDetailActivity.class);
                    mintent.putExtra("oid",data.getOId());
                    startActivity(mintent);
                }
            });
            vh.product.setText(data.getName());
            // Product name and unit share one text view, as in the totals list.
            vh.product.append(CommonUtil.getUnitName(data.getUnit(), StoreDeliveryActivity.this));
            vh.num.setText(data.getQty());
            return view;
        }
        class  ViewHolder{
            TextView name;
            TextView btnDelivery;
            TextView orderdate,deliverydate;
            TextView product,num;
        }
    }

}
