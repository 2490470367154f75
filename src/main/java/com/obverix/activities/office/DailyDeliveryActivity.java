/*
 * Builds a screen for composing or viewing an outbound stock bill. The screen has a header with
 * the outbound type, recipient, date and remark, and a list of chosen products whose quantities
 * can be edited. onCreate builds the views and fills in defaults, then loads the selectable
 * products into sourceList. When the launching intent carries a record oid, it also loads that
 * bill into mCheckedProductList and switches the screen to read-only until the edit button is
 * pressed. The product picker works on the copy tempList and commits it only on confirmation.
 * Confirm validates the rows and posts mDataSource as JSON.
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
import com.obverix.models.DailyDelivery;
import com.obverix.models.DailyDeliveryList;
import com.obverix.models.StockProductData;
import com.obverix.models.WarehouseList;

import java.util.ArrayList;
import java.util.Map;

public class DailyDeliveryActivity extends BaseActivity {

	/**
	 * Displays mCheckedProductList, which initData sets as its data source.
	 */
	private DaliyDeliveryAdapter mAdapter;
	
	/**
	 * Products on the bill. The list adapter shows these rows and upLoadData submits them. The
	 * pick dialog, row deletion and loadDetail all change it.
	 */
	private ArrayList<DailyDeliveryList> mCheckedProductList = new ArrayList<DailyDeliveryList>();
	/**
	 * Working selection while the pick dialog is open. It is refilled from mCheckedProductList
	 * each time the dialog opens and copied back only on the positive click, so cancelling
	 * discards changes. It holds the same item objects, not copies.
	 */
	private ArrayList<DailyDeliveryList> tempList = new ArrayList<DailyDeliveryList>();
	/**
	 * Every selectable product from loadData, each starting with a quantity of 0.
	 */
	private ArrayList<DailyDeliveryList> sourceList = new ArrayList<DailyDeliveryList>();
	/**
	 * 出库类型的名称与值的对应
	 */
	private ArrayList<Integer> mValueDelivery = new ArrayList<Integer>();
	/**
	 * Parallel to mValueDelivery: the name at index i labels the value at index i, and both are
	 * filled in initData.
	 */
	private ArrayList<String> mNameDelivery = new ArrayList<String>();

	/**
	 * Bill number from a loaded record, sent back through setNumber. It stays empty for a new
	 * bill.
	 */
	private String mBillOid = "";
	
	/**
	 * Employee names in the same order as Config.CONFIG.getWarehouseList(), so one dialog position
	 * indexes both lists.
	 */
	private ArrayList<String> mNameWarehouse = new ArrayList<String>();

	private View  mHeadView;
	private TextView mTxtDeliveryType, mTxtDeliveryClerk, mBtnAddProduct, mBtnConfirm,mBtnIsEdit;
	private EditText mEdtRemark;
	private ListView mListMain;
	
	/**
	 * Request body. loadDetail replaces it with the server's record, so resubmitting an edited
	 * record keeps any fields this screen does not set.
	 */
	private DailyDelivery mDataSource = new DailyDelivery();
	
	/**
	 * 选择的出库类型及领用人
	 */
	private int mDelivery;
	/**
	 * OId of the chosen recipient. It defaults to the current user's oid.
	 */
	private String mWarehouse;
	/**
	 * Row whose quantity field last got a touch-up. getItemView focuses that row's field and
	 * clears focus elsewhere, so focus follows the row across redraws. The initial 0 focuses the
	 * first row.
	 */
	private int touchedPosition = 0;
	/**
	 * Filled from the intent. A non-empty value triggers loadDetail, and mRecordType is sent along
	 * as stockInType.
	 */
	private String mRecordOid = "";
	private int mRecordType = -1;
	/**
	 * Controls whether the quantity fields are enabled and the delete buttons shown. loadDetail
	 * sets it to false and the edit button sets it back to true.
	 */
	private boolean isEdit = true;
	
	/**
	 * Kept so each request can be cancelled before it is rerun and when the screen is destroyed.
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask, mUploadTask, mDetailTask;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_delivery_type:
				makeAlertCustomDialog("出库类型", mNameDelivery, new AlertItemClick() {

					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id,ADCustomDialog dialog) {
						// The position indexes both parallel lists, so the shown name and the
						// stored value stay matched.
						mTxtDeliveryType.setText(mNameDelivery.get(position));
						mDelivery = mValueDelivery.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);

				break;
				
			case R.id.btn_delivery_man:
				makeAlertCustomDialog("领用人", mNameWarehouse, new AlertItemClick() {

					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id,ADCustomDialog dialog) {
						mTxtDeliveryClerk.setText(mNameWarehouse.get(position));
						// Relies on mNameWarehouse having been built from this same list in the
						// same order.
						mWarehouse = Config.CONFIG.getWarehouseList().get(position).getOId();
						dialog.dismiss();
					}
				}, "退出", null, null, null);

				break;
			case R.id.btn_add_product:
				// Rebuilds the working copy from the committed selection, so earlier cancelled
				// edits are gone.
				tempList.clear();
				for(DailyDeliveryList item:mCheckedProductList){
					tempList.add(item);
				}
				DialogUtil.makeCheckBoxDialog(DailyDeliveryActivity.this, "请选择产品",
						sourceList, (ArrayList<DailyDeliveryList>) tempList, new DialogUtil.doOnCheckItem(){

							@Override
							public void doOnCheck(ArrayList<?> source, int position, ArrayList<?> checkedSource, boolean isChecked) {
								if (isChecked) {
									boolean isHas = false;
									DailyDeliveryList checkItem = (DailyDeliveryList) source.get(position);
									for (int i = 0; i < checkedSource.size(); i++) {
										DailyDeliveryList nowItem = (DailyDeliveryList) checkedSource.get(i);
										if (nowItem.getProductOid().equals(checkItem.getProductOid())) {
											isHas = true;
											break;
										}
									}
									if (!isHas)
										((ArrayList<DailyDeliveryList>) checkedSource).add((DailyDeliveryList) source.get(position));
								} else {
									DailyDeliveryList checkItem = (DailyDeliveryList) source.get(position);
									for (int i = 0; i < checkedSource.size(); i++) {
										DailyDeliveryList nowItem = (DailyDeliveryList) checkedSource.get(i);
										if (nowItem.getProductOid().equals(checkItem.getProductOid()))
											checkedSource.remove(i);
									}
								}
							}

							@Override
							public void doCheckAll(boolean isChecked) {
								if (isChecked){
									// Check-all adds every product in sourceList, keeping the
									// items already in the pending selection.
									for (DailyDeliveryList s : sourceList) {
										boolean isHas = false;
										for (DailyDeliveryList t : tempList) {
											if (t.getProductOid().equals(s.getProductOid())) {
												isHas = true;
												break;
											}
										}
										if (!isHas) {
											tempList.add(s);
										}
									}
								}else{
									// Unchecking all empties the working selection; nothing is
									// committed until the positive click.
									tempList.clear();
								}
							}
		}, "getProductName", "确定", new ADCustomDialog.onPositiveAction() {

			@Override
			public void onADDlgPositiveClick() {
				// Commits the working selection, replacing the bill's product rows.
				mCheckedProductList.clear();
				mCheckedProductList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
			}
		}, "取消", null);
				
				break;
			case R.id.btn_confirm:
				createCustomDialog("是否确定提交", "确定", new ADCustomDialog.onPositiveAction() {

					@Override
					public void onADDlgPositiveClick() {
						// upLoadData runs its own validation and may still refuse to send.
						upLoadData();
					}
				}, "取消", null);
				break;
			case R.id.btn_title_right:
				startActivity(new Intent(DailyDeliveryActivity.this,DailyDeliveryRecordActivity.class));
				break;
			case R.id.btn_isEdit:
				// Leaves read-only mode. Only the remark, the product list, adding and confirm
				// come back; the type, recipient and date pickers stay detached, because
				// loadDetail removed their listeners.
				mEdtRemark.setEnabled(true);
				mBtnIsEdit.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.VISIBLE);
				mBtnAddProduct.setVisibility(View.VISIBLE);
				isEdit = true;
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onPrepareData() {

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the screen cancels all pending requests, so their results never touch the
		// views.
		cancelTask(mLoadTask);
		cancelTask(mUploadTask);
		cancelTask(mDetailTask);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("日常出库");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("出库记录");
		mBtnRight.setOnClickListener(mOnClickListener);
		initView();
		initData();
		// Reads the record oid and type before loadData and loadDetail run, since loadDetail
		// builds its request from them.
		if (getIntent() != null) {
			mRecordOid = getIntent().getStringExtra("RecordOid");
			mRecordType = getIntent().getIntExtra("RecordType", -1);
			ADDebugger.LogDeb("oid-->"+mRecordOid);
		}
		
		// Both requests run asynchronously and their order of arrival is not fixed. The detail
		// handler does not read sourceList.
		loadData();
		
		if (mRecordOid != null && !mRecordOid.isEmpty()) {
			loadDetail();
		}
	}

	private void initView() {
		mHeadView = mLayoutInflater.inflate(R.layout.dailydelivery_list_head, null);
		mTxtDeliveryType = (TextView) mHeadView.findViewById(R.id.btn_delivery_type);
		mTxtDeliveryClerk= (TextView) mHeadView.findViewById(R.id.btn_delivery_man);
		mTxtDateFrom = (TextView) mHeadView.findViewById(R.id.txt_start_date);
		mEdtRemark = (EditText) mHeadView.findViewById(R.id.edt_remark);
		mBtnAddProduct = (TextView) mHeadView.findViewById(R.id.btn_add_product);
		mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		mBtnIsEdit = (TextView) findViewById(R.id.btn_isEdit);
		mListMain = (ListView) findViewById(R.id.list_main);
		mListMain.addHeaderView(mHeadView);
		mTxtDeliveryType.setOnClickListener(mOnClickListener);
		mTxtDeliveryClerk.setOnClickListener(mOnClickListener);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCommonListener);
		mBtnAddProduct.setOnClickListener(mOnClickListener);
		mBtnConfirm.setOnClickListener(mOnClickListener);
		mBtnIsEdit.setOnClickListener(mOnClickListener);
	}

	private void initData() {

		// The date defaults to today, and the first type and the current user are preselected
		// below.
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mAdapter = new DaliyDeliveryAdapter();
		mAdapter.setDataSource(mCheckedProductList);
		mListMain.setAdapter(mAdapter);

		// Two outbound types, with values 0 and 1; index 0 is the default.
		mValueDelivery.add(0);
		mValueDelivery.add(1);
		mNameDelivery.add("生产领用");
		mNameDelivery.add("其他出库");
		
		mDelivery = mValueDelivery.get(0);
		mTxtDeliveryType.setText(mNameDelivery.get(0));
		
		mWarehouse = Config.CONFIG.getCurrentUserOid();
		mTxtDeliveryClerk.setText(Config.CONFIG.getCurrentEmployeeName());
		
		// Builds the recipient names shown by the recipient dialog.
		for (WarehouseList item : Config.CONFIG.getWarehouseList()) {
			mNameWarehouse.add(item.getEmployeeName());
		}
		
	}

	/**
	 * The watcher is kept so it can be detached before the view is rebound. Otherwise the old
	 * watcher would keep writing into the previous row's item.
	 */
	class ViewHolder {
		public TextView name, unit;
		public EditText num;
		public RelativeLayout del;
		public TextWatcher watcher;
	}
	
	private class DaliyDeliveryAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_dailydelivery_child, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.txt_name);
				vh.unit = (TextView) convertView.findViewById(R.id.txt_unit);
				vh.num = (EditText) convertView.findViewById(R.id.edt_num);
				vh.del = (RelativeLayout) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final DailyDeliveryList data = mCheckedProductList.get(position);
			vh.name.setText(data.getProductName());
			vh.unit.setText(data.getProductUnit());
			// Detaches the watcher of the row this recycled view showed before.
			if (vh.watcher != null) {
				vh.num.removeTextChangedListener(vh.watcher);
			}
			vh.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text stores 0. One leading zero is stripped per pass and setText
					// re-enters this method. For example, "007" becomes "07", then "7", which
					// stores 7. Text that Integer.valueOf rejects, such as a value beyond int
					// range, stores 0.
					int value = 0;
					if (s.toString() != null && !s.toString().isEmpty()) {
						
						// 去掉数量前面多余的0
						if(!s.toString().equals("0") && s.toString().startsWith("0")){
							s = (Editable) s.subSequence(1, s.toString().length());
							vh.num.setText(s.toString());
							vh.num.setSelection(s.toString().length());
						}
						
						try {
							value = Integer.valueOf(s.toString());
						} catch (NumberFormatException e) {
							value = 0;
						}
					}

					((DailyDeliveryList) vh.num.getTag()).setStockQty(value);
				}
			};
			vh.num.addTextChangedListener(vh.watcher);
			// Set before setText below, so the watcher triggered there already finds this row's
			// item.
			vh.num.setTag(data);
			vh.num.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						touchedPosition = position;
					}
					// Returning false lets the EditText still handle the touch itself.
					return false;
				}
			});
			
			if(touchedPosition == position){
				vh.num.requestFocus();
			}else{
				vh.num.clearFocus();
			}
			
			// Deletion asks for confirmation first, then removes this item from the bill and
			// redraws.
			vh.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					createCustomDialog("是否确定要删除", "确定", new ADCustomDialog.onPositiveAction() {
						
						@Override
						public void onADDlgPositiveClick() {
							mCheckedProductList.remove(data);
							mAdapter.notifyDataSetChanged();
						}
					}, "取消", null);
				}
			});
			
			// Runs after the new watcher is attached, so this fires it and it stores the parsed
			// value back into the same item.
			vh.num.setText("" + data.getStockQty());
			// Puts the cursor at the end of the number.
			vh.num.setSelection(vh.num.getText().toString().length());
			
			if(isEdit){
				vh.num.setEnabled(true);
				vh.del.setVisibility(View.VISIBLE);
			}else{
				vh.num.setEnabled(false);
				vh.del.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
	

	/**
	 * 载入可选产品列表
	 */
	private void loadData() {
		// Cancels any earlier load so only one product request is pending.
		cancelTask(mLoadTask);
		
		ADDebugger.LogDeb("loaddata");
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXsupport/GetStockProductDate");
		String params = "UserToken=" + Config.USERTOKEN;

		mLoadTask = new ADBaseActivity.MyAsyncTask(1, params, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The response's "data" JSON array is converted into DailyDeliveryList rows with
				// quantity 0. sourceList is cleared first, so a reload replaces rather than
				// appends.
				ArrayList<StockProductData> data = new ArrayList<StockProductData>();
				data = new Gson().fromJson(map.get("data").toString(),
						new TypeToken<ArrayList<StockProductData>>() {
						}.getType());
				sourceList.clear();
				for(StockProductData item: data){
					DailyDeliveryList product = new DailyDeliveryList();
					product.setProductOid(item.getProductOid());
					product.setProductName(item.getProductName());
					product.setStockQty(0);
					product.setProductUnit(item.getProductUnit());
					sourceList.add(product);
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

		};
		mLoadTask.execute(url);
	}
	
	/**
	 * 加载详情，赋值给mCheckedProductList
	 */
	private void loadDetail(){
		// Cancels any earlier detail request before starting this one.
		cancelTask(mDetailTask);
		
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXsupport/GetStockOutDetailDate");
		String params = "UserToken=" + Config.USERTOKEN + "&stockInType="
				+ mRecordType + "&oid=" + mRecordOid;

		mDetailTask = new ADBaseActivity.MyAsyncTask(1, params, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The record replaces mDataSource, and its product rows are appended to
				// mCheckedProductList without clearing it.
				mDataSource = new Gson().fromJson(map.get("data").toString(),
						DailyDelivery.class);
				for(DailyDeliveryList item: mDataSource.getProductDetail()){
					mCheckedProductList.add(item);
				}
				mBillOid = mDataSource.getNumber();
				
				// Takes the record's type and recipient so an edited resubmission keeps them.
				mDelivery = mDataSource.getStockType();
				mWarehouse = mDataSource.getStockMan();
				
				mTxtDateFrom.setText(CommonUtil.spliteDate(mDataSource.getStockDate()));
				mEdtRemark.setText(mDataSource.getNotes());
				
				// Looks up the label for the stored type. With no match, the default label from
				// initData remains.
				for(int i=0; i<mValueDelivery.size(); i++){
					if(mValueDelivery.get(i)==mDataSource.getStockType()){
						mTxtDeliveryType.setText(mNameDelivery.get(i));
						break;
					}
				}
				// Finds the recipient's name by OId. With no match, the current user's name
				// remains.
				for(int i=0; i<Config.CONFIG.getWarehouseList().size(); i++){
					if(Config.CONFIG.getWarehouseList().get(i).getOId().equals(mDataSource.getStockMan())){
						mTxtDeliveryClerk.setText(Config.CONFIG.getWarehouseList().get(i).getEmployeeName());
						break;
					}
				}
				
				// Detaches the header pickers, which keeps the record's type, recipient and date
				// fixed even after the edit button is pressed.
				mTxtDeliveryType.setOnClickListener(null);
				mTxtDeliveryClerk.setOnClickListener(null);
				mTxtDateFrom.setOnClickListener(null);
				
				// Switches to read-only mode: the record list button, confirm and add are hidden
				// and the edit button is shown.
				mBtnRight.setVisibility(View.GONE);
				mBtnIsEdit.setVisibility(View.VISIBLE);
				mBtnConfirm.setVisibility(View.GONE);
				mBtnAddProduct.setVisibility(View.GONE);
				isEdit = false;
				mEdtRemark.setEnabled(false);
				
				// A value of 1 hides the whole button panel, so the record cannot be opened for
				// editing.
				if(mDataSource.getIsCanNotModify() == 1){
					findViewById(R.id.panel_buttons).setVisibility(View.GONE);
				}

				mAdapter.notifyDataSetChanged();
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
		mDetailTask.execute(url);
	}

	private void upLoadData() {
		
		// Validation happens before any request. An empty bill or any row with quantity 0 shows a
		// dialog and nothing is sent.
		if(mCheckedProductList.size()==0){
			createCustomDialog("未选择商品，不能提交");
			return;
		}
		for(DailyDeliveryList item: mCheckedProductList){
			if(item.getStockQty()==0){
				createCustomDialog(item.getProductName()+" 的入库数量不能为空或0");
				return;
			}
		}
		
		// Cancels any earlier submission before building a new one.
		cancelTask(mUploadTask);
		
		
		// Copies the form state into mDataSource, which becomes the JSON body.
		mDataSource.setNumber(mBillOid);
		mDataSource.setProductDetail(mCheckedProductList);
		mDataSource.setStockType(mDelivery);
		mDataSource.setStockMan(mWarehouse);
		mDataSource.setStockDate(mTxtDateFrom.getText().toString());
		mDataSource.setNotes(mEdtRemark.getText().toString());
		
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXsupport/PutStockOutData");
		String params = "UserToken=" + Config.USERTOKEN;
		// The token goes in the query string because the body carries the JSON bill.
		url += "?" + params;
		
		mUploadTask = new ADBaseActivity.MyAsyncTask(3,new Gson().toJson(mDataSource), 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// On success, the positive button closes the screen, and the negative one opens
				// the record list and then closes the screen.
				createCustomDialog("提交成功",
						"确定", new ADCustomDialog.onPositiveAction() {

							@Override
							public void onADDlgPositiveClick() {
								finish();
							}
						},
						"查看记录", new ADCustomDialog.onNegativeAction(){

							@Override
							public void onADDlgNegativeClick() {
								startActivity(new Intent(DailyDeliveryActivity.this,DailyDeliveryRecordActivity.class));
								finish();
							}
							
						});
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);

			}
		};
		mUploadTask.execute(url);
	}

	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		// When CommonUtil.compareNow returns 1 for the chosen date, a dialog appears whose
		// confirmation resets both the picker and the date field to the current date.
		if (CommonUtil.compareNow(starttime) == 1) {
			createCustomDialog("领用日期不能大于今天",
					"确定", new ADCustomDialog.onPositiveAction() {

						@Override
						public void onADDlgPositiveClick() {
							String dataString = ADUtils.getCurrentTime();
							initMyDate(dataString);
							mTxtDateFrom.setText(ADUtils.getCurrentDate());
						}
					}, null, null);
		}
	}
}
