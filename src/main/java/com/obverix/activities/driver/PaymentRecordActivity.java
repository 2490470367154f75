/*
 * Shows a driver's payment records for a date range, filtered as online, offline or all. loadData
 * sends the two date texts and driverPayType to the server through one shared task. On success it
 * parses the "data" entry into mDataSource, copies its details into mListSource and calls
 * onRefresh, which redraws the list and the two totals. The radio buttons change driverPayType and
 * the indicator and then reload, and the search button reloads with the current filter. onStop
 * cancels any request still in flight.
 */
package com.obverix.activities.driver;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.PaymentRecord;
import com.obverix.models.PaymentRecordDetail;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述： 司机缴款记录页面
 */
public class PaymentRecordActivity extends BaseActivity {
	private TextView mTxtTotalCase;//缴款总数
	private TextView mTxtCount;//缴款总额
	private RadioButton mRBOnline;
	private RadioButton mRBOffline;
	private RadioButton mRBAll;
	private TextView mBtnSearch;
	private ListView mListView;
	private AniIndicator mIndicator;
	/**
	 * Backing list handed to the adapter; onSuccess clears and refills this same instance, so the
	 * adapter keeps its reference across reloads.
	 */
	private ArrayList<PaymentRecordDetail> mListSource=new ArrayList<>();
	/**
	 * Latest parsed server result; onRefresh reads the totals from it and getItemView reads the
	 * rows from it.
	 */
	private PaymentRecord mDataSource;
	private PaymentRecordAdapter mAdapter;
	/**
	 * At most one load is referenced here: loadData cancels the previous one before replacing it,
	 * and onStop cancels it.
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask;//获取数据任务
	/**
	 * Sent as driverPayType: "0" when online is checked, "1" when offline is checked, "-1" when
	 * all is checked, and "-1" before any button is checked.
	 */
	private String driverPayType="-1";//司机付款类型
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		mTxtTitleContent.setText("缴款记录");
		mBtnLeft.setVisibility(View.VISIBLE);
		// 初始化页面
		initView();
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		// Both dates start at the current date, so the first query covers a single day.
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		mRBOnline.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBOffline.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBAll.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// 初始化数据源
		mListSource = new ArrayList<PaymentRecordDetail>();
		mDataSource = new PaymentRecord();
		// 初始化列表
		mAdapter = new PaymentRecordAdapter();
		mAdapter.setDataSource(mListSource);
		mListView.setAdapter(mAdapter);
		
		mIndicator=(AniIndicator) findViewById(R.id.indicator);
		// Three indicator positions match the three radio buttons, which use states 1, 2 and 0.
		mIndicator.setSpaceCount(3);
		mIndicator.setIndicatorColor(getResources().getColor(
				R.color.app_color_orange));
		
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set here to the
		// search button dimensions first.
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
		mBtnSearch.setOnClickListener(mOnClickListener);
		
		
	}

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// 获取数据缴款记录
		loadData(mTxtDateFrom.getText().toString(),mTxtDateTo.getText().toString());
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTask(mLoadTask);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		mAdapter.notifyDataSetChanged();
		// The totals come from the last parsed record rather than being summed from the list.
		mTxtTotalCase.setText(mDataSource.getTotalQty());
		mTxtCount.setText(mDataSource.getTotalAmount());
	}

	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				loadData(mTxtDateFrom.getText().toString(),mTxtDateTo.getText().toString());
				break;
			default:
				break;
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Without this guard a button being unchecked would also run this code; only
					// the newly checked button recolours the labels and reloads.
					if (isChecked){
						// All three labels are reset to gray first, then the checked one is made
						// orange below.
						mRBOnline.setTextColor(getResources().getColor(R.color.ad_color_gray));
						mRBOffline.setTextColor(getResources().getColor(R.color.ad_color_gray));
						mRBAll.setTextColor(getResources().getColor(R.color.ad_color_gray));
						switch (buttonView.getId()) {
						case R.id.rb_online:
							mRBOnline.setTextColor(getResources().getColor(R.color.app_color_orange));
							driverPayType="0";
							mIndicator.setStateChange(1);
							break;
						case R.id.rb_offline:
							mRBOffline.setTextColor(getResources().getColor(R.color.app_color_orange));
							driverPayType="1";
							mIndicator.setStateChange(2);
							break;
						case R.id.rb_all:
							mRBAll.setTextColor(getResources().getColor(R.color.app_color_orange));
							driverPayType="-1";
							mIndicator.setStateChange(0);
							break;
						}
						loadData(mTxtDateFrom.getText().toString(),mTxtDateTo.getText().toString());
					}
				}
			};
	

	/**
	 * 功能描述：初始化页面视图
	 */
	private void initView() {
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mBtnSearch = (TextView) findViewById(R.id.btn_search);
		mRBOnline=(RadioButton)findViewById(R.id.rb_online);
		mRBOffline=(RadioButton) findViewById(R.id.rb_offline);
		mRBAll=(RadioButton) findViewById(R.id.rb_all);
		mListView=(ListView) findViewById(R.id.list_main);
		mTxtTotalCase = (TextView) findViewById(R.id.txt_total_case);
		mTxtCount = (TextView) findViewById(R.id.txt_total_money);
	}

	/**
	 * 功能描述：获取数据
	 */
	private void loadData(String from,String to) {
		// 判断当前是否能够加载
		if (!checkIsCanLoad()) {
			return;
		}
		// 取消获取数据任务
		cancelTask(mLoadTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetDriverPament");
		// The query string carries the token, both date strings as typed and the current filter;
		// with online checked it ends in "&driverPayType=0".
		String param = "UserToken=" + Config.USERTOKEN + "&bDate="+from+"&eDate=" + to+"&driverPayType="+driverPayType;
		mLoadTask = new ADBaseActivity.MyAsyncTask(1, param, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// Clearing before addAll makes each result replace the previous rows instead of
				// appending to them.
				mListSource.clear();
				mDataSource=new Gson().fromJson(map.get("data").toString(),PaymentRecord.class);
				mListSource.addAll(mDataSource.getPaymentDetail());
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
		mLoadTask.execute(url);
	}
	
	/**
	 * 
	 * 功能描述：ListView适配单元格类 
	 */
	class PaymentRecordAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row already has its ViewHolder in the tag, so the three lookups only run
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_paymentrecord_child,
						null);
				vh = new ViewHolder();
				
				vh.paynum = (TextView) convertView.findViewById(R.id.txt_pay_num);
				vh.payway = (TextView) convertView.findViewById(R.id.txt_pay_way);
				vh.paytime = (TextView) convertView.findViewById(R.id.txt_receive_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Rows are read from mDataSource's detail list, the same records that onSuccess copied
			// into mListSource.
			PaymentRecordDetail data = mDataSource.getPaymentDetail().get(
					position);
			vh.paynum.setText(data.getTotalAmount());
			// Paid type "0" shows online and "1" shows offline; any other value sets no text.
			switch (Integer.valueOf(data.getPaidType())) {
			case 0:
				vh.payway.setText("线上缴费");
				break;
			case 1:
				vh.payway.setText("线下缴费");
				break;
			}
			vh.paytime.setText(data.getPaidDate());
			return convertView;
		}
	}
	/**
	 * Caches a row's three text views in its tag so getItemView can skip findViewById on reuse.
	 */
	class ViewHolder {
		TextView paynum, payway, paytime;
	}

}
