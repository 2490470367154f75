/*
 * Fetches a customer stock report from the server and shows it in two parts: per-product subtotals
 * in a collapsible panel, and a list of customers with their per-product stock and warning state.
 * getLoadingData parses the response into a CustomerStock and copies its subtotals into mListCount
 * and its customer rows into mListDetail. It then refreshes the adapter and calls onRefresh, which
 * rebuilds the subtotal rows and the total. Clicking the header row toggles the subtotal panel,
 * and clicking a customer opens StockDetailActivity with that row's OId. onStop cancels the
 * request task.
 */
package com.obverix.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.CustomerStock;
import com.obverix.models.CustomerStockCount;
import com.obverix.models.CustomerStockDetail;
import com.obverix.models.CustomerStockProduct;

import java.util.ArrayList;
import java.util.Map;

/**
 * 店存查询页面
 */
public class ReportStockActivity extends BaseActivity {

	private StockAdapter adapter;
	private ListView listView;
	private LinearLayout mPanelCountDetail; // 加载统计数据的包含所有品种的布局

	private MyAsyncTask mLoadingTask;

	private ArrayList<CustomerStockCount> mListCount; // 保存统计数据的list
	private ArrayList<CustomerStockDetail> mListDetail; // 保存顾客明细信息的list
	/**
	 * Only a successful parse sets this. onRefresh reads its total, so onRefresh must run after a
	 * response has been parsed.
	 */
	private CustomerStock mDataSource;
	private TextView mTxtSum;
	private ScrollView mPanelCount;

	private RelativeLayout mPanelShow;
	private ImageView mImgStatus;

