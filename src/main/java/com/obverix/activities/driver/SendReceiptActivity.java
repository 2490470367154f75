/*
 * Shows a summary of goods delivered, empty containers recovered and whole or loose returns for a
 * chosen date range, filtered by delivery type, free products, non-recoverable items and grouping.
 * onCreate binds the views, sets the default filters and dates, attaches the click listeners and
 * renders an empty list. Each dialog writes a display label and its matching request code into
 * fields. Pressing search runs getData, which sends those codes to the server in a background
 * task. On success the task refills the shared record list and calls onRefresh, which redraws the
 * totals and the per-product rows.
 */
package com.obverix.activities.driver;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.SendReceipt;
import com.obverix.models.SendReceiptDetail;

import java.util.ArrayList;
import java.util.Map;

/**
* 功    能：货物情况汇总
*/


public class SendReceiptActivity extends BaseActivity{


	/**
	 * Shows the chosen delivery type label; its request code is kept separately in mDeliveryType.
	 */
	private TextView mTxtDeliveryType;//送货方式
	
    private TextView mTxtSendSum;  //送货总量
    private TextView mTxtRecycleSum; //回收空桶
    private TextView mTxtBackSumWhole; //整件退
    private TextView mTxtBackSumBulk; //散件退
	
    private TextView mTxtFree; //是否为赠送产品
    private TextView mTxtBulk; //是否管理包装
    private TextView mTxtSearch; //按类型选择
    private View mPanelDeliveryType;
	
	private TextView mTxtLable;
	private TextView mIVButton;
	private ListView mListView;

	
	/**
	 * Starts as an empty summary so the first onRefresh in onCreate has an object to read totals
	 * from before any request has finished.
	 */
	private SendReceipt mDataSource = new SendReceipt();
	/**
	 * The same list instance is read by the adapter's getItemView, so loads clear and refill it
	 * instead of assigning a new list.
	 */
	private ArrayList<SendReceiptDetail> mListRecords;
	private SendRecycleAdapter mAdapter;
	/**
	 * Display labels and request codes are parallel lists: the dialog position picks the label and
	 * the code at the same index, so both lists must keep the same length and order.
	 */
	private ArrayList<String> mNameTypeList;
	private ArrayList<String> mValueTypeList;
	private String mDeliveryType;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("送收汇总表");

		// initView must run before initData, because initData writes default text into the views
		// that initView looks up.
		initView();  //- 初始化
		initData();
		
	    //最大月份区间差
		CompareMonthNum = 1;
		// These limit fields are inherited from the base activity; the message tells the user to
		// keep the query range within one month.
		CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";
		

		mTxtBulk.setOnClickListener(mOnClickListener);
		mTxtFree.setOnClickListener(mOnClickListener);
		mTxtSearch.setOnClickListener(mOnClickListener);
		mPanelDeliveryType.setOnClickListener(mOnClickListener);
		// Both date fields use the base activity's month-limited date listener, not
		// mDateTimeClickCommonListener declared below.
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
	    mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mIVButton.setOnClickListener(mOnClickListener);
		
