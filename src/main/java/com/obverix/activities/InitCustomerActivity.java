/*
 * Shows one customer's initial stock, lets the user set a quantity per product, and uploads the
 * result. getLoadingData fetches an InitCustomer record whose product list fills
 * mInitProductsSource. Each row's stepper writes its value into the InitCustProduct tagged on it.
 * uploadData puts the edited list back into the record and posts the whole record. On success it
 * sets TransportActivity.needRefresh, and after the dialog it follows one of two exits, chosen by
 * the istrans extra. With istrans it opens TransportDetailActivity with result forwarding. Without
 * it, it returns RESULT_OK with type 0.
 */
package com.obverix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.InitCustProduct;
import com.obverix.models.InitCustomer;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

public class InitCustomerActivity extends BaseActivity{

	private ListView listView;
	private TextView mTxtRestaurant, mTxtDate;
	private Button mBtnConfirm;

	/**
	 * Read from the istrans extra in onCreate; it picks the exit after upload and decides whether
	 * onActivityResult passes a result upward.
	 */
	private boolean isTransInit = false;
	private String mCustomerName, mCustomerOid;
	/**
	 * The whole loaded record; uploadData sends it back with its product list swapped for the
	 * edited rows.
	 */
	private InitCustomer mInitCustomer;

	private ADBaseActivity.MyAsyncTask mLoadingTask, mUploadTask;

	private InitCustomerAdatper adatper;
	/**
	 * Its items are the same objects loaded from mInitCustomer's details, so stepper edits land in
	 * the objects that get uploaded.
	 */
	private ArrayList<InitCustProduct> mInitProductsSource = new ArrayList<InitCustProduct>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTxtTitleContent.setText("客户初始库存");
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtDate = (TextView)findViewById(R.id.txt_initcustomer_date);
		mTxtRestaurant = (TextView)findViewById(R.id.txt_initcustomer_restaurant);
		listView = (ListView) findViewById(R.id.list_main);
		listView.setOnScrollListener(mScrollListener);
		
		adatper = new InitCustomerAdatper();
		adatper.setDataSource(mInitProductsSource);
		listView.setAdapter(adatper);
		
		mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
		mBtnConfirm.setText("确定");
		mBtnConfirm.setOnClickListener(onClickListener);

		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mEditPad = new PopupNumpadSimple(this);
		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
		mEditPad.setWidth(mScreenWidth); // 设置popupwindow的宽度和高度
		mEditPad.setHeight(mScreenWidth / 4 * 2);
		
