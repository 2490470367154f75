/*
 * Lists stock-count records for the month chosen in the base class month picker and opens a
 * record's detail screen on tap. getLoadingData requests the records for mCrtDate, replaces
 * mRecordSource with the parsed list and sorts it. It then refreshes both the adapter and the
 * count shown by onRefresh. The adapter and the click listener read the same mRecordSource, so a
 * tapped list position maps straight to a record.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * 我的---盘点记录页面 （除进入的盘点页的记录查询）
 * 
 */
public class InventoryRecordsActivity extends BaseActivity {

	private InventoryRecordsAdapter mAdapter;
	private ArrayList<Inventory> mRecordSource;
	private ListView listView;
	private TextView mTxtTitle;
	private TextView mTxtSum;

	/**
	 * Holds the current loading request; it is replaced on each load and cancelled when the screen
	 * stops.
	 */
	private ADBaseActivity.MyAsyncTask mLoadingTask;// 加载数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("盘点记录");
		mRecordSource = new ArrayList<Inventory>();
		listView = (ListView) findViewById(R.id.list_main);
		mAdapter = new InventoryRecordsAdapter();
		mAdapter.setDataSource(mRecordSource);
		listView.setAdapter(mAdapter);
		// 为listview添加点击事件
		listView.setOnItemClickListener(onItemClickListener);

		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtSum = (TextView) findViewById(R.id.txt_sum);
		// The month picker comes from the base class, and its changes arrive in
		// onDateSwitchChanger.
		this.setupMonthPicker();
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void onPrepareData() {
		this.getLoadingData();
	}

	/**
	 * 当Activity不可见时取消网络请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.cancelTask(mLoadingTask);
	}

	/**
	 * 重新加载List的值并计算总数
	 */
	@Override
	protected void onRefresh() {
		// The count shown is the number of records in the list, not a total sent by the server.
		mTxtSum.setText(String.valueOf(mRecordSource.size()));
	}
	
	/**
	 * 月份改变后，重新加载数据
	 */
	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		this.getLoadingData();	
	}

	/**
	 * 网络获取盘点记录
	 */
	private void getLoadingData() {
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetCheckStockRecordsNew");
		String queryString = "UserToken=" + Config.USERTOKEN + "&" + "date="
				+ mCrtDate;
		// A load that is still running is cancelled before a new one is created, so mLoadingTask
		// refers only to the newest month's request.
		if (mLoadingTask != null) {
			this.cancelTask(mLoadingTask);
		}
		mLoadingTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					Gson gson = new Gson();
					// The list is cleared before parsing, so if parsing throws, the catch below
					// shows an empty list with a count of 0 and an error toast.
					mRecordSource.clear();
					mRecordSource.addAll((Collection<? extends Inventory>) gson
							.fromJson(
									map.get("data").toString(),
									new TypeToken<ArrayList<Inventory>>() {
									}.getType()));
					if (mRecordSource.isEmpty()) {
						ADToastS(getString(R.string.no_msg));
					} else {
						// An Inventory instance serves as the Comparator that orders the records.
						Collections.sort(mRecordSource, new Inventory());
					}
					mAdapter.refresh();
					onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
					mAdapter.refresh();
					onRefresh();
					AlertUtil.TostJsonErr(InventoryRecordsActivity.this);
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(InventoryRecordsActivity.this);
			}
		};
		mLoadingTask.execute(url);

	}

	/*** ListView组件对应的Adapter */
	class InventoryRecordsAdapter extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.list_inventoryrecords_child, null);
				viewHolder.customer = (TextView) convertView
						.findViewById(R.id.txt_inventoryrecords_customer);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.txt_inventoryrecords_date);
				viewHolder.status = (TextView) convertView
						.findViewById(R.id.txt_inventoryrecords_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Inventory data = (Inventory) getItem(position);
			viewHolder.customer.setText(data.getKeeperName());
			viewHolder.date.setText(data.getLastDate());
			// Only status 0 is shown as unconfirmed; any other value, including null, is shown as
			// confirmed.
			if ("0".equals(data.getConfirmStatus())) {
				viewHolder.status.setText(ConfirmStatus.UnConfirm.getText());
				viewHolder.status.setTextColor(getResources().getColor(
						R.color.app_color_orange));
			} else {
				viewHolder.status.setText(ConfirmStatus.Confirm.getText());
				viewHolder.status.setTextColor(getResources().getColor(
						R.color.app_color_main_darkgreen));
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView customer;
		TextView date;
		TextView status;
	}

	// 监听器
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {// 完成跳转
																			// 盘点详细
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Inventory item = mRecordSource.get(position);
			// flag is true for every record except status 0, and it travels with the record to the
			// detail screen.
			Boolean flag = true;
			if ("0".equals(item.getConfirmStatus())) {
				flag = false;
			}
			Intent intent = new Intent(InventoryRecordsActivity.this,
					InventoryDetailActivity.class);// 启动一个目标Activity
			// The record goes as a Parcelable under data, the key InventoryDetailActivity reads.
			intent.putExtra("data", (Inventory) item);// 可以通过Bundle对象传递数据)
			intent.putExtra("flag", flag);

			startActivity(intent);
		}
	};

}
