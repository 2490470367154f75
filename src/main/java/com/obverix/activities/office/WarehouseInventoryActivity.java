/*
 * Builds a warehouse stock-count screen: a list of chosen products under a header holding clerk,
 * date and remark. The user enters a counted quantity for each row, and the difference from the
 * book quantity is worked out per row. onCreate runs loadData to fetch the product catalogue into
 * sourceList, and, when a RecordOid extra is present, runs loadDetail to fill mCheckedProductList
 * from an existing count and switch the screen to read-only until the edit button is pressed. The
 * add-product dialog edits a copy that reaches mCheckedProductList only on confirm. upLoadData
 * serializes mDataSource with Gson and posts it, and the adapter reads mCheckedProductList plus
 * the isConfirm and isEdit flags on every bind.
 */
package com.obverix.activities.office;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.obverix.models.WarehouseInventory;
import com.obverix.models.WarehouseInventoryList;
import com.obverix.models.WarehouseList;

import java.util.ArrayList;
import java.util.Map;

public class WarehouseInventoryActivity extends BaseActivity {
	private ADBaseActivity.MyAsyncTask mLoadTask;
	private ADBaseActivity.MyAsyncTask mUploadTask;
	private ADBaseActivity.MyAsyncTask mDetailTask;
	
	private WarehouseInventoryAdapter mAdapter;
	
	private TextView mTxtInventoryClerk;
	private EditText mEdtRemark;
	private ListView mListMain;
	private View mHeadView;
	private TextView mBtnAddProduct;
	private TextView mBtnIsEdit;
	
	/**
	 * Rows shown by the adapter and the product details sent on upload; the adapter holds this
	 * same instance, so the list is always changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private ArrayList<WarehouseInventoryList> mCheckedProductList = new ArrayList<WarehouseInventoryList>();
	/**
	 * Working selection for the product dialog, refilled from mCheckedProductList each time the
	 * dialog opens, so cancelling leaves the shown rows untouched.
	 */
	private ArrayList<WarehouseInventoryList> tempList = new ArrayList<WarehouseInventoryList>();
	/**
	 * Catalogue offered in the dialog; it stays empty until the loadData request succeeds.
	 */
	private ArrayList<WarehouseInventoryList> sourceList = new ArrayList<WarehouseInventoryList>();
	/**
	 * Holds the record parsed by loadDetail, or an empty record for a new count; upLoadData
	 * overwrites its detail, clerk, date and notes from the screen before serializing it.
	 */
	private WarehouseInventory mDataSource = new WarehouseInventory();
	/**
	 * Row whose quantity field last got a touch-up; getItemView requests focus for that row on
	 * rebind, so refreshes keep the field being typed in focused. The default of 0 focuses the
	 * first row.
	 */
	private int touchedPosition=0;
	
	private String mClerkOid;
	/**
	 * Stays empty unless the launching intent carries RecordOid; a non-empty value selects the
	 * load-existing-record path in onCreate.
	 */
	private String mRecordOid = "";
	private TextView mBtnConfirm;
	
