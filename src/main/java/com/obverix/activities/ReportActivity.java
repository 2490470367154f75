/*
 * Builds a fixed menu of report screens, each row an icon and a label, and opens the screen that
 * matches the tapped label. The menu is rebuilt on each onPrepareData call. The daily forecast
 * entry is included only when the driver configuration enables plans, so row positions can shift.
 * For that reason the click handler matches on the row's label text, not its position.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.config.Config;

import java.util.ArrayList;

/**
 * 报表列表
 */
public class ReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListMain;

	private ReportAdapter mAdapter;

	/**
	 * Adapter data source. It is rebuilt in initData.
	 */
	private ArrayList<Report> reportNameSource = new ArrayList<Report>();

	/**
	 * These strings are both the labels shown and the keys onItemClick compares against, so
	 * changing one text changes both.
	 */
	private final String REPORT_NAME_TRANSPORT = "送货确认查询";
	private final String REPORT_NAME_SETTLEMENT = "结算查询";
	private final String REPORT_NAME_DAYLYCHECK = "日常预测量查询";
	private final String REPORT_NAME_STOCK = "客户库存查询";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("报表查询");
		mBtnRight.setVisibility(View.VISIBLE);

		mAdapter = new ReportAdapter();
		mAdapter.setDataSource(reportNameSource);
		mListMain = (ListView) findViewById(R.id.list_main);
		mListMain.setAdapter(mAdapter);
		mListMain.setOnItemClickListener(this);
	};

	@Override
	public void onPrepareData() {
		initData();
	}

	private void initData() {
		// Cleared first, so repeated calls do not duplicate entries.
		reportNameSource.clear();
		Report rpt1 = new Report();
		rpt1.setImgId(R.drawable.ic_rpt_confirm);
		rpt1.setReportName(REPORT_NAME_TRANSPORT);

		Report rpt2 = new Report();
		rpt2.setImgId(R.drawable.ic_rpt_settlement);
		rpt2.setReportName(REPORT_NAME_SETTLEMENT);

		Report rpt3 = new Report();
		rpt3.setImgId(R.drawable.ic_rpt_daily);
		rpt3.setReportName(REPORT_NAME_DAYLYCHECK);
		
		Report rpt4 = new Report();
		rpt4.setImgId(R.drawable.ic_rpt_stock);
		rpt4.setReportName(REPORT_NAME_STOCK);

		// Display order is transport, settlement, the optional forecast entry, then stock.
		reportNameSource.add(rpt1);
		reportNameSource.add(rpt2);

		// 根据配置来显示日常预测量查询
		if (Config.CONFIG.getDriverData().isIsPlanEnabled()) {
			reportNameSource.add(rpt3);
		}
		
		reportNameSource.add(rpt4);
		mAdapter.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assumes the row root is a RelativeLayout whose second child (index 1) is the label
		// TextView. A different list_report_child layout would break these casts.
		RelativeLayout layout = (RelativeLayout) view;
		TextView tv = (TextView) layout.getChildAt(1);
		String content = tv.getText().toString();
		// A label that matches no constant opens nothing.
		if (content.equals(REPORT_NAME_TRANSPORT)) {
			startActivity(new Intent(this, ReportTransportActivity.class));
		} else if (content.equals(REPORT_NAME_SETTLEMENT)) {
			startActivity(new Intent(this, ReportSettlementActivity.class));
		} else if (content.equals(REPORT_NAME_DAYLYCHECK)) {
			startActivity(new Intent(this, ReportForecastActivity.class));
		} else if (content.equals(REPORT_NAME_STOCK)) {
			startActivity(new Intent(this, ReportStockActivity.class));
		}
	}

	class Report {
		int imgId;
		String reportName;

		public int getImgId() {
			return imgId;
		}

		public void setImgId(int imgId) {
			this.imgId = imgId;
		}

		public String getReportName() {
			return reportName;
		}

		public void setReportName(String reportName) {
			this.reportName = reportName;
		}

	}

	/**
	 * Holder for one menu row, shared by ReportAdapter through the view tag.
	 */
	class ViewHolder {
		ImageView imgLab;
		TextView txtName;
	}

	private class ReportAdapter extends BaseCommonAdapter {
		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_report_child, null);
				viewHolder.imgLab = (ImageView) convertView.findViewById(R.id.img_label);
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_reportname);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Report rpt = (Report) getItem(position);
			// imgId is read as a drawable resource id.
			viewHolder.imgLab.setImageResource(rpt.imgId);
			viewHolder.txtName.setText(rpt.getReportName());
			return convertView;
		}
	}
}
