/*
 * Shows a driver's delivery plan as a table of products against up to three delivery dates, with a
 * total per date in the header. onPrepareData starts a request to the daily delivery list
 * endpoint. On success, the JSON "data" array is parsed into mSourceData, mergeData pivots it into
 * mapSource (product name to delivery date to planned quantity), getList flattens that into the
 * row list, and onRefresh redraws the adapter and header. mSourceData, mapSource and list are
 * reused across loads, and the adapter reads list directly, so each load clears all three before
 * refilling them. The search button opens TransportPlanDetailActivity.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.DailyDeliveryProduct;
import com.obverix.models.TransportPlan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class TransportPlanActivity extends BaseActivity {

    private TextView mTxtTomorrow;
    private TextView mTxtTomBy1;
    private TextView mTxtTomBy2;
    private ListView mListView;

    private TextView mTxtTotalTomorrow;
    private TextView mTxtTotalTomBy1;
    private TextView mTxtTotalTomBy2;
    private Button mBtnSearch;

    /**
     * Plans in the order the response lists them. onRefresh reads the first three entries for the
     * headers, and mergeData uses all of them as the set of dates each product is padded to.
     */
    private ArrayList<TransportPlan> mSourceData = new ArrayList<>();
    /**
     * Product name to (delivery date to planned quantity). Both levels are TreeMaps, so rows come
     * out in ascending product-name order and each row's quantities in ascending string order of
     * the raw date keys.
     */
    private Map<String, Map<String, String>> mapSource = new TreeMap<>();
    private Adapter myadpter;
    /**
     * Rows shown by the list. The adapter is given this same instance in onCreate and getItemView
     * reads it by position, so it is refilled in place rather than replaced.
     */
    private ArrayList<showList> list = new ArrayList<>();

    /**
     * Kept so a new load or onStop can hand the pending request to cancelTask.
     */
    private ADBaseActivity.MyAsyncTask mLoadTask;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_search:
                    startActivity(new Intent(TransportPlanActivity.this, TransportPlanDetailActivity.class));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("送货计划");
        mBtnLeft.setVisibility(View.VISIBLE);

        mTxtTomorrow = (TextView) findViewById(R.id.txt_tomorrow);
        mTxtTomBy1 = (TextView) findViewById(R.id.txt_tomorrow_by1);
        mTxtTomBy2 = (TextView) findViewById(R.id.txt_tomorrow_by2);
        mListView = (ListView) findViewById(R.id.list_main);

        mTxtTotalTomorrow = (TextView) findViewById(R.id.txt_total_tomorrow);
        mTxtTotalTomBy1 = (TextView) findViewById(R.id.txt_total_tomorrow_by1);
        mTxtTotalTomBy2 = (TextView) findViewById(R.id.txt_total_tomorrow_by2);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);

        // The list is still empty here; rows appear only after a successful load calls onRefresh.
        myadpter = new Adapter();
        myadpter.setDataSource(list);
        mListView.setAdapter(myadpter);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        getLoadingData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is the same cancellation getLoadingData performs before each new request.
        cancelTask(mLoadTask);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Redraws rows from list, which onSuccess has already rebuilt.
        myadpter.refresh();
        // Headers without a matching plan in mSourceData are left blank; the headers follow the
        // order of the response.
        mTxtTomorrow.setText(mSourceData.size() > 0 ? CommonUtil.spliteDate(mSourceData.get(0).getDeliveryDate()) : "");
        mTxtTomBy1.setText(mSourceData.size() > 1 ? CommonUtil.spliteDate(mSourceData.get(1).getDeliveryDate()) : "");
        mTxtTomBy2.setText(mSourceData.size() > 2 ? CommonUtil.spliteDate(mSourceData.get(2).getDeliveryDate()) : "");
        mTxtTotalTomorrow.setText(mSourceData.size() > 0 ? mSourceData.get(0).getDateTotalQty() : "");
        mTxtTotalTomBy1.setText(mSourceData.size() > 1 ? mSourceData.get(1).getDateTotalQty() : "");
        mTxtTotalTomBy2.setText(mSourceData.size() > 2 ? mSourceData.get(2).getDateTotalQty() : "");
    }

    private void getLoadingData() {

        // Any earlier request is cancelled first so that only one load writes into the shared
        // collections.
        cancelTask(mLoadTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetDailyDeliveryList");
        String querysString = "UserToken=" + Config.USERTOKEN;
        mLoadTask = new ADBaseActivity.MyAsyncTask(1, querysString, 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Clearing all three is required because mergeData and getList only add. Without
                // it, stale products and duplicate rows would carry over from the previous load.
                mSourceData.clear();
                list.clear();
                mapSource.clear();
                mSourceData.addAll((Collection<? extends TransportPlan>) new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<TransportPlan>>() {
                }.getType()));
                // Order matters: mapSource must be built from the new plans before getList reads
                // it, and onRefresh must run after both so the adapter and headers see the
                // finished data.
                getList(mergeData());
                onRefresh();
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onNetworkError() {
                super.onNetworkError();
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
        };

        mLoadTask.execute(url);
    }

    class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    private Map<String, Map<String, String>> mergeData() {
        // First pass: a product's first occurrence creates its inner map, and later plans that
        // list the same product add to that map.
        for (TransportPlan branch : mSourceData) {
            for (DailyDeliveryProduct item : branch.getProdDetails()) {
                if (!mapSource.containsKey(item.getProductName())) {
                    mapSource.put(item.getProductName(), new TreeMap<String, String>());
                    Map<String, String> itemMap = mapSource.get(item.getProductName());
                    itemMap.put(branch.getDeliveryDate(), item.getPlanQty());
                } else {
                    Map<String, String> itemMap = mapSource.get(item.getProductName());
                    if (!itemMap.containsKey(CommonUtil.spliteDate(branch.getDeliveryDate())))
                        itemMap.put(branch.getDeliveryDate(), item.getPlanQty());
                }
            }
        }
        // Second pass pads each product with "0" for any response date it lacks. Example: plans
        // for dates A and B, where product X appears only under A with "5", give X = {A: "5", B:
        // "0"}, so its row fills both columns.
        for (Map.Entry<String, Map<String, String>> entry : mapSource.entrySet()) {
            Map<String, String> itemmap = entry.getValue();
            for (TransportPlan plan : mSourceData) {
                if (!itemmap.containsKey(plan.getDeliveryDate())) {
                    itemmap.put(plan.getDeliveryDate(), "0");
                }
            }
        }
        return mapSource;
    }

    /**
     * Builds one row per product, in mapSource's key order, and appends it to list.
     */
    private void getList(Map<String, Map<String, String>> map) {
        for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
            showList temp = new showList();
            temp.setName(entry.getKey());
            // Fixed at three slots: dates after the third in an inner map are not shown, and
            // fewer dates leave the later slots null.
            String[] values = new String[3];
            int i = 0;
            // Values are taken in the inner map's key order. Example: {d1: "5", d2: "0", d3: "2"}
            // gives Tom "5", TomBy1 "0" and TomBy2 "2".
            for (Map.Entry<String, String> entry2 : entry.getValue().entrySet()) {
                if (i == values.length) break;
                values[i++] = entry2.getValue();
            }
            temp.setTom(values[0]);
            temp.setTomBy1(values[1]);
            temp.setTomBy2(values[2]);
            list.add(temp);
        }
    }

    /**
     * Caches a row's four text views in the row view's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView mTxtName;
        TextView mTxtTom;
        TextView mTxtTomBy1;
        TextView mTxtTomBy2;
    }

    /**
     * One table row: a product name and its quantities for the first, second and third date of its
     * sorted inner map.
     */
    class showList {
        String name;
        String Tom;
        String TomBy1;
        String TomBy2;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTom() {
            return Tom;
        }

        public void setTom(String tom) {
            Tom = tom;
        }

        public String getTomBy1() {
            return TomBy1;
        }

        public void setTomBy1(String tomBy1) {
            TomBy1 = tomBy1;
        }

        public String getTomBy2() {
            return TomBy2;
        }

        public void setTomBy2(String tomBy2) {
            TomBy2 = tomBy2;
        }
    }

    class Adapter extends BaseCommonAdapter {
        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A null convertView means there is no view to recycle, so the row layout is inflated
            // and its holder built. Otherwise the holder stored by setTag is reused.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_transportplan_child, null);
                vh = new ViewHolder();

                vh.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);
                vh.mTxtTom = (TextView) convertView.findViewById(R.id.txt_num_tomorrow);
                vh.mTxtTomBy1 = (TextView) convertView.findViewById(R.id.txt_num_tomorrow_by1);
                vh.mTxtTomBy2 = (TextView) convertView.findViewById(R.id.txt_num_tomorrow_by2);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Every field is reset from the row at this position, because a recycled view still
            // shows the text of the row it last displayed.
            showList data = list.get(position);
            vh.mTxtName.setText(data.getName());
            vh.mTxtTom.setText(data.getTom());
            vh.mTxtTomBy1.setText(data.getTomBy1());
            vh.mTxtTomBy2.setText(data.getTomBy2());

            return convertView;
        }
    }
}