	/**
	 * Mirrors the loaded record's confirm status, where 1 sets it true.
	 */
	private boolean isConfirm = false;
	/**
	 * True for a new count; loadDetail sets it false and the edit button sets it back. getItemView
	 * applies it after isConfirm, so it decides each row's final enabled state.
	 */
	private boolean isEdit = true;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add_product:
				// The dialog works on a copy, so its changes reach the screen only through the
				// positive action below.
				tempList.clear();
				for(WarehouseInventoryList item:mCheckedProductList){
					tempList.add(item);
				}
				DialogUtil.makeCheckBoxDialog(WarehouseInventoryActivity.this, "请选择产品", sourceList, tempList, new DialogUtil.doOnCheckItem() {
					@Override
					public void doOnCheck(ArrayList<?> source, int position, ArrayList<?> checkedSource,
							boolean isChecked) {
						if(isChecked){//选中时
							// Products are matched by ProductOid rather than by object identity,
							// so a product already present, for example from a loaded record, is
							// not added a second time.
							boolean isHas = false;
							WarehouseInventoryList checkItem=(WarehouseInventoryList)source.get(position);
							for(int k=0;k<checkedSource.size();k++){
								WarehouseInventoryList nowItem=(WarehouseInventoryList)checkedSource.get(k);
								if(nowItem.getProductOid().equals(checkItem.getProductOid())){
									isHas =true;
									break;
								}
							}
							if(!isHas){
								((ArrayList<WarehouseInventoryList>)checkedSource).add((WarehouseInventoryList)source.get(position));
							}
						}else{//取消选中时
							// Unchecking removes entries whose ProductOid matches the unchecked
							// product.
							WarehouseInventoryList checkItem=(WarehouseInventoryList)source.get(position);
							for(int k=0;k<checkedSource.size();k++){
								WarehouseInventoryList nowItem=(WarehouseInventoryList)checkedSource.get(k);
								if(nowItem.getProductOid().equals(checkItem.getProductOid())){
									checkedSource.remove(k);
								}
							}
						}
					}
					@Override
					public void doCheckAll(boolean isChecked) {
						// Check-all replaces the working selection with the whole catalogue and
						// uncheck-all empties it; both write tempList, the same list the dialog
						// received as checkedSource.
						if(isChecked){
							tempList.clear();
							tempList.addAll(sourceList);
						}else{
							tempList.clear();
						}
					}
				}, "getProductName", "确定", new ADCustomDialog.onPositiveAction() {
					@Override
					public void onADDlgPositiveClick() {
						// The rows are the catalogue's own objects, so quantities typed on them
						// stay on those objects across reselection.
						mCheckedProductList.clear();
						mCheckedProductList.addAll(tempList);
						mAdapter.notifyDataSetChanged();
					}
				}, "取消", null);
				break;
			case R.id.btn_confirm:
				createCustomDialog("是否确定提交盘点", "确定", new ADCustomDialog.onPositiveAction() {
					@Override
					public void onADDlgPositiveClick() {
						// The upload runs only after the user confirms the prompt.
						upLoadData();
					}
				}, "取消", null);
				break;
			case R.id.btn_isEdit:
				// Leaves the read-only mode set by loadDetail: the remark, add-product and submit
				// controls come back and the rows are rebound as editable.
				mEdtRemark.setEnabled(true);
				mBtnIsEdit.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.VISIBLE);
				mBtnAddProduct.setVisibility(View.VISIBLE);
				isEdit = true;
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_title_right:
				startActivity(new Intent(WarehouseInventoryActivity.this, WarehouseInventoryRecordActivity.class));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTxtTitleContent.setText("仓库盘点");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("仓库盘点记录");
		mBtnRight.setOnClickListener(mOnClickListener);
		initView();
		initData();
		
		// The oid is read before the requests start because loadDetail builds its query from it.
		if(getIntent()!=null){
			mRecordOid = getIntent().getStringExtra("RecordOid");
			ADDebugger.LogDeb("oid-->"+mRecordOid);
		}
		
		// The catalogue is always requested; the detail request is added only when a record oid
		// was passed.
		loadData();
		if(mRecordOid!=null&&!mRecordOid.isEmpty())
			loadDetail();
	}
	
	private void initView(){
		// The header is inflated on its own and added to the ListView, so it scrolls together with
		// the rows.
		mHeadView = mLayoutInflater.inflate(R.layout.warehouseinventory_list_head, null);
		mTxtInventoryClerk = (TextView)mHeadView.findViewById(R.id.btn_inventory_man);
		mTxtDateFrom = (TextView)mHeadView.findViewById(R.id.txt_start_date);
		mEdtRemark = (EditText)mHeadView.findViewById(R.id.edt_remark);
		mBtnAddProduct =(TextView) mHeadView.findViewById(R.id.btn_add_product);
		// These two buttons sit in the activity layout rather than the header, so they are found
		// through the activity.
		mBtnIsEdit = (TextView)findViewById(R.id.btn_isEdit);
		mBtnConfirm = (TextView)findViewById(R.id.btn_confirm);
		mListMain = (ListView)findViewById(R.id.list_main);
		mListMain.addHeaderView(mHeadView);
		
		mBtnAddProduct.setOnClickListener(mOnClickListener);
		mBtnConfirm.setOnClickListener(mOnClickListener);
		mBtnIsEdit.setOnClickListener(mOnClickListener);
	}
	
	private void initData(){
		// A new count defaults to the current date and the current user as clerk; loadDetail
		// overwrites both for an existing record.
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		
		mAdapter = new WarehouseInventoryAdapter();
		mAdapter.setDataSource(mCheckedProductList);
		mListMain.setAdapter(mAdapter);
		
		mClerkOid = Config.CONFIG.getCurrentUserOid();
		mTxtInventoryClerk.setText(Config.CONFIG.getCurrentEmployeeName());
	}
	
	@Override
	protected void onPrepareData() {}
	
	@Override
	protected void onStop() {
		// The load and detail tasks are only started from onCreate, so they keep running while
		// the activity is stopped and are cancelled in onDestroy.
		super.onStop();
		cancelTask(mUploadTask);
	}
	
	@Override
	protected void onDestroy() {
		cancelTask(mLoadTask);
		cancelTask(mDetailTask);
		super.onDestroy();
	}
	
	private void loadDetail() {
		cancelTask(mDetailTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXsupport/GetCheckDetailtDate");
		String queryString = "UserToken="+Config.USERTOKEN+"&oid="+mRecordOid;
		mDetailTask = new ADBaseActivity.MyAsyncTask(1, queryString,1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The response's "data" entry is turned back into text with toString and parsed by
				// Gson into a WarehouseInventory.
				mDataSource = new Gson().fromJson(map.get("data").toString(), WarehouseInventory.class);
				mCheckedProductList.clear();
				
				// Details are copied into the existing list, not assigned, because the adapter
				// holds that instance.
				for(WarehouseInventoryList item:mDataSource.getProductDetail()){
					mCheckedProductList.add(item);
				}
				// The clerk name is found by matching CheckMan against OIds in the cached
				// warehouse list; with no match the header keeps the name set in initData.
				mClerkOid=mDataSource.getCheckMan();
				for(WarehouseList item:Config.CONFIG.getWarehouseList()){
					if(item.getOId().equals(mClerkOid)){
						mTxtInventoryClerk.setText((item).getEmployeeName());
						break;
					}
				}
				mTxtDateFrom.setText(CommonUtil.spliteDate(mDataSource.getCheckDate()));
				mEdtRemark.setText(mDataSource.getNotes());
				mBtnRight.setVisibility(View.GONE);
				mBtnIsEdit.setVisibility(View.VISIBLE);
				mBtnConfirm.setVisibility(View.GONE);
				
				// Only isConfirm and the visibility of panel_buttons end up depending on this
				// status; the lines after the block disable the remark and hide add-product in
				// both cases.
				if(mDataSource.getConfirmStatus()==1){
					isConfirm=true;
					//窗体全不可编辑
					mEdtRemark.setEnabled(false);
					findViewById(R.id.panel_buttons).setVisibility(View.GONE);
					mBtnAddProduct.setVisibility(View.GONE);
				}else{
					isConfirm=false;
					//窗体可编辑
					mEdtRemark.setEnabled(true);
					findViewById(R.id.panel_buttons).setVisibility(View.VISIBLE);
					mBtnAddProduct.setVisibility(View.VISIBLE);
				}
				
				// A loaded record opens read-only; the edit button undoes these three settings.
				isEdit=false;
				mEdtRemark.setEnabled(false);
				mBtnAddProduct.setVisibility(View.GONE);
				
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
	
	private void loadData() {
		cancelTask(mLoadTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXsupport/GetCheckProductDate");
		String queryString = "UserToken="+Config.USERTOKEN;
		mLoadTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				ArrayList<InventoryProduct> list = new ArrayList<InventoryProduct>();
				// The "data" entry is parsed as a list of the inner InventoryProduct type, and
				// each entry is then copied field by field into a new WarehouseInventoryList row.
				list = new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<InventoryProduct>>(){}.getType());
				
				// Clearing first keeps a repeated load from duplicating catalogue entries.
				sourceList.clear();
				for(InventoryProduct item:list){
					WarehouseInventoryList warehouse = new WarehouseInventoryList();
					warehouse.setProductOid(item.getProductOid());
					warehouse.setProductName(item.getProductName());
					warehouse.setProductUnit(item.getProductUnit());
					warehouse.setBookQty(item.getBookQty());
					warehouse.setCheckQty(item.getCheckQty());
					warehouse.setDiffQty(item.getDiffQty());
					sourceList.add(warehouse);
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
	 * Gson target for catalogue rows; Gson fills fields by name, so these capitalized names must
	 * match the response keys.
	 */
	class InventoryProduct{
		private String ProductOid;
		private String ProductName;
		private String ProductUnit;
		private int BookQty;
		private int CheckQty;
		private int DiffQty;
		public String getProductOid() {
			return ProductOid;
		}
		public void setProductOid(String productOid) {
			ProductOid = productOid;
		}
		public String getProductName() {
			return ProductName;
		}
		public void setProductName(String productName) {
			ProductName = productName;
		}
		public String getProductUnit() {
			return ProductUnit;
		}
		public void setProductUnit(String productUnit) {
			ProductUnit = productUnit;
		}
		public int getBookQty() {
			return BookQty;
		}
		public void setBookQty(int bookQty) {
			BookQty = bookQty;
		}
		public int getCheckQty() {
			return CheckQty;
		}
		public void setCheckQty(int checkQty) {
			CheckQty = checkQty;
		}
		public int getDiffQty() {
			return DiffQty;
		}
		public void setDiffQty(int diffQty) {
			DiffQty = diffQty;
		}
	}
	
	private void upLoadData(){
		// An empty selection shows a message and sends nothing.
		if(mCheckedProductList.size()==0){
			createCustomDialog("未选择商品，不能提交");
			return;
		}
		mDataSource.setProductDetail(mCheckedProductList);
		mDataSource.setCheckMan(mClerkOid);
		mDataSource.setCheckDate(mTxtDateFrom.getText().toString());
		mDataSource.setNotes(mEdtRemark.getText().toString());
		
		cancelTask(mUploadTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXsupport/PutCheckData");
		// The token goes in the URL, while the request body carries the JSON record.
		url+="?UserToken="+Config.USERTOKEN;
		mUploadTask = new ADBaseActivity.MyAsyncTask(3, new Gson().toJson(mDataSource), 1) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				// On success the positive button closes the screen, and the negative button opens
				// the record list and then closes it.
				createCustomDialog("盘点成功", "确定", new ADCustomDialog.onPositiveAction() {
					@Override
					public void onADDlgPositiveClick() {
						finish();
					}
				}, "查看记录", new ADCustomDialog.onNegativeAction() {
					@Override
					public void onADDlgNegativeClick() {
						startActivity(new Intent(WarehouseInventoryActivity.this, 
								WarehouseInventoryRecordActivity.class));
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
	
	private class WarehouseInventoryAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row view caches its children in a ViewHolder set as its tag; a recycled view
			// reuses that holder.
			if (null == convertView) {
				convertView = mLayoutInflater.inflate(R.layout.list_warehouseinventory_child, null);
				vh = new ViewHolder();
				vh.name = (TextView)convertView.findViewById(R.id.txt_name);
				vh.plan = (TextView)convertView.findViewById(R.id.txt_plan);
				vh.check = (EditText)convertView.findViewById(R.id.edt_check);
				vh.diff = (TextView)convertView.findViewById(R.id.txt_diff);
				vh.del = (RelativeLayout) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}
			final WarehouseInventoryList data = mCheckedProductList.get(position);
			vh.name.setText(""+data.getProductName());
			vh.name.append(CommonUtil.getUnitName(data.getProductUnit(), WarehouseInventoryActivity.this));
			vh.plan.setText(""+data.getBookQty());
			
			final ViewHolder holder = vh;
			// A watcher is attached on each bind and finds its item through the EditText tag
			// rather than a captured variable, so edits land on whichever item the view shows now.
			vh.check.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text counts as a quantity of 0.
					int value = 0;
					if(s.toString()!=null&&!s.toString().isEmpty()){
						// strip a leading zero from the entered quantity
						if(!s.toString().equals("0")&&s.toString().startsWith("0")){
							// For example "05" becomes "5"; the setText call fires this watcher
							// again with "5", while a lone "0" is kept.
							s = (Editable) s.subSequence(1, s.toString().length());
							holder.check.setText(""+s.toString());
							holder.check.setSelection(s.toString().length());
						}
						// Integer.valueOf throws NumberFormatException for text that is not a
						// number or is outside the int range.
						value=Integer.valueOf(s.toString());
					}
					WarehouseInventoryList item =(WarehouseInventoryList)holder.check.getTag();
					item.setCheckQty(value);
					// The difference is counted minus book, for example a book quantity of 10 and
					// a count of 7 give -3.
					holder.diff.setText(String.valueOf(value-item.getBookQty()));
					item.setDiffQty(value-item.getBookQty());
				}
			});
			vh.check.setTag(data);
			vh.check.setOnTouchListener(new View.OnTouchListener() { 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only touch-up is recorded, and returning false lets the EditText still
					// handle the touch itself.
					if(event.getAction() == MotionEvent.ACTION_UP){
						touchedPosition = position;
					}
					return false;
				}
			});
			if(touchedPosition == position){
				vh.check.requestFocus();
			}else{
				vh.check.clearFocus();
			}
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
			// The tag is set before this setText, so the watcher it fires recomputes the
			// difference on this row's own item.
			vh.check.setText(""+data.getCheckQty());
			// Moves the cursor to the end of the shown quantity.
			vh.check.setSelection(vh.check.getText().toString().length());
			vh.diff.setText(""+data.getDiffQty());
			if(isConfirm){
				vh.check.setEnabled(false);
				vh.del.setVisibility(View.INVISIBLE);
			}else{
				vh.check.setEnabled(true);
				vh.del.setVisibility(View.VISIBLE);
			}
			// This block runs after the isConfirm block, so its settings are the ones that stay.
			if(isEdit){
				vh.check.setEnabled(true);
				vh.del.setVisibility(View.VISIBLE);
			}else{
				vh.check.setEnabled(false);
				vh.del.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
	/**
	 * Caches one row's child views so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView name;
		TextView plan;
		EditText check;
		TextView diff;
		RelativeLayout del;
	}
}
