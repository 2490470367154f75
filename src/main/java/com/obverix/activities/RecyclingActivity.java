/*
 * Loads recycle data for the user token from the server, lists each product with a stepper for the
 * returned quantity, keeps a running total, and uploads the result. getLoadingData fills mRecycle
 * from the response and copies its detail items into mDetailSource, which backs the list. Stepper
 * changes write confirmQty into those items, and upLoadData serializes mRecycle together with the
 * codes the user has accepted in errorData. Business-code replies show dialogs that may open other
 * screens and close this one. Both network tasks are cancelled in onStop.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.obverix.activities.driver.CarClean1Activity;
import com.obverix.activities.driver.CleanRecordActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.Recycle;
import com.obverix.models.RecycleDetail;
import com.obverix.models.Route;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

/** 回收入库
 */
public class RecyclingActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private RecyclingAdatper mAdapter;
	private TextView date;
	private TextView mCarName;
	private Button mBtnConfirm;
	/**
	 * Fetch and upload tasks; each is cancelled before being replaced, and both are cancelled in
	 * onStop.
	 */
	private ADBaseActivity.MyAsyncTask mGetDataTask;
	private ADBaseActivity.MyAsyncTask mUploadDataTask;
	private String mRouteOid;
	private TextView mTxtTotal;
	
	private ArrayList<Route> mRouteSource = new ArrayList<Route>();
	private Recycle mRecycle = new Recycle();
	private ArrayList<RecycleDetail> mDetailSource = new ArrayList<RecycleDetail>(); 
	/**
	 * Business codes the user has confirmed; they are sent with the upload and cleared after a
	 * successful one.
	 */
	private ArrayList<String> errorData = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("回收记录");
		mBtnRight.setOnClickListener(this);
		mTxtTitleContent.setText("回收入库");

		listView = (ListView) findViewById(R.id.list_main);
		listView.setOnScrollListener(mScrollListener);
		
		mAdapter = new RecyclingAdatper();
		mAdapter.setDataSource(mDetailSource);
		listView.setAdapter(mAdapter);
		
		date = (TextView) findViewById(R.id.txt_recycling_date);
		date.setText(ADUtils.getCurrentDate());
		mCarName = (TextView) findViewById(R.id.txt_carname);
		
		// Screen height is kept for placing the numpad in the row touch handler.
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mEditPad = new PopupNumpadSimple(this);
		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background)); 
		mEditPad.setWidth(mScreenWidth);
		// The numpad spans the screen width and is half as tall: integer math gives 1080/4*2 = 540
		// for a 1080-pixel width.
		mEditPad.setHeight(mScreenWidth/4*2);
		
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(this);
		
		mTxtTotal = (TextView) findViewById(R.id.txt_total);
		
		getLoadingData();
	}

	@Override
	public void onRefresh() {
		// Repaints the car name from the latest mRecycle and redraws the rows.
		mCarName.setText(mRecycle.getCarName());
		mAdapter.refresh();
	}

	@Override
	public void onPrepareData() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses an open numpad when the screen leaves the foreground.
		if (mEditPad != null && mEditPad.isShowing()) {
			mEditPad.dismiss();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		cancelTask(mGetDataTask);
		cancelTask(mUploadDataTask);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A load cancelled in onStop before it finished is sent again.
		if (mGetDataTask.isCancelled()) {
			getLoadingData();
		}
	}
	
	public void getLoadingData() {
		// Cancels any earlier fetch so only one load updates the list.
		cancelTask(mGetDataTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetReoverEnterStock");
		String queryString = "UserToken="+Config.USERTOKEN;
				
		mGetDataTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {	
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Map<?, ?> result) {
                try {
                		String data= result.get("data").toString();
                		// A reply whose data text contains BizMsg is treated as a business
                		// message. Codes 10004, 10013 and 10014 each show the message and, on OK,
                		// open a different screen and finish this one; any other code does
                		// nothing.
                		if (data.contains("BizMsg")) {
                		    final BizData  mBizCode =ADUtils.bindData(result.get("data").toString(), BizData.class);
                            if(mBizCode.getBizCode().equals("10004")){
                                createCustomDialog(mBizCode.getBizMsg(),getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){
                                    @Override
                                    public void onADDlgPositiveClick() {
                                       startActivity(new Intent(RecyclingActivity.this, CarClean1Activity.class));
                                       finish();
                                    }}, "", null);
                                
                            }else if(mBizCode.getBizCode().equals("10013")){
                                   createCustomDialog(mBizCode.getBizMsg(),getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){
                                      @Override
                                      public void onADDlgPositiveClick() {
                                          startActivity(new Intent(RecyclingActivity.this, CleanRecordActivity.class));
                                          finish();
                                      }}, "", null);
                
                            }else if(mBizCode.getBizCode().equals("10014")){
                                 createCustomDialog(mBizCode.getBizMsg(),getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){
                                    @Override
                                    public void onADDlgPositiveClick() {
                                       startActivity(new Intent(RecyclingActivity.this, RecyclingRecordActivity.class));
                                       finish();
                                    }}, "", null);
                                
                            }
                        } else {
                            //initdata
                	    mRecycle = new Gson().fromJson(result.get("data").toString(), Recycle.class);
                         //get detail data
                        mDetailSource.clear();
                        // An empty detail list leaves the table empty with a toast, but onRefresh
                        // still runs to show the car name.
                        if (mRecycle.getProdDetails().isEmpty()) {
                            ADToastS(getString(R.string.no_msg));
                        } else {
                            mDetailSource.addAll(mRecycle.getProdDetails());
                        }
                        onRefresh();
                    } 
                } catch (Exception e) {
                    // Any exception while parsing or binding empties the table and shows a
                    // load-failure toast.
                    e.printStackTrace();
                    mDetailSource.clear();
                    mAdapter.refresh();
                    ADToastS("数据加载失败");
                }
                
            }
            
            @Override
            protected void onFailure(java.util.Map<?, ?> result) {
            	super.onFailure(result);
            }
			@Override
			protected void onTimeoutError() {
					AlertUtil.TostTimeOut(RecyclingActivity.this);
				}
		};
		mGetDataTask.execute(url);
	}
	
	public void upLoadData() {
		// Cancels a pending upload before starting the new one, including the resend after code
		// 10010.
		cancelTask(mUploadDataTask);
		// The user token goes in the query string, and the body is the JSON form of mRecycle.
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutReoverEnterStock"+"?");
		url +="UserToken="+Config.USERTOKEN;
		String bizcodes ="";
		for (String str : errorData) {
			bizcodes += str + ";";
		}
		// Joins errorData with semicolons and trims the last separator: a single entry 10010
		// builds "10010;" (length 6) and becomes "10010", while an empty list stays empty.
		if (bizcodes.length() > 2) {
			bizcodes = bizcodes.substring(0, bizcodes.length() - 1);
		}
		mRecycle.setConfirmedBizErrCodes(bizcodes);
		String content = new Gson().toJson(mRecycle);
		mUploadDataTask = new ADBaseActivity.MyAsyncTask(3, content , 1) {

			@Override
			protected void onSuccess(Map<?, ?> result) {
			    String data= result.get("data").toString();
			    // Here the reply is checked for BizCode, not BizMsg as in the load.
			    if (data.contains("BizCode")) {
			        final BizData  mBizCode =ADUtils.bindData(result.get("data").toString(), BizData.class);
                    // Code 10008 shows the reply's top-level msg instead of the business message.
                    if (mBizCode.getBizCode().equals("10008")) {
                            createCustomDialog(result.get("msg").toString());
                    }else if(mBizCode.getBizCode().equals("10010")){
                        createCustomDialog(mBizCode.getBizMsg(),getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){

                            @Override
                            public void onADDlgPositiveClick() {
                               // Accepting code 10010 records it and resends, so the next upload
                               // carries it in ConfirmedBizErrCodes. Each acceptance appends
                               // again, so a second 10010 reply yields 10010;10010.
                               errorData.add("10010");
                               upLoadData();
                                
                            }
                            
                        }, getString(R.string.action_cancel), null);
                    }else if(mBizCode.getBizCode().equals("10009")){
                        // Code 10009 only informs; OK has no action.
                        createCustomDialog(mBizCode.getBizMsg(),getString(R.string.msg_ok), null, "", null);
                    }else if(mBizCode.getBizCode().equals("10005")){
                        // Code 10005 offers a back button and a positive action that opens the
                        // recycle records and finishes this screen.
                        createCustomDialog(mBizCode.getBizMsg(),"", new ADCustomDialog.onPositiveAction(){
                            @Override
                            public void onADDlgPositiveClick() {
                               startActivity(new Intent(RecyclingActivity.this, RecyclingRecordActivity.class));
                               finish();
                            }}, getString(R.string.msg_back), null);
                        
                    }
                }else{
                    // A plain success clears the accepted codes so a later upload starts without
                    // them.
                    errorData.clear();
                    // On success, "view results" opens the recycle records and "done" just
                    // finishes; both close this screen.
                    createCustomDialog(getADString(R.string.msg_operate_success),"查看结果",
                            new ADCustomDialog.onPositiveAction() {
                        
                        @Override
                        public void onADDlgPositiveClick() {
                        startActivity(new Intent(RecyclingActivity.this, RecyclingRecordActivity.class));
                        finish();
                        
                        }
                    },"完成",
                    new ADCustomDialog.onNegativeAction() {
                        
                        @Override
                        public void onADDlgNegativeClick() {
                        finish();
                        
                        }
                        });
                    
                }
                
			}

			@Override
			protected void onFailure(Map<?, ?> result) {
				super.onFailure(result);
			}

			@Override
			protected void onTimeoutError() {
					AlertUtil.TostTimeOut(RecyclingActivity.this);
			}
		};
		mUploadDataTask.execute(url);
	}
	
	/**
	 * Binds RecycleDetail rows from mDetailSource, reusing row views through a ViewHolder kept in
	 * the view tag.
	 */
	class RecyclingAdatper extends BaseCommonAdapter {
		
		class ViewHolder {
			TextView txtProduct;
			TextView txtRecNum;
			ADStepper stepBacNum;
		}
		
		@Override
		protected void refresh() {
			super.refresh();
		}
		
		@Override
		protected View getItemView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_recycling_child, null);
				viewHolder.txtProduct = (TextView) convertView.findViewById(R.id.txt_recycling_product);
				viewHolder.txtRecNum = (TextView) convertView.findViewById(R.id.txt_recycling_recyclenum);
				viewHolder.stepBacNum = (ADStepper) convertView.findViewById(R.id.stepper_recycling_backnum);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			RecycleDetail data = (RecycleDetail) getItem(position);
			// The product label is the name followed by its unit name.
			viewHolder.txtProduct.setText(data.getProductName());
			viewHolder.txtProduct.append(CommonUtil.getUnitName(data.getProductUnit(), RecyclingActivity.this));
			viewHolder.txtRecNum.setText(data.getShouldQty());
			// Direct editing is off; the numpad popup opened from the label sets values instead.
			viewHolder.stepBacNum.setEditable(false);
			// The listener reads the item from the stepper tag, not from data, so a recycled row
			// updates whichever item is bound at change time. Each change recomputes the total.
			viewHolder.stepBacNum.setValueChangeListener(new ADStepper.onStatusChangeListener() {
				@Override
				public void onValueChange(Object tag, int value) {
					final RecycleDetail item = (RecycleDetail) tag;
					item.setConfirmQty(String.valueOf(value));
					calculateTotal(mDetailSource);
				}
			});
			// Show the numpad below the stepper when there is room, otherwise at the touch position
			viewHolder.stepBacNum.getLabel().setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int rawx = 0;
					int rawy = 0;
					int stpperheight = 0;
					int widgety = 0;
					
					// Only ACTION_DOWN positions and opens the numpad.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						final int[] location = new int[2];
						v.getLocationOnScreen(location);
						rawx = location[0];
						rawy = location[1];
						stpperheight = viewHolder.stepBacNum.getHeight();
						// Space below the stepper: with screen height 1920, stepper height 100 and
						// label top 600, widgety is 1220. A 540-pixel pad fits, so rawy becomes
						// 600+540+100 = 1240.
						widgety = mScreenHeight - stpperheight - rawy;
						if (widgety > mEditPad.getHeight()) {
							rawy = rawy + mEditPad.getHeight() + stpperheight;
						}
						
						mEditPad.show(viewHolder.stepBacNum, v, rawx, rawy, new PopupNumpadSimple.onValueInputListener() {

							@Override
							public void onValueInput(StringBuffer buffer) {
								// The numpad result becomes the stepper value, with an empty entry
								// counted as zero.
								if (buffer.length() > 0) {
									viewHolder.stepBacNum.setValue(Integer.parseInt(buffer.toString()));
								} else {
									viewHolder.stepBacNum.setValue(0);
								}
							}
						});
					}
					// Returning false leaves the touch for the label's own handling.
					return false;
				}
			});
			// The tag is set on every bind so the value listener sees the current row's item.
			viewHolder.stepBacNum.setTag(data);
			// Restores the saved quantity, treating null or empty as zero.
			String confirmqty =data.getConfirmQty();
			if(confirmqty == null || confirmqty.equals("")){
			    viewHolder.stepBacNum.setValue(0);
			}else{
			    viewHolder.stepBacNum.setValue(Integer.parseInt(confirmqty));
			}
			
			// The total is recomputed over the whole list on each row bind.
			calculateTotal(mDetailSource);
			
			return convertView;
		}
		
		
	}
	
	/**
	 * Sums confirmQty over all items, counting null or empty as zero: "3", "" and "5" give 8,
	 * shown in the total label.
	 */
	private void calculateTotal(ArrayList<RecycleDetail> list) {
		int total = 0;
		for (RecycleDetail item : list) {
			String itemqty = item.getConfirmQty();
			int qty = 0;
			if(itemqty == null || itemqty.equals("")){
			    qty = 0;
			}else{
			    qty = Integer.parseInt(itemqty);
			}
			total = total + qty;
		}
		mTxtTotal.setText(String.valueOf(total));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm uploads; the title's right button opens the recycle records list.
		case R.id.btn_confirm:
			upLoadData();
			break;
		case R.id.btn_title_right:
			Intent intent = new Intent(new Intent(this, RecyclingRecordActivity.class));
            startActivity(intent);
            break;
		default:
			break;
		}
	}

}
