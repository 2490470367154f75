/*
 * Runs a stock-in form: a header with type, clerk, date, remark and an add-product button sits
 * above a list of chosen products with editable quantities, and the confirm button sends the whole
 * form as JSON. onCreate builds the views, fills the type and clerk choices and starts loadData
 * for the product catalogue. When a RecordOid extra is present it also starts loadDetail, which
 * fills the form from a saved record and locks it until the edit button is pressed. filterData
 * rebuilds the offer list for the current type and empties the chosen list on every call, so a
 * record's products are added only after it runs. onStop cancels all requests, and onRestart sends
 * again the ones that had not finished.
 */
package com.obverix.activities.office;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.DailyStorage;
import com.obverix.models.DailyStorageList;
import com.obverix.models.StockProductData;
import com.obverix.models.WarehouseList;

import java.util.ArrayList;
import java.util.Map;

/**
 * 日常入库
 */
public class DailyStorageActivity extends BaseActivity {

	private TextView mBtnAddProduct;
	private ListView mListMain;
	/**
	 * Header inflated in initView and added to the ListView, so the header fields scroll together
	 * with the product rows.
	 */
	private View mHeadView;
	private EditText mEdtRemark;
	private TextView mTxtStorageType;
	private TextView mTxtSotrageClerk;
	private DaliyStorageAdapter mAdapter;
	private ArrayList<DailyStorageList> mCheckedProductList = new ArrayList<DailyStorageList>();// 选择产品列表
	private ArrayList<DailyStorageList> tempList = new ArrayList<DailyStorageList>();// 选择产品列表暂存
	private ArrayList<DailyStorageList> sourceList = new ArrayList<DailyStorageList>();// 所有产品列表
	private ArrayList<StockProductData> originalList = new ArrayList<StockProductData>();// 所有产品原始列表
	/**
	 * Index-aligned with mNameStorage: position i in the type dialog maps to mValueStorage.get(i),
	 * and initData fills these values as 0, 1, 2.
	 */
	private ArrayList<Integer> mValueStorage = new ArrayList<Integer>();// 入库类型=值
	private ArrayList<String> mNameStorage = new ArrayList<String>();// 入库类型=名称
	private String mBillOid = "";// 单号
	private int mStorage;// 入库类型
	/**
	 * Holds an oid, not a name: the current user's oid by default, a warehouse-list oid once one
	 * is picked, or the saved stock man of a loaded record.
	 */
	private String mWarehouse;//入库人
	/**
	 * Index-aligned with Config.CONFIG.getWarehouseList(); the clerk dialog relies on this to map
	 * a picked position back to an oid.
	 */
	private ArrayList<String> mNameWarehouse = new ArrayList<String>();//入库人名称
	/**
	 * Request body for the upload; after loadDetail it is the parsed saved record, so any fields
	 * that upLoadData does not set are sent back as they were loaded.
	 */
	private DailyStorage mDataSource = new DailyStorage();

	private ADBaseActivity.MyAsyncTask mUploadTask;// 提交入库
	private ADBaseActivity.MyAsyncTask mLoadTask;// 加载商品列表
	private ADBaseActivity.MyAsyncTask mDetailTask;// 入库详情
	/**
	 * mLoadDone and mDetailDone are set only in the matching onSuccess; onRestart reads them to
	 * resend requests that onStop cancelled.
	 */
	private boolean mLoadDone = false;
	private boolean mDetailDone = false;
	/**
	 * Index of the row whose quantity field was last tapped; getItemView gives that row focus on
	 * every rebind and clears focus on all others.
	 */
	private int touchedPosition = 0;

	private String mRecordOid = "";// 入库记录OID
	private int mRecordType = -1;// 入库类型

	private TextView mBtnIsEdit;
	private TextView mBtnConfirm;
	/**
	 * Read by the adapter: true enables the quantity fields and shows the delete buttons. It
	 * starts true for a new form, and loadDetail sets it false.
	 */
	private boolean isEdit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("日常入库");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("入库记录");
		mBtnRight.setOnClickListener(mOnClickListener);

		initView();
		initData();

		if (getIntent() != null) {
			mRecordOid = getIntent().getStringExtra("RecordOid");
			mRecordType = getIntent().getIntExtra("RecordType", -1);
			ADDebugger.LogDeb("oid-->" + mRecordOid);
		}

		loadData();

