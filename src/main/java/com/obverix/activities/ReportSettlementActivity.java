/*
 * Shows a settlement report: customers with their unpaid and paid amounts over a date range,
 * filtered by payment state, settlement type and delivery type. onCreate restores the saved date
 * range and wires the controls, and onPrepareData loads the settlement-type choices into the
 * spinner. Choosing a payment-state radio button or pressing search calls getDataSource, whose
 * task fills mDataSource and mShowList and then refreshes the totals through onRefresh. A tapped
 * row or autocomplete hit opens the detail screen with the current filters. The displayed dates
 * are saved per user in onDestroy and read back on the next onCreate.
 */
package com.obverix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavo.base.ADBaseSpinnerAdapter;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseType;
import com.obverix.models.PaymentCustomer;
import com.obverix.models.PaymentCustomerChild;
import com.obverix.models.Restaurant;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSettlementActivity extends BaseActivity implements OnCheckedChangeListener, OnItemClickListener {

	private Spinner mSpinConditions;

	private ListView mListMain;

	// variables
	private ArrayList<PaymentCustomerChild> mDataSource = new ArrayList<PaymentCustomerChild>();
	/**
	 * Rows the list shows, bound to mAdapter; filled from mDataSource by filteData.
	 */
	private ArrayList<PaymentCustomerChild> mShowList = new ArrayList<PaymentCustomerChild>();
	private PaymentListAdapter mAdapter;
	/**
	 * Last parsed response; null until a load succeeds, and onRefresh reads its totals.
	 */
	private PaymentCustomer mPaymentCustomer;

	private LayoutParams LinearParams;
	private ADBaseSpinnerAdapter<BaseType> adapter;
	/**
	 * Oid of the chosen settlement type; "0" matches the "全部" entry that onPrepareData puts first.
	 */
	private String conditionCode = "0";

	private RadioButton mRbtnAll;
	private RadioButton mRbtnUnpaid;
	private RadioButton mRbtnOnLine;
	private RadioButton mRbtnOffLine;

	private ArrayList<String> nameSource = new ArrayList<String>();

	/**
	 * Payment-state code sent as payKind: "-1" all, "0" unpaid, "1" paid online, "2" paid offline.
	 */
	private String mSettlementType;
	private MyAsyncTask mGetDateTask;
	private TextView mTxtTotalRest;
	private TextView mTxtUnPaid;
	private TextView mTxtPaid;
	private MyAsyncTask mConditionTask;
	/**
	 * Passed to the detail screen; true only while the unpaid filter is active, matching the
	 * unpaid default.
	 */
	private boolean isShowPay = true;
	private AniIndicator mIndicator;

	private Button mBtnSearch;

	private TextView mTxtDeliveryType;
	private View mPanelDeliveryType;
	/**
	 * Display names for the delivery-type dialog, kept index-aligned with mValueTypeList.
	 */
	private ArrayList<String> mNameTypeList = new ArrayList<String>();
	private ArrayList<String> mValueTypeList = new ArrayList<String>();
	/**
	 * Delivery-type code sent with each query; starts as "-1", the "全部类型" entry.
	 */
	private String mValueType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("结算查询");
		mSpinConditions = (Spinner) findViewById(R.id.spin_conditions);
		LinearParams = new LayoutParams(LayoutParams.MATCH_PARENT, getADDimen(R.dimen.activity_app_size36));
		LinearParams.gravity = Gravity.CENTER_VERTICAL;
		mTxtTotalRest = (TextView) findViewById(R.id.txt_total_rest);
		mTxtUnPaid = (TextView) findViewById(R.id.txt_total_unpaid);
		mTxtPaid = (TextView) findViewById(R.id.txt_total_paid);

		setupMonthPicker();

		// The saved range is keyed by the current user oid, so each user gets their own; on first
		// use it falls back to getFirstDay through today.
		String today = getFirstDay();
		String StartDate = mShareProfile.getString("ReportSettlementStartDate" + Config.CONFIG.getCurrentUserOid(), today);
		String ToDate = mShareProfile.getString("ReportSettlementToDate" + Config.CONFIG.getCurrentUserOid(), ADUtils.getCurrentDate());
		setYearMonthDay(StartDate, ToDate);

		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setText(StartDate);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtDateTo.setText(ToDate);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		// mfromDate and mtoDate are the values the queries use, so they must start in step with
		// the text shown.
		mfromDate = StartDate;
		mtoDate = ToDate;

		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search reruns the query with the current filters; changing the spinner or
				// delivery type alone does not reload.
				getDataSource(mfromDate, mtoDate, mSettlementType, conditionCode);
			}
		});

		// 设置搜索栏不可见
		setupSearchView(false, false, false);

		mRbtnAll = (RadioButton) findViewById(R.id.rbtn_all);
		mRbtnAll.setOnCheckedChangeListener(this);
		mRbtnUnpaid = (RadioButton) findViewById(R.id.rbtn_unpaid);
		mRbtnUnpaid.setOnCheckedChangeListener(this);
		mRbtnOnLine = (RadioButton) findViewById(R.id.rbtn_paid_online);
		mRbtnOnLine.setOnCheckedChangeListener(this);
		mRbtnOffLine = (RadioButton) findViewById(R.id.rbtn_paid_offline);
		mRbtnOffLine.setOnCheckedChangeListener(this);

		mIndicator = (AniIndicator) findViewById(R.id.indicator);
		mIndicator.setSpaceCount(4);
		mIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

		mListMain = (ListView) findViewById(R.id.list_main);
		mListMain.setOnItemClickListener(this);
		mAdapter = new PaymentListAdapter();
		mAdapter.setDataSource(mShowList);
		mListMain.setAdapter(mAdapter);

		// Starts in the unpaid state, matching indicator position 0 and isShowPay true.
		mSettlementType = "0";
		mIndicator.setStateChange(0);

		adapter = new ADBaseSpinnerAdapter<BaseType>(this, R.layout.spinner_reportsettlement_child, Config.SETTLEMENT_TYPES, "Name");
		mSpinConditions.setAdapter(adapter);
		mSpinConditions.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				BaseType type = (BaseType) ((ADBaseSpinnerAdapter<?>) parent.getAdapter()).getItem(position);
				// Only records the choice; the next search or radio change sends it.
				conditionCode = type.getOid();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

		mTxtDeliveryType = (TextView) findViewById(R.id.txt_delivery_type);
		mPanelDeliveryType = findViewById(R.id.panel_delivery_type);
		mPanelDeliveryType.setOnClickListener(mOnClickListener);

		mNameTypeList.clear();
		mNameTypeList.add("全部类型");
		mNameTypeList.add("按线路配送");
		mNameTypeList.add("专人发货");
		mNameTypeList.add("第三方发货");

		mValueTypeList.clear();
		mValueTypeList.add("-1");
		mValueTypeList.add("0");
		mValueTypeList.add("1");
		mValueTypeList.add("2");
		// Index 0, so the default is "-1" for all delivery types.
		mValueType = mValueTypeList.get(0);
	}

	/**
	 * Opens a list dialog of delivery types; the picked position selects both the shown name and
	 * the code from the parallel lists.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.panel_delivery_type) {
				makeAlertCustomDialog("送货方式", mNameTypeList, new AlertItemClick() {

					@Override
					public void ItemClick(AdapterView<?> parent, View view,
							int position, long id, ADCustomDialog dialog) {
						mTxtDeliveryType.setText(mNameTypeList.get(position));
						mValueType = mValueTypeList.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
			}
		}
	};

	/**
	 * Loads settlement types from the server and rebuilds the shared Config.SETTLEMENT_TYPES that
	 * the spinner adapter reads.
	 */
	@Override
	protected void onPrepareData() {
		// Cancels any earlier type request so two responses cannot both rebuild the list.
		cancelTask(mConditionTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetSettlementType");
		String queryString = "UserToken=" + Config.USERTOKEN;

		mConditionTask = new MyAsyncTask(1, queryString, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					JSONObject jObj = new JSONObject(map.get("data").toString());
					// The list is cleared and "全部" with oid "0" is put first, so repeated loads do
					// not pile up entries and "0" stays the default choice.
					Config.SETTLEMENT_TYPES.clear();
					Config.SETTLEMENT_TYPES.add(new BaseType("全部", "0", true));
					Config.SETTLEMENT_TYPES.addAll(ADUtils.bindDataList(jObj.getString("SettlementType"), BaseType.class));

					// The spinner adapter holds Config.SETTLEMENT_TYPES, so notifying it is enough
					// to show the new entries.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(ReportSettlementActivity.this);
			}
		};
		mConditionTask.execute(new String[] { url });
	}

	/**
	 * Requests the customer payment list for the given range, payment state and settlement oid,
	 * plus the current mValueType; returns at once when checkIsCanLoad refuses.
	 */
	public void getDataSource(String startdate, String enddate, String settlementType, String conditionOid) {
		if (!checkIsCanLoad()) {
			return;
		}
		// Only the newest request may deliver results, so a pending one is cancelled first.
		cancelTask(mGetDateTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetPaymentCustomerList");
		String queryString = "UserToken=" + Config.USERTOKEN + "&payKind=" + settlementType + "&bDate=" + startdate
				+ "&eDate=" + enddate + "&settlementOid=" + conditionOid + "&deliveryType=" + mValueType;

		mGetDateTask = new MyAsyncTask(1, queryString, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// Both lists are cleared before parsing because filteData appends and never
				// clears.
				mDataSource.clear();
				mShowList.clear();
				mPaymentCustomer = new Gson().fromJson(map.get("data").toString(), PaymentCustomer.class);
				// An empty result shows a toast and leaves the list empty, but onRefresh still
				// runs so the totals show the new response.
				if (mPaymentCustomer.getCusDetails().isEmpty()) {
					ADToastS(getString(R.string.no_msg));
				} else {
					mDataSource.addAll(mPaymentCustomer.getCusDetails());
				}
				// An empty filter copies every row, in order, into mShowList.
				filteData("");
				mAdapter.notifyDataSetChanged();
				onRefresh();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
				AlertUtil.TostTimeOut(ReportSettlementActivity.this);
			}
		};
		mGetDateTask.execute(url);
	}

	/**
	 * Appends to mShowList every row of mDataSource whose customer name contains str, or every row
	 * when str is empty; the caller must clear mShowList first.
	 */
	private void filteData(String str) {
		if (str.isEmpty()) {
			mShowList.addAll(mDataSource);
		} else {
			for (PaymentCustomerChild item : mDataSource) {
				if (item.getCustomerName().contains(str)) {
					mShowList.add(item);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		mAdapter.notifyDataSetChanged();

		nameSource.clear();
		for (PaymentCustomerChild stat : mDataSource) {
			nameSource.add(stat.getCustomerName());
		}

		// Customer count, then the unpaid and paid totals with a yuan sign, all from the response.
		mTxtTotalRest.setText("" + mPaymentCustomer.getCustomerQty());
		mTxtUnPaid.setText("¥" + mPaymentCustomer.getUnPayTotalAmount());
		mTxtPaid.setText("¥" + mPaymentCustomer.getHasTotalPayAmount());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending requests are cancelled so their callbacks do not run after the screen is
		// stopped.
		cancelTask(mGetDateTask);
		cancelTask(mConditionTask);
	}

	@Override
	protected void onDestroy() {
		// Saves the dates from the text views under the same per-user keys onCreate reads.
		SharedPreferences.Editor editor = mShareProfile.edit();
		editor.putString("ReportSettlementStartDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateFrom.getText().toString());
		editor.putString("ReportSettlementToDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateTo.getText().toString());
		editor.commit();
		super.onDestroy();
	}

	/**
	 * 列表
	 */
	private class PaymentListAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Views are inflated only when there is no recycled row; the holder keeps the lookups
			// so reuse avoids findViewById.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_reportstmt_child, null);
				mViewHolder.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);
				mViewHolder.mTxtMoney = (TextView) convertView.findViewById(R.id.txt_money);
				mViewHolder.imgArraw = (ImageView) convertView.findViewById(R.id.img_arrow);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			PaymentCustomerChild object = (PaymentCustomerChild) getItem(position);
			mViewHolder.mTxtName.setText(object.getCustomerName());
			if (mSettlementType == "0") {
				mViewHolder.mTxtMoney.setText("未结: ¥" + object.getUnPayAmount());
			} else if (mSettlementType == "1") {
				mViewHolder.mTxtMoney.setText("已结: ¥" + object.getOnlineAmount());
			} else if (mSettlementType == "2") {
				mViewHolder.mTxtMoney.setText("已结: ¥" + object.getOffLineAmount());
			} else {
				double total = object.getOnlineAmount() + object.getOffLineAmount();
				mViewHolder.mTxtMoney.setText("未结: ¥" + object.getUnPayAmount() + "   已结 :¥" + total);
			}

			return convertView;
		}
	}

	/**
	 * Holds the row views for reuse through the row's tag.
	 */
	class ViewHolder {
		TextView mTxtName;
		TextView mTxtMoney;
		ImageView imgArraw;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The unchecked button fires too, so only the newly checked one acts, which gives a single
		// reload per switch.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.rbtn_all:
					mSettlementType = "-1";
					mIndicator.setStateChange(3);
					isShowPay = false;
					setTextColorGrey();
					mRbtnAll.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
				case R.id.rbtn_unpaid:
					mSettlementType = "0";
					mIndicator.setStateChange(0);
					isShowPay = true;
					setTextColorGrey();
					mRbtnUnpaid.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
				case R.id.rbtn_paid_online:
					mSettlementType = "1";
					mIndicator.setStateChange(1);
					isShowPay = false;
					setTextColorGrey();
					mRbtnOnLine.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
				case R.id.rbtn_paid_offline:
					mSettlementType = "2";
					mIndicator.setStateChange(2);
					isShowPay = false;
					setTextColorGrey();
					mRbtnOffLine.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
			}

			// The search text is cleared before reloading with the new payment state.
			mEditSearch.setText("");
			getDataSource(mfromDate, mtoDate, mSettlementType, conditionCode);
		}
	}

	/**
	 * Resets all four radio labels to grey so the caller can then highlight just the checked one.
	 */
	public void setTextColorGrey() {
		mRbtnAll.setTextColor(getResources().getColor(R.color.ad_color_gray));
		mRbtnUnpaid.setTextColor(getResources().getColor(R.color.ad_color_gray));
		mRbtnOnLine.setTextColor(getResources().getColor(R.color.ad_color_gray));
		mRbtnOffLine.setTextColor(getResources().getColor(R.color.ad_color_gray));
	}

	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		mEditSearch.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads mDataSource by position; it lines up with the shown rows because mShowList is a
		// full in-order copy.
		PaymentCustomerChild object = mDataSource.get(position);
		Intent intent = new Intent(ReportSettlementActivity.this, ReportSettlementDetailActivity.class);
		intent.putExtra("type", mSettlementType);
		// The detail screen gets every current filter, so it can query the same range and states
		// for one customer.
		intent.putExtra("month", mCrtDate);
		intent.putExtra("settlementtype", conditionCode);
		intent.putExtra("endtime", mtoDate);
		intent.putExtra("starttime", mfromDate);
		intent.putExtra("oid", object.getCustomerOid());
		intent.putExtra("name", object.getCustomerName());
		intent.putExtra("isshowpay", isShowPay);
		intent.putExtra("deliverytype", mValueType);
		startActivity(intent);
	}

	@Override
	protected void doRestaurantSearch(AdapterView<?> parent, View view, int position, long id) {
		// Same hand-off as a row tap, but the customer comes from the autocomplete list.
		Restaurant rest = mAutoCompleteSource.get(position);

		Intent intent = new Intent(ReportSettlementActivity.this, ReportSettlementDetailActivity.class);
		intent.putExtra("type", mSettlementType);
		intent.putExtra("month", mCrtDate);
		intent.putExtra("settlementtype", conditionCode);
		intent.putExtra("endtime", mtoDate);
		intent.putExtra("starttime", mfromDate);
		intent.putExtra("oid", rest.getOId());
		intent.putExtra("name", rest.getCompanyName());
		intent.putExtra("isshowpay", isShowPay);
		intent.putExtra("deliverytype", mValueType);
		startActivity(intent);
	}

	/**
	 * Maps a payment-state code to a color resource: red for all, orange for unpaid, dark green
	 * for online, dark blue for offline, and 0 for any other code.
	 */
	private int getPaymentTypeColor(String type) {
		if (type.equals("-1"))
			return R.color.ad_color_red;
		if (type.equals("0"))
			return R.color.app_color_orange;
		if (type.equals("1"))
			return R.color.app_color_main_darkgreen;
		if (type.equals("2"))
			return R.color.app_color_main_darkblue;
		return 0;
	}
}
