/*
 * Lists the driver's goods-exchange applications fetched from the server and opens a detail screen
 * for a tapped row. onPrepareData starts the request, whose success handler refills
 * mExchangeSource, sorts it with Exchange as the comparator and refreshes the adapter. onStop
 * cancels any running request. The title's right button opens the exchange history screen.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Exchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ExchangeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener {

	private ListView listView;
	private ExchangeAdatper mAdatper;

	private MyAsyncTask mGetDataTask;

	/**
	 * Backing list handed to the adapter in onCreate. It is refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Exchange> mExchangeSource = new ArrayList<Exchange>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("记录查询");
		mBtnRight.setOnClickListener(this);
		mTxtTitleContent.setText("换货申请处理");
		listView = (ListView) findViewById(R.id.list_main);
		listView.setOnItemClickListener(this);
		mAdatper = new ExchangeAdatper();
		mAdatper.setDataSource(mExchangeSource);
		listView.setAdapter(mAdatper);

	}

	@Override
	public void onPrepareData() {
		getExchangeData();
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelTask(mGetDataTask);
	}

	/**
	 * 查询换货信息
	 */
	public void getExchangeData() {
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetGoodExchange");

		// The query carries only the user token.
		String queryString = "UserToken=" + Config.USERTOKEN;

		mGetDataTask = new MyAsyncTask(1, queryString, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// Clearing first means each response replaces the previous rows rather than adding
				// to them. An empty "data" array empties the list, shows a notice and skips
				// sorting, and refresh still runs so the list view shows nothing.
				mExchangeSource.clear();
				mExchangeSource.addAll((ArrayList<Exchange>) new Gson()
						.fromJson(map.get("data").toString(),
								new TypeToken<ArrayList<Exchange>>() {

								}.getType()));
				if (mExchangeSource.isEmpty()) {
					ADToastS(getString(R.string.no_msg));
				} else {
					// 排序
					Collections.sort(mExchangeSource, new Exchange());
				}
				mAdatper.refresh();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				// Failure handling is left to MyAsyncTask's default.
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(ExchangeActivity.this);
			}
		};
		mGetDataTask.execute(url);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter position maps straight to a list index, so the tapped Exchange is passed
		// whole as the "data" extra.
		Exchange obj = (Exchange) mAdatper.getItem(position);
		Intent it = new Intent(this, ExchangeDetailActivity.class);
		it.putExtra("data", obj);
		startActivity(it);
	}

	/**
	 * 换货列表适配器
	 */
	class ExchangeAdatper extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		class ViewHolder {
			TextView txtIvcNo;
			TextView txtRstName;
			TextView txtDate;

		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			// Holder reuse: a new row is inflated and its three text views are cached in the tag,
			// while a recycled row reads them back from its tag instead of calling findViewById
			// again.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.list_exchange_child, null);

				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.txt_date);

				viewHolder.txtIvcNo = (TextView) convertView
						.findViewById(R.id.list_invoice_no);

				viewHolder.txtRstName = (TextView) convertView
						.findViewById(R.id.list_restaurant_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Exchange data = (Exchange) getItem(position);

			// The application date is passed through CommonUtil.spliteDate before display.
			viewHolder.txtDate.setText(CommonUtil.spliteDate(data.getApplicateDate()));

			viewHolder.txtIvcNo.setText(data.getApplicateNumber());
			viewHolder.txtRstName.setText(data.getCustomerName());

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Any click reaching here opens the history screen; only the right title button registers
		// this listener.
		startActivity(new Intent(this,ExchangeHistoryActivity.class));
		
	}
}
