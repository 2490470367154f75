/*
 * Shows a driver's collection records for a date range and lets the driver start paying the amount
 * owed. onPrepareData, the search button and the filter radio buttons all call loadData. loadData
 * posts the dates and the filter code to the server, parses the reply's "data" into mDataSource
 * and refills listData. onRefresh then writes the totals, sets up the payment button and chooses
 * between the list and an empty notice. The payment button checks the amount owed before passing
 * mDataSource to PaymentTypeActivity, and onStop cancels any pending load.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.activities.office.PaymentTypeActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.DriverReceiveRecord;
import com.obverix.models.DriverReceiveRecordDetail;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.Map;

/**
 * 司机缴款
 */
public class PaymentActivity extends BaseActivity {

	private RadioButton mRBUnPaid;
	private RadioButton mRBPaid;
	private RadioButton mRBAll;
	private TextView mBtnSearch;
	private TextView mTxtCountCase;
	private TextView mTxtCountMoney;
	private TextView mBtnPayment;
	private TextView mTxtTotalTradeMoney;
	private TextView mTxtTotalPayMoney;
	private TextView mTxtTotalDiffMoney;
	private TextView mTxtOpenPayment;
	private TextView mTxtTotalShouldPay;
	private TextView mTxtIntegerDeduct;

	private View mPanelPoint;
	private LinearLayout mPanelCountList;
	private LinearLayout mPanelOpenpayment;
	private LinearLayout mPanelNotice;
	private ListView mList;
	private ImageView mImgPoint;
	private AniIndicator mIndicator;

	/**
	 * Only one load runs at a time: loadData cancels the previous task before storing a new one
	 * here, and onStop cancels it too.
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask;

	/**
	 * Holds the last parsed server reply, which onRefresh, the payment button and the adapter rows
	 * all read; it starts as an empty record until the first successful load replaces it.
	 */
	private DriverReceiveRecord mDataSource = new DriverReceiveRecord();
	/**
	 * Backing list of the adapter; after onCreate hands it over, loadData only clears and refills
	 * this same instance, so the adapter keeps pointing at it.
	 */
	private ArrayList<DriverReceiveRecordDetail> listData = new ArrayList<>();
	private PaymentAdapter mAdapter;

	/**
	 * Filter code sent as driverPayment: "0" for the unpaid button, "1" for paid and "-1" for all,
	 * set by mOnCheckedChangeListener; it starts as "0".
	 */
	private String paymentType = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTxtTitleContent.setText("缴款");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("缴款记录");
		mBtnRight.setOnClickListener(mOnClickListener);

