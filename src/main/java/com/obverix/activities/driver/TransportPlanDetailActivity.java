/*
 * Shows one customer's transport plan in four tabs (daily plan, customer requests, exchanges, mall
 * orders) and lets the daily plan's quantities and date be edited and uploaded. A customer id
 * comes from the launching intent or from a restaurant search. getLoadingData then fetches the
 * plan list into mDataSource, pickData sorts it by delivery type into four shared lists, and
 * onRefresh redraws everything. The daily tab is built by hand from the first daily entry only,
 * while the other three tabs are ListViews whose adapters read the shared lists by position.
 * Pressing edit sets flag and redraws with live steppers, and confirm posts the whole mDataSource
 * back.
 */
package com.obverix.activities.driver;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.CustomerDailyGoods;
import com.obverix.models.Restaurant;
import com.obverix.models.TransportPlanDetail;
import com.obverix.widgets.AniIndicator;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class TransportPlanDetailActivity extends BaseActivity {
	// 主面板
	private View mViewMain;
	/**
	 * Hint panel shown in place of mViewMain until a plan has been loaded; onRefresh swaps the two
	 * back.
	 */
	private View mViewHint;
	private TextView mTxtHint;

	/**
	 * mBtnEdit hides itself when pressed and reveals mBtnConfirm, which starts the upload.
	 */
	private Button mBtnConfirm,mBtnEdit;

	// 列表类型
	private RadioButton mRBDaily;
	/**
	 * One radio button per tab, all sharing mOnCheckedChangeListener; the indicator's state index
	 * runs 0 to 3 in the same order.
	 */
	private RadioButton mRBRequest;
	private RadioButton mRBExchange;
	private RadioButton mRBMallorder;
	private AniIndicator mIndicator;

	// 四类列表
	private LinearLayout mListDaily;
	/**
	 * Request, exchange and mall order tabs are ListViews; the daily tab is a LinearLayout filled
	 * by setupView.
	 */
	private ListView mListRequest;
	private ListView mListExchange;
	private ListView mListMallOrder;
	/**
	 * Each adapter is given its list object once in onCreate; because loads clear and refill those
	 * same objects, a refresh is enough to show new data.
	 */
	private RequestAdpter mRequestAdpter;
	private ExchangeAdpter mExchangeAdpter;
	private MallOrderAdpter mMallOrderAdpter;

	private ArrayList<String> nameSource = new ArrayList<String>();
	private String contentString;
	/**
	 * Kept so a new load or onStop can cancel the request still in flight.
	 */
	private ADBaseActivity.MyAsyncTask mLoadingTask;
	private ADBaseActivity.MyAsyncTask mUpdateTask;
	private ArrayAdapter<String> mAutoCompleteAdapter;
	private AutoCompleteTextView mAutoEditSearch;
	private View mPanelSearch;
	/**
	 * Edit mode switch: false until the edit button is pressed, and setupView reads it to choose
	 * read-only or editable steppers; nothing in this class sets it back to false.
	 */
	private boolean flag = false;

	/**
	 * Set from the intent or from a search pick, and used in both the load query and the update
	 * URL.
	 */
	private String customerOid;

	// 数据源
	private ArrayList<TransportPlanDetail> mDataSource = new ArrayList<TransportPlanDetail>();
	/**
	 * Filled by pickData with delivery type "0" entries taken from mDataSource; only element 0 is
	 * drawn, edited and uploaded.
	 */
	private ArrayList<TransportPlanDetail> mDataDaily = new ArrayList<TransportPlanDetail>();
	/**
	 * Delivery types "1", "2" and "3" land in these lists, each backing one adapter.
	 */
	private ArrayList<TransportPlanDetail> mDataRequest = new ArrayList<TransportPlanDetail>();
	private ArrayList<TransportPlanDetail> mDataExchange = new ArrayList<TransportPlanDetail>();
	private ArrayList<TransportPlanDetail> mDataMallorder = new ArrayList<TransportPlanDetail>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The base class must run first, because the title, numpad sizing and search view below
		// use its fields.
		super.onCreate(savedInstanceState);

		// 标题赋值
		mTxtTitleContent.setText("送货计划");
		mBtnLeft.setVisibility(View.VISIBLE);

		// 编辑、保存按钮
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(mOnClickListener);

		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(mOnClickListener);

		// 数字键盘
		mEditPad = new PopupNumpadSimple(this);
		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_numpad_background));
		mEditPad.setWidth(mScreenWidth);
		// The cast binds before the division, so the arithmetic is integer: a 1080-pixel width
		// gives 1080 / 4 = 270, then 270 * 2 = 540 pixels of height.
		mEditPad.setHeight((int) mScreenWidth / 4 * 2);

		// 搜索框
		setupSearchView(true, true);

		// 主面板
		mViewMain = findViewById(R.id.panel_main);
		mViewHint = findViewById(R.id.panel_hint);
		mTxtHint = (TextView) findViewById(R.id.txt_hint_content);

		// 日常计划
		mListDaily = (LinearLayout) findViewById(R.id.list_daily);

		// 客户需求
		mListRequest = (ListView) findViewById(R.id.list_request);
		// Adapters are bound to their lists before any data arrives, so the first load only needs
		// a refresh.
		mRequestAdpter = new RequestAdpter();
		mRequestAdpter.setDataSource(mDataRequest);
		mListRequest.setAdapter(mRequestAdpter);

		// 换货需求
		mListExchange = (ListView) findViewById(R.id.list_exchange);
		mExchangeAdpter = new ExchangeAdpter();
		mExchangeAdpter.setDataSource(mDataExchange);
		mListExchange.setAdapter(mExchangeAdpter);

		// 商城数据
		mListMallOrder = (ListView) findViewById(R.id.list_mallorder);
		mMallOrderAdpter = new MallOrderAdpter();
		mMallOrderAdpter.setDataSource(mDataMallorder);
		mListMallOrder.setAdapter(mMallOrderAdpter);

		// 切换类别初始化
		mRBDaily = (RadioButton) findViewById(R.id.rbtn_daily);
		mRBDaily.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBRequest = (RadioButton) findViewById(R.id.rbtn_request);
		mRBRequest.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBExchange = (RadioButton) findViewById(R.id.rbtn_exchange);
		mRBExchange.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBMallorder = (RadioButton) findViewById(R.id.rbtn_mallorder);
		mRBMallorder.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mIndicator = (AniIndicator) findViewById(R.id.indicator);
		// Four slots, one per tab.
		mIndicator.setSpaceCount(4);
		mIndicator.setIndicatorColor(getResources().getColor(
				R.color.app_color_orange));

		// 数据获取
		if (getIntent().getStringExtra("customerOid") != null) {
			mPanelSearch = findViewById(R.id.panel_search);
			customerOid = getIntent().getStringExtra("customerOid").toString();
			String str = getIntent().getStringExtra("customerName").toString();
			mEditSearch.setText(str + " ");
			mTxtTitleContent.setText(str);
			getLoadingData(customerOid);
		} else {
			// Launched without a customer: the main panel stays hidden behind a hint asking the
			// user to search for a restaurant.
			mViewMain.setVisibility(View.GONE);
			mViewHint.setVisibility(View.VISIBLE);
			mTxtHint.setText("请在上面的搜索框中输入餐厅名称进行搜索");
		}
	}

	/**
	 * 首次加载数据
	 */
	@Override
	protected void onPrepareData() {
		super.onPrepareData();
	}

	/**
	 * 餐厅搜索
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	protected void doRestaurantSearch(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes the autocomplete source that fed the dropdown, so the chosen Restaurant
		// supplies both the id and the title.
		Restaurant rest = mAutoCompleteSource.get(position);
		// 保存客户OId
		customerOid = rest.getOId();
		// 标题更新
		mTxtTitleContent.setText(rest.getCompanyName());
		// 加载送货计划
		getLoadingData(customerOid);
	}

	/**
	 * 获取餐厅送货计划
	 * 
	 * @param CustomerOid
	 */
	private void getLoadingData(String CustomerOid) {
		// Cancelling first stops an older, slower response for a previous customer from
		// overwriting the newer one.
		cancelTask(mLoadingTask);

		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetCustomerDailyList");
		// The token and customer id are concatenated into the query string as they are.
		String queryString = "UserToken=" + Config.USERTOKEN
				+ "&CustomerOid=" + CustomerOid;

		mLoadingTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// All five lists are cleared before refilling so repeated loads do not accumulate
				// entries.
				mDataSource.clear();
				mDataDaily.clear();
				mDataRequest.clear();
				mDataExchange.clear();
				mDataMallorder.clear();

				Gson gson = new Gson();

				// The response's "data" value is turned back into JSON text and parsed by Gson;
				// the TypeToken keeps the element type TransportPlanDetail.
				mDataSource.addAll((Collection<TransportPlanDetail>) gson.fromJson(map.get("data").toString(),
						new TypeToken<ArrayList<TransportPlanDetail>>() {
						}.getType()));

				// 数据分拣
				pickData();

				// 刷新界面
				onRefresh();
			}

			// The failure, network and timeout handlers only delegate to the base task.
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
			}
		};
		mLoadingTask.execute(url);
	}

	/**
	 * 修改数据
	 */
	private void doUpdateData() {
		// CommonUtil.isDataEffective checks the daily entry's product list on "PlanQty"; when it
		// rejects it, the else branch tells the user the plan quantities cannot all be zero and
		// nothing is sent.
		if (CommonUtil.isDataEffective(mDataDaily.get(0).getProDetail(),
				"PlanQty")) {
			// The first type "0" entry is removed and mDataDaily.get(0) is appended. Since
			// pickData filled mDataDaily with the same objects, this moves the edited daily entry
			// to the end, and the break ends iteration right after the list changes.
			for (TransportPlanDetail item : mDataSource) {
				if (item.getDeliveryType().equals("0")) {
					mDataSource.remove(item);
					mDataSource.add(mDataDaily.get(0));
					break;
				}
			}

			cancelTask(mUpdateTask);
			// The path ends in "?" so the token and customerOid can be appended directly; the plan
			// itself travels as the JSON body built from the whole mDataSource.
			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
					"/api/Driver/PutCustomerDailyQuery?");

			String content = new Gson().toJson(mDataSource);

			url += ("UserToken=" + Config.USERTOKEN + "&customerOid="
					+ customerOid);

			mUpdateTask = new ADBaseActivity.MyAsyncTask(3, content, 1) {

				@Override
				protected void onSuccess(Map<?, ?> map) {
					// On success the dialog's only button closes the activity.
					createCustomDialog("修改成功！", "返回",
							new ADCustomDialog.onPositiveAction() {

								@Override
								public void onADDlgPositiveClick() {
									TransportPlanDetailActivity.this.finish();
								}
							}, null, null);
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
					// A timeout also shows a toast on top of the base handling.
					AlertUtil.TostTimeOut(TransportPlanDetailActivity.this);
				}
			};
			mUpdateTask.execute(url);
		} else {
			createCustomDialog("计划数量不能都是0！");
		}
	}

	@Override
	protected void onStop() {
		// Both tasks are cancelled so no response updates the screen after it stops.
		super.onStop();
		cancelTask(mLoadingTask);
		cancelTask(mUpdateTask);
	}

	// 点击事件
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_edit:
				// Entering edit mode makes the date text open the picker and redraws the daily
				// rows with editable steppers. mTxtDateFrom is assigned in setupView only when
				// daily data exist.
				flag = true;
				mBtnEdit.setVisibility(View.GONE);
				mTxtDateFrom.setOnClickListener(mDateTimeClickListener);
				mBtnConfirm.setVisibility(View.VISIBLE);
				onRefresh();
				break;
			case R.id.btn_confirm:
				doUpdateData();
				break;
			}
		}
	};

	/**
	 * 刷新
	 */
	@Override
	protected void onRefresh() {
		// Redraws the daily panel, refreshes the three adapters and selects the daily tab, so
		// every reload lands back on the daily tab with the main panel shown.
		setupView();
		mRequestAdpter.refresh();
		mExchangeAdpter.refresh();
		mMallOrderAdpter.refresh();
		mRBDaily.setChecked(true);
		mViewMain.setVisibility(View.VISIBLE);
		mViewHint.setVisibility(View.GONE);
	}

	// 类别切换监听
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecking a sibling also fires this listener with false; only the newly checked
			// button switches the visible list.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rbtn_daily:
					mListDaily.setVisibility(View.VISIBLE);
					mListRequest.setVisibility(View.GONE);
					mListExchange.setVisibility(View.GONE);
					mListMallOrder.setVisibility(View.GONE);
					mIndicator.setStateChange(0);
					break;
				case R.id.rbtn_request:
					mListDaily.setVisibility(View.GONE);
					mListRequest.setVisibility(View.VISIBLE);
					mListExchange.setVisibility(View.GONE);
					mListMallOrder.setVisibility(View.GONE);
					mIndicator.setStateChange(1);
					break;
				case R.id.rbtn_exchange:
					mListDaily.setVisibility(View.GONE);
					mListRequest.setVisibility(View.GONE);
					mListExchange.setVisibility(View.VISIBLE);
					mListMallOrder.setVisibility(View.GONE);
					mIndicator.setStateChange(2);
					break;
				case R.id.rbtn_mallorder:
					mListDaily.setVisibility(View.GONE);
					mListRequest.setVisibility(View.GONE);
					mListExchange.setVisibility(View.GONE);
					mListMallOrder.setVisibility(View.VISIBLE);
					mIndicator.setStateChange(3);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 数据分拣
	 */
	private void pickData() {
		// Each item goes to at most one list, matched on its delivery type string; other values
		// are dropped. Items are appended, so the caller clears the lists first.
		for (TransportPlanDetail item : mDataSource) {
			if (item.getDeliveryType().equals("0")) {
				mDataDaily.add(item);
			}
			if (item.getDeliveryType().equals("1")) {
				mDataRequest.add(item);
			}
			if (item.getDeliveryType().equals("2")) {
				mDataExchange.add(item);
			}
			if (item.getDeliveryType().equals("3")) {
				mDataMallorder.add(item);
			}
		}
	}

	/**重写日期改变监听
	 * @see com.obverix.base.BaseActivity#onDateSwitchChanger(java.lang.String, java.lang.String)
	 */
	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		// A start date before today (compareNow returns -1) is refused. The text and
		// mYear/mMonth/mDay are restored from the daily entry's stored need date.
		if(CommonUtil.compareNow(starttime) == -1){//优先校验当前日期
			createCustomDialog("日常计划日期必须大于等于当前日期，请修改！");
			mTxtDateFrom.setText(CommonUtil.spliteDate(mDataDaily.get(0).getNeedDate()));
			String[] array = CommonUtil.spliteDate(mDataDaily.get(0).getNeedDate()).split("-");
			mYear = Integer.parseInt(array[0]);
			// The month is stored zero-based: a stored month of 3 gives mMonth 2.
			mMonth = Integer.parseInt(array[1]) - 1;
			mDay = Integer.parseInt(array[2]);
		}else{
			// An accepted start date is written into the daily entry, which doUpdateData later
			// uploads; endtime is not used.
			mDataDaily.get(0).setNeedDate(starttime);
		}
	}
	
	/**
	 * 渲染子列表
	 */
	private void setupView() {
		LinearLayout lldaily = (LinearLayout) findViewById(R.id.panel_daily);
		// Old rows are removed first so repeated refreshes do not stack duplicates.
		lldaily.removeAllViews();
		// With no daily entry or no product detail the panel stays empty and the date is not set.
		if (!mDataDaily.isEmpty() && mDataDaily.get(0).getProDetail() != null) {
			//日期
			mTxtDateFrom = (TextView)findViewById(R.id.txt_start_date);
			// The date label and the picker's starting date both come from the first daily entry's
			// need date.
			mTxtDateFrom.setText(CommonUtil.spliteDate(mDataDaily.get(0).getNeedDate()));
			initMyDate(mDataDaily.get(0).getNeedDate());
			// One row per product. Each stepper is tagged with its CustomerDailyGoods so the
			// change listener writes back into the exact object that gets uploaded.
			for (final CustomerDailyGoods daily : mDataDaily.get(0).getProDetail()) {
				View item = mLayoutInflater.inflate(
						R.layout.list_transportplandetail_child, null);

				((TextView) item.findViewById(R.id.txt_name)).setText(daily
						.getProductName());
				((TextView) item.findViewById(R.id.txt_name)).append(CommonUtil
						.getUnitName(daily.getProductUnit(), this));
				((TextView) item.findViewById(R.id.txt_now_stock))
						.setText(daily.getStockQty());
				((TextView) item.findViewById(R.id.txt_safe_stock))
						.setText(daily.getSafeStockQty());
				((TextView) item.findViewById(R.id.txt_max_stock))
						.setText(daily.getMaxStockQty());
				final ADStepper countnum = (ADStepper) item
						.findViewById(R.id.item_quantity);
				// PlanQty is a string and is parsed here, so a non-numeric value throws
				// NumberFormatException.
				countnum.setValue(Integer.valueOf(daily.getPlanQty()));
				countnum.setEditable(false);
				countnum.setTag(daily);
				// Read-only mode disables the stepper and removes its touch listener.
				if(!flag){
					countnum.setStepperEnable(false);
					countnum.setOnTouchListener(null);
				}else{
					countnum.setStepperEnable(true);
					// Each value change is written back into the tagged goods item as a string.
					countnum.setValueChangeListener(new ADStepper.onStatusChangeListener() {
						
						@Override
						public void onValueChange(Object tag, int value) {
							CustomerDailyGoods item = (CustomerDailyGoods) tag;
							String Strvalue = String.valueOf(value);
							item.setPlanQty(Strvalue);
						}
					});
					
					// Touching the stepper's label opens the numeric pad positioned near it.
					countnum.getLabel().setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								int[] location = new int[2];
								v.getLocationOnScreen(location);
								// 编辑控件的左边位置
								int x = location[0];
								// 编辑控件的上边位置
								int y = location[1];
								int stpperheight = countnum.getHeight();
								// widgety is the room below the stepper. Example: a 1920-pixel
								// screen, stepper top at 600 and height 100 gives 1220. That
								// exceeds a 540-pixel pad, so y moves to 600 + 540 + 100 = 1240;
								// otherwise y stays at the stepper's top.
								int widgety = mScreenHeight - stpperheight - y;
								if (widgety > mEditPad.getHeight()) {
									// 弹出键盘在下方
									y += (mEditPad.getHeight() + stpperheight);
								}
								mEditPad.show(countnum, v, x, y,
										new PopupNumpadSimple.onValueInputListener() {

											@Override
											public void onValueInput(
													StringBuffer buffer) {
												// Empty input sets 0; digits go through
												// Integer.parseInt, which throws for input beyond
												// int range.
												if (buffer.length() > 0) {
													countnum.setValue(Integer
															.parseInt(buffer
																	.toString()));
												} else {
													countnum.setValue(0);
												}
											}
										});
							}
							// Returning false leaves the touch unconsumed, so the label still gets
							// its normal handling.
							return false;
						}
					});
				}
				// The row is added to the panel in both modes, after its listeners are set.
				lldaily.addView(item);
				
			}		
		}
		
	}

	/**
	 * 客户需求适配器
	 */
	class RequestAdpter extends BaseCommonAdapter {

		/**
		 * Adds nothing beyond the base refresh.
		 */
		@Override
		protected void refresh() {
			super.refresh();
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			// Standard holder pattern: views are looked up once per inflated row and reused via
			// the tag.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_transportplandetail, null);
				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.txt_date);
				viewHolder.panelmain = (LinearLayout) convertView
						.findViewById(R.id.panel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the shared request list directly by position, the same list given to
			// setDataSource.
			TransportPlanDetail data = mDataRequest.get(position);
			viewHolder.name.setText("计划日期");
			// Only the part before the first space is shown, so a "date time" value shows just the
			// date; a value without a space shows whole.
			String[] day = data.getNeedDate().split(" ");
			viewHolder.date.setText(day[0]);
			// Recycled rows still hold the previous item's product rows, so they are cleared
			// before refilling.
			viewHolder.panelmain.removeAllViews();
			// With a null product list the row shows only its date.
			if (data.getProDetail() != null)
			for (CustomerDailyGoods exchange : data.getProDetail()) {
				View item = mLayoutInflater.inflate(
						R.layout.list_transportplandetail_child2, null);

				((TextView) item.findViewById(R.id.txt_name)).setText(exchange
						.getProductName());
				((TextView) item.findViewById(R.id.txt_name)).append(CommonUtil
						.getUnitName(exchange.getProductUnit(),
								TransportPlanDetailActivity.this));
				((TextView) item.findViewById(R.id.txt_now_stock))
						.setText(exchange.getStockQty());
				((TextView) item.findViewById(R.id.txt_safe_stock))
						.setText(exchange.getSafeStockQty());
				((TextView) item.findViewById(R.id.txt_max_stock))
						.setText(exchange.getMaxStockQty());
				((TextView) item.findViewById(R.id.item_quantity)).setText(exchange.getPlanQty());
				// Quantities here are plain text; only the daily tab is editable.
				viewHolder.panelmain.addView(item);
			}

			return convertView;
		}

		/**
		 * Holds the row's label, date and product container.
		 */
		class ViewHolder {
			TextView name;
			TextView date;
			LinearLayout panelmain;
		}
	}

	/**
	 * 换货需求适配器
	 */
	class ExchangeAdpter extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		/**
		 * Same row layout and binding as RequestAdpter, reading mDataExchange instead.
		 */
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_transportplandetail, null);
				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.txt_date);
				viewHolder.panelmain = (LinearLayout) convertView
						.findViewById(R.id.panel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the shared exchange list by position.
			TransportPlanDetail data = mDataExchange.get(position);
			viewHolder.name.setText("计划日期");
			String[] day = data.getNeedDate().split(" ");
			viewHolder.date.setText(day[0]);
			// Cleared for the same recycling reason as in RequestAdpter.
			viewHolder.panelmain.removeAllViews();
			if (data.getProDetail() != null)
			for (CustomerDailyGoods exchange : data.getProDetail()) {
				View item = mLayoutInflater.inflate(
						R.layout.list_transportplandetail_child2, null);

				((TextView) item.findViewById(R.id.txt_name)).setText(exchange
						.getProductName());
				((TextView) item.findViewById(R.id.txt_name)).append(CommonUtil
						.getUnitName(exchange.getProductUnit(),
								TransportPlanDetailActivity.this));
				((TextView) item.findViewById(R.id.txt_now_stock))
						.setText(exchange.getStockQty());
				((TextView) item.findViewById(R.id.txt_safe_stock))
						.setText(exchange.getSafeStockQty());
				((TextView) item.findViewById(R.id.txt_max_stock))
						.setText(exchange.getMaxStockQty());
				((TextView) item.findViewById(R.id.item_quantity)).setText(exchange.getPlanQty());
				viewHolder.panelmain.addView(item);
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView date;
			LinearLayout panelmain;
		}
	}

	/**
	 * 商城订单需求适配器
	 */
	class MallOrderAdpter extends BaseCommonAdapter {

		@Override
		protected void refresh() {
			super.refresh();
		}

		/**
		 * Same row layout and binding as RequestAdpter, reading mDataMallorder instead.
		 */
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_transportplandetail, null);
				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.txt_date);
				viewHolder.panelmain = (LinearLayout) convertView
						.findViewById(R.id.panel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the shared mall order list by position.
			TransportPlanDetail data = mDataMallorder.get(position);
			viewHolder.name.setText("计划日期");
			String[] day = data.getNeedDate().split(" ");
			viewHolder.date.setText(day[0]);
			// Cleared because recycled rows keep their old product rows.
			viewHolder.panelmain.removeAllViews();
			if (data.getProDetail() != null)
			for (CustomerDailyGoods exchange : data.getProDetail()) {
				View item = mLayoutInflater.inflate(
						R.layout.list_transportplandetail_child2, null);

				((TextView) item.findViewById(R.id.txt_name)).setText(exchange
						.getProductName());
				((TextView) item.findViewById(R.id.txt_name)).append(CommonUtil
						.getUnitName(exchange.getProductUnit(),
								TransportPlanDetailActivity.this));
				((TextView) item.findViewById(R.id.txt_now_stock))
						.setText(exchange.getStockQty());
				((TextView) item.findViewById(R.id.txt_safe_stock))
						.setText(exchange.getSafeStockQty());
				((TextView) item.findViewById(R.id.txt_max_stock))
						.setText(exchange.getMaxStockQty());
				((TextView) item.findViewById(R.id.item_quantity)).setText(exchange.getPlanQty());
				viewHolder.panelmain.addView(item);
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView date;
			LinearLayout panelmain;
		}
	}
}