	/**
	 * 展开库存统计面板，以便查看库存的统计品种
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.panel_show) {

				// Toggles the panel between expanded and collapsed and swaps the icon to match: a
				// hidden panel becomes visible with the open icon, and any other state becomes
				// hidden with the close icon.
				if (mPanelCount.getVisibility() == View.GONE) {
					mImgStatus.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_status_open));
					mPanelCount.setVisibility(View.VISIBLE);
				} else {
					mImgStatus.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_status_close));
					mPanelCount.setVisibility(View.GONE);
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("店存查询");
		// Views are looked up first because the adapter, the list and the listeners below use
		// them.
		initView();

		adapter = new StockAdapter();
		mListCount = new ArrayList<CustomerStockCount>();
		mListDetail = new ArrayList<CustomerStockDetail>();
		// The adapter is handed mListDetail itself. onSuccess refills this list in place instead
		// of assigning a new one, which keeps the adapter's rows and the click positions in step.
		adapter.setDataSource(mListDetail);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);

		mPanelShow.setOnClickListener(mOnClickListener);

		// The panel starts collapsed, and setupCount collapses it again after each load.
		mPanelCount.setVisibility(View.GONE);

	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list_main);
		mPanelShow = (RelativeLayout) findViewById(R.id.panel_show);
		mImgStatus = (ImageView) findViewById(R.id.img_status);
		mPanelCount = (ScrollView) findViewById(R.id.panel_count);
		mPanelCountDetail = (LinearLayout) findViewById(R.id.panel_count_detail);
		mTxtSum = (TextView) findViewById(R.id.txt_sum);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mListDetail directly, the same list the adapter displays.
			CustomerStockDetail detailData = mListDetail.get(position);
			Intent intent = new Intent(ReportStockActivity.this, StockDetailActivity.class);
			intent.putExtra("OId", detailData.getOId());
			startActivity(intent);
		}
	};

	// 服务器加载数据
	@Override
	protected void onPrepareData() {
		super.onPrepareData();

		getLoadingData();
	}

	@Override
	protected void onRefresh() {
		// This needs mDataSource from a successful parse; the subtotal panel is rebuilt before the
		// total label is set.
		setupCount();
		mTxtSum.setText(mDataSource.getTotalQty());
	}

	/**
	 * 装载统计数据
	 */
	private void setupCount() {
		// Previous subtotal rows are removed first so that a reload does not append duplicates; an
		// empty mListCount leaves the panel empty.
		mPanelCountDetail.removeAllViews();
		if (mListCount.size() > 0) {

			for (CustomerStockCount stockCount : mListCount) {
				LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(
						R.layout.linear_reportstock_child, null);

				TextView name = (TextView) ll.findViewById(R.id.item_name);
				TextView num = (TextView) ll.findViewById(R.id.item_quantity);

				name.setText(stockCount.getProductName());
				// The unit text from CommonUtil.getUnitName, coloured black, is appended after the
				// product name in the same label.
				name.append(CommonUtil.getUnitName(stockCount.getProductUnit(),
						R.color.ad_color_black, this));
				name.setTextColor(getResources().getColor(R.color.ad_color_black));
				// 数量
				num.setText(stockCount.getStockQty());

				// 设置背景色
				ll.setBackgroundColor(getResources().getColor(R.color.ad_color_white));

				// Each subtotal row fills the panel's width and wraps its height.
				ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mPanelCountDetail.addView(ll, lp);
			}
		}
		// After every rebuild the panel is collapsed again with the close icon, whatever state the
		// user left it in.
		mImgStatus.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_status_close));
		mPanelCount.setVisibility(View.GONE);
	}

	class StockAdapter extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		/**
		 * 设置每一个item的view
		 * 包括设置顾客名称、警告信息和各品种库存
		 */
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_stock_child, null);
				viewHolder.customer = (TextView) convertView
						.findViewById(R.id.txt_stock_customer);
				viewHolder.status = (TextView) convertView
						.findViewById(R.id.txt_alert_type);
				viewHolder.item = (LinearLayout) convertView
						.findViewById(R.id.item_stock);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CustomerStockDetail data = (CustomerStockDetail) getItem(position);
			viewHolder.customer.setText(data.getCustomName());

			// Warning status "0" shows the overdue days; for example, getOverDays of 3 yields
			// 送货逾期3天. Status "1" shows a due warning, and "2" clears the text.
			if (data.getWarningStatus().equals("0")) {
				String content = "送货逾期" + data.getOverDays() + "天";
				viewHolder.status.setText(content);
			} else if (data.getWarningStatus().equals("1")) {
				viewHolder.status.setText("送货到期警告");
			} else if (data.getWarningStatus().equals("2")) {
				viewHolder.status.setText("");
			}
			// The product container is cleared on every bind because a recycled view still holds
			// the previous customer's product rows. One child row per product is then added.
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item_stock);
			viewHolder.item.removeAllViews();
			ArrayList<CustomerStockProduct> items = data.getProdDetails();
			for (CustomerStockProduct item : items) {
				LinearLayout linearChild =
						(LinearLayout) mLayoutInflater.inflate(
								R.layout.list_stock_child_item, null);
				TextView type = (TextView) linearChild
						.findViewById(R.id.txt_stock_type);
				TextView status = (TextView) linearChild
						.findViewById(R.id.txt_stock_status);
				TextView num = (TextView) linearChild
						.findViewById(R.id.txt_stock_num);
				type.setText(item.getProductName());
				status.setText(item.getException());
				type.append(CommonUtil.getUnitName(item.getProductUnit(),
						ReportStockActivity.this));
				num.setText(item.getInstantStock());
				viewHolder.item.addView(linearChild);
			}
			return convertView;
		}

		class ViewHolder {
			TextView customer;
			TextView status;
			LinearLayout item;
		}
	}

	/**
	 * 从服务器获取数据
	 */
	public void getLoadingData() {

		// Any earlier request is cancelled first; the only parameter sent is the user token.
		cancelTask(mLoadingTask);
		String strURL = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetCustomerStocksRpt");
		String param = "UserToken=" + Config.USERTOKEN;

		mLoadingTask = new MyAsyncTask(1, param, 1) {

			@Override
			protected void onSuccess(Map<?, ?> data) {
				// Both lists are cleared before parsing so the new response replaces the old
				// contents. An exception while parsing is caught and reported here.
				try {
					mListCount.clear();
					mListDetail.clear();
					mDataSource = new Gson().fromJson(data.get("data")
							.toString(), CustomerStock.class);
					mListCount.addAll(mDataSource.getSubtotalDetails());
					mListDetail.addAll(mDataSource.getCusDetails());

					if (mListDetail.size() == 0) {
						ADToastS(getString(R.string.no_msg));
					}
					// The adapter refresh redraws the customer list, and onRefresh rebuilds the
					// subtotals and the total from the new mDataSource.
					adapter.refresh();
					ReportStockActivity.this.onRefresh();
				} catch (Exception ex) {
					// Both lists were already cleared, so a failed parse shows an empty customer
					// list. onRefresh is not called, so the subtotal panel and the total keep
					// their previous contents.
					adapter.refresh();
					ADToastS("数据解析失败");
				}
			}

			@Override
			protected void onFailure(Map<?, ?> datas) {
				super.onFailure(datas);
			}

			@Override
			protected void onTimeoutError() {
				// Shows only the timeout toast; the lists keep their current contents.
				AlertUtil.TostTimeOut(ReportStockActivity.this);
			}

		};
		mLoadingTask.execute(new String[] { strURL });
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the report request when the screen stops.
		cancelTask(mLoadingTask);
	}
}
