/*
 * Shows the exchange records for one date, each with its confirmation status and a row per
 * product. getLoadingDate requests GetDrExchangeQuery with the user token and the date shown in
 * mTxtDateFrom, which starts at today. onPrepareData runs the first load and onDateSwitchChanger
 * reloads after a date change. A successful response replaces the contents of mSource in place and
 * calls onRefresh, which redraws the list through SearchExchangeAdapter.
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
import com.obverix.models.SearchExchange;
import com.obverix.models.SearchExchangeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class SearchExchangeActivity extends BaseActivity {
	private ListView listView;
	private SearchExchangeAdapter mAdapter;
	/**
	 * The list is cleared and refilled rather than replaced, so the reference given to
	 * setDataSource stays the one that changes.
	 */
	private ArrayList<SearchExchange> mSource = new ArrayList<SearchExchange>();
	private ADBaseActivity.MyAsyncTask mLoadingTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("换货查询");
		mBtnLeft.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.list_main);
		mAdapter = new SearchExchangeAdapter();
		mAdapter.setDataSource(mSource);
		listView.setAdapter(mAdapter);
		// The label's text is the date every request sends; the click listener handles the date
		// picking.
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateFrom.setOnClickListener(mDateTimeClickListener);
	}

	@Override
	protected void onPrepareData() {
		getLoadingDate(mTxtDateFrom.getText().toString());
	}

	/**
	 * 刷新适配器
	 */
	@Override
	protected void onRefresh() {

		mAdapter.notifyDataSetChanged();
		// Runs after each successful load, so an empty result for the chosen date shows a long
		// toast.
		if (mAdapter.getCount() == 0) {
			ADToastL(getString(R.string.no_msg));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any load still running when the screen stops, so onSuccess does not touch the
		// list afterwards.
		cancelTask(mLoadingTask);

	}

	/**
	 * 界面加载数据
	 * 
	 * @param date
	 *            日期
	 */
	private void getLoadingDate(String date) {
		// Cancelling the previous task first means only the most recently requested date fills the
		// list.
		cancelTask(mLoadingTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetDrExchangeQuery");

		String queryString = "UserToken=" + Config.USERTOKEN + "&date=" + date;
		mLoadingTask = new ADBaseActivity.MyAsyncTask(1, queryString,
				1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				mSource.clear();
				// The "data" entry is parsed as a JSON array of SearchExchange; clearing first
				// means results never mix across dates.
				mSource.addAll((Collection) (new Gson()).fromJson(map.get("data").toString(),
						new TypeToken<ArrayList<SearchExchange>>() {
						}.getType()));
				onRefresh();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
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
		// Both parameters are ignored; the date is read back from the label.
		String date = mTxtDateFrom.getText().toString();
		getLoadingDate(date);
	}

	@SuppressLint("ResourceAsColor")
	class SearchExchangeAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A new holder is built only for a fresh view; recycled views reuse the holder stored
			// in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.list_searchrequest_child, null);
				viewHolder.childname = (TextView) convertView
						.findViewById(R.id.txt_child_name);
				viewHolder.childdate = (TextView) convertView
						.findViewById(R.id.txt_child_date);
				viewHolder.childtitle = (TextView) convertView
						.findViewById(R.id.txt_child_title);
				viewHolder.childstatus = (TextView) convertView
						.findViewById(R.id.txt_status);
				viewHolder.childlayout = (LinearLayout) convertView
						.findViewById(R.id.item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			SearchExchange childsource = (SearchExchange) getItem(position);
			viewHolder.childname.setText(childsource.getCustmorName());
			viewHolder.childdate.setText(childsource.getCreateDate());
			viewHolder.childtitle.setText("换货日期：");
			// The status string is parsed to an int: 0 shows UnConfirm in orange, 1 Agree in deep
			// green, 2 UnAgree in red. Other values set neither text nor colour.
			int statustype = Integer.valueOf(childsource.getComfirmStatus());
			switch (statustype) {
			case 0:
				viewHolder.childstatus
						.setText(ConfirmStatus.UnConfirm.getText());
				viewHolder.childstatus.setTextColor(mResources
						.getColor(R.color.app_color_orange));
				break;
			case 1:
				viewHolder.childstatus.setText(ConfirmStatus.Agree.getText());
				viewHolder.childstatus.setTextColor(mResources
						.getColor(R.color.app_color_deep_green));
				break;
			case 2:
				viewHolder.childstatus
						.setText(ConfirmStatus.UnAgree.getText());
				viewHolder.childstatus.setTextColor(mResources
						.getColor(R.color.app_color_red));
				break;

			default:
				break;
			}
			// Recycled rows still hold the product lines of an earlier record, so they are removed
			// before this record's lines are added.
			viewHolder.childlayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 10;
			params.bottomMargin = 10;
			ArrayList<SearchExchangeItem> itemsource = childsource
					.getProductDetail();
			// Each product gets its own inflated row; its name has the unit name appended, e.g.
			// the name followed by the unit name.
			for (SearchExchangeItem item : itemsource) {
				LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(
						R.layout.list_searchrequest_child_item, null);
				TextView itemname = (TextView) ll.findViewById(R.id.item_name);
				itemname.setText(item.getProductName());
				itemname.append(CommonUtil.getUnitName(item.getProductUnit(),
						SearchExchangeActivity.this));
				TextView itemtitle = (TextView) ll
						.findViewById(R.id.txt_item_title);
				itemtitle.setText("换货数量：");
				TextView exchangetnum = (TextView) ll
						.findViewById(R.id.item_num);
				exchangetnum.setText(item.getExchangeQty());
				// When the allowed quantity is empty, the whole confirmed-quantity block is hidden
				// instead of left blank.
				if (!item.getAlloweQty().isEmpty()) {
					TextView confirmnum = (TextView) ll
							.findViewById(R.id.item_confirm_num);
					confirmnum.setText(item.getAlloweQty());
				} else {
					LinearLayout llconfirm = (LinearLayout) ll
							.findViewById(R.id.ll_confirm);
					llconfirm.setVisibility(View.GONE);
				}

				viewHolder.childlayout.addView(ll, params);
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView childname, childdate, childstatus, childtitle;
		LinearLayout childlayout;
	}

}