		// The adapter must be created and given the list before onRefresh, because onRefresh calls
		// mAdapter.refresh and getCount.
		mListRecords = new ArrayList<SendReceiptDetail>();
		mAdapter = new SendRecycleAdapter();
		mAdapter.setDataSource(mListRecords);
		mListView.setAdapter(mAdapter);
		onRefresh();
		
	}

    
    //- 初始化布局
    private void initView() {
    	mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
    	mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
    	mTxtSendSum = (TextView) findViewById(R.id.txt_sum_send);
    	mTxtRecycleSum = (TextView) findViewById(R.id.txt_sum_recycle);
    	mTxtBackSumWhole = (TextView) findViewById(R.id.txt_sum_back_whole);
    	mTxtBackSumBulk = (TextView) findViewById(R.id.txt_sum_back_bulk);
    	
    	mTxtBulk = (TextView) findViewById(R.id.txt_bulk);
    	mTxtFree = (TextView) findViewById(R.id.txt_free);
    	mTxtSearch = (TextView) findViewById(R.id.txt_search_type);
    	mTxtDeliveryType = (TextView)findViewById(R.id.txt_delivery_type);
    	mPanelDeliveryType = findViewById(R.id.panel_delivery_type);
    	mIVButton = (TextView)findViewById(R.id.btn_search);
    	mListView = (ListView)findViewById(R.id.list_main);
    	mTxtLable = (TextView)findViewById(R.id.txt_lable);
    }
    
    
    
    /**
     * Each label list is paired with a value list at the same index; for example, picking position
     * 1, "包含不需回收品", sends manageStatus=1.
     */
    private ArrayList<String> BulkList;//不需回收品
    private ArrayList<String> BulkValue;

    private ArrayList<String> FreeList;//赠品
    private ArrayList<String> FreeValue;
    
    private ArrayList<String> SearchList;//查询类型
    private ArrayList<String> SearchValue;
    
    private String mBulkNum;
    private String mFreeNum;
    private String mSearchNum;
    
    
    //-  初始化数据
	private void initData() {
		
		BulkList = new ArrayList<String>() {
            {
                add("不包含不需回收品");
                add("包含不需回收品");
            }
        };
        
		BulkValue = new ArrayList<String>() {
            {
                add("0");
                add("1");
            }
        };
        
        // The defaults differ: non-recoverable items start included (index 1, code "1"), while
        // free products and grouping start at index 0, code "0".
        mBulkNum = BulkValue.get(1);         
        mTxtBulk.setText(BulkList.get(1));
        
        
        FreeList = new ArrayList<String>() {
            {
                add("不包含免费产品");
                add("包含免费产品");
            }
        };
        
		FreeValue = new ArrayList<String>() {
            {
                add("0");
                add("1");
            }
        };
        
        mFreeNum = FreeValue.get(0);      
        mTxtFree.setText(FreeList.get(0));
        
    
        SearchList = new ArrayList<String>() {
            {
                add("按线路查询");
                add("按送货人查询");
            }
        };
        
		SearchValue = new ArrayList<String>() {
            {
                add("0");
                add("1");
            }
        };
        
        mSearchNum = SearchValue.get(0);      
        mTxtSearch.setText(SearchList.get(0));
		
		
		//获取系统当前时间
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		
		// The date strings sent in the request are held apart from the on-screen text and start as
		// today's date for both ends.
		mfromDate = ADUtils.getCurrentDate();
		mtoDate = ADUtils.getCurrentDate();
		
		//-- 初始化送货类型
		mNameTypeList = new ArrayList<String>();
		mValueTypeList = new ArrayList<String>();
		mNameTypeList.clear();
		mNameTypeList.add("全部类型");
		mNameTypeList.add("按线路配送");
		mNameTypeList.add("专人发货");
		mNameTypeList.add("第三方发货");
		mValueTypeList.clear();
		// "-1" is the code for all delivery types and is the default; for example, choosing
		// position 2, "专人发货", sets mDeliveryType to "1".
		mValueTypeList.add("-1");
		mValueTypeList.add("0");
		mValueTypeList.add("1");
		mValueTypeList.add("2");
		mDeliveryType = mValueTypeList.get(0);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any load that getData started, so its result is not applied after the activity
		// stops.
		cancelTask(mLoadDateTask);
	}


	//- 刷新列表
    @Override
	public void onRefresh() {
		mAdapter.refresh();	
		// An empty list hides the ListView and shows the label in its place; any rows swap them
		// back.
		if (mAdapter.getCount() != 0) {
			mTxtLable.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);		
		}
		else {
			mTxtLable.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE );
		}
		
		// Totals come straight from the last parsed summary, or from the empty initial one before
		// the first load.
		mTxtSendSum.setText(mDataSource.getDeliveryTotalQty());
		mTxtRecycleSum.setText(mDataSource.getRecoverTotalQty());
		mTxtBackSumWhole.setText(mDataSource.getPackageReturnTotalQty());
		mTxtBackSumBulk.setText(mDataSource.getBulkReturnTotalQty());
		
		// Rebuilds the search icon with bounds from the dimension resources; setCompoundDrawables
		// draws a drawable only at the bounds already set on it.
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0,
				getADDimen(R.dimen.search_button_width),
				getADDimen(R.dimen.search_button_height));
		mIVButton.setCompoundDrawables(mPicGlass, null, null, null);
		
    }

    
    
  //- 数据点击事件.
  	View.OnClickListener mOnClickListener = new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			// Each filter case opens a list dialog whose handler stores both the label and the
  			// code at the tapped position; only the search button starts a request, so filter
  			// changes take effect on the next search.
  			switch (v.getId()) {
  				case R.id.txt_bulk://不需回收品
  					makeAlertCustomDialog("不需回收品是否包含", BulkList, new AlertItemClick() {
  						@Override
  						public void ItemClick(AdapterView<?> parent, View view, int position,
  								long id, ADCustomDialog dialog) {
  							mTxtBulk.setText(BulkList.get(position));
  							mBulkNum = BulkValue.get(position);
  							dialog.dismiss();
  						}
  					}, "退出", null, null, null);
  					  					
  					break;   
  					
  				case R.id.txt_free://免费商品
  					makeAlertCustomDialog("免费产品", FreeList, new AlertItemClick() {
  						@Override
  						public void ItemClick(AdapterView<?> parent, View view, int position,
  								long id, ADCustomDialog dialog) {
  							mTxtFree.setText(FreeList.get(position));
  							mFreeNum = FreeValue.get(position);
  							dialog.dismiss();
  						}
  					}, "退出", null, null, null);
  					  					
  					break;   
  					
  					
  				case R.id.txt_search_type: //按类别查询
  					makeAlertCustomDialog("查询依据", SearchList, new AlertItemClick() {
  						@Override
  						public void ItemClick(AdapterView<?> parent, View view, int position,
  								long id, ADCustomDialog dialog) {
  							mTxtSearch.setText(SearchList.get(position));
  							mSearchNum = SearchValue.get(position);
  							dialog.dismiss();
  						}
  					}, "退出", null, null, null);
  					  					
  					break;   
  					  				
  					
  				case R.id.panel_delivery_type://送货方式选择
					makeAlertCustomDialog("送货方式", mNameTypeList, new AlertItemClick() {
						@Override
						public void ItemClick(AdapterView<?> parent, View view, int position,
								long id, ADCustomDialog dialog) {
							mTxtDeliveryType.setText(mNameTypeList.get(position));
							mDeliveryType = mValueTypeList.get(position);
							dialog.dismiss();
						}
					}, "退出", null, null, null);				
					break;  	
  					
				// Runs the query with the filters and dates currently stored in the fields.
				case R.id.btn_search://查询
	                getData();
	                break;
  				default:
  					break;
  			}
  		}
  	};
 
  	//- 时间选择
  	public View.OnClickListener mDateTimeClickCommonListener = new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			switch (v.getId()) {
  				case R.id.txt_start_date:
  					new DatePickerDialog(SendReceiptActivity.this,
  							new DatePickerDialog.OnDateSetListener() {

  						@Override
  						public void onDateSet(DatePicker view, int year,
  								int monthOfYear, int dayOfMonth) {

  							mTxtDateFrom.setText(getDateString(year, monthOfYear,
  									dayOfMonth));

  							String startTime = "";
  							String endTime = "";

  							if (mTxtDateFrom != null) {
  								startTime = mTxtDateFrom.getText().toString();
								mfromDate = startTime;

  							}

  							if (mTxtDateTo != null) {
  								endTime = mTxtDateTo.getText().toString();
								mtoDate = endTime;

  							}
							
  							if (mTxtDateFrom != null && mTxtDateTo != null ) {	
								
  								// A result of 1 from compareTime is treated as the start being
  								// later than the end; any other result accepts the range.
  								if (CommonUtil.compareTime(startTime, endTime) == 1) {
  									// 开始日期不能大于结束时间
  								    createCustomDialog(getResources().getString(R.string.msg_correct_time));
  									resetTime();
  									return;
  								}else {
									mfromDate = startTime;
									mtoDate = endTime;
								}															
								
							} 					
  						    onDateSwitchChanger(mfromDate, mtoDate);
  						}
  					}, mYear, mMonth, mDay).show();
  					break;

  				case R.id.txt_end_date:
  					new DatePickerDialog(SendReceiptActivity.this,
  							new DatePickerDialog.OnDateSetListener() {

  						@Override
  						public void onDateSet(DatePicker view, int year,
  								int monthOfYear, int dayOfMonth) {

  							// The end date text is built with getEndDataString, while the start
  							// date uses getDateString.
  							mTxtDateTo.setText(getEndDataString(year, monthOfYear,
  									dayOfMonth));

  							String startTime = "";
  							String endTime = "";

  							if (mTxtDateFrom != null) {
  								startTime = mTxtDateFrom.getText().toString();
								mfromDate = startTime;

  							}

  							if (mTxtDateTo != null) {
  								endTime = mTxtDateTo.getText().toString();
								mtoDate = endTime;

  							}

  							if (mTxtDateFrom != null && mTxtDateTo != null ) {
								
  								if (CommonUtil.compareTime(startTime, endTime) == 1) {
  									// 开始日期不能大于结束时间
  									createCustomDialog(getResources().getString(R.string.msg_correct_time));
  									resetTime();
  									return;
  								}else {
									mfromDate = startTime;
									mtoDate = endTime;
  								}															
							} 															
  						    onDateSwitchChanger(mfromDate, mtoDate);
  						}
  					}, mEndYear, mEndMonth, mEndDay).show();
  					break;
  			}
  		}
  	};
  	
  	
  	
    
  	
  	// 适配器，送收明细列表
 	class ViewHolder {
 		TextView mTxtName;
 		TextView mTxtSend;
 		TextView mTxtRecycle;
 		TextView mTxtWhole;
 		TextView mTxtBulk;
 	}
 
 	private class SendRecycleAdapter extends BaseCommonAdapter {
 		@Override
 		protected void refresh() {
 			super.refresh();
 		}
 
 		@Override
 		protected View getItemView(int position, View convertView, ViewGroup parent) {
 			// A new row is inflated and tagged with its holder only when there is no convertView
 			// to reuse; otherwise the holder is taken from the tag.
 			ViewHolder mViewHolder;
 			if (convertView == null) {
 				mViewHolder = new ViewHolder();
 				convertView = mLayoutInflater.inflate(R.layout.list_sendreceipt_child, null);
 				mViewHolder.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);
 				mViewHolder.mTxtSend = (TextView) convertView.findViewById(R.id.txt_send_num);
 				mViewHolder.mTxtRecycle = (TextView) convertView.findViewById(R.id.txt_recycle_num);
 				mViewHolder.mTxtWhole = (TextView) convertView.findViewById(R.id.txt_whole_return_num);
 				mViewHolder.mTxtBulk = (TextView) convertView.findViewById(R.id.txt_bulk_return_num);
 				convertView.setTag(mViewHolder);
 			} else {
 				mViewHolder = (ViewHolder) convertView.getTag();
 			}	
			// Reads the activity's record list directly by position, so the adapter's count must
			// match that list.
			SendReceiptDetail data = mListRecords.get(position);		
			mViewHolder.mTxtName.setText(data.getProductName());
			// The product name is followed by its unit name, which CommonUtil.getUnitName looks up
			// from the unit code.
			mViewHolder.mTxtName.append(CommonUtil.getUnitName(data.getProductUnit(), SendReceiptActivity.this));
			mViewHolder.mTxtSend.setText(data.getDeliveryQty());
			mViewHolder.mTxtRecycle.setText(data.getRecoverQty());	
			mViewHolder.mTxtWhole.setText(data.getPackageReturnQty());
			mViewHolder.mTxtBulk.setText(data.getBulkReturnQty());
 			return convertView;
 		}
 		
 	}
	
    private ADBaseActivity.MyAsyncTask mLoadDateTask;

    private void getData() {
        // Returns without starting a request when checkIsCanLoad returns false.
        if (!checkIsCanLoad()) {
            return;
        }
        // Cancels any earlier load first, so at most one load started here is in flight at a time.
        cancelTask(mLoadDateTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/GetDrDeliverySummaryList");

        // Query parameters map the filters as follows: chargeType is the free-product code,
        // manageStatus the non-recoverable code, summaryType the grouping code and deliveryType
        // the delivery type code.
        String queryString = "UserToken=" + Config.USERTOKEN + "&bDate=" + mfromDate + "&eDate=" + mtoDate +
        		"&chargeType=" + mFreeNum + "&manageStatus=" + mBulkNum +
        		"&summaryType=" + mSearchNum + "&deliveryType=" + mDeliveryType;

        mLoadDateTask = new ADBaseActivity.MyAsyncTask(1,
        		 queryString, 1) {

            @Override
            protected void onSuccess(Map<?, ?> result) {

            	// The list is cleared before parsing, so earlier rows are not kept alongside the
            	// new result.
            	mListRecords.clear();		
                // The "data" entry of the response is parsed into a SendReceipt; its totals feed
                // the header, and its trade details become the list rows.
                mDataSource = new Gson().fromJson(result.get("data")
                        .toString(), SendReceipt.class);       
                mListRecords.addAll(mDataSource.getTradeDetail());
            	// Redraws the totals and the list together from the newly parsed summary.
            	onRefresh();
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                // Failure and timeout handling is left to the base task.
                super.onFailure(result);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
        };

        mLoadDateTask.execute(url);
    }
 	
 	
 	
}
