/*
 * Shows a cashier's payment records for a date range, filtered by payment state, and lets the user
 * confirm receipt of the listed records. When data is prepared, the cashier list is fetched into
 * the shared Config.CASHIER_FINAN_LIST, and the cashier box filters that list into a popup. Only
 * picking from the popup sets the cashier oid that queries need. A radio change or the search
 * button calls loadData, whose success replaces mDataSource and listData and redraws totals and
 * rows through onRefresh. Confirming posts the loaded rows' oids and closes the screen once the
 * result dialog is acknowledged.
 */
package com.obverix.activities.office;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseOid;
import com.obverix.models.BizData;
import com.obverix.models.CxCashierAndFinancial;
import com.obverix.models.Received;
import com.obverix.models.ReceivedPaymentDetail;
import com.obverix.widgets.AniIndicator;
import com.obverix.widgets.PopupSpinner;

import java.util.ArrayList;
import java.util.Map;

/**
 * @description
 * 收到缴款页面
 */
public class ReceivedActivity extends BaseActivity
{
	private EditText mEdtCashier;
	private TextView mTxtPaidAll, mTxtPayOnlinePaid, mTxtPayOfflinePaid, mTxtUnpayAll, mTxtNotNeedPayAll;
	private LinearLayout mPanelUnpay, mPanelPaid, mPanelAll, mPanelNotice;
	private TextView mTxtCountCase, mTxtCountMoney, mBtnPayment, mBtnSearch;
	private TextView mTxtCountCasePaid, mTxtCountMoneyPaid, mTxtCountCaseAll, mTxtCountMoneyAll;
	private RadioButton mRBUnPaid, mRBPaid, mRBAll;
	private ListView mList;
	/**
	 * Rows backing PaymentAdapter; cleared and refilled in place on each successful load so the
	 * adapter keeps the same list reference.
	 */
	private ArrayList<ReceivedPaymentDetail> listData;
	private PaymentAdapter mAdapter;
	private AniIndicator mIndicator;
	/**
	 * Each running request is kept so it can be cancelled before being replaced and when the
	 * screen stops.
	 */
	private MyAsyncTask mPostDateTask, mLoadTask, mCashierAndFinancialTask;

	private String paymentType = "0"; // 0 : 未缴款记录, 1 : 已缴款记录，-1 全部缴款记录

	private PopupSpinner mShowSpinner;

	/**
	 * Cashier entries matching the popup, kept in the same order as mShowList so a popup position
	 * indexes both lists alike.
	 */
	private ArrayList<CxCashierAndFinancial> mPersonNameResultList = new ArrayList<CxCashierAndFinancial>();
	private ArrayList<String> mShowList = new ArrayList<String>();
	/**
	 * Oid of the cashier last picked from the popup; typing in the box alone never changes it, so
	 * a query uses the last picked cashier.
	 */
	private String mPersonValue = "";
	private String mPersonName = "";
	/**
	 * Snapshot of the cashier name and dates of the last successful load, so the confirm dialog
	 * describes what was actually fetched rather than what is now on screen.
	 */
	private String mLoadedCashier = "", mLoadedFrom = "", mLoadedTo = "";
	/**
	 * Starts empty so that pressing confirm before any load finds a null total and shows the
	 * no-records dialog.
	 */
	private Received mDataSource = new Received();

	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// 缴款记录页面
				case R.id.btn_title_right:
					startActivity(new Intent(ReceivedActivity.this, ReceivedRecordActivity.class));
					break;
				// 查询
				case R.id.btn_search:
					loadData(mTxtDateFrom.getText().toString(), mTxtDateTo.getText().toString());
					break;
				// 确认缴款
				case R.id.btn_receive:
					// A null or empty total means nothing was loaded or the server sent no amount.
					if (mDataSource.getTotalAmount() == null || mDataSource.getTotalAmount().isEmpty())
					{
						createCustomDialog("没有可缴款的记录");
						return;
					}
					// The total must parse as a number; for example "0.00" parses to 0 and is
					// rejected here.
					if (Float.valueOf(mDataSource.getTotalAmount()) == 0)
					{
						createCustomDialog("没有可缴款的记录");
						return;
					}

