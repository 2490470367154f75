/*
 * Shows one customer's settlement rows for a date range and, when the caller allows it, offers a
 * button to go and collect payment. onCreate reads the query values from the launching Intent and
 * binds the list adapter to mChildSource. onPrepareData sends those values to the payment-detail
 * endpoint. Its success callback refills mChildSource and calls onRefresh, which redraws the list
 * and decides whether the pay panel is shown. The pay button forwards the customer and date range
 * to DriverReceiveActivity, and onStop cancels the request task.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Settlement;

import java.util.ArrayList;
import java.util.Map;

public class ReportSettlementDetailActivity extends BaseActivity {

	private ListView mListMain;
	private PaymentListAdapter mAdapter; // 适配器
	private String mFrom;
	private String mEnd;
	private String mName;

	private String mSettleOid;
	private TextView mTxtName;
	private TextView mTxtMonth;
	/**
	 * The adapter and the request callback share this list: onSuccess clears and refills this same
	 * instance, so the adapter shows the new rows once it is notified.
	 */
	private ArrayList<Settlement> mChildSource = new ArrayList<Settlement>(); // 数据源
	private MyAsyncTask mGetDateTask;

	private String mCustomerOid;

	private boolean isShowPay;

	private RelativeLayout mPanelPay;
	private TextView mBtnPay;
	private String mDeliveryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("结算查询详情");

		mTxtName = (TextView) findViewById(R.id.txt_restaurant_name);
		mTxtMonth = (TextView) findViewById(R.id.txt_month);
		mListMain = (ListView) findViewById(R.id.list_main);
		mAdapter = new PaymentListAdapter();
		mAdapter.setDataSource(mChildSource);
		mListMain.setAdapter(mAdapter);

		// mPayType is declared further down the class; it and the other extras are read only here
		// and reused later for the request and the onward Intent.
		mPayType = getIntent().getStringExtra("type");
		mFrom = getIntent().getStringExtra("starttime");
		mEnd = getIntent().getStringExtra("endtime");
		mName = getIntent().getStringExtra("name");
		mSettleOid = getIntent().getStringExtra("settlementtype");
		mCustomerOid = getIntent().getStringExtra("oid");
		isShowPay = getIntent().getBooleanExtra("isshowpay", false);
		mDeliveryType = getIntent().getStringExtra("deliverytype");
		mTxtName.setText(mName);
		mTxtMonth.setText(mFrom + "-" + mEnd);

		mPanelPay = (RelativeLayout) findViewById(R.id.panel_pay);
		mBtnPay = (TextView) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(mClickListener);

		// Initial visibility follows the flag alone; onRefresh later also hides the panel when no
		// rows came back.
		if (isShowPay) {
			mPanelPay.setVisibility(View.VISIBLE);
		} else {
			mPanelPay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPrepareData() {
		// Any earlier request is cancelled before mGetDateTask is replaced by a new one.
		cancelTask(mGetDateTask);
		String strURL = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetPaymentCustomerDetail");
		// Apart from the token, every query value comes from the launching Intent: pay kind, date
		// range, settlement id, customer id and delivery type.
		String param = "UserToken=" + Config.USERTOKEN + "&payKind="
				+ mPayType + "&bDate=" + mFrom + "&eDate=" + mEnd
				+ "&settlementOid=" + mSettleOid + "&customerOid="
				+ mCustomerOid + "&deliveryType=" + mDeliveryType;

		mGetDateTask = new MyAsyncTask(1, param, 1) {

			@Override
			protected void onSuccess(Map<?, ?> data) {
				// Old rows are dropped first; the response's data field is then parsed as a JSON
				// array of Settlement.
				mChildSource.clear();
				ArrayList<Settlement> settlements = new Gson().fromJson(data
						.get("data").toString(),
						new TypeToken<ArrayList<Settlement>>() {
						}.getType());
				// An empty result shows a toast and leaves the list empty; onRefresh runs in both
				// cases, so the list and the pay panel match the new contents.
				if (settlements.isEmpty()) {
					ADToastS(getString(R.string.no_msg));
				} else {
					mChildSource.addAll(settlements);
				}
				ReportSettlementDetailActivity.this.onRefresh();
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				super.onFailure(data);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
				// After the superclass handling a timeout toast is shown, and the list keeps
				// whatever rows it had.
				AlertUtil.TostTimeOut(ReportSettlementDetailActivity.this);
			}
		};
		mGetDateTask.execute(new String[] { strURL });
	}

	@Override
	public void onRefresh() {
		mAdapter.notifyDataSetChanged();
		// The pay panel shows only where the caller allows it (isshowpay) and while there are rows to pay against.
		if (mAdapter.getCount() == 0 || !isShowPay) {
			mPanelPay.setVisibility(View.GONE);
		} else {
			mPanelPay.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The extras use different keys from the ones this screen received; for example, the
			// customer id arrives as oid and leaves as CustomerOid. The pay kind and settlement id
			// are not forwarded.
			if (v.getId() == R.id.btn_pay) {
				Intent mIntent = new Intent(ReportSettlementDetailActivity.this,
						DriverReceiveActivity.class);
				mIntent.putExtra("CustomerName", mName);
				mIntent.putExtra("CustomerOid", mCustomerOid);
				mIntent.putExtra("fromDate", mFrom);
				mIntent.putExtra("toDate", mEnd);
				mIntent.putExtra("deliverytype", mDeliveryType);
				startActivity(mIntent);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the request when the screen stops; onPrepareData creates a fresh task.
		cancelTask(mGetDateTask);
	}

	/**
	 * 明细列表适配器
	 */
	class PaymentListAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// A new row view is inflated and its TextViews are cached in a ViewHolder tag, while a
			// recycled view reuses its cached holder. Every field is set again below, so no text
			// from the old row survives.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_reportsettlement_child, null);
				mViewHolder = new ViewHolder();
				mViewHolder.txtDeliveryType = (TextView) convertView
						.findViewById(R.id.txt_delivery_type);
				mViewHolder.txtDeliveryDate = (TextView) convertView
						.findViewById(R.id.txt_delivery_date);
				mViewHolder.txtConfirmDate = (TextView) convertView
						.findViewById(R.id.txt_confirm_date);
				mViewHolder.txtPaymentStatus = (TextView) convertView
						.findViewById(R.id.txt_payment_status);
				mViewHolder.txtPaymentMoney = (TextView) convertView
						.findViewById(R.id.txt_setttlement_money);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			Settlement item = mChildSource.get(position);

			// Business type codes map to a bracketed label: "1" gives "(" + ListType.BackList text
			// + ")". Any code other than 0, 1 or 2 leaves the label empty.
			String settleType = "";
			if (item.getBusinessType().equals("0")) {
				settleType = "(" + ListType.SendList.getText() + ")";
			} else if (item.getBusinessType().equals("1")) {
				settleType = "(" + ListType.BackList.getText() + ")";
			} else if (item.getBusinessType().equals("2")) {
				settleType = "(" + ListType.GiftList.getText() + ")";
			}

			mViewHolder.txtDeliveryType.setText(settleType);
			mViewHolder.txtDeliveryDate.setText(item.getDeliveryDate());
			// A pay date beginning with "000" is shown as empty text instead of being printed.
			if (item.getPayDate().startsWith("000")) {
				mViewHolder.txtConfirmDate.setText("");
			} else {
				mViewHolder.txtConfirmDate.setText(item.getPayDate());
			}

			mViewHolder.txtPaymentStatus
					.setText(getPaymentTypeStr(item.getPaymentType()));
			mViewHolder.txtPaymentMoney
					.setText(String.valueOf(item.getAmount()));
			return convertView;
		}

	}

	private String mPayType;

	class ViewHolder {
		// 缓存列表项中的控件，通过convertView的setTag/getTag复用
		TextView txtDeliveryType;
		TextView txtDeliveryDate;
		TextView txtConfirmDate;
		TextView txtPaymentStatus;
		TextView txtPaymentMoney;
	}

	/**
	 * Maps a payment type code to PayType display text: "2" returns PayType.Offlinepay's text and
	 * "3" returns Locationpay's. Any code outside -1 to 3 returns the fixed text 未定义.
	 */
	private String getPaymentTypeStr(String paymentType) {

		if (paymentType.equals("-1")) {
			return PayType.All.getText();
		} else if (paymentType.equals("0")) {
			return PayType.Unpay.getText();
		} else if (paymentType.equals("1")) {
			return PayType.Onlinepay.getText();
		} else if (paymentType.equals("2")) {
			return PayType.Offlinepay.getText();
		} else if (paymentType.equals("3")) {
			return PayType.Locationpay.getText();
		} else {
			return "未定义";
		}

	}

}
