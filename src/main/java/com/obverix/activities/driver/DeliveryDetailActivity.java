/*
 * Shows a delivery detail report for one restaurant customer, with totals for items sent, recycled
 * and returned. The user picks a customer from the search suggestions and sets three filters
 * through pick-list dialogs, each backed by a pair of parallel label and value lists. The search
 * button runs getData, which sends the filters as a query string and fills mDataSource and
 * mListRecords from the response. If the response carries a business code instead, the user is
 * asked to confirm it, and the code is added to codes before the request is sent again. Each list
 * row builds its send, recycle and return sub-lists afresh every time it is bound.
 */
package com.obverix.activities.driver;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.DeliveryDetailRpt;
import com.obverix.models.DeliveryDetailRptItem;
import com.obverix.models.DeliveryDetailRptItemBack;
import com.obverix.models.DeliveryDetailRptItemRecycle;
import com.obverix.models.DeliveryDetailRptItemSend;
import com.obverix.models.Restaurant;

import java.util.ArrayList;
import java.util.Map;

public class DeliveryDetailActivity extends BaseActivity{


	private TextView mTxtDeliveryType;

	private TextView mTxtBulk;
	private TextView mTxtFree;

	private View mPanelDeliveryType;
	private View mPanelBulk;
	private View mPanelFree;

	private TextView mTxtRestName;
	private TextView mTxtSendSum;
	private TextView mTxtRecycleSum;
	private TextView mTxtWholeSum;
	private TextView mTxtScatteredSum;

	private TextView mIVButton;

	private ListView mListView;

	/**
	 * Its getItemView reads mListRecords directly, so the row data always comes from that field.
	 */
	private DeliveryDetailAdapter mAdapter;

	/**
	 * Holds the one request that can be in flight, so selection, onStop and getData can all cancel
	 * it.
	 */
	private ADBaseActivity.MyAsyncTask mLoadDateTask;

	/**
	 * Set only when a restaurant is chosen from the suggestions; the search button refuses to run
	 * while it is empty.
	 */
	private String customerOid = "";
	
	/**
	 * Customer of the last successful response; getData compares it with customerOid to drop
	 * confirmed codes that belonged to another customer.
	 */
	private String lastCustomerOid = "";
	
	/**
	 * Semicolon-joined business codes the user has confirmed, sent as ConfirmedBizErrCodes; for
	 * example, confirming X and then Y gives "X;Y".
	 */
	private String codes = "";

	/**
	 * Cleared and refilled in place rather than reassigned, so the instance handed to the adapter
	 * stays the one it shows.
	 */
	private ArrayList<DeliveryDetailRptItem> mListRecords;

	/**
	 * Starts as an empty report so the first onRefresh in onCreate can read totals before any
	 * request has run.
	 */
	private DeliveryDetailRpt mDataSource = new DeliveryDetailRpt();

	/**
	 * Parallel to mValueTypeList: the label at an index is shown, and the value at the same index
	 * is sent.
	 */
	private ArrayList<String> mNameTypeList;

	private ArrayList<String> mValueTypeList;

	private String mDeliveryTypeNum;

	/**
	 * Index 0 sends manageStatus "0" and index 1 sends "1"; FreeList and FreeValue pair up the
	 * same way for chargeType.
	 */
	private ArrayList<String> BulkList;
	private ArrayList<String> BulkValue;

	private ArrayList<String> FreeList;
	private ArrayList<String> FreeValue;

	private String mBulkNum;

	private String mFreeNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("送货明细表");

		// initView must run before initData, because initData writes default labels into the views
		// it looks up.
		initView();
		initData();

		setupMonthPicker();

		setupSearchView(false, false);

		mIVButton = (TextView) findViewById(R.id.btn_search);
		mIVButton.setOnClickListener(mOnClickListener);

		mPanelDeliveryType.setOnClickListener(mOnClickListener);
		mPanelBulk.setOnClickListener(mOnClickListener);
		mPanelFree.setOnClickListener(mOnClickListener);

		// The adapter and mIVButton must exist before the onRefresh call below, which uses both.
		mListRecords = new ArrayList<DeliveryDetailRptItem>();
		mAdapter = new DeliveryDetailAdapter();
		mAdapter.setDataSource(mListRecords);

		mListView.setAdapter(mAdapter);

