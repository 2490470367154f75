/*
 * Lets the user adjust a customer's weekly plan quantities and send the changes back to the
 * server. Choosing a customer in the spinner, directly or through the search box, sends a GET
 * request. The request parses the plan's items, groups them by adjust date and shows them in a
 * list. Each item has a stepper edited through a popup numpad, and every change is written into
 * the same WeekPlanItem objects held in mWeekPlanSource. The confirm button flattens those objects
 * and PUTs them with the loaded plan's OId, but only when the finished load matches the current
 * selection. A successful upload closes the screen.
 */
package com.obverix.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.base.ADBaseSpinnerAdapter;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.GsonHelper;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Restaurant;
import com.obverix.models.WeekPlan;
import com.obverix.models.WeekPlanItem;
import com.obverix.models.WeekPlanResult;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class WeekPlanActivity extends BaseActivity {

	/**
	 * Kept so that a new load, onStop and onRestart can cancel or check the request still in
	 * flight.
	 */
	private ADBaseActivity.MyAsyncTask mLoadingTask;
	private ADBaseActivity.MyAsyncTask mUploadTask;
	private ListView listView;
	private WeekPlanAdapter adapter;

	/**
	 * Date groups shown by the list and read back by uploadData; the load refills it in place
	 * rather than replacing it.
	 */
	private ArrayList<WeekPlan> mWeekPlanSource;
	private Restaurant mCrtRest;

	/**
	 * OId of the plan from the last successful load, sent back unchanged in the upload body.
	 */
	private String mOid;
	/**
	 * Customer whose plan finished loading. It is null while a load runs or after one fails, and
	 * uploadData uses it to refuse stale or missing data.
	 */
	private String mLoadedCustomerOid;

	private Spinner mSpinRest;
	private ArrayList<Restaurant> restaurantList;

	private ArrayAdapter<Restaurant> restaurantAdapter;

	private Button mBtnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("周计划调整");

		// Screen height used when placing the numpad below a tapped stepper.
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

		restaurantList = new ArrayList<Restaurant>();
		restaurantList.clear();
		restaurantList.addAll(getRestaurantList(true));
		restaurantAdapter = new ADBaseSpinnerAdapter<Restaurant>(this,
				R.layout.spinner_itemname_child_weekplan, restaurantList, "CompanyName");

		mSpinRest = (Spinner) findViewById(R.id.spin_customer);
		mSpinRest.setAdapter(restaurantAdapter);
		mSpinRest.setOnItemSelectedListener(onItemSelectedListener);

		mWeekPlanSource = new ArrayList<WeekPlan>();

		adapter = new WeekPlanAdapter();
		adapter.setDataSource(mWeekPlanSource);

		listView = (ListView) findViewById(R.id.list_main);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(mScrollListener);

		mEditPad = new PopupNumpadSimple(this);

		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
		mEditPad.setWidth(getADDimen(R.dimen.numpad_width));
		mEditPad.setHeight(getADDimen(R.dimen.numpad_height));

		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(onClickListener);
		
		setupSearchView(false, false);
	}

	@Override
	protected void doRestaurantSearch(AdapterView<?> parent, View view,
			int position, long id) {
		// Selecting the matching spinner row fires onItemSelected, which reloads the plan; if that
		// row is already selected, no reload happens. The loop does not stop at the first match,
		// so with duplicate OIds the last one wins.
		mCrtRest = mAutoCompleteSource.get(position);
		if (mCrtRest != null) {
			for (int i = 0; i < mSpinRest.getAdapter().getCount(); i++) {
				if (restaurantAdapter.getItem(i).getOId()
						.equals(mCrtRest.getOId()))
					mSpinRest.setSelection(i);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the numpad so it is not left showing while the activity is paused.
		if (mEditPad != null && mEditPad.isShowing())
			mEditPad.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels both requests so their callbacks do not run on a stopped screen; onRestart
		// relies on the cancelled state to resend the load.
		cancelTask(mLoadingTask);
		cancelTask(mUploadTask);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A load cancelled in onStop before it finished is sent again.
		if (mLoadingTask != null && mLoadingTask.isCancelled()) {
			getLoadingData(restaurantList.get(mSpinRest.getSelectedItemPosition()).getOId());
		}
	}

	private void getLoadingData(String restaurantOid) {
		cancelTask(mLoadingTask);
		// Cleared before the request, so pressing confirm during a load, or after a failed one,
		// sends nothing.
		mLoadedCustomerOid = null;
		// The customer is read from the current spinner position, not from the restaurantOid
		// argument.
		final Restaurant restaurant = restaurantList.get(mSpinRest.getSelectedItemPosition());
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetWeeklyPlanAdjust");
		String queryString = "UserToken=" + Config.USERTOKEN + "&customerOid="
				+ restaurant.getOId();
		mLoadingTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(Map<?, ?> map) {

				try {
					// Expects a "data" object holding OId and ProdDetails. On a JSONException only
					// the error toast appears, the old list stays and mLoadedCustomerOid remains
					// null.
					JSONObject jObj = new JSONObject(map.get("data").toString());
					mOid = jObj.getString("OId");

					@SuppressWarnings("unused")	
					ArrayList<WeekPlanItem> temp = new ArrayList<WeekPlanItem>();
					temp = (ArrayList<WeekPlanItem>) GsonHelper.getInstance().getGson()
							.fromJson(jObj.getString("ProdDetails"), new TypeToken<List<WeekPlanItem>>() {}.getType());
					
					mWeekPlanSource.clear();
					mWeekPlanSource.addAll(mergeData(temp));
					// Set only after the list is refilled, so an upload is allowed only once the
					// whole plan for this customer is in place.
					mLoadedCustomerOid = restaurant.getOId();
					adapter.refresh();
					onRefresh();

				} catch (JSONException e) {
					e.printStackTrace();
					AlertUtil.TostJsonErr(WeekPlanActivity.this);
				}

			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(WeekPlanActivity.this);
			}

		};
		mLoadingTask.execute(url);
	}

	// Groups the items into one WeekPlan per adjust date, keeping first-seen order
	private ArrayList<WeekPlan> mergeData(ArrayList<WeekPlanItem> source) {

		ArrayList<WeekPlan> targetSource = new ArrayList<WeekPlan>();
		if (source.size() == 0)
			return targetSource;
		// A single item keeps the source list itself as the group's list.
		if (source.size() <= 1) {
			WeekPlan temp = new WeekPlan();
			temp.setDate(source.get(0).getAdjustDate());
			temp.setList(source);
			targetSource.add(temp);
		} else {
			for (WeekPlanItem item : source) {
				if (targetSource.isEmpty()) {
					ArrayList<WeekPlanItem> templist = new ArrayList<WeekPlanItem>();
					templist.add(item);
					WeekPlan temp = new WeekPlan();
					temp.setDate(item.getAdjustDate());
					temp.setList(templist);
					targetSource.add(temp);
					continue;
				}
				Boolean flag = false;
				// Linear search of the existing groups by date equality. For example, items dated
				// A, B, A become [A: first and third, B: second].
				for (WeekPlan key : targetSource) {

					if (key.getDate().equals(item.getAdjustDate())) {
						key.getList().add(item);
						flag = true;
						break;
					}

				}

				if (!flag) {
					ArrayList<WeekPlanItem> templist = new ArrayList<WeekPlanItem>();
					templist.add(item);
					WeekPlan temp = new WeekPlan();
					temp.setDate(item.getAdjustDate());
					temp.setList(templist);
					targetSource.add(temp);
				}

			}
		}
		return targetSource;
	}

	private void uploadData() {
		// Flattens the groups back into one list in group order; the stepper edits are already
		// stored in these objects.
		ArrayList<WeekPlanItem> uploadSource = new ArrayList<WeekPlanItem>();
		for (WeekPlan plan : mWeekPlanSource) {
			uploadSource.addAll(plan.getList());
		}
		WeekPlanResult result = new WeekPlanResult();
		result.setOId(mOid);
		result.setProdDetails(uploadSource);

		Restaurant restaurant = (Restaurant) mSpinRest.getSelectedItem();
		// Stops when the loaded data belongs to a different customer than the one now selected, or
		// when no load has completed.
		if (mLoadedCustomerOid == null || !mLoadedCustomerOid.equals(restaurant.getOId()))
			return;
		// An empty plan sends nothing and leaves the screen open.
		if (!uploadSource.isEmpty()) {
			cancelTask(mUploadTask);
			Gson gson = GsonHelper.getInstance().getGson();
			String uploadContent = gson.toJson(result);
			// The URL already ends in "?", so the query string is appended directly; the JSON body
			// travels in uploadContent.
			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutWeeklyPlanAdjust?");
			String queryString = "UserToken=" + Config.USERTOKEN + "&customerOid="
					+ restaurant.getOId();
			url += queryString;
			mUploadTask = new ADBaseActivity.MyAsyncTask(3, uploadContent, 1) {

				@Override
				protected void onSuccess(Map<?, ?> arg0) {
					ADToastS("操作成功!");
					// Closes the screen once the server accepts the adjustments.
					finish();
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
				}

				@Override
				protected void onTimeoutError() {
					AlertUtil.TostTimeOut(WeekPlanActivity.this);
				}
			};
			mUploadTask.execute(url);
		}

	}

	class WeekPlanAdapter extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_weekplan_child, null);
				viewHolder.date = (TextView) convertView.findViewById(R.id.txt_weekplan_date);
				viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item_weekplan);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final WeekPlan data = (WeekPlan) getItem(position);
			viewHolder.date.setText(String.valueOf(ADUtils
					.convertStamptoDate(data.getDate().getTime())));
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item_weekplan);
			// A recycled row still holds the item views from its previous position, so they are
			// removed before this date's items are added.
			viewHolder.item.removeAllViews();
			
			mChildParams.topMargin = 1;
			mChildParams.bottomMargin = 3;
			
			ArrayList<WeekPlanItem> items = data.getList();

			for (int i = 0; i < items.size(); i++) {
				final WeekPlanItem item = items.get(i);

				LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(
						R.layout.list_weekplan_child_item, null);
				TextView product = (TextView) ll.findViewById(R.id.txt_weekplan_product);
				TextView planvalue = (TextView) ll.findViewById(R.id.txt_weekplan_planvalue);
				final ADStepper adjustvalue = (ADStepper) ll.findViewById(R.id.stepper_weekplan_adjustvalue);
				// Typing directly into the stepper is disabled; values come from its own buttons
				// or the numpad opened by touching its label.
				adjustvalue.setEditable(false);
				adjustvalue.setValueChangeListener(new ADStepper.onStatusChangeListener() {

					@Override
					public void onValueChange(Object tag, int value) {
						// The tag is the WeekPlanItem attached below, so each change is stored, as
						// a string, on the model object that uploadData sends.
						WeekPlanItem item = (WeekPlanItem) tag;
						String Strvalue = String.valueOf(value);
						item.setAdjustQty(Strvalue);
					}
				});
				
				adjustvalue.getLabel().setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							int x = location[0];
							int y = location[1];
							
							// Move the numpad below the stepper when there is room for it
							int stpperheight = adjustvalue.getHeight();
							// Room below the stepper is screen height minus stepper height minus
							// y. For example, 1920 − 80 − 600 = 1240; if the numpad is 500 tall, y
							// becomes 600 + 500 + 80 = 1180.
							int widgety = mScreenHeight - stpperheight - y;
							if(widgety > mEditPad.getHeight()){
								y = y + mEditPad.getHeight() + stpperheight;
							}

							mEditPad.show(adjustvalue, v, x, y,
									new PopupNumpadSimple.onValueInputListener(){

										@Override
										public void onValueInput(
												StringBuffer buffer) {
											
											// An empty entry sets the value to 0.
											if(buffer.length()>0)
											adjustvalue.setValue(Integer.parseInt(buffer.toString()));
											else
												adjustvalue.setValue(0);
										}
										
									});
						}

						
						// Returning false leaves the touch unconsumed, so the label's own handling
						// still runs.
						return false;
					}
				});
				
				// Links the stepper to its item for the change listener above.
				adjustvalue.setTag(item);

				product.setText(item.getProductName());
				planvalue.setText(item.getPlanQty());
				// The adjust quantity arrives as a string and is parsed to an int for the stepper.
				adjustvalue.setValue(Integer.parseInt(item.getAdjustQty()));
				viewHolder.item.addView(ll, mChildParams);
			}

			return convertView;
		}

		class ViewHolder {
			TextView date;
			LinearLayout item;
		}
	}

	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// getLoadingData reads the selected spinner position itself, so the OId computed here
			// does not choose the customer.
			String restaurantOid = restaurantList.get(position).getOId();

				getLoadingData(restaurantOid);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The confirm button is the only view registered with this listener.
			switch (v.getId()) {

			case R.id.btn_confirm:
				uploadData();
				break;
			}
		}

	};
}
