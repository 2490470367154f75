/*
 * Lists recycling stock-in records for the date held by the base class's month picker, and opens
 * the detail screen for a tapped record. Each load cancels the previous request and posts the user
 * token and date. The result is parsed with Gson into the shared list, sorted with a Recycle
 * comparator, and shown by refreshing the adapter. The route id from this screen's intent is
 * forwarded to the detail screen along with the selected record.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Recycle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 回收记录列表界面
 */
public class RecyclingRecordActivity extends BaseActivity  implements AdapterView.OnItemClickListener {

	private LinearLayout.LayoutParams mChildParams;

	private ListView listView;
	
	private RecyclingRecordAdatper mAdapter;
	
	/**
	 * Shared with the adapter. It is cleared and refilled on each successful load.
	 */
	private ArrayList<Recycle> mRecordSource=new ArrayList<Recycle>();
	
	private MyAsyncTask mGetDataTask;
	
	/**
	 * Assigned inside getLoadData, so it is read again from the intent on every load.
	 */
	private String mRouteid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("回收入库记录");
		
		listView = (ListView) findViewById(R.id.list_main);
		listView.setOnItemClickListener(this);
		mAdapter=new RecyclingRecordAdatper();
		mAdapter.setDataSource(mRecordSource);
		listView.setAdapter(mAdapter);
		
		// 线条参数
		mChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getADDimen(R.dimen.activity_app_size3x));
		setupMonthPicker();
	}
	
	@Override
	public void onPrepareData() {
		getLoadData(mCrtDate);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		cancelTask(mGetDataTask);
	}
	
	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		getLoadData(mCrtDate);
	}
	
	public void getLoadData(String date) {
		// Cancels any earlier load, so mGetDataTask only tracks the latest request.
		cancelTask(mGetDataTask);
		mRouteid=getIntent().getStringExtra("routeid");
		String url=ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetReoverEnterStockRecordsDate");
		// Parameters are sent as a separate form-style string, not appended to the URL.
		String params="UserToken="+Config.USERTOKEN+"&date="+date;
		mGetDataTask=new MyAsyncTask(1,params,1){
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// Cleared before adding, so a reload replaces the rows instead of appending to
				// them.
				mRecordSource.clear();
				Type type=new TypeToken<ArrayList<Recycle>>(){}.getType();
				mRecordSource.addAll(
						(ArrayList<Recycle>)new Gson().
						fromJson(map.get("data").toString(), type));
				// An empty result shows a toast. The adapter is still refreshed below, so earlier
				// rows disappear.
				if(mRecordSource.isEmpty()){
					ADToastS(getString(R.string.no_msg));
				}
				else{
					// A Recycle instance serves as the Comparator for the ordering.
					Collections.sort(mRecordSource,new Recycle());
				}
				mAdapter.refresh();
			}
			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}
			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(RecyclingRecordActivity.this);
			}
		};
		mGetDataTask.execute(new String[]{url});
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, RecyclingDetailActivity.class);
		// The record goes over as a Parcelable under "data". The detail screen reads it back with
		// that key.
		intent.putExtra("data", (Recycle)mAdapter.getItem(position));
		intent.putExtra("routeid", mRouteid);
		startActivity(intent);
	}
	
	class RecyclingRecordAdatper extends BaseCommonAdapter
	{
		@Override
		protected void refresh() {
			super.refresh();
		}
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				convertView=mLayoutInflater.inflate(R.layout.list_recyclingrecord_child, null);
				viewHolder.txtListNo=(TextView)convertView.findViewById(R.id.txt_recyclingrecord_listno);
				viewHolder.txtStatus=(TextView)convertView.findViewById(R.id.txt_recyclingrecord_status);
				viewHolder.txtDate=(TextView)convertView.findViewById(R.id.txt_recyclingrecord_date);
				viewHolder.txtCarName=(TextView)convertView.findViewById(R.id.txt_recyclingrecord_car);
				convertView.setTag(viewHolder);
			}
			else 
			{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			Recycle recycle=(Recycle)getItem(position);
			viewHolder.txtListNo.setText(String.valueOf(recycle.getRecoverNumber()));
			//0未确认
			if(recycle.getConfirmStatus().equals("0")){
				viewHolder.txtStatus.setText(ConfirmStatus.UnConfirm.getText());
				viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.app_color_orange));
			}else{
				viewHolder.txtStatus.setText(ConfirmStatus.Confirm.getText());
				viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.app_color_main_darkgreen));
			}
			viewHolder.txtDate.setText(recycle.getRecoverDate());
			viewHolder.txtCarName.setText(recycle.getCarName());
			return convertView;
		}
		
		class ViewHolder
		{
			TextView txtListNo;
			TextView txtStatus;
			TextView txtDate;
			TextView txtCarName;
		}
	} 
}
