/*
 * Shows the driver's inventory detail rows from the clean record held in CarCleanHelper and lets
 * the driver change counted quantities with a stepper or a popup numpad. It also submits or
 * deletes that record on the server. onFragmentPrepareData calls loadData, which picks an endpoint
 * from CarCleanHelper's status; a successful response is parsed into a CleanRecord, stored in
 * CarCleanHelper, and its bad-detail list is copied into mUseSource for the adapter. Rows share
 * their GoodsInventoryDetail objects with the stored record, so stepper edits change what
 * uploadDetailData and uploadRecordData serialize. Server replies that carry a BizCode are routed
 * to dialogs, and some dialogs resubmit with the codes the user has confirmed.
 */
package com.obverix.fragments.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.obverix.activities.InventoryRecordsActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.CarCleanActivity;
import com.obverix.activities.driver.CarCleanDetailActivity;
import com.obverix.activities.driver.CarCleanHelper;
import com.obverix.activities.driver.CleanRecordActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.base.BaseFragment;
import com.obverix.base.BaseViewPagerActivity;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.CleanRecord;
import com.obverix.models.DeleteData;
import com.obverix.models.GoodsInventoryDetail;
import com.obverix.models.GoodsInventoryTotal;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanUnusedFragment extends BaseFragment {

	private ListView mListView;
	private CleanUsedAdapter mAdapter;
	/**
	 * Backing list of the adapter. getData refills it by reference, so each row object is the same
	 * instance held in the stored record's bad-detail list.
	 */
	private ArrayList<GoodsInventoryDetail> mUseSource = new ArrayList<GoodsInventoryDetail>();
	private TextView mTxtTotalBookNum, mTxtTotalCleanNum, mTxtTotalDiffNum;
	/**
	 * Each task is cancelled before it is replaced, and all three are cancelled in onStop.
	 */
	private MyFragmentAsyncTask getCleanDataTask,uploadCleanDataTask,deleteTask;
	/**
	 * Read by the adapter; when true, rows stay locked even if canEdit is true.
	 */
	public boolean isRecodeConfirmed = false;
	public boolean canEdit = false;
	/**
	 * Static, so the flag is shared by every instance. While it is true, loadData builds its task
	 * but never executes it. It is set on a parsed record and cleared on failures, network errors,
	 * timeouts and one upload dialog's back action.
	 */
	public static boolean isGetData = false;
	/**
	 * When true, loadData skips the network fetch as well.
	 */
	public boolean isStaticPage = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onFragmentChildInit(Bundle savedInstanceState) {
		super.onFragmentChildInit(savedInstanceState);
		mListView = (ListView) findViewById(R.id.list_main);
		mAdapter = new CleanUsedAdapter();
		mAdapter.setDataSource(mUseSource);
		mListView.setAdapter(mAdapter);
		// The numpad spans the screen width and is half as tall; for a 1080-pixel width, 1080 / 4
		// * 2 = 540 pixels.
		mEditPad = new PopupNumpadSimple(getActivity());
		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
		mEditPad.setWidth(mScreenWidth);
		mEditPad.setHeight(mScreenWidth / 4 * 2);

		mTxtTotalBookNum = (TextView) findViewById(R.id.txt_total_book_num);
		mTxtTotalCleanNum = (TextView) findViewById(R.id.txt_total_clean_num);
		mTxtTotalDiffNum = (TextView) findViewById(R.id.txt_total_diff_num);
		// The host is cast to BaseViewPagerActivity to read its editable flag, so the fragment
		// must live in such an activity.
		if (getActivity() != null)
			canEdit = ((BaseViewPagerActivity) getActivity()).mEditable;
	}

	@Override
	protected void onFragmentPrepareData() {
		super.onFragmentPrepareData();
		// loadData only starts a request, so the refresh that follows shows whatever
		// CarCleanHelper already holds; the fetched rows appear later through getData.
		loadData();
		onFragmentRefresh();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		cancelTask(getCleanDataTask);
		cancelTask(uploadCleanDataTask);
		cancelTask(deleteTask);
	}

	@Override
	protected void onFragmentRefresh() {
		if (mAdapter != null)
			mAdapter.refresh();
		// Totals come from the stored record's bad total. When no record is stored, neither the
		// totals nor the host are refreshed.
		if (CarCleanHelper.getCarCleanData() != null) {
			GoodsInventoryTotal total = CarCleanHelper.getCarCleanData().getBadTotal();

			if (total != null) {
				// If the text views are not bound yet, this pass only looks them up and sets no
				// text; the totals show on the next refresh.
				if (mTxtTotalBookNum == null){
					ADDebugger.LogDeb("null");
					mTxtTotalBookNum = (TextView) findViewById(R.id.txt_total_book_num);
					mTxtTotalCleanNum = (TextView) findViewById(R.id.txt_total_clean_num);
					mTxtTotalDiffNum = (TextView) findViewById(R.id.txt_total_diff_num);
				} else {
					mTxtTotalBookNum.setText(total.getBookTotalQty());
					mTxtTotalCleanNum.setText(total.getInvTotalQty());
					mTxtTotalDiffNum.setText(total.getDiffTotalQty());	
				}
				
				
			}

			// The host refresh runs whenever a record exists, even if it has no bad total.
			if (getActivity() != null)
				((BaseViewPagerActivity) getActivity()).onRefresh();

		}
	}

	public void loadData() {
		// loading
		ADDebugger.LogDeb("loadData");
		cancelTask(getCleanDataTask);
		String ip = "";
		String params = "";
		// CARCLEAN uses the query endpoint with only the token; CARRECORD fetches a single record
		// by Oid. Any other status leaves ip and params empty.
		if (CarCleanHelper.getmStatus()==CarCleanHelper.CARCLEAN){
			 ip = Config.IP_ADDRESS + "/Api/Driver/GetInventoryQuery";
			 params = "UserToken=" + Config.USERTOKEN;
		} else if (CarCleanHelper.getmStatus() == CarCleanHelper.CARRECORD){
			ip = Config.IP_ADDRESS+"/Api/Driver/GetInventoryDetail";
			params = "UserToken="+Config.USERTOKEN+"&Oid="+CarCleanHelper.getOid();
		}


		
		getCleanDataTask = new MyFragmentAsyncTask(1,params,1){

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String result = map.get("data").toString();
				// A reply containing "BizCode" is a business notice rather than a record. Only
				// codes 10011, 10016 and 10054 reach the host's alert panel, which assumes a
				// CarCleanActivity host; any other code is ignored.
				if (result.contains("BizCode")){
					BizData biz= ADUtils.bindData(result, BizData.class);
					if (biz.getBizCode().equals("10011")){
						((CarCleanActivity)getActivity()).showAlertPanel(biz);
					} else if (biz.getBizCode().equals("10016")){
						((CarCleanActivity)getActivity()).showAlertPanel(biz);
					} else if (biz.getBizCode().equals("10054")){
						((CarCleanActivity)getActivity()).showAlertPanel(biz);
					}

				} else {
					// The flag is set before parsing, so later loadData calls skip the fetch from
					// here on.
					isGetData = true;
					if (CarCleanHelper.getmStatus()==CarCleanHelper.CARCLEAN)
						((CarCleanActivity)getActivity()).showFragmentPanel();
					if (getActivity() != null)
						((BaseViewPagerActivity) getActivity()).isDataLoaded = true;
					// The parsed record becomes the shared one in CarCleanHelper; this fragment
					// lists only its bad-detail rows.
					CleanRecord datasource = new Gson().fromJson(map.get("data").toString(), CleanRecord.class);
					CarCleanHelper.putCarCleanData(datasource);
					getData(CarCleanHelper.getCarCleanData().getInventoryBadDetail());
					// In record mode the host must be CarCleanDetailActivity, just as clean mode
					// above requires CarCleanActivity.
					if (CarCleanHelper.getmStatus() == CarCleanHelper.CARRECORD)
						((CarCleanDetailActivity)getActivity()).onRefresh();
				}
				
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				// Clearing the flag lets the next loadData fetch again. A "-1" code shows a dialog
				// whose button closes the activity; failures without "Biz" text fall back to the
				// base handling.
				isGetData = false;
				String retval = map.get("data").toString();
				if (retval.contains("Biz")){
					BizData data = new Gson().fromJson(map.get("data").toString(), BizData.class);
					if (data.getBizCode().equals("-1")){
						createCustomDialog(data.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction(){
							@Override
							public void onADDlgPositiveClick() {
								getActivity().finish();
							}
						}, null, null);
					}
				}	else {
				super.onFailure(map);

				}
			}

			@Override
			protected void onNetworkError() {
				super.onNetworkError();
				isGetData = false;
			}
			
			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
				ADToastS(getResources().getString(R.string.msg_network_timeout));
				isGetData = false;
			}
			
		};
		ADDebugger.LogDeb("isgetData-->"+isGetData+"--isStatic-->"+isStaticPage());
		// Fetches only if nothing has loaded yet and the page is not static; otherwise the task is
		// built and dropped.
		if (!isGetData && !isStaticPage())
			getCleanDataTask.execute(ip);
		
	}
    /**
     * mUseSource is created with the fragment and never reassigned here, so the null check always
     * passes. A null argument just empties the list before the refresh.
     */
    public void getData(ArrayList<GoodsInventoryDetail> datasource){
    	if (mUseSource!= null){
    		mUseSource.clear();
    		if (datasource!= null)
    			mUseSource.addAll(datasource);
    	}
    	onFragmentRefresh();
    	
    }
    /**
     * notifyDataSetChanged re-binds every row, and getItemView then attaches or removes the
     * stepper listeners to match canEdit. mAdapter exists only after onFragmentChildInit.
     */
    public void setEditable(boolean editable){
    	canEdit = editable;
    	mAdapter.notifyDataSetChanged();
    }
   public void getBizData(BizData bizData){
	   showPicNotice(bizData);
   }
   /**
    * Confirming runs doDelete with the given code; the cancel action does nothing.
    */
   public void showDeleteDialog(final String code){
	   createCustomDialog("是否确认要删除该清点单", "确定", new ADCustomDialog.onPositiveAction(){

		@Override
		public void onADDlgPositiveClick() {
			doDelete(code);
		}}, "取消", new ADCustomDialog.onNegativeAction(){

		@Override
		public void onADDlgNegativeClick() {
			
		}});
   }
	/**
	 * Replaces the list, the totals panel and the host's panel with a notice showing the server
	 * message. The host must be a CarCleanActivity.
	 */
	private void showPicNotice(final BizData bizData){
    	
    	mListView.setVisibility(View.GONE);
    	((CarCleanActivity)getActivity()).gonePanel();
    	View mViewTotal = findViewById(R.id.panel_total);
    	mViewTotal.setVisibility(View.GONE);
    	findViewById(R.id.lb_notice).setVisibility(View.VISIBLE);
    	TextView mTxtHint = (TextView) findViewById(R.id.txt_notice);
    	mTxtHint.setText(bizData.getBizMsg());
    	Button btnNotice = (Button) findViewById(R.id.btn_notice);
    	// Only 10011 and 10016 relabel the button; other codes keep the layout's label.
    	if (bizData.getBizCode().equals("10011")){
    		btnNotice.setText("去清车记录");
    	} else if (bizData.getBizCode().equals("10016")){
    		btnNotice.setText("去车辆盘点记录");
    	}
    	btnNotice.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The code is parsed as an int, so a non-numeric code throws
				// NumberFormatException. Codes other than 10011 and 10016 make the click do
				// nothing.
				int code = Integer.valueOf(bizData.getBizCode());
				switch (code){
				case 10011:
					startActivity(new Intent(CleanUnusedFragment.this.getActivity(),CleanRecordActivity.class));
					getActivity().finish();
					break;
				case 10016:
					startActivity(new Intent(CleanUnusedFragment.this.getActivity(),InventoryRecordsActivity.class));
					getActivity().finish();
					break;
				}
				
			}
    		
    	});
    	      
    }
	/**
	 * Refuses to send when no record is stored or when its well, bad and return lists are all
	 * empty.
	 */
	public void uploadDetailData(){
		cancelTask(uploadCleanDataTask);
		if (CarCleanHelper.getCarCleanData() == null){
			createCustomDialog(getResources().getString(R.string.no_data), "确定", new ADCustomDialog.onPositiveAction(){

				@Override
				public void onADDlgPositiveClick() {
					
				}}, null, null);
			return;
		}
		if (CarCleanHelper.getCarCleanData().getInventoryWellDetail().size() == 0
			&&CarCleanHelper.getCarCleanData().getInventoryBadDetail().size() == 0
			&&CarCleanHelper.getCarCleanData().getReturnDetail().size() == 0){
			createCustomDialog("没有产品，无法提交，请联系运营人员！", "确定", new ADCustomDialog.onPositiveAction(){

				@Override
				public void onADDlgPositiveClick() {
					
				}}, null, null);
			return;
		}
		
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/Api/Driver/PutInventory?");
		url += "UserToken="+Config.USERTOKEN;
		String content = "";
		if (errorData.size()>0){
			// Joins the confirmed codes with ";" and drops the trailing one. For example,
			// ["10010", "10010"] gives "10010;10010;" and then "10010;10010"; a single code
			// "10010;" becomes "10010".
			for (String code:errorData){
				content +=code+";";
			}
			if (content.length()>2)
				content = content.substring(0, content.length()-1);
			
			// Codes are written into the record only when some were confirmed; otherwise the
			// record keeps its current value.
			CarCleanHelper.getCarCleanData().setConfirmedBizErrCodes(content);
		}
		
		// The whole shared record, with the quantities edited in the list, becomes the request
		// body.
		String jsonstr = new Gson().toJson(CarCleanHelper.getCarCleanData());
		uploadCleanDataTask = new MyFragmentAsyncTask(3,jsonstr,1){

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String result = map.get("data").toString();

				
				// 10011 and 10016 offer the matching record screen or a return. 10010 asks for
				// confirmation and then resubmits through uploadRecordData, so the retry uses that
				// method's reply handling.
				if (result.contains("BizCode")){
					final BizData biz = ADUtils.bindData(result, BizData.class);

					if (biz.getBizCode().equals("10011")){
						if (getActivity() != null)
							createCustomDialog(biz.getBizMsg(), "查看单据", new ADCustomDialog.onPositiveAction(){

									@Override
									public void onADDlgPositiveClick() {
										startActivity(new Intent(CleanUnusedFragment.this.getActivity(),CleanRecordActivity.class));
										getActivity().finish();
									}
							}, "返回主界面", new ADCustomDialog.onNegativeAction(){

								@Override
								public void onADDlgNegativeClick() {
									// Clearing the static flag makes the next opening of the
									// screen fetch again.
									isGetData = false;
									getActivity().finish();
								}
								
							});
					} else if (biz.getBizCode().equals("10016")){
						createCustomDialog(biz.getBizMsg(), "查看单据", new ADCustomDialog.onPositiveAction(){

							@Override
							public void onADDlgPositiveClick() {
								startActivity(new Intent(CleanUnusedFragment.this.getActivity(),InventoryRecordsActivity.class));
								getActivity().finish();
							}
					}, "返回主界面", new ADCustomDialog.onNegativeAction(){

						@Override
						public void onADDlgNegativeClick() {
							getActivity().finish();
						}
						
					});
					} else if (biz.getBizCode().equals("10010")){
						
						DialogUtil.createCustomDialog(getActivity(), biz.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction(){

									@Override
									public void onADDlgPositiveClick() {
										errorData.add(biz.getBizCode());
										uploadRecordData();
									}
							}, "取消", null);
					} 
					
				}	else {
				
				// Any reply without a BizCode counts as success, and the dialog closes the
				// activity.
				if (getActivity() != null)
					createCustomDialog(getResources().getString(R.string.msg_operate_success), "操作成功!", new ADCustomDialog.onPositiveAction(){

						@Override
						public void onADDlgPositiveClick() {
								 getActivity().finish();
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
				ADToastS(getResources().getString(R.string.msg_network_timeout));
			}
			
		};	
		
		uploadCleanDataTask.execute(url);
	}
	/**
	 * Codes the user has accepted, shared by both upload paths. Nothing here clears the list, so
	 * every accepted 10010 appends another entry.
	 */
	private ArrayList<String> errorData = new ArrayList<String>();
	/**
	 * Uses the same guards and code joining as uploadDetailData, but routes the body through
	 * JSONObject. On a JSONException the body stays an empty string and the request is still sent.
	 */
	public void uploadRecordData(){
		cancelTask(uploadCleanDataTask);
		if (CarCleanHelper.getCarCleanData() == null){
			createCustomDialog(getResources().getString(R.string.no_data), "确定", null, null, null);
			return;
		}
		if (CarCleanHelper.getCarCleanData().getInventoryWellDetail().size() == 0
			&&CarCleanHelper.getCarCleanData().getInventoryBadDetail().size() == 0
			&&CarCleanHelper.getCarCleanData().getReturnDetail().size() == 0){
			createCustomDialog("没有产品，不能提交，请联系运营人员！", "确定", new ADCustomDialog.onPositiveAction(){

				@Override
				public void onADDlgPositiveClick() {
					
				}}, null, null);
			return;
		}
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/Api/Driver/PutInventory?");
		url += "UserToken="+Config.USERTOKEN;
		String reuslt = "";
		String content="";
		if (errorData.size()>0){
			for (String code:errorData){
				content +=code+";";
			}
			if (content.length()>2)
				content = content.substring(0, content.length()-1);
			
			CarCleanHelper.getCarCleanData().setConfirmedBizErrCodes(content);
		}
		
		try {
			JSONObject jObj = new JSONObject(new Gson().toJson(CarCleanHelper.getCarCleanData()));
			reuslt = jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		uploadCleanDataTask = new MyFragmentAsyncTask(3,reuslt,1){

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String result = map.get("data").toString();

				
				if (result.contains("BizCode")){
					final BizData biz = ADUtils.bindData(result, BizData.class);

					// 10008 and 10054 close the activity; 10011 and 10016 open the matching record
					// list; 10010 loops through confirmation.
					if (biz.getBizCode().equals("10008")){
						if (getActivity() != null)
							createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){

								@Override
								public void onADDlgPositiveClick() {
									getActivity().finish();
								}
							
						}, "", null);
					} else if (biz.getBizCode().equals("10011")){
						if (getActivity() != null)
							createCustomDialog(biz.getBizMsg(), "点数记录", new ADCustomDialog.onPositiveAction(){

									@Override
									public void onADDlgPositiveClick() {
										startActivity(new Intent(CleanUnusedFragment.this.getActivity(),CleanRecordActivity.class));
										getActivity().finish();
									}
							}, getString(R.string.msg_back), null);
					} else if (biz.getBizCode().equals("10016")){
						if (getActivity() != null)
							createCustomDialog(biz.getBizMsg(), "盘点记录", new ADCustomDialog.onPositiveAction(){

									@Override
									public void onADDlgPositiveClick() {
											startActivity(new Intent(CleanUnusedFragment.this.getActivity(),InventoryRecordsActivity.class));
											getActivity().finish();
									}
							}, getString(R.string.msg_back), null);
					} else if (biz.getBizCode().equals("10054")){
						if (getActivity() != null)
							createCustomDialog(biz.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction(){

									@Override
									public void onADDlgPositiveClick() {
						
										getActivity().finish();
									}
							}, null, null);
					} else if (biz.getBizCode().equals("10010")){
						
						DialogUtil.createCustomDialog(getActivity(), biz.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction(){

									@Override
									public void onADDlgPositiveClick() {
										// Each accepted 10010 grows the confirmed list and
										// resubmits; after two acceptances the body carries
										// "10010;10010".
										errorData.add(biz.getBizCode());
										uploadRecordData();
									}
							}, "取消", null);
					} 
					
				}	else {
				
				// Success offers the clean-record list or simply finishing.
				if (getActivity() != null)
					createCustomDialog(getResources().getString(R.string.msg_operate_success),"查看结果", new ADCustomDialog.onPositiveAction(){

						@Override
						public void onADDlgPositiveClick() {
								 startActivity(new Intent(CleanUnusedFragment.this.getActivity(),CleanRecordActivity.class));
								 getActivity().finish();
						}
						
					}, "完成", new ADCustomDialog.onNegativeAction(){

						@Override
						public void onADDlgNegativeClick() {
							getActivity().finish();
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
	/**
	 * Kept as a field, so codes build up across doDelete calls on the same fragment. A first call
	 * with "X" sends "X", and the 10010 retry then sends "X;10010".
	 */
	private DeleteData delData=new DeleteData();
	/**
	 * Needs a stored record, because its OId is read before the request is built.
	 */
	public void doDelete(final String code){
		cancelTask(deleteTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/Api/Driver/DeleteInventory?");
		url += "UserToken="+Config.USERTOKEN;
		delData.setOId(CarCleanHelper.getCarCleanData().getOId());
		String content=delData.getConfirmedBizErrCodes();
		if (content == null || content.isEmpty()){
			content = code;
		} else {
			content += ";"+code;
		}
		
		delData.setConfirmedBizErrCodes(content);
		deleteTask= new MyFragmentAsyncTask(3,new Gson().toJson(delData),1){

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String result = map.get("data").toString();
				if (result.contains("BizCode")){
					final BizData data= ADUtils.bindData(result, BizData.class);
					// 10021 closes the activity; 10010 asks again and re-calls doDelete with
					// "10010"; other codes are ignored.
					if (data.getBizCode().equals("10021")){
						if (getActivity() != null)
						createCustomDialog(data.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){

								@Override
								public void onADDlgPositiveClick() {
										getActivity().finish();
								}
							
						}, "", null);
					} else if (data.getBizCode().equals("10010")){
							createCustomDialog(data.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){

									@Override
									public void onADDlgPositiveClick() {
										doDelete("10010");
									}
								
							}, getResources().getString(R.string.action_cancel), new ADCustomDialog.onNegativeAction(){

								@Override
								public void onADDlgNegativeClick() {
									
								}
								
							});

					}
				} else {
					// A reply without a BizCode means the delete succeeded, and the dialog's
					// button closes the activity.
					createCustomDialog("删除成功!", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction(){

						@Override
						public void onADDlgPositiveClick() {
								getActivity().finish();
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
	public boolean isStaticPage() {
		return isStaticPage;
	}

	public void setStaticPage(boolean isStaticPage) {
		this.isStaticPage = isStaticPage;
	}
	
	/**
	 * Sums only rows whose participate flag is false and counts empty strings as 0. For example,
	 * quantities "5", "" and "3" with diffs "-1", "" and "2" give 8 and 1. Only the clean and diff
	 * totals are rewritten; the book total text stays as it was.
	 */
	private void calculateTotal(ArrayList<GoodsInventoryDetail> list) {
		int invTotal = 0;
		int diffTotal = 0;
		for (GoodsInventoryDetail detail : list) {
			if (!detail.isIsDoesParticipate()) {
				String itemqty = detail.getInventoryQty();
				int qty = itemqty.equals("") ? 0 : Integer.parseInt(itemqty);
				invTotal += qty;
				int diffqty = 0;
				String itemdiff = detail.getDiffQty();
				if (!itemdiff.equals("")) {
					diffqty = Integer.parseInt(itemdiff);
				}
				diffTotal += diffqty;
			}
		}
		mTxtTotalCleanNum.setText(String.valueOf(invTotal));
		mTxtTotalDiffNum.setText(String.valueOf(diffTotal));
	}
	class ViewHolder {
		TextView name, booknum, diffnum;
		ADStepper cleannum;
	}

	class CleanUsedAdapter extends BaseCommonAdapter {
		@Override
		protected void refresh() {
			super.refresh();
		}

		/**
		 * Recycles rows through the ViewHolder. Every bind sets the stepper's enabled state and
		 * listeners afresh, so a reused row never keeps the previous row's mode.
		 */
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.list_cleanused_child, null);
				holder.name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.booknum = (TextView) convertView.findViewById(R.id.txt_book_num);
				holder.cleannum = (ADStepper) convertView.findViewById(R.id.item_quantity);
				holder.diffnum = (TextView) convertView.findViewById(R.id.txt_diff_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GoodsInventoryDetail data = (GoodsInventoryDetail) getItem(position);
			holder.name.setText(data.getProductName()+getUnitName(data.getProductUnit()));
			holder.booknum.setText(data.getBookQty());
			holder.diffnum.setText(data.getDiffQty());
			// Direct typing into the stepper is off; values change only through its buttons or the
			// numpad.
			holder.cleannum.setEditable(false);
			if (canEdit && (!isRecodeConfirmed)) {
				holder.cleannum.setStepperEnable(true);
				holder.cleannum
						.setValueChangeListener(new ADStepper.onStatusChangeListener() {

							@Override
							public void onValueChange(Object tag, int value) {
								// The item is taken from the stepper's tag, which each bind points
								// at the current row's data. The new value becomes the counted
								// quantity and diff = value - book; for book "10" and value 7,
								// diff is "-3". The book quantity must be numeric.
								if (tag != null) {
									GoodsInventoryDetail item = (GoodsInventoryDetail) tag;
									String Strvalue = String.valueOf(value);
									item.setInventoryQty(Strvalue);
									int book = Integer.valueOf(item
											.getBookQty());
									int diff = value - book;
									item.setDiffQty(String.valueOf(diff));
									holder.diffnum.setText(item.getDiffQty());
									// Totals are recalculated over the whole list, but only when
									// the edited row does not participate.
									if (!item.isIsDoesParticipate())
										calculateTotal(mUseSource);									
								}
							}
						});
				holder.cleannum.getLabel().setOnTouchListener(
						new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Measures the space below the stepper. With a screen height of
								// 1920, a stepper top at 400 and a height of 100, the space is
								// 1420; if the pad is 540 tall, y becomes 400 + 100 + 540 = 1040
								// before it is passed to show.
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									int[] location = new int[2];
								v.getLocationOnScreen(location); // 获取控件坐标
									int x = location[0];
									int y = location[1];
									int stpperheight = holder.cleannum
											.getHeight();
									int widgety = mScreenHeight - stpperheight
											- y;
									if (widgety > mEditPad.getHeight()) {
										y = y + stpperheight
												+ mEditPad.getHeight();
									}
									mEditPad.show(holder.cleannum, v, x, y,
											new PopupNumpadSimple.onValueInputListener() {

												@Override
												public void onValueInput(
														StringBuffer buffer) {
													// Empty numpad input sets 0; anything else is parsed
													// as an int.
													if (buffer.length() > 0)
														holder.cleannum.setValue(Integer.parseInt(buffer.toString()));
														else
															holder.cleannum
																	.setValue(0);
												}
											});
								}
								// Returning false leaves the touch unconsumed, so the label still
								// gets its normal handling.
								return false;
							}
						});
			} else {
				holder.cleannum.setStepperEnable(false);
				holder.cleannum.setValueChangeListener(null);
				holder.cleannum.getLabel().setOnTouchListener(null);
			}
			// The tag links the stepper to this row's item, and the value listener reads the item
			// from it.
			holder.cleannum.setTag(data);
			// An empty InventoryQty is shown as 0, as in calculateTotal; any other quantity must be
			// numeric.
			holder.cleannum.setValue(data.getInventoryQty().equals("") ? 0 : Integer.valueOf(data.getInventoryQty()));
			return convertView;
		}

	}

}