		// Must run before the date views are used below, since it assigns mTxtDateFrom and
		// mTxtDateTo.
		initView();

		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		// Both ends of the range start at the current date, so the first load from onPrepareData
		// covers just today.
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ADUtils.getCurrentDate());

		mRBUnPaid.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBPaid.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBAll.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mPanelPoint.setOnClickListener(mOnClickListener);

		// The adapter receives this instance here; later loads change its contents in place.
		listData = new ArrayList<DriverReceiveRecordDetail>();
		mAdapter = new PaymentAdapter();
		mAdapter.setDataSource(listData);
		mList.setAdapter(mAdapter);

		mIndicator = (AniIndicator) findViewById(R.id.indicator);
		mIndicator.setSpaceCount(3);
		mIndicator.setIndicatorColor(getResources()
				.getColor(R.color.app_color_orange));

		mTxtOpenPayment.setText(Config.CONFIG.getCXCompanyName());
		//搜索按钮
		Drawable mPicGlass =getResources().getDrawable(R.drawable.ic_search);
		// setCompoundDrawables draws with the drawable's own bounds, so the search icon is sized
		// here first; without bounds it would not show.
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width),
				getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
		mBtnSearch.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// The first load uses whatever the date views show, which onCreate set to today.
		loadData(mTxtDateFrom.getText().toString(), mTxtDateTo.getText()
				.toString());
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancelling here stops a late reply from refreshing views once the screen is no longer
		// visible.
		cancelTask(mLoadTask);
	}

	private void initView() {
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);

		mRBUnPaid = (RadioButton) findViewById(R.id.rb_unpayment);
		mRBPaid = (RadioButton) findViewById(R.id.rb_payment);
		mRBAll = (RadioButton) findViewById(R.id.rb_all);

		mBtnSearch = (TextView) findViewById(R.id.btn_search);
		mList = (ListView) findViewById(R.id.list_main);
		mImgPoint = (ImageView) findViewById(R.id.img_point);
		mPanelCountList = (LinearLayout) findViewById(R.id.panel_count_list);
		mTxtCountCase = (TextView) findViewById(R.id.txt_count_case);
		mTxtCountMoney = (TextView) findViewById(R.id.txt_count_money);
		mBtnPayment = (TextView) findViewById(R.id.btn_receive);
		mTxtTotalTradeMoney = (TextView) findViewById(R.id.txt_trade_money);
		mTxtTotalPayMoney = (TextView) findViewById(R.id.txt_pay_money);
		mTxtTotalDiffMoney = (TextView) findViewById(R.id.txt_diff_money);
		mPanelPoint = findViewById(R.id.panel_point);
		mPanelOpenpayment = (LinearLayout) findViewById(R.id.panel_openpayment);
		mTxtOpenPayment = (TextView) findViewById(R.id.txt_companyname);

		mPanelNotice = (LinearLayout) findViewById(R.id.lb_notice);
		mTxtTotalShouldPay = (TextView) findViewById(R.id.txt_should_pay_count);
		mTxtIntegerDeduct = (TextView) findViewById(R.id.txt_integer_deduct_count);

	}

	@Override
	protected void onRefresh() {
		// Runs after each successful load, once listData holds the new rows.
		mAdapter.notifyDataSetChanged();

		mTxtCountCase.setText(mDataSource.getTotalQty());
		mTxtCountMoney.setText(mDataSource.getShouldPayAmount());
		mTxtTotalTradeMoney.setText(mDataSource.getTotalAmount());
		mTxtTotalPayMoney.setText(mDataSource.getActualAmount());
		mTxtTotalDiffMoney.setText(mDataSource.getDiffAmount());
		mTxtTotalShouldPay.setText(mDataSource.getTotalShouldAmount());
		mTxtIntegerDeduct.setText(mDataSource.getTotalIntegrationAmount());

		// The open-payment flag decides whether the payment button works. "0" shows the
		// company-name panel and greys out the button with no click listener, while "1" hides the
		// panel and enables the button. Any other value leaves the button as it was.
		if (mDataSource.getOpenPayment().equals("0")) {
			mPanelOpenpayment.setVisibility(View.VISIBLE);
			mBtnPayment.setBackgroundColor(getResources().getColor(
					R.color.app_edit_border_gray));
			mBtnPayment.setTextColor(getResources().getColor(
					R.color.ad_color_white));
			mBtnPayment.setOnClickListener(null);
		} else if (mDataSource.getOpenPayment().equals("1")) {
			mPanelOpenpayment.setVisibility(View.GONE);
			mBtnPayment.setBackgroundColor(getResources().getColor(
					R.color.ad_color_white));
			mBtnPayment.setTextColor(getResources().getColor(
					R.color.app_color_orange));
			mBtnPayment.setOnClickListener(mOnClickListener);
		}

		// With no rows, the notice text replaces the list and the toggle panel, and the notice's
		// own button is hidden.
		if (mAdapter.getCount() == 0) {
			mPanelNotice.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
			mPanelPoint.setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_notice)).setText("亲，暂时没有缴款信息哦");
			findViewById(R.id.btn_notice).setVisibility(View.GONE);
		} else {
			mPanelNotice.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			mPanelPoint.setVisibility(View.VISIBLE);
		}

	}

	private void loadData(String from, String to) {
		// No request is made when checkIsCanLoad() returns false.
		if (!checkIsCanLoad())
			return;
		// Cancelling the previous task keeps an older, slower reply from overwriting the result of
		// this one.
		cancelTask(mLoadTask);

		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetCollectionPayRecord");
		// The body is form-style text with the user token, the two dates as shown and the current
		// filter code. For example, the unpaid filter on one day sends driverPayment=0 with equal
		// bDate and eDate.
		String content = "UserToken=" + Config.USERTOKEN + "&bDate=" + from
				+ "&eDate=" + to + "&driverPayment=" + paymentType;

		mLoadTask = new ADBaseActivity.MyAsyncTask(1, content, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The list is cleared before mDataSource is replaced, so the rows come only from
				// this reply's payment detail.
				listData.clear();
				mDataSource = new Gson().fromJson(map.get("data").toString(),
						DriverReceiveRecord.class);
				listData.addAll(mDataSource.getPaymentDetail());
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
		// The URL goes to execute, while the body was already given to the task's constructor.
		mLoadTask.execute(url);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_right:
				startActivity(new Intent(PaymentActivity.this,
						PaymentRecordActivity.class));
				break;
			case R.id.panel_point:
				// Toggles the count list and swaps the arrow image to match its new state.
				if (mPanelCountList.getVisibility() == View.GONE) {
					mPanelCountList.setVisibility(View.VISIBLE);
					mImgPoint.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_status_open));
				} else if (mPanelCountList.getVisibility() == View.VISIBLE) {
					mPanelCountList.setVisibility(View.GONE);
					mImgPoint.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_status_close));
				}
				break;
			case R.id.btn_receive:

				// A zero amount or zero count shows a dialog and stops. Only after that is the
				// amount parsed as a float, and a negative value is refused with its own dialog.
				if (mDataSource.getShouldPayAmount().equals("0.0")
						|| mDataSource.getTotalQty().equals("0")) {
					createCustomDialog("没有可缴款的记录");
					return;
				} else if (Float.valueOf(mDataSource.getShouldPayAmount()) < 0) {
					createCustomDialog("金额小于0，无法进行缴款");
					return;
				} else {
					Intent mIntent = new Intent(PaymentActivity.this,PaymentTypeActivity.class);
					mIntent.putExtra("datasource", mDataSource);
					// The static TYPE is set to JK before the payment type screen starts, so any
					// later read of WXPayEntryActivity.TYPE sees JK for this flow.
					WXPayEntryActivity.TYPE = WXPayEntryActivity.JK;
					startActivity(mIntent);
				}

				break;

			case R.id.btn_search:
				loadData(mTxtDateFrom.getText().toString(), mTxtDateTo
						.getText().toString());
				break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The listener also runs for a button losing its check. Only the newly checked button
			// recolours the three labels, updates the filter, indicator and payment button, and
			// reloads, so each selection triggers one load.
			if (isChecked) {

				mRBUnPaid.setTextColor(getResources().getColor(
						R.color.ad_color_gray));
				mRBPaid.setTextColor(getResources().getColor(
						R.color.ad_color_gray));
				mRBAll.setTextColor(getResources()
						.getColor(R.color.ad_color_gray));

				switch (buttonView.getId()) {
				case R.id.rb_unpayment:
					mRBUnPaid.setTextColor(getResources().getColor(
							R.color.app_color_orange));

					// Only the unpaid filter shows the payment button; paid and all hide it.
					paymentType = "0";
					mIndicator.setStateChange(0);
					mBtnPayment.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_payment:
					mRBPaid.setTextColor(getResources().getColor(
							R.color.app_color_orange));
					paymentType = "1";
					mIndicator.setStateChange(1);
					mBtnPayment.setVisibility(View.GONE);
					break;
				case R.id.rb_all:
					mRBAll.setTextColor(getResources().getColor(
							R.color.app_color_orange));
					paymentType = "-1";
					mIndicator.setStateChange(2);
					mBtnPayment.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				loadData(mTxtDateFrom.getText().toString(), mTxtDateTo
						.getText().toString());
			}
		}
	};

	/**
	 * Builds rows from list_payment_child, inflating views and creating a ViewHolder only when no
	 * recycled view is given.
	 */
	class PaymentAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_payment_child, null);
				vh = new ViewHolder();
				vh.restname = (TextView) convertView
						.findViewById(R.id.txt_res_name);
				vh.status = (TextView) convertView
						.findViewById(R.id.txt_res_status);
				vh.trademoney = (TextView) convertView
						.findViewById(R.id.txt_trade_money);
				vh.paymoney = (TextView) convertView
						.findViewById(R.id.txt_pay_money);
				vh.diffmoney = (TextView) convertView
						.findViewById(R.id.txt_diff_money);
				vh.receivetime = (TextView) convertView
						.findViewById(R.id.txt_receive_time);
				vh.integer = (TextView) convertView
						.findViewById(R.id.txt_integer_deduct);
				vh.shouldreceive = (TextView) convertView
						.findViewById(R.id.txt_should_receive);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			// Rows are read from mDataSource's payment detail, which loadData also copies into the
			// adapter's list, so the position indexes the same records.
			DriverReceiveRecordDetail data = mDataSource.getPaymentDetail().get(position);

			vh.restname.setText(data.getCustomerName());
			// The status code is parsed as an integer: 0 shows unpaid in orange, while 1 (paid
			// online) and 2 (paid offline) show in green. Any other code leaves the previous text
			// of a recycled row.
			switch (Integer.valueOf(data.getDriverPayment())) {
			case 0:
				vh.status.setText("未缴款");
				vh.status.setTextColor(getResources().getColor(
						R.color.app_color_orange));
				break;
			case 1:
				vh.status.setText("线上缴款");
				vh.status.setTextColor(getResources().getColor(
						R.color.app_color_green));
				break;
			case 2:
				vh.status.setText("线下缴款");
				vh.status.setTextColor(getResources().getColor(
						R.color.app_color_green));
				break;
			}
			vh.trademoney.setText(data.getSubTotalAmount());
			vh.paymoney.setText(data.getSubActualAmount());
			vh.diffmoney.setText(data.getSubDiffAmount());
			vh.receivetime.setText(data.getReceiptDate());
			vh.integer.setText(data.getIntegrationAmount());
			// Concatenating with an empty string turns the should-pay amount into text whatever
			// its type.
			vh.shouldreceive.setText(""+data.getShouldAmount());
			return convertView;
		}

	}

	/**
	 * Cached on each row view's tag, so a recycled row reuses its child views instead of looking
	 * them up again.
	 */
	class ViewHolder {
		TextView restname;
		TextView status;
		TextView trademoney;
		TextView paymoney;
		TextView diffmoney;
		TextView receivetime;
		TextView integer;
		TextView shouldreceive;
	}
}