		// 刷新整个页面
		onRefresh();

	}

	private void initView(){
		mTxtDeliveryType = (TextView) findViewById(R.id.txt_delivery_type);
		mTxtBulk = (TextView) findViewById(R.id.txt_bulk);
		mTxtFree = (TextView) findViewById(R.id.txt_free);

		mPanelDeliveryType = findViewById(R.id.panel_delivery_type);
		mPanelBulk = findViewById(R.id.panel_bulk);
		mPanelFree = findViewById(R.id.panel_free);

		mTxtRestName = (TextView) findViewById(R.id.txt_rest_name);
		mTxtSendSum = (TextView) findViewById(R.id.txt_send_sum);
		mTxtRecycleSum = (TextView) findViewById(R.id.txt_recycle_sum);
		mTxtWholeSum = (TextView) findViewById(R.id.txt_whole_back_sum);
		mTxtScatteredSum = (TextView) findViewById(R.id.txt_scattered_back_sum);

		mListView = (ListView)findViewById(R.id.list_main);
	}

	private void initData(){
		BulkList = new ArrayList<String>(){{
			add("小计不含不需回收品");
			add("小计含不需回收品");
		}};

		BulkValue = new ArrayList<String>() {{
			add("0");
			add("1");
		}};

		// Both bulk and free filters default to their second option, value "1".
		mTxtBulk.setText(CommonUtil.getLengthString(BulkList.get(1),4));
		mBulkNum = BulkValue.get(1);

		FreeList = new ArrayList<String>(){{
			add("免费产品不小计");
			add("免费产品小计");
		}};

		FreeValue = new ArrayList<String>() {{
			add("0");
			add("1");
		}};

		mTxtFree.setText(FreeList.get(1));
		mFreeNum = FreeValue.get(1);

		mNameTypeList = new ArrayList<String>();
		mValueTypeList = new ArrayList<String>();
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
		// Defaults to value "-1" (all types), but the label shows the dialog heading rather than
		// the option name.
		mDeliveryTypeNum = mValueTypeList.get(0);
		mTxtDeliveryType.setText("送货方式");
	}

	@Override
	protected void doRestaurantSearch(AdapterView<?> parent, View view,
									  int position, long id) {
		// position indexes mAutoCompleteSource, the list behind the suggestions.
		Restaurant rest = mAutoCompleteSource.get(position);
		// Cancelling first keeps a late reply for the previous customer from refilling the list
		// after it is cleared.
		cancelTask(mLoadDateTask);
		customerOid = rest.getOId();
		mTxtRestName.setText(rest.getCompanyName());
		mListRecords.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();

		cancelTask(mLoadDateTask);
	}

	@Override
	public void onRefresh() {
		// Totals are read from whatever mDataSource holds, which is the empty report after a
		// business-code reply.
		mAdapter.refresh();
		mTxtSendSum.setText(mDataSource.getDeTotalQty());
		mTxtRecycleSum.setText(mDataSource.getRecoverTotalQty());
		mTxtWholeSum.setText(mDataSource.getPackageTotalQty());
		mTxtScatteredSum.setText(mDataSource.getBulkTotalQty());
		// setCompoundDrawables draws using the drawable's own bounds, so setBounds must come first
		// or the icon has no size.
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width),
				getADDimen(R.dimen.search_button_height));
		mIVButton.setCompoundDrawables(mPicGlass, null, null, null);
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		TextView mTxtDate;
		TextView mTxtName;
		TextView mTxtStatus;
		LinearLayout mLlSend;
		LinearLayout mLlRecycle;
		LinearLayout mLlBack;
	}

	private class DeliveryDetailAdapter extends BaseCommonAdapter{

		@Override
		protected void refresh(){
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent){
			ViewHolder mViewHolder;
			// A null convertView means a new row is inflated; otherwise the recycled row's holder
			// is taken back from its tag.
			if (convertView == null){
				mViewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_delivery_detail_child, null);
				mViewHolder.mTxtDate = (TextView)convertView.findViewById(R.id.txt_delivery_date);
				mViewHolder.mTxtName = (TextView)convertView.findViewById(R.id.txt_delivery_man);
				mViewHolder.mTxtStatus = (TextView)convertView.findViewById(R.id.txt_status);
				mViewHolder.mLlSend = (LinearLayout)convertView.findViewById(R.id.panel_send);
				mViewHolder.mLlRecycle = (LinearLayout)convertView.findViewById(R.id.panel_recycle);
				mViewHolder.mLlBack = (LinearLayout)convertView.findViewById(R.id.panel_back);
				convertView.setTag(mViewHolder);
			}else {
				mViewHolder = (ViewHolder)convertView.getTag();
			}

			DeliveryDetailRptItem data = mListRecords.get(position);

			mViewHolder.mTxtDate.setText(data.getDeliveryDate());
			mViewHolder.mTxtName.setText(data.getDeliveryMan());

			String status = data.getConfirmStatus();
			// The status must be a decimal integer string, or Integer.valueOf throws; codes 0 to 3
			// each pick a label and colour.
			switch (Integer.valueOf(status)){
				case 0:
					mViewHolder.mTxtStatus.setText("未确认");
					mViewHolder.mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
				case 1:
					mViewHolder.mTxtStatus.setText("餐厅确认");
					mViewHolder.mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_purple));
					break;
				case 2:
					mViewHolder.mTxtStatus.setText("系统自动确认");
					mViewHolder.mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
				case 3:
					mViewHolder.mTxtStatus.setText("收款确认");
					mViewHolder.mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_main_darkblue));
					break;
			}

			// Each section's visibility is set in both branches, because a recycled row may still
			// show a section from the record it last displayed.
			if(data.getDeliveryDetail() == null || data.getDeliveryDetail().size() == 0){
				mViewHolder.mLlSend.setVisibility(View.GONE);
			}else {
				mViewHolder.mLlSend.setVisibility(View.VISIBLE);
				LinearLayout ll;
				LinearLayout itempanel;
				TextView product;
				TextView type;
				TextView num;
				ll = (LinearLayout)mViewHolder.mLlSend.findViewById(R.id.item_send);
				// Clearing first stops recycled rows from piling up sub-items from earlier
				// bindings.
				ll.removeAllViews();
				ArrayList<DeliveryDetailRptItemSend> sendlist = data.getDeliveryDetail();
				for (DeliveryDetailRptItemSend item: sendlist){
					itempanel = (LinearLayout)mLayoutInflater.inflate(R.layout.list_delivery_detail_child_item,null);
					product = (TextView)itempanel.findViewById(R.id.txt_product);
					type = (TextView)itempanel.findViewById(R.id.txt_type);
					num = (TextView)itempanel.findViewById(R.id.txt_num);
					product.setText(item.getProductName());
					// The unit name is appended straight after the product name in the same text
					// view.
					product.append(CommonUtil.getUnitName(item.getProductUnit() ,DeliveryDetailActivity.this));
					// Delivery type 0, 1 and 2 map to daily, extra-order and exchange delivery.
					switch (Integer.valueOf(item.getDeliveryType())){
						case 0:
							type.setText("日常送货");
							break;
						case 1:
							type.setText("加单送货");
							break;
						case 2:
							type.setText("换货送货");
							break;
					}
					num.setText(item.getDeliveryQty());
					ll.addView(itempanel);
				}
			}

			if(data.getRecoverDetail() == null || data.getRecoverDetail().size() == 0){
				mViewHolder.mLlRecycle.setVisibility(View.GONE);
			}else {
				mViewHolder.mLlRecycle.setVisibility(View.VISIBLE);
				LinearLayout ll;
				LinearLayout itempanel;
				TextView product;
				TextView num;
				// Recycled items use the same item layout, but only the product and quantity
				// fields are set.
				ll = (LinearLayout)mViewHolder.mLlRecycle.findViewById(R.id.item_recycle);
				ll.removeAllViews();
				ArrayList<DeliveryDetailRptItemRecycle> recyclelist = data.getRecoverDetail();
				for (DeliveryDetailRptItemRecycle item: recyclelist){
					itempanel = (LinearLayout)mLayoutInflater.inflate(R.layout.list_delivery_detail_child_item,null);
					product = (TextView)itempanel.findViewById(R.id.txt_product);
					num = (TextView)itempanel.findViewById(R.id.txt_num);
					product.setText(item.getProductName());
					product.append(CommonUtil.getUnitName(item.getProductUnit(),DeliveryDetailActivity.this));
					num.setText(item.getRecoverQty());
					ll.addView(itempanel);
				}
			}

			if(data.getReturnDetail() == null || data.getReturnDetail().size() == 0){
				mViewHolder.mLlBack.setVisibility(View.GONE);
			}else {
				mViewHolder.mLlBack.setVisibility(View.VISIBLE);
				LinearLayout ll;
				LinearLayout itempanel;
				TextView product;
				TextView type;
				TextView num;
				ll = (LinearLayout)mViewHolder.mLlBack.findViewById(R.id.item_back);
				ll.removeAllViews();
				ArrayList<DeliveryDetailRptItemBack> backlist = data.getReturnDetail();
				for (DeliveryDetailRptItemBack item: backlist){
					itempanel = (LinearLayout)mLayoutInflater.inflate(R.layout.list_delivery_detail_child_item,null);
					product = (TextView)itempanel.findViewById(R.id.txt_product);
					type = (TextView)itempanel.findViewById(R.id.txt_type);
					num = (TextView)itempanel.findViewById(R.id.txt_num);
					product.setText(item.getProductName());
					product.append(CommonUtil.getUnitName(item.getProductUnit(),DeliveryDetailActivity.this));
					// Package type 0 is loose and 1 is whole.
					switch (Integer.valueOf(item.getPakeageType())){
						case 0:
							type.setText("散装");
							break;
						case 1:
							type.setText("整装");
							break;
					}
					num.setText(item.getReturnQty());
					ll.addView(itempanel);
				}
			}

			return convertView;
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_search:
					// 检查餐厅名称和客户ID
					if (mTxtRestName.getText().toString().trim().isEmpty() || customerOid.isEmpty()) {
						customerOid = "";
						createCustomDialog("请输入餐厅名称或联系电话进行搜索");
						return;
					}
					getData();
					break;
				case R.id.panel_delivery_type:
					makeAlertCustomDialog("送货方式", mNameTypeList,
							new AlertItemClick() {
								@Override
								public void ItemClick(AdapterView<?> parent, View view, int position,
													  long id, ADCustomDialog dialog) {
									// The dialog position indexes the label list and its value
									// list together, so both must keep the same order and length.
									mTxtDeliveryType.setText(mNameTypeList.get(position));
									mDeliveryTypeNum = mValueTypeList.get(position);
									dialog.dismiss();
								}
							}, "退出", null, null, null);
					break;
				case R.id.panel_bulk:
					makeAlertCustomDialog("不需回收品是否小计", BulkList,
							new AlertItemClick() {
								@Override
								public void ItemClick(AdapterView<?> parent, View view, int position,
													  long id, ADCustomDialog dialog) {
									// The label is passed through getLengthString with a length of
									// 4, the same call initData uses for the default label.
									mTxtBulk.setText(CommonUtil.getLengthString(BulkList.get(position),4));
									mBulkNum = BulkValue.get(position);
									dialog.dismiss();
								}
							}, "退出", null, null, null);
					break;
				case R.id.panel_free:
					makeAlertCustomDialog("免费产品", FreeList,
							new AlertItemClick() {
								@Override
								public void ItemClick(AdapterView<?> parent, View view, int position,
													  long id, ADCustomDialog dialog) {
									// Only the chosen label and its value change; nothing is sent
									// until the search button is pressed again.
									mTxtFree.setText(FreeList.get(position));
									mFreeNum = FreeValue.get(position);
									dialog.dismiss();
								}
							}, "退出", null, null, null);
					break;
			}

		}
	};

	private void getData() {
		String biz = codes;
		// Confirmed codes are dropped when the customer changed since the last success; for
		// example, codes "X" earned for customer A are not sent for customer B. With no earlier
		// success, lastCustomerOid is empty and the codes are kept.
		if(!lastCustomerOid.equals("") && !lastCustomerOid.equals(customerOid)){
			codes = "";
			biz = codes;
		}
		// Any earlier request is cancelled so only the newest one can write to mListRecords and
		// mDataSource.
		cancelTask(mLoadDateTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,"/api/Driver/GetDeliveryDetailByCustomer");
		// mCrtDate supplies the date; mFreeNum goes as chargeType, mBulkNum as manageStatus and
		// mDeliveryTypeNum as deliveryType.
		String queryString ="UserToken=" + Config.USERTOKEN +
				"&date=" + mCrtDate +
				"&customerOid=" + customerOid +
				"&chargeType=" + mFreeNum +
				"&manageStatus=" + mBulkNum +
				"&deliveryType=" + mDeliveryTypeNum +
				"&ConfirmedBizErrCodes=" + biz;
		mLoadDateTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1){

			@Override
			protected void onSuccess(Map<?, ?> map) {

				mListRecords.clear();
				// The response map must hold a "data" entry; its text decides which branch runs
				// below.
				String content = map.get("data").toString();
				// Recorded on every successful reply, including a business-code reply, so a retry
				// for the same customer keeps its codes.
				lastCustomerOid = customerOid;
				// Any data text containing "BizCode" is treated as a prompt: the screen is
				// emptied, and confirming adds the code to codes and repeats the request.
				// Cancelling leaves the screen empty.
				if (content.contains("BizCode")) {
					mDataSource = new DeliveryDetailRpt();
					onRefresh();
					Gson gson = new Gson();
					final BizData biz = gson.fromJson(content, BizData.class);
					createCustomDialog(biz.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							// A semicolon goes in only when codes already holds an entry, so the
							// first code has no leading separator.
							if(codes != null && !codes.isEmpty()) {
								codes += ";";
							}
							codes += biz.getBizCode();
							getData();
						}
					}, "取消", null);
				}else {
					Gson gson = new Gson();
					mDataSource = gson.fromJson(map.get("data").toString(),
							DeliveryDetailRpt.class);
					// The rows are added before onRefresh, so the adapter refresh and the totals
					// both reflect the new report.
					mListRecords.addAll(mDataSource.getDeliveryRecords());
					onRefresh();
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
		// The request runs asynchronously; onSuccess fills the list when the reply arrives.
		mLoadDateTask.execute(url);
	}
}
