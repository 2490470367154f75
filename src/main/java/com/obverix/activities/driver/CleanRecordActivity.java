/*
 * Lists a driver's count records (点数记录) for a date range fetched from the server. onCreate sets
 * the range to two days ago through today and binds the adapter to mSourceData. onPrepareData and
 * onDateSwitchChanger both call getData, whose async task replaces mSourceData with the parsed
 * JSON and then calls onRefresh. onRefresh redraws the list and sets the shared CarCleanHelper
 * status to CARCLEAN. Tapping a row opens CarCleanDetail1Activity with that record's oid.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.fragments.driver.CleanUnusedFragment;
import com.obverix.models.CleanRecord;

import java.util.ArrayList;
import java.util.Map;

public class CleanRecordActivity extends BaseActivity {

	private ListView mListView;
	private Adapter myadpter;
	
	private ADBaseActivity.MyAsyncTask mLoadingTask;
	
	private ArrayList<CleanRecord> mSourceData = new ArrayList<CleanRecord>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTxtTitleContent.setText("点数记录");
		
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the static CleanUnusedFragment.isGetData flag before this screen closes.
				CleanUnusedFragment.isGetData = false;
				finish();
			}
		});

		// 初始化时间问题
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthListener);
		mTxtDateFrom.setText(ADUtils.getDateByDay(-2));
		// The base class's date state gets the same start string that the field shows, so the
		// field and the picker both start two days before today.
		initMyDate(ADUtils.getDateByDay(-2));
		
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthListener);
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		

		myadpter = new Adapter();
		myadpter.setDataSource(mSourceData);

		mListView = (ListView) findViewById(R.id.list_main);
		mListView.setAdapter(myadpter);
		mListView.setOnItemClickListener(onItemClickListener);

		initData();

	}

	@Override
	public void resetTime() {
		// Restores the default range and copies it into the base class fields. Each date string is
		// split on "-" into year, month and day, and the month is stored zero-based, so a month
		// part of "05" becomes 4.
		mTxtDateFrom.setText(ADUtils.getDateByDay(-2));
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		
		mfromDate = ADUtils.getDateByDay(-2);
		mtoDate = ADUtils.getCurrentDate();
		
		String[] items = ADUtils.getCurrentDate().split("-");
		String[] startItems = ADUtils.getDateByDay(-2).split("-");
		
		mYear = Integer.parseInt(startItems[0]);
		mMonth = Integer.parseInt(startItems[1]) - 1;
		mDay = Integer.parseInt(startItems[2]);
		
		mEndYear = Integer.parseInt(items[0]);
		mEndMonth = Integer.parseInt(items[1]) - 1;
		mEndDay = Integer.parseInt(items[2]);
	}
	
	
	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// Reads the range from the two text fields, so the query always uses the dates currently
		// displayed.
		getData(mTxtDateFrom.getText().toString(), mTxtDateTo.getText().toString());
	}
	
	
	@Override
	protected void onRefresh() {
		super.onRefresh();
		// myadpter is assigned only after super.onCreate returns, so this guard covers any refresh
		// that comes earlier.
		if (myadpter != null) {
			myadpter.refresh();
		}
		CarCleanHelper.setmStatus(CarCleanHelper.CARCLEAN);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(CleanRecordActivity.this,
					CarCleanDetail1Activity.class);
			
			// position indexes mSourceData directly, which is valid because the adapter is bound
			// to this same list.
			intent.putExtra("oid", mSourceData.get(position).getOId());
			startActivity(intent);
		}
	};

	private void initData() {
		// Starts with an empty list; rows arrive later through getData.
		mSourceData.clear();
	}

	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		getData(starttime, endtime);
	}

	// 获取点数单
	private void getData(String starttime, String endtime) {
		// Cancels a task that is still running, so a slower older response cannot overwrite the
		// results for a newer range.
		cancelTask(mLoadingTask);
		
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/Api/Driver/GetInventoryListQuery");

		// The dates are sent exactly as they appear in the text fields.
		String querysString = "UserToken=" + Config.USERTOKEN + "&beginDate="
				+ starttime + "&endDate=" + endtime;
		

		mLoadingTask = new ADBaseActivity.MyAsyncTask(1, querysString, 1) {
			@Override
			protected void onSuccess(Map<?, ?> resultData) {
				// Clearing first means the list holds only this response. The "data" entry is
				// turned back into a JSON string, and Gson parses it into CleanRecord objects.
				mSourceData.clear();
				Gson gson = new Gson();

				mSourceData
						.addAll(gson.fromJson(resultData.get("data").toString(), new TypeToken<ArrayList<CleanRecord>>() {
								}.getType()));
				// Redraws the list and resets the shared CarCleanHelper status.
				onRefresh();
			}

			@Override
			protected void onFailure(Map<?, ?> resultData) {
				super.onFailure(resultData);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}

		};

		mLoadingTask.execute(url);
	}

	class ViewHolder {
		TextView mTxtNo;
		TextView mTxtDate;
		TextView mTxtStatus;
		ColorStateList mDefaultStatusColor;
	}

	class Adapter extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {

			ViewHolder vh;

			// A new row view is inflated only when there is no recycled view; the ViewHolder
			// caches its child views so later rows skip findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_cleanrecord_child, null);

				vh = new ViewHolder();
				vh.mTxtNo = (TextView) convertView.findViewById(R.id.txt_id);
				vh.mTxtDate = (TextView) convertView.findViewById(R.id.txt_date);
				vh.mTxtStatus = (TextView) convertView.findViewById(R.id.txt_status);
				// Keeps the layout's original text colours so that a row with an unknown status
				// can drop the orange or green left on a recycled view.
				vh.mDefaultStatusColor = vh.mTxtStatus.getTextColors();

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			CleanRecord data = mSourceData.get(position);

			// The status first shows its raw value; the checks below replace it for the two known
			// codes.
			vh.mTxtNo.setText(data.getNumber());
			vh.mTxtDate.setText(data.getInventoryDate());
			vh.mTxtStatus.setText(data.getConfrimStatus());
			
			// "0" shows 未确认 in orange and "1" shows 已确认 in green; any other value keeps its raw
			// text in the default colour.
			if(data.getConfrimStatus().equals("0")){
				vh.mTxtStatus.setText("未确认");
				vh.mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_orange));
			}else if(data.getConfrimStatus().equals("1")){
				vh.mTxtStatus.setText("已确认");
				vh.mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_green));
			}else{
				vh.mTxtStatus.setTextColor(vh.mDefaultStatusColor);
			}
			return convertView;
		}
	}
}