					// The dialog text is built from the loaded snapshot, so it names the cashier
					// and dates the listed rows came from, even if the fields were edited after
					// the load.
					String content = "收款人员：" + mLoadedCashier + "\n" + "缴款时间区间：" + mLoadedFrom + " -- " + mLoadedTo + "\n" + "总缴款金额：￥" + CommonUtil.getDecimalN(2, mDataSource.getTotalAmount());
					createCustomDialog(content, "确认缴款", new ADCustomDialog.onPositiveAction()
					{
						@Override
						public void onADDlgPositiveClick()
						{
							postReceivedDate();
						}
					}, "取消", null);
					break;
			}
		}
	};

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The full cashier list is offered only when the box is empty; otherwise the text
			// watcher has already filtered the popup.
			if (mEdtCashier.getText().toString().isEmpty())
			{
				mPersonNameResultList.clear();
				mShowList.clear();
				mPersonNameResultList.addAll(Config.CASHIER_FINAN_LIST);

				for (CxCashierAndFinancial item : mPersonNameResultList)
				{
					mShowList.add(item.getName());
				}
				mShowSpinner.setDataSource(mShowList);
				if (mShowList.size() != 0)
				{
					mShowSpinner.setWidth(mEdtCashier.getWidth());
					mShowSpinner.setHeight(getADDimen(R.dimen.search_list_height));
					mShowSpinner.showAsDropDown(mEdtCashier, 0, 0);
				}
			}
			// Returning false lets the EditText still handle the touch, so it keeps focus and
			// cursor behaviour.
			return false;
		}
	};

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// This listener fires for the button being unchecked as well, so only the checked one
			// acts and each switch triggers one reload.
			if (isChecked)
			{
				// All three labels are reset to gray first so that only the selected one ends up
				// orange.
				mRBUnPaid.setTextColor(getResources().getColor(R.color.ad_color_gray));
				mRBPaid.setTextColor(getResources().getColor(R.color.ad_color_gray));
				mRBAll.setTextColor(getResources().getColor(R.color.ad_color_gray));
				switch (buttonView.getId())
				{
					case R.id.rb_unpayment:
						mRBUnPaid.setTextColor(getResources().getColor(R.color.app_color_orange));
						paymentType = "0";
						mIndicator.setStateChange(0);
						mPanelUnpay.setVisibility(View.VISIBLE);
						mPanelPaid.setVisibility(View.GONE);
						mPanelAll.setVisibility(View.GONE);
						break;
					case R.id.rb_payment:
						mRBPaid.setTextColor(getResources().getColor(R.color.app_color_orange));
						paymentType = "1";
						mIndicator.setStateChange(1);
						mPanelUnpay.setVisibility(View.GONE);
						mPanelPaid.setVisibility(View.VISIBLE);
						mPanelAll.setVisibility(View.GONE);
						break;
					case R.id.rb_all:
						mRBAll.setTextColor(getResources().getColor(R.color.app_color_orange));
						paymentType = "-1";
						mIndicator.setStateChange(2);
						mPanelUnpay.setVisibility(View.GONE);
						mPanelPaid.setVisibility(View.GONE);
						mPanelAll.setVisibility(View.VISIBLE);
						break;
				}
				// Each tab change reloads with the new paymentType, sent as driverType, over the
				// dates currently shown.
				loadData(mTxtDateFrom.getText().toString(), mTxtDateTo.getText().toString());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("收到缴款");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("缴款记录");
		mBtnRight.setOnClickListener(mOnClickListener);

		// 初始化
		initView();
		String dayString = getFirstDay();
		// Saved dates are keyed by the current user's oid, so each user gets back their own range;
		// with nothing saved the range runs from getFirstDay to today.
		String StartDate = mShareProfile.getString("ReceivedStartDate" + Config.CONFIG.getCurrentUserOid(), dayString);
		String ToDate = mShareProfile.getString("ReceivedToDate" + Config.CONFIG.getCurrentUserOid(), ADUtils.getCurrentDate());
		setYearMonthDay(StartDate, ToDate);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateFrom.setText(StartDate);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ToDate);
		// Listeners are attached after the dates are set, so no reload fires during setup.
		mRBUnPaid.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBPaid.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBAll.setOnCheckedChangeListener(mOnCheckedChangeListener);

		listData = new ArrayList<ReceivedPaymentDetail>();
		mAdapter = new PaymentAdapter();
		mAdapter.setDataSource(listData);
		mList.setAdapter(mAdapter);

		mIndicator = (AniIndicator) findViewById(R.id.indicator);
		mIndicator.setSpaceCount(3);
		mIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange)); // 设置Indicator颜色

		// 放大镜
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
		mBtnSearch.setOnClickListener(mOnClickListener);

		// The unpaid panel is shown first to match the default paymentType "0".
		mPanelUnpay.setVisibility(View.VISIBLE);
		mPanelPaid.setVisibility(View.GONE);
		mPanelAll.setVisibility(View.GONE);
	}

	@Override
	protected void onPrepareData()
	{
		super.onPrepareData();
		// Loads the cashier list that both the popup and loadData depend on.
		getCashierAndFinancial();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Pending requests are cancelled so their callbacks do not update a screen that is no
		// longer visible.
		cancelTask(mLoadTask);
		cancelTask(mCashierAndFinancialTask);
		cancelTask(mPostDateTask);
	}

	@Override
	protected void onDestroy()
	{
		SharedPreferences.Editor editor = mShareProfile.edit();
		// Stores the current range under the same per-user keys that onCreate reads.
		editor.putString("ReceivedStartDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateFrom.getText().toString());
		editor.putString("ReceivedToDate" + Config.CONFIG.getCurrentUserOid(), mTxtDateTo.getText().toString());
		editor.commit();
		super.onDestroy();
	}

	/** 初始化界面 */
	private void initView()
	{
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mEdtCashier = (EditText) findViewById(R.id.edt_received_man);
		mRBUnPaid = (RadioButton) findViewById(R.id.rb_unpayment);
		mRBPaid = (RadioButton) findViewById(R.id.rb_payment);
		mRBAll = (RadioButton) findViewById(R.id.rb_all);
		mBtnSearch = (TextView) findViewById(R.id.btn_search);
		mList = (ListView) findViewById(R.id.list_main);
		mPanelNotice = (LinearLayout) findViewById(R.id.lb_notice);// 提示面板

		mPanelUnpay = (LinearLayout) findViewById(R.id.panel_unpay_bottom);
		mTxtCountCase = (TextView) findViewById(R.id.txt_count_case_unpay);
		mTxtCountMoney = (TextView) findViewById(R.id.txt_count_money_unpay);
		mBtnPayment = (TextView) findViewById(R.id.btn_receive);
		mBtnPayment.setOnClickListener(mOnClickListener);

		mPanelPaid = (LinearLayout) findViewById(R.id.panel_paid_bottom);
		mTxtCountCasePaid = (TextView) findViewById(R.id.txt_count_case_paid);
		mTxtCountMoneyPaid = (TextView) findViewById(R.id.txt_count_money_paid);
		mTxtPayOnlinePaid = (TextView) findViewById(R.id.txt_pay_online_paid);
		mTxtPayOfflinePaid = (TextView) findViewById(R.id.txt_pay_offline_paid);

		mPanelAll = (LinearLayout) findViewById(R.id.panel_all_bottom);
		mTxtCountCaseAll = (TextView) findViewById(R.id.txt_count_case_all);
		mTxtCountMoneyAll = (TextView) findViewById(R.id.txt_count_money_all);
		mTxtUnpayAll = (TextView) findViewById(R.id.txt_unpay_all);
		mTxtPaidAll = (TextView) findViewById(R.id.txt_paid_all);
		mTxtNotNeedPayAll = (TextView) findViewById(R.id.txt_not_need_pay_all);

		// The watcher and touch listener both fill the same popup; the watcher covers typing and
		// the touch listener covers an empty box.
		mEdtCashier.addTextChangedListener(mTextWatcher);
		mEdtCashier.setOnTouchListener(mOnTouchListener);
		mShowSpinner = new PopupSpinner(this, new PopupSpinner.OnActionComplete()
		{
			@Override
			public void onComplete(AdapterView<?> parent, View view, int position, long id)
			{
				// Position refers to mPersonNameResultList, which was filled in the same order as
				// the names the popup shows.
				mPersonValue = mPersonNameResultList.get(position).getOId();
				mPersonName = mPersonNameResultList.get(position).getName();
				// setText fires the text watcher, which rebuilds the lists and may reopen the
				// popup, so dismiss must come after it.
				mEdtCashier.setText(mPersonNameResultList.get(position).getName());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdtCashier.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mEdtCashier.setSelection(mEdtCashier.getText().toString().length());
				mShowSpinner.dismiss();
			}
		});
	}

	@Override
	protected void onRefresh()
	{
		// Every panel's figures are filled on each refresh, whichever tab is visible, so switching
		// tabs never shows stale numbers from another filter.
		mAdapter.notifyDataSetChanged();
		mTxtCountCase.setText(mDataSource.getTotalCount());
		mTxtCountMoney.setText(CommonUtil.getDecimalN(2, mDataSource.getTotalAmount()));

		mTxtCountCasePaid.setText(mDataSource.getTotalCount());
		mTxtCountMoneyPaid.setText(CommonUtil.getDecimalN(2, mDataSource.getTotalAmount()));
		mTxtPayOnlinePaid.setText(CommonUtil.getDecimalN(2, mDataSource.getOnlineAmount()));
		mTxtPayOfflinePaid.setText(CommonUtil.getDecimalN(2, mDataSource.getOfflineAmount()));

		mTxtCountCaseAll.setText(mDataSource.getTotalCount());
		mTxtCountMoneyAll.setText(CommonUtil.getDecimalN(2, mDataSource.getTotalAmount()));
		mTxtUnpayAll.setText(CommonUtil.getDecimalN(2, mDataSource.getOnlineAmount()));
		mTxtPaidAll.setText(CommonUtil.getDecimalN(2, mDataSource.getOfflineAmount()));
		mTxtNotNeedPayAll.setText(CommonUtil.getDecimalN(2, mDataSource.getDonotAmount()));

		// With no rows, the notice panel replaces the list and its action button is hidden.
		if (mAdapter.getCount() == 0)
		{
			mPanelNotice.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);

			TextView mTxtNoticeContent = (TextView) findViewById(R.id.txt_notice);
			mTxtNoticeContent.setText("亲，暂时没有缴款信息哦");
			findViewById(R.id.btn_notice).setVisibility(View.GONE);
		}
		else
		{
			mPanelNotice.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
		}
	}

	/** 获取列表 */
	private void loadData(String from, String to)
	{
		if (!checkIsCanLoad())
			return;
		cancelTask(mLoadTask);

		// A cashier must have been picked from the popup; text typed without picking leaves this
		// empty or set to an earlier pick.
		if (mPersonValue.isEmpty())
		{
			createCustomDialog("请选择收款人员");
			return;
		}

		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetMoneyRecord");
		// Dates, filter and cashier oid are concatenated as they are into the query string.
		String queryString = "UserToken=" + Config.USERTOKEN + "&bDate=" + from + "&eDate=" + to + "&driverType=" + paymentType + "&cashierOid=" + mPersonValue;
		// Name and dates are captured now, so the snapshot saved on success matches this request
		// even if the fields change while it runs.
		final String cashier = mPersonName;
		final String dateFrom = from, dateTo = to;

		mLoadTask = new MyAsyncTask(1, queryString, 1)
		{
			@Override
			protected void onSuccess(Map<?, ?> map)
			{
				// The whole response is replaced, so totals, row list and snapshot always come
				// from the same reply.
				mDataSource = new Gson().fromJson(map.get("data").toString(), Received.class);
				mLoadedCashier = cashier;
				mLoadedFrom = dateFrom;
				mLoadedTo = dateTo;
				listData.clear();
				// The detail list must be non-null in the reply, since addAll is called on it
				// directly.
				listData.addAll(mDataSource.getPaymentDetail());
				onRefresh();
			}

			@Override
			protected void onFailure(Map<?, ?> map)
			{
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError()
			{
				super.onTimeoutError();
			}
		};
		mLoadTask.execute(new String[] { url });
	}

	/** 获取收款人员列表 */
	private void getCashierAndFinancial()
	{
		cancelTask(mCashierAndFinancialTask);

		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetCxCashierAndFinancial");
		String queryString = "UserToken=" + Config.USERTOKEN;

		mCashierAndFinancialTask = new MyAsyncTask(1, queryString, 1)
		{
			@Override
			protected void onSuccess(Map<?, ?> map)
			{
				// The shared list is replaced in place, so other holders of
				// Config.CASHIER_FINAN_LIST see the new contents.
				Config.CASHIER_FINAN_LIST.clear();
				mPersonNameResultList.clear();
				// The data entry is re-serialized to a string and parsed as a list of cashier
				// entries through a TypeToken, which keeps the generic element type.
				Config.CASHIER_FINAN_LIST.addAll(new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<CxCashierAndFinancial>>()
				{
				}.getType()));

				for (CxCashierAndFinancial item : Config.CASHIER_FINAN_LIST)
				{
					mPersonNameResultList.add(item);
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map)
			{
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError()
			{
				super.onTimeoutError();
			}
		};
		mCashierAndFinancialTask.execute(new String[] { url });
	}

	/** 提交缴款 */
	private void postReceivedDate()
	{
		cancelTask(mCashierAndFinancialTask);

		// The body carries the loaded total and the payment oid of every row in listData, that is,
		// whichever filter's rows were loaded last.
		PostData mPostData = new PostData();
		mPostData.setTotalAmount(mDataSource.getTotalAmount());
		ArrayList<BaseOid> list = new ArrayList<BaseOid>();
		for (ReceivedPaymentDetail item : listData)
		{
			BaseOid oid = new BaseOid();
			oid.setOId(item.getPaymentOid());
			list.add(oid);
		}

		mPostData.setReceiptOids(list);

		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/PutReceiptMoney");
		url += "?UserToken=" + Config.USERTOKEN;
		// The request body is the JSON of PostData, and the user token travels in the URL instead.
		mCashierAndFinancialTask = new MyAsyncTask(3, new Gson().toJson(mPostData), 1)
		{
			@Override
			protected void onSuccess(Map<?, ?> map)
			{
				// A reply whose data text contains "BizCode" is treated as a business message and
				// parsed as BizData; any other reply counts as success.
				if (!map.get("data").toString().contains("BizCode"))
				{
					createCustomDialog("提交成功", "确定", new ADCustomDialog.onPositiveAction()
					{
						@Override
						public void onADDlgPositiveClick()
						{
							finish();
						}
					}, null, null);
				}
				else
				{
					// Both outcomes close the screen once the user presses the dialog button.
					final BizData bData = new Gson().fromJson(map.get("data").toString(), BizData.class);
					createCustomDialog(bData.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction()
					{
						@Override
						public void onADDlgPositiveClick()
						{
							finish();
						}
					}, null, null);
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map)
			{
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError()
			{
				super.onTimeoutError();
			}
		};
		mCashierAndFinancialTask.execute(new String[] { url });
	}

	TextWatcher mTextWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		public void afterTextChanged(Editable s)
		{
			// The match list is rebuilt from scratch on every edit, always from the full shared
			// list.
			mPersonNameResultList.clear();
			mShowList.clear();
			// Matching is a plain substring test on the name, so typing "Li" keeps every name that
			// contains "Li".
			if (s.toString().length() > 0)
			{
				for (CxCashierAndFinancial item : Config.CASHIER_FINAN_LIST)
				{
					if (item.getName().contains(s.toString()))
					{
						mPersonNameResultList.add(item);
					}
				}
			}
			else if (s.toString().trim().equals(""))
			{
				// Only reached when the box is empty, and then every cashier is offered.
				mPersonNameResultList.addAll(Config.CASHIER_FINAN_LIST);
			}

			for (CxCashierAndFinancial item : mPersonNameResultList)
			{
				mShowList.add(item.getName());
			}
			mShowSpinner.setDataSource(mShowList);
			// An empty match list leaves the popup as it is rather than opening an empty dropdown.
			if (mShowList.size() > 0)
			{
				mShowSpinner.setWidth(mEdtCashier.getWidth());
				mShowSpinner.setHeight(getADDimen(R.dimen.search_list_height));
				mShowSpinner.showAsDropDown(mEdtCashier, 0, 0);
			}
		}
	};

	/**
	 * Request body for confirming receipt; Gson uses the field names TotalAmount and ReceiptOids
	 * as JSON keys, so renaming them changes what is sent.
	 */
	class PostData
	{
		private String TotalAmount;
		private ArrayList<BaseOid> ReceiptOids;

		public String getTotalAmount()
		{
			return TotalAmount;
		}

		public void setTotalAmount(String totalAmount)
		{
			TotalAmount = totalAmount;
		}

		public ArrayList<BaseOid> getReceiptOids()
		{
			return ReceiptOids;
		}

		public void setReceiptOids(ArrayList<BaseOid> receiptOids)
		{
			ReceiptOids = receiptOids;
		}
	};

	/**
	 * Rows are drawn from listData by position, reusing recycled views through a ViewHolder stored
	 * as the view tag.
	 */
	class PaymentAdapter extends BaseCommonAdapter
	{
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			if (convertView == null)
			{
				// Views are inflated and looked up only for a new row; recycled rows reuse the
				// holder's references.
				convertView = mLayoutInflater.inflate(R.layout.list_received_child, null);

				vh = new ViewHolder();
				vh.restname = (TextView) convertView.findViewById(R.id.txt_res_name);
				vh.status = (TextView) convertView.findViewById(R.id.txt_res_status);
				vh.paymoney = (TextView) convertView.findViewById(R.id.txt_pay_money);
				vh.receivetime = (TextView) convertView.findViewById(R.id.txt_receive_time);
				vh.total = (TextView) convertView.findViewById(R.id.txt_total);
				vh.diff = (TextView) convertView.findViewById(R.id.txt_diff_money);
				vh.txtabstract = (TextView) convertView.findViewById(R.id.txt_pay_abstract);
				vh.shouldreceive = (TextView) convertView.findViewById(R.id.txt_should_receive);
				vh.integerdeduct = (TextView) convertView.findViewById(R.id.txt_integer_deduct);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}

			ReceivedPaymentDetail data = listData.get(position);
			vh.restname.setText(data.getCustomerName());
			// DriverPayment must be a numeric string; 0 to 3 map to unpaid, online, offline and no
			// payment needed, and any other value sets no text or colour on this row.
			switch (Integer.valueOf(data.getDriverPayment()))
			{
				case 0:
					vh.status.setText("未缴款");
					vh.status.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
				case 1:
					vh.status.setText("线上缴款");
					vh.status.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
				case 2:
					vh.status.setText("线下缴款");
					vh.status.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
				case 3:
					vh.status.setText("无需缴款");
					vh.status.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
			}

			vh.paymoney.setText(CommonUtil.getDecimalN(2, data.getActualAmount()));
			vh.receivetime.setText(data.getPaymentDate());
			vh.total.setText(data.getTotalAmount());

			// A null difference or receivable amount shows as blank instead of being formatted.
			vh.diff.setText(data.getDifferenceAmount() != null ? CommonUtil.getDecimalN(2, data.getDifferenceAmount()) : "");
			vh.txtabstract.setText(data.getReceivablesSummary());
			vh.shouldreceive.setText(data.getHandleAmount() != null ? CommonUtil.getDecimalN(2, data.getHandleAmount()) : "");
			vh.integerdeduct.setText(data.getIntegrationAmount());
			return convertView;
		}
	}

	/**
	 * Holds each row's text views so that binding a recycled row needs no view lookups.
	 */
	class ViewHolder
	{
		TextView restname, status, paymoney, receivetime, total, diff, txtabstract, shouldreceive, integerdeduct;
	}
}
