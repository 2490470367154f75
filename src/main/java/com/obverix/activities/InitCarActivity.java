/*
 * Shows one car's initial stock as an editable list and sends the edited list back to the server.
 * onPrepareData reads the car's name and oid from the launching intent and fetches the product
 * rows into dataSource. The adapter gives each row two steppers. Their value-change listeners
 * write into the CarInit item tagged on the stepper, so dataSource always holds the edited
 * numbers. A tap on a stepper's label opens a shared numeric popup that sets that stepper's value.
 * The confirm button posts dataSource as JSON. After the success dialog, the screen returns
 * RESULT_OK with oid, name and type 1.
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
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.CarInit;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class InitCarActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtDate,mTxtCar;
	private ListView mListView;
	private Button mBtnConfirm;
	
	private String mCarName,mCarOid;
	/**
	 * The adapter renders this list, the stepper listeners mutate its items in place, and
	 * uploadData serializes it as the request body.
	 */
	private ArrayList<CarInit> dataSource = new ArrayList<CarInit>();

	
	//=============================Adatper=====================================
	
	class ViewHolder {
		TextView txtProduct;
		/**
		 * stepSend feeds setWillDeliveryQty and stepRecycle feeds setWillWashQty, through the
		 * listeners wired in getItemView.
		 */
		ADStepper stepRecycle,stepSend;
	}
	
	class InitCarAdatper extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Only a brand-new row inflates the layout and looks up its views; a recycled row
			// takes its holder back from the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_initcar_child,null);
				holder.txtProduct = (TextView) convertView.findViewById(R.id.txt_initcustomer_product);
				holder.stepSend = (ADStepper) convertView.findViewById(R.id.stepper_initcustomer_unused); 
				holder.stepRecycle = (ADStepper) convertView.findViewById(R.id.stepper_initcustomer_used); 
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final CarInit data = (CarInit) getItem(position);
			holder.txtProduct.setText(data.getProductName());
			// The unit name is appended after the product name in the same text view.
			holder.txtProduct.append(CommonUtil.getUnitName(data.getProductUnit(), InitCarActivity.this)); 
			
			holder.stepSend.setEditable(false);
			// The listener takes the item from the stepper's tag rather than from data, so it
			// follows whatever row the recycled view is currently bound to.
			holder.stepSend.setValueChangeListener(new ADStepper.onStatusChangeListener() {
				@Override
				public void onValueChange(Object tag, int value) {
					CarInit item = (CarInit) tag;
					String Strvalue=String.valueOf(value);
					item.setWillDeliveryQty(Strvalue);
				}
			});
			
			holder.stepSend.getLabel().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int x = location[0];
						int y = location[1];

						// popup显示位置的切换
						int stpperheight = holder.stepSend.getHeight();
						int widgety = mScreenHeight - stpperheight - y; // 控件底部离屏幕底部的距离
						// For example, with screen height 1920, stepper height 100, label top 600
						// and pad height 540, the room below is 1220, which exceeds 540, so y
						// becomes 540 + 600 + 100 = 1240; with too little room, y stays at the
						// label's top.
						if (widgety > mEditPad.getHeight()) {
							y = mEditPad.getHeight() + y + stpperheight; // popup展示在控件下方
						}

						// 传入值
						mEditPad.show(holder.stepSend, v, x, y,new PopupNumpadSimple.onValueInputListener() {
							@Override
							public void onValueInput(StringBuffer buffer) {
								// An empty buffer sets 0; otherwise the text must fit in an int or
								// parseInt throws.
								if (buffer.length() > 0) {
									holder.stepSend.setValue(Integer.parseInt(buffer.toString()));
								} else {
									holder.stepSend.setValue(0);
								}
							}
						});
						
					}
					// Returning false leaves the touch unconsumed, so the label's normal handling
					// still runs after the popup is shown.
					return false;
				}
			});
			// The tag is set to this row's item before setValue, so any value-change callback
			// writes into this row and not into the item a recycled view was last bound to.
			holder.stepSend.setTag(data);
			// getWillDeliveryQty must hold an integer string; Integer.valueOf throws
			// NumberFormatException otherwise.
			holder.stepSend.setValue(Integer.valueOf(data.getWillDeliveryQty()));
			
			holder.stepRecycle.setEditable(false);
			// Same wiring as the delivery stepper, except that the value goes to the wash
			// quantity.
			holder.stepRecycle.setValueChangeListener(new ADStepper.onStatusChangeListener() {
				@Override
				public void onValueChange(Object tag, int value) {
					CarInit item = (CarInit) tag;
					String Strvalue=String.valueOf(value);
					item.setWillWashQty(Strvalue);

				}
			});
			
			holder.stepRecycle.getLabel().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];

					// popup显示位置的切换
					int stpperheight = holder.stepRecycle.getHeight();
					int widgety = mScreenHeight - stpperheight - y; // 控件底部离屏幕底部的距离
					if (widgety > mEditPad.getHeight()) {
						y = mEditPad.getHeight() + y + stpperheight; // popup展示在控件下方
					}

					// 传入值
					mEditPad.show(holder.stepRecycle, v, x, y,new PopupNumpadSimple.onValueInputListener() {
						@Override
						public void onValueInput(StringBuffer buffer) {
							if (buffer.length() > 0) {
								holder.stepRecycle.setValue(Integer.parseInt(buffer.toString()));
							} else {
								holder.stepRecycle.setValue(0);
							}
						}
					});
					}
					return false;
				}
			});
			holder.stepRecycle.setTag(data);
			holder.stepRecycle.setValue(Integer.valueOf(data.getWillWashQty()));
			return convertView;
		}
	}

	private InitCarAdatper mAdatper;

	/**
	 * Held as fields so onStop can cancel whichever request is still running.
	 */
	private ADBaseActivity.MyAsyncTask mPostDataTask, mGetDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("车辆初始库存");

		mTxtDate = (TextView) findViewById(R.id.txt_initcar_date);
		mTxtCar = (TextView) findViewById(R.id.txt_initcar_carname);
		mListView = (ListView) findViewById(R.id.list_main);
		mListView.setOnScrollListener(mScrollListener);
		
		mAdatper = new InitCarAdatper();
		mAdatper.setDataSource(dataSource);
		mListView.setAdapter(mAdatper);
		
		// Used by the row touch handlers to decide where the numeric popup goes.
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mEditPad = new PopupNumpadSimple(this);
		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
		mEditPad.setWidth(mScreenWidth); // 设置popupwindow的宽度和高度
		// Integer division: a 1080-pixel width gives 1080 / 4 * 2 = 540, and 1081 also gives 540.
		mEditPad.setHeight(mScreenWidth/4*2);
		mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
		mBtnConfirm.setText("确定");
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onPrepareData() {
		mCarName = getIntent().getStringExtra("name");
		mCarOid = getIntent().getStringExtra("oid");
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCarStockInit");
		// The query carries only the user token.
		String QueryString = "UserToken="+Config.USERTOKEN;
		
		mGetDataTask = new ADBaseActivity.MyAsyncTask(1,QueryString, 1) {
			
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The list is refilled in place rather than replaced, because this object is the
				// one handed to setDataSource in onCreate.
				dataSource.clear();
				// Gson needs the TypeToken to build an ArrayList of CarInit instead of generic
				// maps.
				dataSource.addAll((Collection<? extends CarInit>) new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<CarInit>>() {}.getType()));
				mAdatper.refresh();
				// onRefresh also fills the header texts and refreshes the adapter a second time.
				InitCarActivity.this.onRefresh();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}
			
			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(InitCarActivity.this);
			}
		};
		mGetDataTask.execute(url);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTask(mGetDataTask);
		cancelTask(mPostDataTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the popup so it does not stay showing over a paused screen.
		if (mEditPad != null && mEditPad.isShowing()) {
			mEditPad.dismiss();
		}
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// The date shown is the device's current date, not a value from the server.
		mTxtDate.setText(ADUtils.getCurrentDate());
		mTxtCar.setText(mCarName);
		mAdatper.refresh();
	}

	public void uploadData(){
		// The path already ends with "?", so the token is appended directly.
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutCarStockInit?");
		url += "UserToken="+Config.USERTOKEN;
		
		mPostDataTask = new ADBaseActivity.MyAsyncTask(3, new Gson().toJson(dataSource)) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				createCustomDialog("初始化操作成功！", "完成", new ADCustomDialog.onPositiveAction() {
					@Override
					public void onADDlgPositiveClick() {
						// The launching intent is reused, so the caller gets its own extras back
						// along with oid, name and type 1.
						Intent intent = getIntent();
						intent.putExtra("oid",mCarOid);
						intent.putExtra("name", mCarName);
						intent.putExtra("type", 1);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				}, "",null);
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}
			
			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(InitCarActivity.this);
			}
		};

		mPostDataTask.execute(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			uploadData();
			break;
		}
	}
}