		// loadDetail starts only when a non-empty RecordOid came in the intent; a missing
		// RecordType stays -1 and is sent that way.
		if (mRecordOid != null && !mRecordOid.isEmpty()) {
			loadDetail();
		}

	}

	private void initView() {
		mHeadView = mLayoutInflater.inflate(R.layout.dailystorage_list_head,
				null);
		mTxtStorageType = (TextView) mHeadView
				.findViewById(R.id.btn_storage_type);
		mTxtSotrageClerk = (TextView) mHeadView.findViewById(R.id.btn_storage_man);
		mTxtDateFrom = (TextView) mHeadView.findViewById(R.id.txt_start_date);
		mEdtRemark = (EditText) mHeadView.findViewById(R.id.edt_remark);
		mBtnAddProduct = (TextView) mHeadView.findViewById(R.id.btn_add_product);
		// The edit button, the confirm button and the list come from the activity layout, not from
		// the header.
		mBtnIsEdit = (TextView) findViewById(R.id.btn_isEdit);
		mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		mListMain = (ListView) findViewById(R.id.list_main);
		// The header is added here, before initData sets the adapter, because older platform
		// versions refuse headers added after an adapter.
		mListMain.addHeaderView(mHeadView);

		mTxtStorageType.setOnClickListener(mOnClickListener);
		mTxtSotrageClerk.setOnClickListener(mOnClickListener);
		// The date field uses the base class's common date-time listener instead of
		// mOnClickListener.
		mTxtDateFrom.setOnClickListener(mDateTimeClickCommonListener);
		mBtnAddProduct.setOnClickListener(mOnClickListener);
		mBtnConfirm.setOnClickListener(mOnClickListener);
		mBtnIsEdit.setOnClickListener(mOnClickListener);
	}

	private void initData() {
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mAdapter = new DaliyStorageAdapter();
		// The adapter is bound to mCheckedProductList itself, so every change to that list needs
		// notifyDataSetChanged before it shows.
		mAdapter.setDataSource(mCheckedProductList);
		mListMain.setAdapter(mAdapter);

		mValueStorage.add(0);
		mValueStorage.add(1);
		mValueStorage.add(2);

		mNameStorage.add("生产入库");
		mNameStorage.add("采购入库");
		mNameStorage.add("其他入库");

		// The form defaults to the first type, value 0, which filterData treats as the restricted
		// catalogue.
		mStorage = mValueStorage.get(0);
		mTxtStorageType.setText(mNameStorage.get(0));
		
		mWarehouse = Config.CONFIG.getCurrentUserOid();
		mTxtSotrageClerk.setText(Config.CONFIG.getCurrentEmployeeName());
		
		for (WarehouseList w : Config.CONFIG.getWarehouseList()) {
			mNameWarehouse.add(w.getEmployeeName());
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Unlocks only the remark, confirm, add-product and row controls; type, clerk and date
			// stay locked because loadDetail removed their listeners.
			case R.id.btn_isEdit:
				mEdtRemark.setEnabled(true);
				mBtnIsEdit.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.VISIBLE);
				mBtnAddProduct.setVisibility(View.VISIBLE);
				isEdit = true;
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_title_right:
				startActivity(new Intent(DailyStorageActivity.this,
						DailyStorageRecordActivity.class));
				break;
			case R.id.btn_storage_man:
				makeAlertCustomDialog("入库人", mNameWarehouse, new AlertItemClick() {
					
					@Override
					public void ItemClick(AdapterView<?> parent, View itemView, int position,
							long id, ADCustomDialog dialog) {
						mTxtSotrageClerk.setText(mNameWarehouse.get(position));
						// The picked position indexes the config warehouse list directly, which
						// works because mNameWarehouse was built from that list in the same order.
						mWarehouse = Config.CONFIG.getWarehouseList().get(position).getOId();
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.btn_storage_type:
				makeAlertCustomDialog("入库类型", mNameStorage, new AlertItemClick() {

					@Override
					public void ItemClick(AdapterView<?> parent, View itemView,
							int position, long id, ADCustomDialog dialog) {
						mTxtStorageType.setText(mNameStorage.get(position));
						mStorage = mValueStorage.get(position);
						// Changing the type rebuilds sourceList and discards every product already
						// chosen, together with its quantity.
						filterData();
						dialog.dismiss();

					}

				}, "退出", null, null, null);
				break;
			case R.id.btn_add_product:
				// The dialog works on a copy so that Cancel leaves mCheckedProductList untouched;
				// the copy holds the same item objects, so quantities already entered survive a
				// confirm.
				tempList.clear();

				for (DailyStorageList check : mCheckedProductList) {
					tempList.add(check);
				}

				DialogUtil.makeCheckBoxDialog(
						DailyStorageActivity.this,
						"请选择产品",
						sourceList,
						tempList,
						new DialogUtil.doOnCheckItem() {
							
							@SuppressWarnings("unchecked")
							@Override
							public void doOnCheck(ArrayList<?> source, int position,
									ArrayList<?> destinatList, boolean isCheck) {
								// Items are matched by product oid, not by identity: checking an
								// oid already in the copy adds nothing, and unchecking removes the
								// entry with that oid.
								if (isCheck) {
									boolean isHas = false;
									DailyStorageList item1 = (DailyStorageList) source
											.get(position);

									for (int i = 0; i < destinatList.size(); i++) {
										DailyStorageList item2 = (DailyStorageList) destinatList
												.get(i);
										if (item2.getProductOid().equals(
												item1.getProductOid())) {
											isHas = true;
											break;
										}
									}
									if (!isHas) {
										((ArrayList<DailyStorageList>) destinatList)
												.add((DailyStorageList) source
														.get(position));
									}
								} else {
									DailyStorageList item1 = (DailyStorageList) source
											.get(position);

									for (int i = 0; i < destinatList.size(); i++) {
										DailyStorageList item2 = (DailyStorageList) destinatList
												.get(i);
										if (item2.getProductOid().equals(
												item1.getProductOid())) {
											destinatList.remove(i);
										}
									}
								}

							}

							@Override
							public void doCheckAll(boolean isCheck) {
								// Check-all adds every product currently offered for the selected
								// type, keeping the items already in the copy.
								if (isCheck) {
									for (DailyStorageList s : sourceList) {
										boolean isHas = false;
										for (DailyStorageList t : tempList) {
											if (t.getProductOid().equals(s.getProductOid())) {
												isHas = true;
												break;
											}
										}
										if (!isHas) {
											tempList.add(s);
										}
									}
								} else {
									tempList.clear();
								}
							}
						},
						"getProductName",
						"确定",
						new ADCustomDialog.onPositiveAction() {

							@Override
							public void onADDlgPositiveClick() {
								// Confirm replaces the chosen list with the copy in its order,
								// with items kept from before first and newly checked ones
								// appended.
								mCheckedProductList.clear();
								mCheckedProductList.addAll(tempList);
								mAdapter.notifyDataSetChanged();
							}
						}, "取消", null);

				break;
			case R.id.btn_confirm:
				// Upload starts only after the user confirms, and the input checks run inside
				// upLoadData.
				createCustomDialog(
						"是否确定提交",
						"确定",
						new ADCustomDialog.onPositiveAction() {

							@Override
							public void onADDlgPositiveClick() {
								upLoadData();
							}
						}, "取消", null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPrepareData() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Requests cancelled in onStop before they finished are sent again.
		if (!mLoadDone) {
			loadData();
			// A fresh catalogue runs filterData, which empties the chosen list, so the detail must
			// be loaded again afterwards to refill the record's products.
			mDetailDone = false;
		}
		if (!mDetailDone && mRecordOid != null && !mRecordOid.isEmpty()) {
			loadDetail();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTask(mLoadTask);
		cancelTask(mUploadTask);
		cancelTask(mDetailTask);
	}

	@Override
	public void onDateSwitchChanger(String start, String end) {
		// Only the start date is checked; a compareNow result of 1 shows the warning, and
		// confirming resets both the picker state and the shown text to today.
		if (CommonUtil.compareNow(start) == 1) {
			createCustomDialog("入库日期不能大于今天", "确定",
					new ADCustomDialog.onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							String dataString = ADUtils.getCurrentTime();
							initMyDate(dataString);
							mTxtDateFrom.setText(ADUtils.getCurrentDate());
						}
					}, null, null);
		}
	}

	/** 加载商品数据 */
	private void loadData() {
		cancelTask(mLoadTask);
		ADDebugger.LogDeb("loaddata");
		String requestUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/CXsupport/GetStockProductDate");
		String data = "UserToken=" + Config.USERTOKEN;

		mLoadTask = new ADBaseActivity.MyAsyncTask(
				1, data, 1) {

			@Override
			protected void onSuccess(Map<?, ?> headers) {
				originalList.clear();
				Gson gson = new Gson();
				// The response's "data" entry is turned back into JSON text with toString and
				// parsed as a list of StockProductData.
				ArrayList<StockProductData> logList = gson.fromJson(headers.get(
						"data").toString(),
						new TypeToken<ArrayList<StockProductData>>() {
						}.getType());
				originalList.addAll(logList);
				// The new catalogue replaces originalList and is filtered for the current type;
				// mLoadDone is set only after that has run.
				filterData();
				mLoadDone = true;
			}

			@Override
			protected void onFailure(Map<?, ?> headers) {
				super.onFailure(headers);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}

		};
		mLoadTask.execute(requestUrl);

	}
	
	/** 加载入库详情 */
	private void loadDetail() {
		cancelTask(mDetailTask);
		String requestUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/CXsupport/GetStockInDetailDate");
		// The record is chosen by the type and oid from the intent, both sent with the token in
		// the data string.
		String data = "UserToken=" + Config.USERTOKEN + "&stockInType="
				+ mRecordType + "&oid=" + mRecordOid;

		mDetailTask = new ADBaseActivity.MyAsyncTask(
				1, data, 1) {

			@Override
			protected void onSuccess(Map<?, ?> headers) {
				Gson gson = new Gson();
				mDataSource = gson.fromJson(headers.get("data").toString(),
						DailyStorage.class);
				mDetailDone = true;
				// The saved bill number is kept so that the upload carries it back through
				// setNumber.
				mBillOid = mDataSource.getNumber();
				mStorage = mDataSource.getStockType();
				mWarehouse = mDataSource.getStockMan();
				
				mTxtDateFrom.setText(CommonUtil.spliteDate(mDataSource
						.getStockDate()));
				mEdtRemark.setText(mDataSource.getNotes());
				// filterData must run before the record's products are appended, because it
				// empties mCheckedProductList.
				filterData();

				for (DailyStorageList list : mDataSource.getProductDetail()) {
					mCheckedProductList.add(list);
				}
				
				// The type label is found by matching the saved value against mValueStorage; if
				// nothing matches, the label keeps its earlier text.
				for (int i = 0; i<mValueStorage.size(); i++) {
					if (mValueStorage.get(i) == mDataSource.getStockType()) {
						mTxtStorageType.setText(mNameStorage.get(i));
						break;
					}
				}
				
				// Same lookup for the clerk by oid; an oid missing from the config list leaves the
				// current name shown while mWarehouse still holds the saved oid.
				for (int i = 0; i<Config.CONFIG.getWarehouseList().size(); i++) {
					if (Config.CONFIG.getWarehouseList().get(i).getOId().equals(mDataSource.getStockMan())) {
						mTxtSotrageClerk.setText(Config.CONFIG.getWarehouseList().get(i).getEmployeeName());
						break;
					}
				}
				
				// Removing these listeners locks type, clerk and date for as long as this screen
				// lives, since the edit button does not restore them.
				mTxtStorageType.setOnClickListener(null);
				mTxtSotrageClerk.setOnClickListener(null);
				mTxtDateFrom.setOnClickListener(null);
				mBtnRight.setVisibility(View.GONE);
				mBtnIsEdit.setVisibility(View.VISIBLE);
				mBtnConfirm.setVisibility(View.GONE);
				mBtnAddProduct.setVisibility(View.GONE);
				isEdit = false;
				mEdtRemark.setEnabled(false);

				mAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onFailure(Map<?, ?> headers) {
				super.onFailure(headers);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}

		};
		mDetailTask.execute(requestUrl);

	}

	/** 筛选产品过滤 */
	private void filterData() {
		sourceList.clear();
		mCheckedProductList.clear();
		mAdapter.notifyDataSetChanged();
		// Type 0 offers only products whose product type is 0 or 4, and every other type offers
		// the whole catalogue; for example, products of types 0, 1 and 4 give two offers under
		// type 0 and three under types 1 and 2.
		if (mStorage == mValueStorage.get(0)) {
			for (StockProductData item : originalList) {
				if (item.getProductType() == 0 || item.getProductType() == 4) {
					// Each offer is a new item with quantity 0, so quantities typed earlier are
					// not carried over into the rebuilt list.
					DailyStorageList listDs = new DailyStorageList();
					listDs.setProductOid(item.getProductOid());
					listDs.setProductName(item.getProductName());
					listDs.setStockQty(0);
					listDs.setProductUnit(item.getProductUnit());
					sourceList.add(listDs);
				}
			}
		} else {
			for (StockProductData item : originalList) {
				DailyStorageList listDs = new DailyStorageList();
				listDs.setProductOid(item.getProductOid());
				listDs.setProductName(item.getProductName());
				listDs.setStockQty(0);
				listDs.setProductUnit(item.getProductUnit());
				sourceList.add(listDs);
			}
		}
	}

	/** 提交入库单 */
	private void upLoadData() {
		// Checks run in order: an empty list stops first, then the first product with quantity 0
		// stops the upload and is named in the message.
		if (mCheckedProductList.size() == 0) {
			createCustomDialog("未选择商品，不能提交");
			return;
		}
		
		for (DailyStorageList sl : mCheckedProductList) {
			if (sl.getStockQty() == 0) {
				createCustomDialog(sl.getProductName() + " "
						+ "的入库数量不能为空或0");
				return;
			}
		}

		// All form values are copied into mDataSource just before sending; for a new form mBillOid
		// is still the empty string.
		mDataSource.setNumber(mBillOid);
		mDataSource.setProductDetail(mCheckedProductList);
		mDataSource.setStockType(mStorage);
		mDataSource.setStockMan(mWarehouse);
		mDataSource.setStockDate(mTxtDateFrom.getText().toString());
		mDataSource.setNotes(mEdtRemark.getText().toString());

		cancelTask(mUploadTask);
		String requestUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/CXsupport/PutStockInData");
		String data = "UserToken=" + Config.USERTOKEN;
		// The token goes in the query string because the request body carries the JSON form.
		requestUrl += "?" + data;

		mUploadTask = new ADBaseActivity.MyAsyncTask(
				3, new Gson().toJson(mDataSource),
				1) {

			@Override
			protected void onSuccess(Map<?, ?> headers) {
				// Both dialog choices close this screen; the negative one opens the record list
				// first.
				createCustomDialog("提交成功", "确定", new ADCustomDialog.onPositiveAction() {

					@Override
					public void onADDlgPositiveClick() {
						finish();
					}
				}, "查看记录", new ADCustomDialog.onNegativeAction() {

					@Override
					public void onADDlgNegativeClick() {
						startActivity(new Intent(DailyStorageActivity.this,
								DailyStorageRecordActivity.class));
						finish();
					}
				});
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}

			@Override
			protected void onFailure(Map<?, ?> headers) {
				super.onFailure(headers);
			}
		};
		mUploadTask.execute(requestUrl);

	}

	/**
	 * Each row shows an item of mCheckedProductList, and quantity edits are written straight into
	 * that item, which upLoadData later sends.
	 */
	private class DaliyStorageAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_dailystorage_child, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.unit = (TextView) convertView.findViewById(R.id.txt_unit);
				holder.num = (EditText) convertView.findViewById(R.id.edt_num);
				holder.del = (RelativeLayout) convertView
						.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DailyStorageList data = mCheckedProductList.get(position);

			holder.name.setText(data.getProductName());
			holder.unit.setText(data.getProductUnit());
			// The watcher reads its target item from the field's tag when the text changes, not
			// from the captured data, so after a view is recycled its watchers update the item now
			// bound to it.
			holder.num.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					int value = 0;
					if (editable.toString() != null && !editable.toString().isEmpty()) {
						// 去掉开头的0
						if (!editable.toString().equals("0") && editable.toString().startsWith("0")) {
							editable = (Editable) editable.subSequence(1, editable.toString().length());
							holder.num.setText(editable.toString());
							holder.num.setSelection(editable.toString().length());
						}
						value = Integer.valueOf(editable.toString());
					}
					((DailyStorageList) holder.num.getTag()).setStockQty(value);
				}
			});
			// The tag is set before the setText further down, so that setText writes the stored
			// quantity back into this same item.
			holder.num.setTag(data);
			
			holder.num.setOnTouchListener(new View.OnTouchListener() { 
				  @Override 
				  public boolean onTouch(View v, MotionEvent event) { 
				   // Returning false lets the EditText still handle the touch, so it takes focus
				   // and opens the keyboard.
				   if (event.getAction() == MotionEvent.ACTION_UP) {
					   touchedPosition = position; 
				   }
				   
				   return false; 
				  } 
				 });
			
			// Refocusing the last touched row keeps the cursor in that field when the list rebinds
			// its rows after a change.
			if (touchedPosition == position) { 
				 holder.num.requestFocus(); 
			 } else {
				 holder.num.clearFocus(); 
			 }
			
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					createCustomDialog("是否确定要删除", "确定",
							new ADCustomDialog.onPositiveAction() {
								
								@Override
								public void onADDlgPositiveClick() {
									// Removal goes by the item bound when the row was drawn rather
									// than by position.
									mCheckedProductList.remove(data);
									mAdapter.notifyDataSetChanged();									
								}
							}, "取消", null);
				}
			});
			holder.num.setText("" + data.getStockQty());
			// Places the cursor after the last digit of the shown quantity.
			holder.num.setSelection(holder.num.getText().toString().length());

			if (isEdit) {
				holder.num.setEnabled(true);
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.num.setEnabled(false);
				// INVISIBLE rather than GONE keeps the row layout the same in both modes.
				holder.del.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Child views of one row, stored as the row view's tag so that a recycled row skips the
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView name;
		TextView unit;
		EditText num;
		RelativeLayout del;
	}
}
