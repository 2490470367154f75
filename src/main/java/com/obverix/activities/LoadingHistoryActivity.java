/*
 * Loads the loading records for the screen's current date value into a list and opens the detail
 * screen for a tapped row. onPrepareData and onDateSwitchChanger both call getLoadData with
 * mCrtDate. getLoadData cancels any running request and posts the user token and date. When the
 * request succeeds, it refills reportSource in place, sorts it, refreshes the adapter and shows
 * the row count. The adapter is bound to reportSource once in onCreate, so later loads must change
 * that same list instead of assigning a new one. A tap passes the row's OId to
 * LoadingHistoryDetailActivity under the "oid" extra.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.LoadingHis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class LoadingHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	// 主体list
	private ListView mListMain;
	
	//底部文字
	private TextView mTxtSum;
	
	public RelativeLayout.LayoutParams mChildParams2x;
	
	private ADBaseActivity.MyAsyncTask mGetDataTask;
	private LoadingHisAdapter mAdapter;

	/**
	 * Backing list shared with the adapter. getLoadData clears and refills this same instance,
	 * which is how new rows reach the list view.
	 */
	private ArrayList<LoadingHis> reportSource = new ArrayList<LoadingHis>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTxtTitleContent.setText("装车记录");
		mBtnLeft.setVisibility(View.VISIBLE);
		
		mListMain = (ListView) findViewById(R.id.list_main);
		mTxtSum = (TextView) findViewById(R.id.txt_total);
		
		mAdapter = new LoadingHisAdapter();
		mAdapter.setDataSource(reportSource);
		mListMain.setAdapter(mAdapter);
		mListMain.setOnItemClickListener(this);
		
		mChildParams2x = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, getADDimen(R.dimen.activity_app_size5x));

		setupMonthPicker();
	}

	@Override
	protected void onPrepareData() {
		getLoadData(mCrtDate);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// Redraws the rows from the rows already in reportSource and does not fetch anything.
		this.mAdapter.refresh();
		
	}

	@Override
	protected void onStop() {
		super.onStop();

		cancelTask(mGetDataTask);
	}

	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		getLoadData(mCrtDate);
	
	}

	public void getLoadData(String date) {
		// Cancels the earlier request first, so that two replies do not both rewrite reportSource.
		cancelTask(mGetDataTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetGoodsLoadingRecordsDate");
		// The body is form-encoded, and the date is appended as it is.
		String postContent = "UserToken=" + Config.USERTOKEN + "&date="
				+ date;

		mGetDataTask = new MyAsyncTask(1, postContent, 1) {
			@Override
			protected void onSuccess(Map<?, ?> maps) {
				reportSource.clear();
				// The "data" entry is parsed as a JSON array of LoadingHis. The raw Collection
				// cast is needed because fromJson with a Type gives back an untyped result.
				reportSource.addAll((Collection) new Gson().fromJson(maps.get(
						"data").toString(),
						new TypeToken<ArrayList<LoadingHis>>() {
						}.getType()));
				// An empty reply only shows the no-message toast, and sorting is skipped.
				if (reportSource.isEmpty()) {
					ADToastS(getString(R.string.no_msg));
				} else {
					// A LoadingHis instance is used as the Comparator, so the row order follows
					// that class's compare method.
					Collections.sort(reportSource, new LoadingHis());
				}
				mAdapter.refresh();
				// The footer count equals the number of records just loaded.
				mTxtSum.setText(String.valueOf(mAdapter.getCount()));
				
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

		mGetDataTask.execute(url);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 Intent iLoadingDetail=new Intent(new Intent(LoadingHistoryActivity.this,
				 LoadingHistoryDetailActivity.class));
		 // This list has no header view, so the click position is the same as the adapter index.
		 iLoadingDetail.putExtra("oid", ((LoadingHis)(mAdapter.getItem(position))).getOId());
		 startActivity(iLoadingDetail);
	}

	// <editor-fold defaultstate="collapsed" desc="嵌套Class">
	class ViewHolder {
		TextView txtCarName;
		TextView txtInvoiceCode;
		TextView txtDate;
		TextView txtStatus;
	}

	class LoadingHisAdapter extends BaseCommonAdapter {

		public LoadingHisAdapter() {
		}

		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewhHolder;

			// New rows get a ViewHolder stored as the view's tag, and recycled rows reuse it, so
			// each row is looked up only once.
			if (convertView == null) {
				mViewhHolder = new ViewHolder();
				convertView = LoadingHistoryActivity.this.mLayoutInflater.inflate(
						R.layout.list_loadinghis_child, null);

				mViewhHolder.txtCarName = (TextView) convertView.findViewById(R.id.list_invoice_name);
				mViewhHolder.txtInvoiceCode = (TextView) convertView.findViewById(R.id.list_invoice_no);
				mViewhHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
				mViewhHolder.txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
				
				convertView.setTag(mViewhHolder);


			} else
				mViewhHolder = (ViewHolder) convertView.getTag();

			final LoadingHis loading = (LoadingHis) getItem(position);

			mViewhHolder.txtCarName.setText(loading.getCarName());
			mViewhHolder.txtInvoiceCode.setText(loading.getBillNumber());
			mViewhHolder.txtDate.setText(loading.getBillDate());
			// Only the status "0" shows as unconfirmed, in orange. Any other value shows as
			// confirmed, in dark green.
			if (loading.getConfirmStatus().equals("0")) {
				mViewhHolder.txtStatus.setText(ConfirmStatus.UnConfirm.getText());
				mViewhHolder.txtStatus.setTextColor(LoadingHistoryActivity.this.getResources().getColor(R.color.app_color_orange));
			} else {
				mViewhHolder.txtStatus.setText(ConfirmStatus.Confirm.getText());
				mViewhHolder.txtStatus.setTextColor(LoadingHistoryActivity.this.getResources().getColor(R.color.app_color_main_darkgreen));
			}

			return convertView;
		}
	}
	// </editor-fold>
}
