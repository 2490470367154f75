/*
 * Shows one recycling record received from the launching intent. A list header holds the date,
 * number, vehicle, confirmation status and the summed confirmed quantity, and below it is one
 * stepper row per product detail. For an unconfirmed, modifiable record, the edit button turns on
 * edit mode, and each row's value can then be typed on a popup numpad. The confirm button posts
 * the record as JSON. The server's business code then decides whether to show a message, ask the
 * user to accept and resend, or close the screen after success.
 */
package com.obverix.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.Recycle;
import com.obverix.models.RecycleDetail;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

/**
 * 回收详情界面
 */
public class RecyclingDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtDate;

	private TextView mTxtListno;

	private TextView mTxtCar;

	private TextView mTxtStatus;

	private ListView listView;

	private LinearLayout mHeaderView;

	private RecyclingDetailAdatper mAdapter;

	private Recycle mRecycle;

	private Button mBtnEdit;

	private Button mBtnConfirm;

	/**
	 * Read by the adapter each time a row is bound. It is set to true on the edit click and never
	 * reset here, so only rows bound after that click get enabled steppers.
	 */
	private boolean isEditMode = false;

	/**
	 * Adapter data source and input to calculateTotal. It is filled once in onCreate from the
	 * record's product details.
	 */
	private ArrayList<RecycleDetail> mDetailSource = new ArrayList<RecycleDetail>();

	private TextView mTxtTotal;

	private MyAsyncTask mUploadDataTask;

	/**
	 * Business codes the user has accepted. Before every upload they are joined with semicolons
	 * into the record, and they are cleared only after an upload succeeds.
	 */
	private ArrayList<String> errorData = new ArrayList<String>();
	
	private String mRouteOid;
	
	private View mPanelEdit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("回收记录详情");
		// Inflated without a parent and added as a list header, so it scrolls with the rows and
		// takes list position 0.
		mHeaderView = (LinearLayout) mLayoutInflater.inflate(R.layout.recyclingdetail_header, null);
		mTxtDate = (TextView) mHeaderView.findViewById(R.id.txt_recyclingdetail_date);
		mTxtListno = (TextView) mHeaderView.findViewById(R.id.txt_recyclingdetail_listno);
		mTxtCar = (TextView) mHeaderView.findViewById(R.id.txt_recyclingdetail_car);
		mTxtStatus = (TextView) mHeaderView.findViewById(R.id.txt_recyclingdetail_status);
		mTxtTotal = (TextView) mHeaderView.findViewById(R.id.txt_total);
		mPanelEdit=findViewById(R.id.panel_reedit);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(this);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.list_main);	
		// On older Android versions a header must be added before setAdapter, so this order is
		// kept.
		listView.addHeaderView(mHeaderView);
		listView.setOnScrollListener(mScrollListener);
		mAdapter = new RecyclingDetailAdatper();
		mAdapter.setDataSource(mDetailSource);
		listView.setAdapter(mAdapter);
		
		//初始化小键盘
		mScreenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
		mEditPad=new PopupNumpadSimple(this);
		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
		mEditPad.setWidth(mScreenWidth);
		// Half the screen width, using integer division. For example, a width of 1080 gives
		// 1080/4*2 = 540 px.
		mEditPad.setHeight(mScreenWidth/4*2);
		
		mRecycle=getIntent().getParcelableExtra("data");
		mRouteOid=getIntent().getStringExtra("routeid");
		// Rows are supplied only when a record was passed in. Otherwise the list has no detail
		// rows.
		if(mRecycle!=null)
			mDetailSource.addAll(mRecycle.getProdDetails());
		onRefresh();
	}
	
	@Override
	public void onRefresh() {
		// An unconfirmed record ("0") gets orange status text and a visible edit panel. Any other
		// status value shows as confirmed in dark green with the panel hidden.
		mTxtDate.setText(mRecycle.getRecoverDate());
		mTxtListno.setText(mRecycle.getRecoverNumber());
		mTxtCar.setText(mRecycle.getCarName());
		//0未确认
		mTxtStatus.setText(mRecycle.getConfirmStatus().equals("0") ? ConfirmStatus.UnConfirm.getText() : ConfirmStatus.Confirm.getText());
		if(mRecycle.getConfirmStatus().equals("0")){
			mPanelEdit.setVisibility(View.VISIBLE);
			mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_orange));
		}else{
			mPanelEdit.setVisibility(View.GONE);	
			mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_main_darkgreen));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		//停止上传
		cancelTask(mUploadDataTask);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mEditPad!=null && mEditPad.isShowing())
			mEditPad.dismiss();
	}
	
	/**
	 * 上传当前修改过的回收数据
	 */
	public void upLoadData() {
		// 请求的地址
		cancelTask(mUploadDataTask);
		// The token is appended directly after the "?" in the path, so it is the first query
		// parameter.
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutReoverEnterStock?");
		url += "UserToken=" + Config.USERTOKEN;
		// Joins the accepted codes. For example, ["10010"] becomes "10010;" (length 6), and the
		// trailing semicolon is then cut, giving "10010". An empty list leaves "".
		String errors="";
		for (String content : errorData) {
			errors+=content+";";
		}
		if (errors.length() > 2) {
			errors = errors.substring(0, errors.length() - 1);
		}
		// Stored on the record before serialization, so the codes travel inside the JSON body.
		mRecycle.setConfirmedBizErrCodes(errors);
		
		String dataContent=new Gson().toJson(mRecycle);
		mUploadDataTask=new MyAsyncTask(3,dataContent,1){
			@Override
			protected void onSuccess(Map<?, ?> map) {
				String data=map.get("data").toString();
				// Only a response whose data text contains "BizCode" is parsed as BizData. Codes
				// other than the three handled below show nothing.
				if(data.contains("BizCode"))
				{
					BizData biz=ADUtils.bindData(data, BizData.class);
					if(biz.getBizCode().equals("10008")){
						createCustomDialog(map.get("msg").toString());
					}
					else if(biz.getBizCode().equals("10010")){
						createCustomDialog(biz.getBizMsg(),getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {
								// Accepting adds the code and runs the whole upload again, so the
								// new request carries the acceptance. Cancel leaves the record as
								// it is.
								errorData.add("10010");
								upLoadData();
							}
						},getString(R.string.action_cancel), null);
					}
					else if(biz.getBizCode().equals("10009")){
						createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok),null,"", null);
					}
				}
				else{
					// A response without a business code counts as success. The accepted codes are
					// reset, and pressing the dialog's button closes this screen.
					errorData.clear();
					createCustomDialog(getADString(R.string.msg_operate_success),"完成",new ADCustomDialog.onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							//返回上一个界面
							finish();
						}
					} ,"", null);
				}
			}
			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}
			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(RecyclingDetailActivity.this);
			}
		};
		mUploadDataTask.execute(new String[] { url });
	}

	/**
	 * 计算总数
	 */
	private void calculateTotal(ArrayList<RecycleDetail> list) {
		// Sums the confirmed quantity of every row and treats an empty string as 0. For example,
		// "3", "" and "5" give 8.
		String itemqty = "";
		int total = 0;
		for (RecycleDetail detail : list) {
			itemqty = detail.getConfirmQty();
			total += (itemqty.equals("") ? 0 : Integer.parseInt(itemqty));
		}
		mTxtTotal.setText(String.valueOf(total));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			//更新数据
			upLoadData();
			break;
		// Editing is allowed only when the status is "0" and the record reports it can be
		// modified. In every other case a message explains why not.
		case R.id.btn_edit:
			// 可修改
			if (mRecycle.getConfirmStatus().equals("0")) {
				// 是否可修改
				if (!mRecycle.getIsCanModify()) {
					createCustomDialog(getResources().getString(R.string.msg_can_not_modify));
				} else {
					// 进入编辑状态
					isEditMode = true;
					// The confirm button replaces the edit button. refresh rebinds the rows so
					// they read the new isEditMode.
					mBtnConfirm.setVisibility(View.VISIBLE);
					mBtnEdit.setVisibility(View.GONE);
					mAdapter.refresh();
				}
			}
			// 已提交，不可修改
			else {
				createCustomDialog(getADString(R.string.msg_record_disable));
			}
			break;
		default:
			break;
		}
	}

	class RecyclingDetailAdatper extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(final int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: the child views are looked up once per inflated row and
			// then cached in the view's tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_recyclingdetail_child, null);
				viewHolder.txtProduct = (TextView) convertView.findViewById(R.id.txt_recyclingdetail_product);
				viewHolder.txtTotal = (TextView) convertView.findViewById(R.id.txt_recyclingdetail_total);
				viewHolder.stepLoading = (ADStepper) convertView.findViewById(R.id.stepper_recyclingdetail_loading);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RecycleDetail data = (RecycleDetail) getItem(position);
			viewHolder.txtProduct.setText(data.getProductName());
			viewHolder.txtProduct.append(CommonUtil.getUnitName(data.getProductUnit(),RecyclingDetailActivity.this));
			// The text shows the expected quantity. The stepper holds the confirmed quantity the
			// user enters.
			viewHolder.txtTotal.setText(data.getShouldQty());
			// 数值通过弹出的小键盘输入
			viewHolder.stepLoading.setEditable(false);
			// Replaced on every bind. It writes the new value into the item held in the stepper's
			// tag and recomputes the header total over all rows.
			viewHolder.stepLoading.setValueChangeListener(new ADStepper.onStatusChangeListener() {
				@Override
				public void onValueChange(Object tag, int value) {
					RecycleDetail item = (RecycleDetail) tag;
					item.setConfirmQty(String.valueOf(value));
					calculateTotal(mDetailSource);
				}
			});

			// 可修改状态
			if (isEditMode) {
				viewHolder.stepLoading.setStepperEnable(true);
				final ViewHolder holder = viewHolder;
				// Typing is done by touching the stepper's label, which opens the shared numpad.
				viewHolder.stepLoading.getLabel().setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Only the initial press opens the pad, so moves and releases do nothing.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// 计算小键盘的显示位置
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							int x = location[0];
							int y = location[1];
							int stpperheight=holder.stepLoading.getHeight();
							//如果下面不够显示，显示在控件的上方
							int widgety=mScreenHeight-stpperheight-y;
							// widgety is the space left below the stepper. For example, a screen
							// height of 1920, a stepper height of 100 and y = 600 give widgety =
							// 1220. That is more than a 540 pad, so y becomes 600 + 540 + 100 =
							// 1240. Otherwise y stays at the label's top.
							if(widgety>mEditPad.getHeight())
								y+=mEditPad.getHeight()+stpperheight;
							// Empty input sets the stepper to 0, and any other input is parsed as
							// an integer.
							mEditPad.show(holder.stepLoading, v, x, y,new PopupNumpadSimple.onValueInputListener() {
									@Override
									public void onValueInput(StringBuffer value) {
										if(value.length()>0)
											holder.stepLoading.setValue(Integer.parseInt(value.toString()));
										else 
											holder.stepLoading.setValue(0);
									}
								});
						}
						// Returning false leaves the touch unconsumed, so the label's normal
						// handling still runs.
						return false;
					}
				});
			} else {
				viewHolder.stepLoading.setStepperEnable(false);
				viewHolder.stepLoading.setOnTouchListener(null);
			}
			// The tag is set before the value, so a value-change callback that casts the tag gets
			// this row's item and not one left on a recycled view.
			viewHolder.stepLoading.setTag(data);
			
			// An empty confirmed quantity is shown as 0.
			int num=data.getConfirmQty().equals("")?0:Integer.parseInt(data.getConfirmQty());
			viewHolder.stepLoading.setValue(num);
			// The total is recomputed on every bind, so the header matches the current data after
			// a refresh.
			calculateTotal(mDetailSource);
			return convertView;
		}

		class ViewHolder {
			TextView txtProduct;
			TextView txtTotal;
			TextView txtBalance;
			ADStepper stepLoading;
		}
	}
}