		// The oid goes into both the load and the upload query strings.
		mCustomerOid = getIntent().getStringExtra("oid");
		mCustomerName = getIntent().getStringExtra("name");
		isTransInit = getIntent().getBooleanExtra("istrans",false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mEditPad != null && mEditPad.isShowing()) {
			mEditPad.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();

		mTxtDate.setText(ADUtils.getCurrentDate());
		mTxtRestaurant.setText(mCustomerName);

		adatper.refresh();
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelTask(mLoadingTask);
		cancelTask(mUploadTask);
	}

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		getLoadingData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In the transport flow, an OK result is passed to this screen's caller unchanged and this
		// screen closes; any other result is ignored.
		if(resultCode==Activity.RESULT_OK && isTransInit) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}  
		
	}

	//ClickListener==============================================================
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the confirm button is handled.
			switch (v.getId()) {
			case R.id.btn_confirm:
				uploadData();
				break;
			}
		}
	};

	//Adatper=============================================================
	
	class ViewHolder {
		TextView txtName;
		ADStepper stpQty;
	}

	class InitCustomerAdatper extends BaseCommonAdapter {
		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView,ViewGroup parent) {
			final ViewHolder holder;
			// Only a new row inflates the layout; a recycled row takes its holder back from the
			// view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_initcustomer_child_item, null);
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_initcustomer_product);
				holder.stpQty = (ADStepper) convertView.findViewById(R.id.stepper_initcustomer_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final InitCustProduct data = (InitCustProduct) getItem(position);
			holder.txtName.setText(data.getProductName());
			holder.txtName.append(CommonUtil.getUnitName(data.getProductUnit(),InitCustomerActivity.this));

			// Copied into a final local so the anonymous listeners below can reach it.
			final ADStepper adjustvalue = holder.stpQty;
			adjustvalue.setEditable(false);
			// The item comes from the stepper's tag, so the write follows the row the view is
			// currently bound to.
			adjustvalue.setValueChangeListener(new ADStepper.onStatusChangeListener() {
				@Override
				public void onValueChange(Object tag, int value) {
					InitCustProduct item = (InitCustProduct) tag;
					String Strvalue = String.valueOf(value);
					item.setInitiQty(Strvalue);
				}
			});

			adjustvalue.getLabel().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int x = location[0];
						int y = location[1];

						// popup显示位置的切换
						int stpperheight = adjustvalue.getHeight();
						int widgety = mScreenHeight - stpperheight - y; // 控件底部离屏幕底部的距离
						// For example, with screen height 1280, stepper height 80, label top 1000
						// and pad height 360, the room below is 200, less than 360, so y stays
						// 1000.
						if (widgety > mEditPad.getHeight()) {
							y = mEditPad.getHeight() + y + stpperheight; // popup展示在控件下方
						}

						// 传入值
						mEditPad.show(adjustvalue, v, x, y,new PopupNumpadSimple.onValueInputListener() {
							@Override
							public void onValueInput(StringBuffer buffer) {
								// An empty buffer sets 0; otherwise the text must fit in an int or
								// parseInt throws.
								if (buffer.length() > 0) {
									adjustvalue.setValue(Integer.parseInt(buffer.toString()));
								} else {
									adjustvalue.setValue(0);
								}
							}
						});
					}
					// Returning false leaves the touch unconsumed.
					return false;
				}
			});
			// Tagging before setValue makes any value-change callback update this row's item.
			adjustvalue.setTag(data);
			// initiQty is a string; empty, null or non-numeric text is shown as 0.
			int initiQty;
			try {
				initiQty = Integer.parseInt(data.getInitiQty());
			} catch (NumberFormatException e) {
				initiQty = 0;
			}
			adjustvalue.setValue(initiQty);
			return convertView;
		}
	}
	
	// 获取客户初始库存数据
	private void getLoadingData() {
		// Any earlier load is cancelled first, so a second load is not left running beside it.
		cancelTask(mLoadingTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,"/api/Driver/GetCustomerStockInit");
		String queryString = "UserToken=" + Config.USERTOKEN+ "&customerOid=" + mCustomerOid;
		mLoadingTask = new ADBaseActivity.MyAsyncTask(1, queryString,1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					Gson gson = new Gson();
					mInitCustomer = gson.fromJson(map.get("data").toString(),InitCustomer.class);
					// With no products, the dialog finishes the screen on its button, but the code
					// below still runs, so an empty list shows behind it.
					if(mInitCustomer.getProDetails().size()==0){
						createCustomDialog("没有产品，无法初始化，请联系运营人员！", "确定", new ADCustomDialog.onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {
								finish();
							}
						}, null, null);
					}
					
					// The list is refilled in place, because this object is the one given to the
					// adapter.
					mInitProductsSource.clear();
					mInitProductsSource.addAll(mInitCustomer.getProDetails());
					adatper.refresh();
					InitCustomerActivity.this.onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
					AlertUtil.TostJsonErr(InitCustomerActivity.this);
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}
			
			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(InitCustomerActivity.this);
			}
			
		};
		mLoadingTask.execute(url);
	}

	// 上传数据
	private void uploadData() {
		cancelTask(mUploadTask);
		// With an empty list nothing is sent and no message is shown; when the list is non-empty,
		// mInitCustomer has been set by a load.
		if(!mInitProductsSource.isEmpty()){
			// The record's details become the edited list before serialization.
			mInitCustomer.setProDetails(mInitProductsSource);
			Gson gson = new Gson();
			String uploadContent = gson.toJson(mInitCustomer);
			ADDebugger.LogDeb("content---" + uploadContent);

			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutCustomerStockInit?");
			// The path already ends with "?", so the query is appended directly.
			url += "UserToken=" + Config.USERTOKEN + "&customerOid=" + mCustomerOid;

			mUploadTask = new ADBaseActivity.MyAsyncTask(3,uploadContent, 1) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					// Sets a static flag on TransportActivity before the dialog appears.
					TransportActivity.needRefresh = true;
					createCustomDialog("初始化操作成功！", "完成",new ADCustomDialog.onPositiveAction() {
						@Override
						public void onADDlgPositiveClick() {
							Intent intent = getIntent();
							intent.putExtra("oid", mCustomerOid);
							intent.putExtra("name", mCustomerName);
							intent.putExtra("type", 0);
							// The transport flow opens the detail screen for the same customer, whose
							// result goes to this screen's caller; otherwise OK is returned with type
							// 0, oid and name.
							if(isTransInit){
								Intent transintent = new Intent(InitCustomerActivity.this,TransportDetailActivity.class);
								transintent.putExtra("oid", mCustomerOid);
								transintent.putExtra("istrans", true);
								// With this flag, the result set later by TransportDetailActivity
								// goes to the activity that started this one; the finish just
								// below takes this screen out of that chain.
								transintent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
								startActivity(transintent);  
								finish();
							}else{
								setResult(Activity.RESULT_OK,intent);
								finish();
							}
						}
					}, "", null);
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
				}
				
				@Override
				protected void onTimeoutError() {
					AlertUtil.TostTimeOut(InitCustomerActivity.this);
				}

			};
			// The serialized record passed to the constructor is the request body.
			mUploadTask.execute(url);
		}
	}

}
