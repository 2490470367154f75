/*
 * Shows a list of requests for one date, using the date displayed in the start-date view. That
 * date goes into a request body with the user token, and the response's "data" array is parsed
 * with Gson into mSource. The adapter was given mSource, so clearing and refilling that list and
 * then calling onRefresh updates the ListView. Each row shows the customer, the creation date and
 * a colored confirmation status, plus one nested view per product line with its requested quantity
 * and, when present, its allowed quantity. A date change or onPrepareData reissues the request,
 * and onStop cancels it.
 */
package com.obverix.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.SearchRequest;
import com.obverix.models.SearchRequestItem;

import java.util.ArrayList;
import java.util.Map;

public class SearchRequestActivity extends BaseActivity {

    private ListView listView; //主界面visualListview
    private SearchRequestAdapter mAdapter;
    /**
     * Current load task, kept so it can be passed to cancelTask before a new request starts and
     * when the activity stops.
     */
    private ADBaseActivity.MyAsyncTask mLoadingTask;

    /**
     * Backing list handed to mAdapter. Each response clears and refills it in place rather than
     * reassigning the field, and onRefresh then notifies the adapter.
     */
    private ArrayList<SearchRequest> mSource = new ArrayList<SearchRequest>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init views and data
        mTxtTitleContent.setText("加单查询");
        mBtnLeft.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.list_main);
        mAdapter = new SearchRequestAdapter();
        mAdapter.setDataSource(mSource);
        listView.setAdapter(mAdapter);

        // The start-date view is seeded with ADUtils.getCurrentDate(), so the first load queries
        // the current date.
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setText(ADUtils.getCurrentDate());
        mTxtDateFrom.setOnClickListener(mDateTimeClickListener);
    }

    @Override
    protected void onPrepareData() {
        // The date is read straight from the text view, so whatever date is on screen is the one
        // queried.
        getLoadingDate(mTxtDateFrom.getText().toString());
    }

    @Override
    protected void onRefresh() {

        // After notifying, an empty list shows the no-message toast rather than a silent blank
        // screen.
        mAdapter.notifyDataSetChanged();//更新状态
        if (mAdapter.getCount() == 0) {
            ADToastL(getString(R.string.no_msg));
        }
    }//更新ListView的方法


    @Override
    protected void onStop() {
        super.onStop();
        // Passes any pending load to cancelTask when the activity stops.
        cancelTask(mLoadingTask);
    }

    /**
     * Builds a form-style body "UserToken=<token>&date=<date>" and starts a new task for it,
     * replacing whatever mLoadingTask held.
     */
    private void getLoadingDate(String date){
        // The earlier request is cancelled first, so a slow response for an old date should not
        // overwrite the list for the new one.
        cancelTask(mLoadingTask);
        String url = ReqUtil.makeRequestUrl(
                Config.IP_ADDRESS,
                "/api/Driver/GetDrAddBowlQuery"
        );
        String posBody = "UserToken="+Config.USERTOKEN+"&date="+date;
        mLoadingTask = new ADBaseActivity.MyAsyncTask(
                1,
                posBody,
                1
        ){
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Clearing before adding makes each response replace the previous rows instead of
                // appending to them.
                mSource.clear();
                Gson gson=new Gson();
                // The data value is turned into a string and parsed as a list of SearchRequest.
                // The anonymous TypeToken subclass keeps the generic element type that Gson needs
                // to build SearchRequest objects instead of plain maps.
                ArrayList<SearchRequest> list_task =
                        gson.fromJson(
                                map.get("data").toString(),
                                new TypeToken<ArrayList<SearchRequest>>(){}.getType()
                        );
                mSource.addAll(list_task);
                // Qualified call to the activity's onRefresh, which notifies the adapter and shows
                // a toast when the list is empty.
                SearchRequestActivity.this.onRefresh();
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }

        };
        mLoadingTask.execute(url);
    }

    @Override
    public void onDateSwitchChanger(String starttime, String endtime) {
        String date = mTxtDateFrom.getText().toString();
        getLoadingDate(date);
    }

    /**
     * Renders each SearchRequest as a row whose product lines are rebuilt as child views on every
     * bind.
     */
    class SearchRequestAdapter extends BaseCommonAdapter {

        @SuppressLint("ResourceAsColor")
        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated and looked up only for a new row, then cached in a ViewHolder on
            // the tag. A recycled row gets its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_searchrequest_child, null);
                viewHolder.childname = (TextView) convertView.findViewById(R.id.txt_child_name);
                viewHolder.childdate = (TextView) convertView.findViewById(R.id.txt_child_date);
                viewHolder.childtitle = (TextView) convertView.findViewById(R.id.txt_child_title);
                viewHolder.childstatus = (TextView) convertView.findViewById(R.id.txt_status);
                viewHolder.childlayout = (LinearLayout) convertView.findViewById(R.id.item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SearchRequest childsource = (SearchRequest) getItem(position);

            viewHolder.childname.setText(childsource.getCustmorName());
            viewHolder.childdate.setText(childsource.getCreateDate());
            viewHolder.childtitle.setText("加单日期：");

            // The status string is parsed to an int. A value of 0 shows the unconfirmed label in
            // orange, 1 the agreed label in deep green and 2 the not-agreed label in red. Any
            // other value leaves whatever text and color the recycled view last had.
            int statustype = Integer.valueOf(childsource.getComfirmStatus());
            switch (statustype) {
                case 0:
                    viewHolder.childstatus.setText(ConfirmStatus.UnConfirm.getText());
                    viewHolder.childstatus.setTextColor(mResources.getColor(R.color.app_color_orange));
                    break;
                case 1:
                    viewHolder.childstatus.setText(ConfirmStatus.Agree.getText());
                    viewHolder.childstatus.setTextColor(mResources.getColor(R.color.app_color_deep_green));
                    break;
                case 2:
                    viewHolder.childstatus.setText(ConfirmStatus.UnAgree.getText());
                    viewHolder.childstatus.setTextColor(mResources.getColor(R.color.app_color_red));
                    break;
            }

            // A recycled row still holds the product views added for its previous item, so the
            // container is emptied first. Without this step, lines would pile up across binds.
            viewHolder.childlayout.removeAllViews();
            LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins on LinearLayout params are in pixels, so each product line gets 10 px above
            // and 10 px below.
            params.topMargin = 10;
            params.bottomMargin=10;
            ArrayList<SearchRequestItem> itemsource = childsource.getProductDetail();
            // One child layout is inflated per product detail. Its name line is the product name
            // followed by the unit name from CommonUtil.
            for (SearchRequestItem item : itemsource) {
                LinearLayout ll = (LinearLayout) mLayoutInflater.
                        inflate(R.layout.list_searchrequest_child_item, null);
                TextView itemname = (TextView) ll.findViewById(R.id.item_name);
                itemname.setText(item.getProductName());
                itemname.append(CommonUtil.getUnitName(item.getProductUnit(),SearchRequestActivity.this));
                ((TextView)ll.findViewById(R.id.txt_item_title)).setText("加单数量：");
                TextView requestnum = (TextView) ll.findViewById(R.id.item_num);
                requestnum.setText(item.getAddQty());
                // A non-empty allowed quantity is shown, and an empty one hides the whole confirm
                // row. Each child is freshly inflated, so a hidden row never carries over to the
                // next item.
                if (!item.getAlloweQty().isEmpty()) {
                    TextView confirmnum = (TextView) ll.findViewById(R.id.item_confirm_num);
                    confirmnum.setText(item.getAlloweQty());
                } else {
                    ((LinearLayout) ll.findViewById(R.id.ll_confirm)).setVisibility(View.GONE);
                }
                viewHolder.childlayout.addView(ll,params);
                }

            return convertView;

            }

        }


    class ViewHolder {
        TextView childname;
        TextView childdate;
        TextView childtitle;
        TextView childstatus;
        LinearLayout childlayout;
    }
}
