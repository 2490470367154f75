/*
 * Shows one vehicle count record, fetched by its oid, and lets the driver edit the counts, confirm
 * the record or delete it. getData requests the record and copies its three detail lists into
 * fields that the list adapter shares. onRefresh then fills the header totals, the confirm panel
 * and the button states. The three radio buttons set point, which decides the list the adapter
 * shows and the totals panel that is visible. In edit mode, stepper changes rewrite a row's count
 * and difference and recompute the current tab's totals through calculateTotal. uploadRecordData
 * posts the whole record and doDelete posts a delete request; when the server answers 10010, each
 * can resubmit with that code added.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADCustomDialog.onNegativeAction;
import com.zaltavo.widgets.ADCustomDialog.onPositiveAction;
import com.zaltavo.widgets.ADStepper;
import com.zaltavo.widgets.ADStepper.onStatusChangeListener;
import com.google.gson.Gson;
import com.obverix.activities.InventoryRecordsActivity;
import com.obverix.activities.LoadingHistoryActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.CleanRecord;
import com.obverix.models.DeleteData;
import com.obverix.models.GoodsInventoryDetail;
import com.obverix.models.GoodsReturnDetail;
import com.obverix.widgets.AniIndicator;
import com.obverix.widgets.PopupNumpadSimple;
import com.obverix.widgets.PopupNumpadSimple.onValueInputListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarCleanDetail1Activity extends BaseActivity {
	/**
	 * Tab selectors stored in point. The adapter, calculateTotal and the checked-change listener
	 * all branch on these three values; any other value makes the adapter fall back to the bad
	 * list.
	 */
	public static int BAD_POINT = 0;
	public static int WELL_POINT = 1;
	public static int RETURN_POINT = 2;
	private int point = BAD_POINT;
	/**
	 * Each task field is cancelled before it is replaced, so a new request of the same kind drops
	 * the one still running.
	 */
	private ADBaseActivity.MyAsyncTask deleteTask;
	private ADBaseActivity.MyAsyncTask mLoadingTask;
	/**
	 * The three detail lists are created once in initData and afterwards only cleared and
	 * refilled, so the adapter keeps reading the same instances.
	 */
	private ArrayList<GoodsInventoryDetail> InventoryWellDetail;
	private ArrayList<GoodsInventoryDetail> InventoryBadDetail;
	private ArrayList<GoodsReturnDetail> ReturnDetail;
	/**
	 * Set from the record in onRefresh. A value of "1" hides the action buttons and keeps the row
	 * steppers locked in the adapter.
	 */
	private String isconfirm;// 已审核为1，待审为0；
	private String mInventoryType;
	private ADBaseActivity.MyAsyncTask uploadCleanDataTask;
	/**
	 * Business codes the driver has accepted, which uploadRecordData joins with ";" into
	 * ConfirmedBizErrCodes. Each acceptance appends again, so the same code can appear more than
	 * once.
	 */
	private ArrayList<String> errorData = new ArrayList<String>();
	/**
	 * Record id taken from the launching intent's "oid" extra; it is used in the load query and in
	 * the delete body.
	 */
	private String Oid;
	private CleanRecord datasource;

	private View mPanelTitleBad;

	private AniIndicator mIndicator;
	private TextView mTxtDate;
	private TextView mTxtCarName;
	private View mPanelAlert;
	private RadioButton mRBUnused;
	private RadioButton mRBUsed;
	private RadioButton mRBBack;
	private ListView mListView;
	private Button mBtnConfirm;
	private LinearLayout mPanelTotalBad;
	private TextView mTxtBadNum;
	private TextView mTxtBadActualNum;
	private TextView mTxtBadDiffNum;

	private View mPanelTitleWell;
	private LinearLayout mPanelTotalWell;
	private TextView mTxtWellNum;
	private TextView mTxtWellActualNum;
	private TextView mTxtWellDiffNum;

	private View mPanelTitleReturn;
	private LinearLayout mPanelTotalReturn;
	private TextView mTxtReturnWholeUseNum;
	private TextView mTxtReturnWholeUnUseNum;
	private TextView mTxtReturnBulkUseNum;
	private TextView mTxtReturnBulkUnUseNum;

	private Button mBtnEdit;
	private Button mBtnConfirmed;
	private TextView mTxtConfirmDate;
	private TextView mTxtConfirmUser;
	private ImageView mIVDelete;
	/**
	 * Set only by the edit button. The adapter enables steppers only while this is true and the
	 * record is not confirmed.
	 */
	public boolean mEditable = false;
	private View mPanelBtn;

	/**
	 * Reused across delete attempts, so the codes added on each 10010 retry accumulate in its
	 * ConfirmedBizErrCodes.
	 */
	private DeleteData delData = new DeleteData();

	private View.OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.view_title_right:
				showDeleteDialog("");
				break;
			// Enters edit mode. The rebind lets each row enable its stepper, the confirm button
			// replaces edit, and the delete icon is hidden but keeps its space.
			case R.id.btn_edit:
				mEditable = true;
				adapter.notifyDataSetChanged();
				mBtnEdit.setVisibility(View.GONE);
				mBtnConfirmed.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.VISIBLE);
				mIVDelete.setVisibility(View.INVISIBLE);
				break;
			// Upload starts only after the driver accepts this prompt; cancel does nothing.
			case R.id.btn_confirm:
				createCustomDialog("是否确认清点", "确定",
						new onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {
								uploadRecordData();
							}
						}, "取消", null);
				break;
			}
		}
	};

	private OnCheckedChangeListener mCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			// Only the newly checked button acts, so the unchecking of the previous button in the
			// group is ignored. Each case moves the indicator and switches point before notifying,
			// so the adapter reads the new list, then shows only that tab's title and totals
			// panels.
			if (isChecked) {
				switch (id) {
				case R.id.rbtn_clean_unused:
					mIndicator.setStateChange(0);
					point = BAD_POINT;
					adapter.notifyDataSetChanged();
					setPanelsGone();
					mPanelTitleBad.setVisibility(View.VISIBLE);
					mPanelTotalBad.setVisibility(View.VISIBLE);
					break;
				case R.id.rbtn_clean_uesd:
					mIndicator.setStateChange(1);
					point = WELL_POINT;
					adapter.notifyDataSetChanged();
					setPanelsGone();
					mPanelTitleWell.setVisibility(View.VISIBLE);
					mPanelTotalWell.setVisibility(View.VISIBLE);
					break;
				case R.id.rbtn_clean_back:
					mIndicator.setStateChange(2);
					point = RETURN_POINT;
					adapter.notifyDataSetChanged();
					setPanelsGone();
					mPanelTitleReturn.setVisibility(View.VISIBLE);
					mPanelTotalReturn.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("车辆点数详情");
		mBtnLeft.setVisibility(View.VISIBLE);
		// initData must run first: initView sets the adapter, and the adapter's getCount reads the
		// lists that initData creates.
		initData();
		initView();
	}

	private void initData() {
		InventoryWellDetail = new ArrayList<GoodsInventoryDetail>();
		InventoryBadDetail = new ArrayList<GoodsInventoryDetail>();
		ReturnDetail = new ArrayList<GoodsReturnDetail>();
		mEditable = false;
		Oid = getIntent().getStringExtra("oid");
	}

	private void initView() {
		mTxtDate = (TextView) findViewById(R.id.txt_data);
		mTxtCarName = (TextView) findViewById(R.id.txt_car_name);
		mIndicator = (AniIndicator) findViewById(R.id.indicator);
		// Three slots, one per tab; setStateChange later receives 0, 1 or 2 from the radio
		// listener.
		mIndicator.setSpaceCount(3);
		mIndicator.setIndicatorColor(getResources().getColor(
				R.color.app_color_orange));
		mPanelAlert = (View) findViewById(R.id.panel_alert);
		mRBUnused = (RadioButton) findViewById(R.id.rbtn_clean_unused);
		mRBUnused.setOnCheckedChangeListener(mCheckedChangeListener);
		mRBUsed = (RadioButton) findViewById(R.id.rbtn_clean_uesd);
		mRBUsed.setOnCheckedChangeListener(mCheckedChangeListener);
		mRBBack = (RadioButton) findViewById(R.id.rbtn_clean_back);
		mRBBack.setOnCheckedChangeListener(mCheckedChangeListener);
		mListView = (ListView) findViewById(R.id.list_main);

		adapter = new Adapter();
		mListView.setAdapter(adapter);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(mOnClickListener);

		// A single numeric pad is shared by every row's stepper.
		mEditPad = new PopupNumpadSimple(this);
		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_numpad_background));
		mEditPad.setWidth(mScreenWidth);
		// mScreenWidth / 4 * 2 uses integer division, so a 1080-pixel width gives 270 * 2 = 540,
		// and a 1082-pixel width also gives 540.
		mEditPad.setHeight(mScreenWidth / 4 * 2);

		mPanelTitleBad = (View) findViewById(R.id.title_bad);
		mPanelTitleWell = (View) findViewById(R.id.title_well);
		mPanelTitleReturn = findViewById(R.id.title_return);

		mPanelTotalBad = (LinearLayout) findViewById(R.id.panel_total_bad);
		mTxtBadNum = (TextView) findViewById(R.id.txt_total_bad_book_num);
		mTxtBadActualNum = (TextView) findViewById(R.id.txt_total_bad_clean_num);
		mTxtBadDiffNum = (TextView) findViewById(R.id.txt_total_bad_diff_num);

		mPanelTotalWell = (LinearLayout) findViewById(R.id.panel_total_well);
		mTxtWellNum = (TextView) findViewById(R.id.txt_total_well_book_num);
		mTxtWellActualNum = (TextView) findViewById(R.id.txt_total_well_clean_num);
		mTxtWellDiffNum = (TextView) findViewById(R.id.txt_total_well_diff_num);

		mPanelTotalReturn = (LinearLayout) findViewById(R.id.panel_total_return);
		mTxtReturnWholeUseNum = (TextView) findViewById(R.id.txt_total_whole_use);
		mTxtReturnWholeUnUseNum = (TextView) findViewById(R.id.txt_total_whole_unuse);
		mTxtReturnBulkUseNum = (TextView) findViewById(R.id.txt_total_bulk_use);
		mTxtReturnBulkUnUseNum = (TextView) findViewById(R.id.txt_total_bulk_unuse);
		// Only the bad tab's panels start visible, which matches the initial point of BAD_POINT.
		mPanelTitleWell.setVisibility(View.GONE);
		mPanelTitleReturn.setVisibility(View.GONE);
		mPanelTotalWell.setVisibility(View.GONE);
		mPanelTotalReturn.setVisibility(View.GONE);

		mTxtConfirmDate = (TextView) findViewById(R.id.txt_confirmed_time);
		mTxtConfirmUser = (TextView) findViewById(R.id.txt_confirmed_name);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(mOnClickListener);
		mBtnConfirmed = (Button) findViewById(R.id.btn_confirmed);
		mPanelBtn = findViewById(R.id.panel_btn);
		mIVDelete = (ImageView) findViewById(R.id.view_title_right);
		mIVDelete.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_button_delete));
		mIVDelete.setOnClickListener(mOnClickListener);
		mBtnEdit.setVisibility(View.VISIBLE);

	}

	/**
	 * Loading starts from this hook of the base activity rather than from onCreate.
	 */
	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		getData();
	}

	/**
	 * Within this file it runs right after getData assigns datasource, so datasource is set here.
	 * It fills the totals, the dates and the visible buttons.
	 */
	@Override
	protected void onRefresh() {
		mTxtDate.setText(datasource.getConfrimDate());
		mTxtCarName.setText(datasource.getCarName());
		mTxtBadNum.setText(datasource.getBadTotal().getBookTotalQty());
		mTxtBadActualNum.setText(datasource.getBadTotal().getInvTotalQty());
		mTxtBadDiffNum.setText(datasource.getBadTotal().getDiffTotalQty());
		mTxtWellNum.setText(datasource.getWellTotal().getBookTotalQty());
		mTxtWellActualNum.setText(datasource.getWellTotal().getInvTotalQty());
		mTxtWellDiffNum.setText(datasource.getWellTotal().getDiffTotalQty());
		// The return panel's four labels take, in order, the return summary's book, inventory,
		// diff and bulk totals.
		mTxtReturnWholeUseNum.setText(datasource.getReturnTotal()
				.getBookTotalQty());
		mTxtReturnWholeUnUseNum.setText(datasource.getReturnTotal()
				.getInvTotalQty());
		mTxtReturnBulkUseNum.setText(datasource.getReturnTotal()
				.getDiffTotalQty());
		mTxtReturnBulkUnUseNum.setText(datasource.getReturnTotal()
				.getBulkTotalQty());
		// A missing confirm date, or one beginning with "000", hides the confirm panel.
		if (datasource.getConfrimDate() != null
				&& !datasource.getConfrimDate().startsWith("000")) {
			findViewById(R.id.panel_confirm).setVisibility(View.VISIBLE);
			mTxtConfirmDate.setText(datasource.getConfrimDate());
			mTxtConfirmUser.setText(datasource.getConfrimUser());
		} else {
			findViewById(R.id.panel_confirm).setVisibility(View.GONE);
		}
		// Overwrites the date set above with the text before the first space of the inventory
		// date, so a value of day followed by time shows only the day part.
		String[] dateParts = datasource.getInventoryDate().split(" ");
		mTxtDate.setText(dateParts[0]);
		isconfirm = datasource.getConfrimStatus(); // 已审核为1，待审为0
		mInventoryType = datasource.getInventoryType();
		// The delete icon shows only for type "1" records still at status "0". Type "0" hides it,
		// and any other type leaves it as it was.
		if (mInventoryType.equals("1")) {
			if (isconfirm.equals("0")) {
				mIVDelete.setVisibility(View.VISIBLE);
			} else {
				mIVDelete.setVisibility(View.INVISIBLE);
			}
		} else if (mInventoryType.equals("0")) {
			mIVDelete.setVisibility(View.INVISIBLE);// deletebtn不显示
		}
		// For an unconfirmed record, the current edit button state survives a reload: if edit mode
		// was entered earlier, confirm stays shown instead of edit.
		if (isconfirm.equals("1")) {
			mBtnConfirm.setVisibility(View.GONE);
			mBtnEdit.setVisibility(View.GONE);
			mPanelBtn.setVisibility(View.GONE);
		} else {
			if (mBtnEdit.getVisibility() == View.VISIBLE) {
				mBtnConfirm.setVisibility(View.GONE);
				mBtnEdit.setVisibility(View.VISIBLE);
				mBtnConfirmed.setVisibility(View.GONE);
			} else {
				mBtnConfirm.setVisibility(View.VISIBLE);
				mBtnEdit.setVisibility(View.GONE);
				mBtnConfirmed.setVisibility(View.GONE);
			}

		}
		// When this changes the check state, the listener rebinds the list and shows the bad tab's
		// panels.
		mRBUnused.setChecked(true);
	}

	/**
	 * Shows the notice panel with the server message and a button whose label and target depend on
	 * the business code. Codes other than the three handled keep the button's existing label and
	 * do nothing on click.
	 */
	private void showAlertPanel(BizData bizData) {
		mPanelAlert.setVisibility(View.VISIBLE);
		View mViewNotice = (View) findViewById(R.id.lb_notice);
		mViewNotice.setVisibility(View.VISIBLE);
		TextView mTxtHint = (TextView) findViewById(R.id.txt_notice);
		mTxtHint.setText(bizData.getBizMsg());
		Button btnNotice = (Button) findViewById(R.id.btn_notice);
		if (bizData.getBizCode().equals("10011")) {
			btnNotice.setText("去点数记录");
		} else if (bizData.getBizCode().equals("10016")) {
			btnNotice.setText("去车辆盘点记录");
		} else if (bizData.getBizCode().equals("10054")) {
			btnNotice.setText("去装车记录");
		}

		btnNotice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is parsed to an int so it can be switched on; only the 10016 and 10054
				// cases also close this screen after opening the target list.
				int intValue = Integer.valueOf(bizData.getBizCode());
				switch (intValue) {
				case 10011:
					startActivity(new Intent(CarCleanDetail1Activity.this,
							CleanRecordActivity.class)); // 点数记录
					break;
				case 10016:
					startActivity(new Intent(CarCleanDetail1Activity.this,
							InventoryRecordsActivity.class)); // 盘点记录
					finish();
					break;
				case 10054:
					startActivity(new Intent(CarCleanDetail1Activity.this,
							LoadingHistoryActivity.class)); // 装车记录
					finish();
					break;
				}
			}
		});
	}

	private void getData() {
		// Any earlier load is cancelled, so only one response can fill the lists.
		cancelTask(mLoadingTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/Api/Driver/GetInventoryDetail");
		final String querysString = "UserToken=" + Config.USERTOKEN + "&Oid="
				+ Oid;
		mLoadingTask = new ADBaseActivity.MyAsyncTask(1, querysString, 1) {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				// A payload containing BizCode is a business notice rather than a record. Only
				// codes 10011, 10016 and 10054 show the alert panel; other codes are ignored.
				if (data.contains("BizCode")) {
					BizData biz = ADUtils.bindData(data, BizData.class);
					if (biz.getBizCode().equals("10011")) { // 点数记录
						showAlertPanel(biz);
					} else if (biz.getBizCode().equals("10016")) { // 盘点记录
						showAlertPanel(biz);
					} else if (biz.getBizCode().equals("10054")) { // 装车记录
						showAlertPanel(biz);
					}
				} else {
					datasource = new Gson().fromJson(map.get("data").toString(),
							CleanRecord.class);
					// The lists are cleared and refilled instead of replaced because the adapter
					// reads these same fields.
					InventoryWellDetail.clear();
					InventoryBadDetail.clear();
					ReturnDetail.clear();
					InventoryWellDetail.addAll(datasource
							.getInventoryWellDetail());
					InventoryBadDetail
							.addAll(datasource.getInventoryBadDetail());
					ReturnDetail.addAll(datasource.getReturnDetail());
					onRefresh();
				}
			}

			@SuppressWarnings("unused")
			@Override
			protected void onFailure(Map<?, ?> map) {
				// Only a business payload with code -1 is handled here, by a dialog that closes
				// the screen. Other business codes are dropped, and non-business failures go to
				// the base handler.
				if (map.get("data").toString().contains("Biz")) {
					BizData bizData = new Gson().fromJson(map.get("data")
							.toString(), BizData.class);
					if (bizData.getBizCode().equals("-1")) {
						createCustomDialog(bizData.getBizMsg(), "确定",
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										finish();
									}
								}, null, null);
					}
				} else {
					super.onFailure(map);
				}
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
				ADToastS(getResources().getString(R.string.msg_network_timeout));
			}
		};
		mLoadingTask.execute(url);
	}

	/**
	 * The code is appended to the delete request's error codes; the title bar icon passes an empty
	 * string for the first attempt.
	 */
	public void showDeleteDialog(final String code) {
		createCustomDialog("是否确认要删除该清点单", "确定", new onPositiveAction() {
			@Override
			public void onADDlgPositiveClick() {
				doDelete(code);
			}
		}, "取消", new onNegativeAction() {
			@Override
			public void onADDlgNegativeClick() {
			}
		});
	}

	/**
	 * Builds the request from delData, whose ConfirmedBizErrCodes grows on each call. A first call
	 * with "" stores "", a 10010 retry then stores "10010", and a second retry stores
	 * "10010;10010".
	 */
	public void doDelete(String code) {

		cancelTask(deleteTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/Api/Driver/DeleteInventory?");
		// The token goes in the query string after the trailing "?"; the record id and the codes
		// go in the JSON body.
		url += "UserToken=" + Config.USERTOKEN;
		delData.setOId(Oid);
		String content = delData.getConfirmedBizErrCodes();
		if (content != null && !content.isEmpty()) {
			content += ";" + code;
		} else {
			content = code;
		}
		delData.setConfirmedBizErrCodes(content);
		deleteTask = new ADBaseActivity.MyAsyncTask(3,
				new Gson().toJson(delData), 1) {
			@SuppressWarnings("rawtypes")
			@Override
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				// Code 10021 shows the message and closes on OK. Code 10010 asks the driver and,
				// if accepted, calls doDelete again with that code. Other business codes do
				// nothing, and a reply without BizCode counts as success.
				if (data.contains("BizCode")) {
					BizData biz = ADUtils.bindData(data, BizData.class);
					if (biz.getBizCode().equals("10021")) {
						createCustomDialog(biz.getBizMsg(),
								getString(R.string.msg_ok),
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										finish();
									}
								}, "", null);
					} else if (biz.getBizCode().equals("10010")) {
						createCustomDialog(biz.getBizMsg(),
								getString(R.string.msg_ok),
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										String code = "10010";
										doDelete(code);
									}
								}, getResources()
										.getString(R.string.action_cancel),
								new onNegativeAction() {
									@Override
									public void onADDlgNegativeClick() {
									}
								});

					}
				} else {
					createCustomDialog("删除成功!", getString(R.string.msg_ok),
							new onPositiveAction() {
								@Override
								public void onADDlgPositiveClick() {

									finish();

								}
							}, "", null);
				}

			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}

			@Override
			protected void onNetworkError() {
				super.onNetworkError();
			}
		};
		deleteTask.execute(url);
	}

	/**
	 * Sums the inventory and difference quantities of items whose isIsDoesParticipate() is false,
	 * treating empty strings as 0, and stores the sums in the summary chosen by point. For counted
	 * items with inventory "5" and "" and differences "-1" and "", the totals are 5 and -1.
	 */
	private void calculateTotal(ArrayList<GoodsInventoryDetail> list) {
		int invTotal = 0;
		int diffTotal = 0;
		int qty;
		int diffqty;
		for (GoodsInventoryDetail detail : list) {
			if (!detail.isIsDoesParticipate()) {
				String itemqty = detail.getInventoryQty();
				if (itemqty.equals("")) {
					qty = 0;
				} else {
					qty = Integer.parseInt(itemqty);
				}
				invTotal += qty;
				String itemdiff = detail.getDiffQty();
				if (itemdiff.equals("")) {
					diffqty = 0;
				} else {
					diffqty = Integer.parseInt(itemdiff);
				}
				diffTotal += diffqty;
			}

		}
		// Bad and well totals are also written to their labels; the return summary is updated only
		// in datasource.
		if (point == BAD_POINT) {
			datasource.getBadTotal().setInvTotalQty(String.valueOf(invTotal));
			datasource.getBadTotal().setDiffTotalQty(String.valueOf(diffTotal));
			mTxtBadActualNum.setText(datasource.getBadTotal().getInvTotalQty());
			mTxtBadDiffNum.setText(datasource.getBadTotal().getDiffTotalQty());
		} else if (point == WELL_POINT) {
			datasource.getWellTotal().setInvTotalQty(String.valueOf(invTotal));
			datasource.getWellTotal().setDiffTotalQty(
					String.valueOf(diffTotal));
			mTxtWellActualNum.setText(datasource.getWellTotal()
					.getInvTotalQty());
			mTxtWellDiffNum.setText(datasource.getWellTotal().getDiffTotalQty());
		} else if (point == RETURN_POINT) {
			datasource.getReturnTotal()
					.setInvTotalQty(String.valueOf(invTotal));
			datasource.getReturnTotal().setDiffTotalQty(
					String.valueOf(diffTotal));
		}
	}

	/**
	 * Hides every title and totals panel so the tab listener can show exactly one pair.
	 */
	private void setPanelsGone() {
		mPanelTitleBad.setVisibility(View.GONE);
		mPanelTitleWell.setVisibility(View.GONE);
		mPanelTitleReturn.setVisibility(View.GONE);
		mPanelTotalBad.setVisibility(View.GONE);
		mPanelTotalWell.setVisibility(View.GONE);
		mPanelTotalReturn.setVisibility(View.GONE);
	}

	@SuppressWarnings("unused")
	private void uploadDetailData() {
		cancelTask(uploadCleanDataTask);

		if (CarCleanHelper.getCarCleanData() == null) {
			createCustomDialog(getResources().getString(R.string.no_data),
					"确定", new onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							return;
						}
					}, null, null);
		}
		if (CarCleanHelper.getCarCleanData().getInventoryWellDetail().size() == 0
				&&

				CarCleanHelper.getCarCleanData().getInventoryBadDetail().size() == 0
				&&

				CarCleanHelper.getCarCleanData().getReturnDetail().size() == 0) {
			createCustomDialog("没有产品，无法提交，请联系运营人员！", "确定",
					new onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							return;
						}
					}, null, null);
			return;
		}
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/Api/Driver/PutInventory?");
		url += "UserToken=" + Config.USERTOKEN;
		String errors = "";
		if (errorData.size() > 0) {
			for (String content : errorData) {
				errors += content + ";";
			}
			if (errors.length() > 2) {
				errors = errors.substring(0, errors.length() - 1);
			}
			CarCleanHelper.getCarCleanData().setConfirmedBizErrCodes(errors);

		}
		String jObject = new Gson().toJson(CarCleanHelper.getCarCleanData());
		uploadCleanDataTask = new ADBaseActivity.MyAsyncTask(3,
				jObject, 1) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				if (data.contains("BizCode")) {
					BizData biz = ADUtils.bindData(data, BizData.class);
					if (biz.getBizCode().equals("10011")) {
						createCustomDialog(biz.getBizMsg(), "查看单据",
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
                                        startActivity(new Intent(CarCleanDetail1Activity.this, CleanRecordActivity.class)); //点数记录
										finish();
									}
								}, "返回主界面", new onNegativeAction() {
									@Override
									public void onADDlgNegativeClick() {
										finish();
									}
								});
					} else if (biz.getBizCode().equals("10016")) {
						createCustomDialog(biz.getBizMsg(), "查看单据",
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
                                        startActivity(new Intent(CarCleanDetail1Activity.this, InventoryRecordsActivity.class)); //盘点记录
										finish();
									}
								}, "返回主界面", new onNegativeAction() {
									@Override
									public void onADDlgNegativeClick() {
										finish();
									}
								});
					} else if (biz.getBizCode().equals("10010")) {
						DialogUtil.createCustomDialog(
								CarCleanDetail1Activity.this, biz.getBizMsg(),
								"确定", new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										errorData.add(biz.getBizCode());
										uploadRecordData(); // 将该错误添加，在此请求
									}
								}, "取消", null);
					}
				} else {
					createCustomDialog(getResources().getString(
							R.string.msg_operate_success), "操作成功!",
							new onPositiveAction() {
								@Override
								public void onADDlgPositiveClick() {
									finish();
								}
							}, "", null);
				}

			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onNetworkError() {
				super.onNetworkError();
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
				ADToastS(getResources().getString(
						R.string.msg_network_timeout));
			}
		};
		uploadCleanDataTask.execute(url);
	}

	/**
	 * Posts the whole datasource as JSON to PutInventory, including any edited counts and totals.
	 * A missing record, or one whose three lists are all empty, is rejected with a dialog before
	 * any request.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private void uploadRecordData() {
		cancelTask(uploadCleanDataTask);
		if (datasource == null) {
			this.createCustomDialog(getResources().getString(R.string.no_data),
					"确定", null, null, null);
			return;
		}
		if (datasource.getInventoryWellDetail().size() == 0
				&&

				datasource.getInventoryBadDetail().size() == 0
				&&

				datasource.getReturnDetail().size() == 0) {
			createCustomDialog("没有产品，不能提交，请联系运营人员！", "确定",
					new onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							return;
						}
					}, null, null);
			return;
		}
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/Api/Driver/PutInventory?");
		url += "UserToken=" + Config.USERTOKEN;
		String reuslt = "";
		String errors = "";
		// Joins the accepted codes with ";" and drops the final separator, so ["10010","10010"]
		// becomes "10010;10010". A joined string of two characters or fewer keeps its trailing
		// separator.
		if (errorData.size() > 0) {
			for (String content : errorData) {
				errors += content + ";";
			}
			if (errors.length() > 2) {
				errors = errors.substring(0, errors.length() - 1);
			}
			datasource.setConfirmedBizErrCodes(errors);
		}
		try {
			// Serialization runs after the error codes are set, so the body carries them. If
			// JSONObject cannot parse Gson's output, the body stays the empty string it started
			// as.
			JSONObject jObj = new JSONObject(new Gson().toJson(datasource)); // 含有新添加的错误字段
			reuslt = jObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		uploadCleanDataTask = new ADBaseActivity.MyAsyncTask(3,
				reuslt, 1) {
			@SuppressWarnings({ "rawtypes" })
			@Override
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				// The business code decides the dialog. Codes 10008 and 10054 close the screen,
				// and 10011 and 10016 offer the matching record list. Code 10010, if accepted,
				// records the code and resubmits by repeating this whole method. Other business
				// codes show nothing.
				if (data.contains("BizCode")) {
					BizData biz = ADUtils.bindData(data, BizData.class);
					if (biz.getBizCode().equals("10008")) {
						createCustomDialog(biz.getBizMsg(),
								getString(R.string.msg_ok),
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										finish();
									}
								}, "", null);
					} else if (biz.getBizCode().equals("10011")) {
						createCustomDialog(biz.getBizMsg(), "清点记录",
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										startActivity(new Intent(CarCleanDetail1Activity.this, CleanRecordActivity.class)); //点数记录
										finish();
									}
								}, getString(R.string.msg_back), null);
					} else if (biz.getBizCode().equals("10016")) {
						createCustomDialog(biz.getBizMsg(), "盘点记录",
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										startActivity(new Intent(CarCleanDetail1Activity.this, InventoryRecordsActivity.class)); //盘点记录
										finish();
									}
								}, getString(R.string.msg_back), null);
					} else if (biz.getBizCode().equals("10054")) {
						createCustomDialog(biz.getBizMsg(), "确定",
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										finish();
									}
								}, null, null);
					} else if (biz.getBizCode().equals("10010")) {
						DialogUtil.createCustomDialog(CarCleanDetail1Activity.this
								, biz.getBizMsg(), "确定",
								new onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										errorData.add(biz.getBizCode());
										uploadRecordData(); // 将该错误添加，在此请求
									}
								}, "取消", null);
					}
				} else {
					// A reply without BizCode is a success. Either button closes the screen, and
					// one of them first opens the record list.
					createCustomDialog(getResources().getString(
							R.string.msg_operate_success), "查看结果",
							new onPositiveAction() {
								@Override
								public void onADDlgPositiveClick() {
                                    startActivity(new Intent(CarCleanDetail1Activity.this, CleanRecordActivity.class)); //点数记录
									finish();
								}
							}, "完成", new onNegativeAction() {
								@Override
								public void onADDlgNegativeClick() {
									finish();
								}
							});
				}

			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onNetworkError() {
				super.onNetworkError();
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
				ADToastS(getResources().getString(R.string.msg_network_timeout));
			}
		};
		uploadCleanDataTask.execute(url);
	}

	private Adapter adapter;

	/**
	 * Serves whichever list point selects. getItem and getCount fall back to the bad list for any
	 * point other than WELL_POINT or RETURN_POINT.
	 */
	class Adapter extends BaseCommonAdapter {
		@Override
		public Object getItem(int position) {
			if (point == WELL_POINT) {
				return InventoryWellDetail.get(position);
			} else if (point == RETURN_POINT) {
				return ReturnDetail.get(position);
			} else {
				return InventoryBadDetail.get(position);
			}
		}

		@Override
		public int getCount() {
			if (point == WELL_POINT) {
				return InventoryWellDetail.size();
			} else if (point == RETURN_POINT) {
				return ReturnDetail.size();
			} else {
				return InventoryBadDetail.size();
			}
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder2 vh = null;
			// Recycled rows reuse their holder. Each row layout holds both the bad/well panel and
			// the return panel, and binding shows one of them.
			if (convertView == null) {
				vh = new ViewHolder2();
				convertView = mLayoutInflater.inflate(
						R.layout.list_cleanused_child, null);
				vh.panelBadWell = convertView.findViewById(R.id.panel_bad_well);
				vh.name = (TextView) convertView.findViewById(R.id.txt_name);
				vh.booknum = (TextView) convertView
						.findViewById(R.id.txt_book_num);
				vh.cleannum = (ADStepper) convertView
						.findViewById(R.id.item_quantity);
				vh.diffnum = (TextView) convertView
						.findViewById(R.id.txt_diff_num);

				vh.panelReturn = convertView.findViewById(R.id.panel_return);
				vh.txtName = (TextView) convertView
						.findViewById(R.id.txt_name_return);
				vh.txtWholeUse = (TextView) convertView
						.findViewById(R.id.txt_whole_use);
				vh.txtWholeUnUse = (TextView) convertView
						.findViewById(R.id.txt_whole_unuse);
				vh.txtBulkUse = (TextView) convertView
						.findViewById(R.id.txt_bulk_use);
				vh.txtBulkUnUse = (TextView) convertView
						.findViewById(R.id.txt_bulk_unuse);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}
			// The listener and the enabled state are set on every bind because a recycled row may
			// carry those of another row or of an earlier edit mode.
			if (point == BAD_POINT || point == WELL_POINT) {
				GoodsInventoryDetail data;
				if (point == BAD_POINT) {
					data = InventoryBadDetail.get(position);
				} else {
					data = InventoryWellDetail.get(position);
				}
				vh.name.setText(data.getProductName()
						+ CommonUtil.getUnitName(data.getProductUnit(),
								CarCleanDetail1Activity.this));
				vh.booknum.setText(data.getBookQty());
				vh.diffnum.setText(data.getDiffQty());
				vh.cleannum.setEditable(false);
				// isconfirm is set by onRefresh right after the lists are filled, so it has a
				// value whenever rows exist.
				if (mEditable && !isconfirm.equals("1")) {
					vh.cleannum.setStepperEnable(true);
					final ViewHolder2 holder = vh;
					vh.cleannum
							.setValueChangeListener(new onStatusChangeListener() {
								@Override
								public void onValueChange(Object tag, int value) {
									// The tag, set below to the row's item, tells the listener
									// which record to update. With book "10" and a new value of 8,
									// inventory becomes "8" and the difference "-2". Totals are
									// recomputed only for items whose isIsDoesParticipate() is
									// false, and the well list is used for any tab other than bad.
									if (tag != null) {
										GoodsInventoryDetail item = (GoodsInventoryDetail) tag;
										String Strvalue = String.valueOf(value); // 实际盘点数量
										item.setInventoryQty(Strvalue);
										// 计算差异数量
										int book = Integer.valueOf(item
												.getBookQty());
										int diff = value - book;
										item.setDiffQty(String.valueOf(diff));
										holder.diffnum.setText(item.getDiffQty());
										// 更新标题的实际盘不、差异数量
										if (!item.isIsDoesParticipate()) {
											if (point == BAD_POINT) {
												calculateTotal(InventoryBadDetail);
											} else {
												calculateTotal(InventoryWellDetail);
											}
										}
									}
								}
							});
					// Tapping the number opens the shared numeric pad near this row's stepper.
					vh.cleannum.getLabel().setOnTouchListener(
							new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										int[] location = new int[2];
										v.getLocationOnScreen(location);
										int x = location[0], y = location[1], stpperheight = holder.cleannum
												.getHeight();
										// widgety is the space below the stepper. With screen
										// height 1920, stepper height 100 and y of 600, it is
										// 1220; that exceeds a 540-pixel pad, so y becomes 600 +
										// 100 + 540 = 1240 before show is called.
										int widgety = mScreenHeight
												- stpperheight - y;

										if (widgety > mEditPad.getHeight()) {
											y += stpperheight + mEditPad.getHeight();
										}
										mEditPad.show(holder.cleannum, v, x,
												y, new onValueInputListener() {
													@Override
													public void onValueInput(
															StringBuffer buffer) {
														// An empty entry sets 0; otherwise the typed digits
														// are parsed and set on the stepper.
														if (buffer.length() > 0) {

															holder.cleannum
																	.setValue(Integer
																			.parseInt(buffer
																					.toString()));
														} else {
															holder.cleannum
																	.setValue(0);
														}
													}
												});
									}
									// Returning false leaves the touch to other handlers.
									return false;
								}
							});
				} else {
					// Read-only rows drop any listener from earlier binds, so value changes are
					// not written back to the item.
					vh.cleannum.setStepperEnable(false);
					vh.cleannum.setValueChangeListener(null);
				}
				vh.cleannum.setTag(data);
				// An empty inventory quantity shows as 0.
				vh.cleannum.setValue(data.getInventoryQty().equals("") ? 0
						: Integer.valueOf(data.getInventoryQty()));
				vh.panelBadWell.setVisibility(View.VISIBLE);
				vh.panelReturn.setVisibility(View.GONE);
			} else if (point == RETURN_POINT) {
				GoodsReturnDetail data = ReturnDetail.get(position);
				// Any null field on a return row displays as "0".
				vh.txtName
						.setText(data.getProductName() != null ? data
								.getProductName() : "0");
				vh.txtWholeUse
						.setText(data.getPackageWellQty() != null ? data
								.getPackageWellQty() : "0");
				vh.txtWholeUnUse
						.setText(data.getPackageBadQty() != null ? data
								.getPackageBadQty() : "0");
				vh.txtBulkUse
						.setText(data.getBulkWellQty() != null ? data
								.getBulkWellQty() : "0");
				vh.txtBulkUnUse
						.setText(data.getBulkBadQty() != null ? data
								.getBulkBadQty() : "0");
				vh.panelBadWell.setVisibility(View.GONE);
				vh.panelReturn.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Holds the views of both row variants of list_cleanused_child, so a recycled row can switch
	 * panels without new lookups.
	 */
	class ViewHolder2 {
		TextView booknum;
		TextView diffnum;
		ADStepper cleannum;

		View panelBadWell;
		TextView name;

		View panelReturn;
		TextView txtName;
		TextView txtWholeUse;
		TextView txtWholeUnUse;
		TextView txtBulkUse;
		TextView txtBulkUnUse;
	}
}
