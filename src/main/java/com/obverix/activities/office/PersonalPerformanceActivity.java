/*
 * Runs a personal performance report screen. The user picks a date range, a person type
 * (salesperson or delivery person), a person from a filtered drop-down and several query options,
 * and the search sends them as JSON to a script function in an embedded web page. onCreate wires
 * the views and calls initData, which fills paired label/value lists and sets defaults from the
 * current user's roles. onPrepareData downloads the delivery staff and then calls setupview, which
 * attaches the typing and touch handlers. Each text edit clears userOid, and only picking a
 * drop-down row sets it again.
 */
package com.obverix.activities.office;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BasicRestaurant;
import com.obverix.models.Businessman;
import com.obverix.widgets.PopupSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalPerformanceActivity extends BaseWebActivity {
	/**
	 * Labels shown in the choice dialogs; each list pairs by index with the value list of the same
	 * name below.
	 */
	private ArrayList<String> mSourceSearch, mSourceBulk, mSourcePrice, mSourceRole, mSourceSummary;
	/**
	 * Values sent to the page; index 0 of each list is the default chosen in initData.
	 */
	private ArrayList<String> mValueSearch, mValueBulk, mValuePrice, mValueRole, mValueSummary;
	/**
	 * Current selections that doSearch copies into the request; mSearh holds the query type value.
	 */
	private String mSearh, mRole, mBulk, mPrice, mSummary, mDeliveryType, from, to, mName;
	private EditText mEditSearch;
	private PopupSpinner mShowSpinner;
	private TextView mTxtRole, mTxtProductType, mTxtSearchType, mTxtProductPrice, mTxtSummaryType, mTxtDeliveryType;
	private View mPanelRole, mPanelSearchType, mPanelProductType, mPanelProductPrice, mPanelSummaryType, mPanelDeliveryType;
	private Button mBtnSearch;
	private ADBaseActivity.MyAsyncTask mGetDataTask;
	/**
	 * Raw list holding either Businessman or BasicRestaurant objects, depending on mRole, kept in
	 * the same order as mShowList so a drop-down position picks the matching object.
	 */
	private ArrayList mList = new ArrayList();
	private ArrayList<String> mShowList = new ArrayList<>();
	/**
	 * Empty means no person has been picked; doSearch refuses to run while the name field is
	 * enabled and this is empty.
	 */
	private String userOid = "";
	private ADWebView webview;
	/**
	 * Delivery staff from onPrepareData; searched when mRole is "1".
	 */
	private ArrayList<BasicRestaurant> mDlySource = new ArrayList<>();
	/**
	 * Delivery type labels and their values, paired by index.
	 */
	private ArrayList<String> mNameTypeList, mValueTypeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("个人业绩");
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		mPanelSearch = (LinearLayout) findViewById(R.id.panel_search);
		mTxtRole = (TextView) findViewById(R.id.txt_job_role);
		mTxtProductType = (TextView) findViewById(R.id.txt_product_type);
		mTxtSearchType = (TextView) findViewById(R.id.txt_search_type);
		mTxtProductPrice = (TextView) findViewById(R.id.txt_product_price);
		mTxtSummaryType = (TextView) findViewById(R.id.txt_summary_type);
		mTxtDeliveryType = (TextView) findViewById(R.id.txt_delivery_type);
		mPanelRole = findViewById(R.id.panel_job_role);
		mPanelProductType = findViewById(R.id.panel_product_type);
		mPanelSearchType = findViewById(R.id.panel_search_type);
		mPanelProductPrice = findViewById(R.id.panel_product_price);
		mPanelSummaryType = findViewById(R.id.panel_summary_type);
		mPanelDeliveryType = findViewById(R.id.panel_delivery_type);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mPanelProductType.setOnClickListener(mOnClickListener);
		mPanelSearchType.setOnClickListener(mOnClickListener);
		mPanelProductPrice.setOnClickListener(mOnClickListener);
		mPanelSummaryType.setOnClickListener(mOnClickListener);
		mPanelDeliveryType.setOnClickListener(mOnClickListener);
		mBtnSearch.setOnClickListener(mOnClickListener);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		// The position indexes mList, because both lists are filled together. The cast follows
		// mRole: "0" means Businessman and "1" means BasicRestaurant.
		mShowSpinner = new PopupSpinner(this, new PopupSpinner.OnActionComplete() {
			@Override
			public void onComplete(AdapterView<?> parent, View view, int position, long id) {
				if (mRole.equals(mValueRole.get(0))) {
					Businessman mCurBusinessman = (Businessman) mList.get(position);
					mName = mCurBusinessman.getEmployeeName();
					mEditSearch.setText(mName);
					// Must come after setText, since setText fires the watcher, which clears
					// userOid and rebuilds the list; set earlier, the id would be wiped.
					userOid = mCurBusinessman.getOId();
				} else if (mRole.equals(mValueRole.get(1))) {
					BasicRestaurant mCurBasic = (BasicRestaurant) mList.get(position);
					mName = mCurBasic.getName();
					mEditSearch.setText(mName);
					userOid = mCurBasic.getOId();
				}
				InputMethodManager imm = (InputMethodManager) PersonalPerformanceActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The watcher may have reopened the drop-down with the new text, so it is closed
				// last.
				mShowSpinner.dismiss();
			}
		});
		// Must run after mEditSearch is found, because initData may fill and disable it, and
		// before the default labels below read index 0 of the source lists. The watcher is not
		// attached yet, so that setText does not clear userOid.
		initData();
		// 默认查询类型--按照数量统计
		mTxtSearchType.setText(CommonUtil.getLengthString(mSourceSearch.get(0), 4));
		// 默认不包含不需回收品
		mTxtProductType.setText(CommonUtil.getLengthString(mSourceBulk.get(0), 4));
		// 默认不包含免费产品
		mTxtProductPrice.setText(CommonUtil.getLengthString(mSourcePrice.get(0), 4));
		// 默认按日期汇总
		mTxtSummaryType.setText(CommonUtil.getLengthString(mSourceSummary.get(0), 4));
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
		try {
			// If the web view constructor throws, the layout-inflated view below is used instead.
			webview = new ADWebView(this, mImgCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webview == null) {
			webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
		}
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mADViewManager.add(webview);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());
		// The page gets the user token as a query parameter.
		String url = Config.WEB_PAGE_URL + "/page/performance.html?" + "UserToken=" + Config.CONFIG.getUserToken();
		webview.loadUrl(url);
		// Limits the date range to one month; the message shown asks the user to keep the query
		// range within one month.
		CompareMonthNum = 1;
		CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";
	}

	@Override
	public void onPrepareData() {
		String urlRole = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetDriverAndMallDeliveryStaff");
		String querysString = "UserToken=" + Config.USERTOKEN;
		mGetDataTask = new ADBaseActivity.MyAsyncTask(1, querysString, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					mDlySource.clear();
					// Replaces the delivery staff with the parsed "data" array. setupview runs
					// only when parsing succeeds, so on failure the name field never gets its
					// watcher or touch listener.
					mDlySource.addAll((ArrayList<BasicRestaurant>) new Gson().fromJson(map.get("data").toString(), new TypeToken<List<BasicRestaurant>>() {}.getType()));
					setupview();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mGetDataTask.execute(urlRole);
	}

	private void doSearch() {
		// Leaves the search early when the inherited load check fails.
		if (!checkIsCanLoad()) {
			return;
		}
		from = mTxtDateFrom.getText().toString();
		to = mTxtDateTo.getText().toString();
		HashMap<String, String> kv = new HashMap<String, String>();
		kv.put("UserToken", Config.USERTOKEN);
		kv.put("bDate", from);
		kv.put("eDate", to);
		kv.put("userType", mRole);
		// An enabled field belongs to a user who may pick anyone, and typing a name without
		// choosing a drop-down row leaves userOid empty. A disabled field already holds the user's
		// own id from initData.
		if (mEditSearch.isEnabled() && (mEditSearch.getText().toString().isEmpty() || userOid.isEmpty())) {
			createCustomDialog("输入员工姓名");
			return;
		}
		kv.put("userOid", userOid);
		kv.put("manageStatus", mBulk);
		kv.put("chargeType", mPrice);
		kv.put("queryType", mSearh);
		kv.put("resultType", mSummary);
		kv.put("baseUrl", Config.IP_ADDRESS);
		kv.put("name", mName);
		kv.put("deliveryType", mDeliveryType);
		// All options travel as one JSON object, wrapped in a result with code "1", to the page's
		// performanceList function.
		String params = new Gson().toJson(kv);
		ADPluginResult result = new ADPluginResult("1", "success", params);
		sendLocalScript("HLWJSApi.performanceList", result);
	}

	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		// compareTime returns 1 when the start is later than the end; both dates are then reset to
		// today.
		if (CommonUtil.compareTime(starttime, endtime) == 1) {
			createCustomDialog("起始时间不能大于终止时间");
			mTxtDateFrom.setText(ADUtils.getCurrentDate());
			mTxtDateTo.setText(ADUtils.getCurrentDate());
		}
	}

	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit drops the previous pick, so a changed name must be chosen again from the
			// list before searching.
			mList.clear();
			mShowList.clear();
			userOid = "";
			String constraint = s.toString();
			// Matches are by substring: typing part of a name lists every entry whose name
			// contains it. Empty text leaves both lists empty, so no drop-down is shown.
			if (mRole.equals(mValueRole.get(0))) {
				if (s != null && !(s.toString().isEmpty())) {
					for (Businessman b : mBusinessmanAutoComlpeteSource) {
						if (b.getEmployeeName() != null && b.getEmployeeName().contains(constraint.toString())) {
							mList.add(b);
							mShowList.add(b.getEmployeeName());
						}
					}
				}
			} else if (mRole.equals(mValueRole.get(1))) {
				if (s != null && !(s.toString().isEmpty())) {
					for (BasicRestaurant b : mDlySource) {
						if (b.getName() != null && b.getName().contains(constraint.toString())) {
							mList.add(b);
							mShowList.add(b.getName());
						}
					}
				}
			}
			// The drop-down always receives the new list but is shown only when there is at least
			// one match, sized to the field's width.
			mShowSpinner.setDataSource(mShowList);
			if (mShowList.size() != 0) {
				mShowSpinner.setWidth(mEditSearch.getWidth());
				mShowSpinner.setHeight(getADDimen(R.dimen.search_list_height));
				mShowSpinner.showAsDropDown(mEditSearch, 0, 0);
			}
		}
	};

	private void setupview() {
		// Sets the salesperson source when the role is "0". Delivery staff are read straight from
		// mDlySource.
		chooseRole(mRole);
		mEditSearch.addTextChangedListener(mWatcher);
		mEditSearch.setOnTouchListener(mOnTouchListener);
		SpannableString ss = new SpannableString("员工");
		// The true flag gives the hint size in dip rather than pixels.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getADDimen(R.dimen.txt_search_hint_size), true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditSearch.setHint(new SpannedString(ss));
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only a blank field lists everyone of the current role; with text present, the
			// watcher's filtered list is used instead.
			if (mEditSearch.getText().toString().trim().isEmpty()) {
				mShowList.clear();
				mList.clear();
				if (mRole.equals(mValueRole.get(0))) {
					for (Businessman businessman : mBusinessmanAutoComlpeteSource) {
						mList.add(businessman);
						mShowList.add(businessman.getEmployeeName());
					}
				} else if (mRole.equals(mValueRole.get(1))) {
					for (BasicRestaurant mBasicRestaurant : mDlySource) {
						mList.add(mBasicRestaurant);
						mShowList.add(mBasicRestaurant.getName());
					}
				}
				mShowSpinner.setDataSource(mShowList);
				if (mShowList.size() != 0) {
					mShowSpinner.setWidth(mEditSearch.getWidth());
					mShowSpinner.setHeight(getADDimen(R.dimen.search_list_height));
					mShowSpinner.showAsDropDown(mEditSearch, 0, 0);
				}
			}
			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			return false;
		}
	};
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.panel_delivery_type:
				makeAlertCustomDialog("送货方式", mNameTypeList, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						// 送货方式
						mTxtDeliveryType.setText(CommonUtil.getLengthString(mNameTypeList.get(position), 4));
						// The position maps the label to its value, for example "专人发货" at index 2
						// gives value "1".
						mDeliveryType = mValueTypeList.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_job_role:
				makeAlertCustomDialog("人员类型", mSourceRole, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						// 人员类型
						mTxtRole.setText(mSourceRole.get(position));
						// The role value decides which list the name field searches and which
						// object type the drop-down returns.
						mRole = mValueRole.get(position);
						chooseRole(mRole);
						// For these roles, clearing the text fires the watcher, which drops any
						// person picked under the old role. Other users keep their fixed name.
						if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Manager, CXUserRole.Operation, CXUserRole.Finance)) {
							mEditSearch.setText("");
						}
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_product_type:
				makeAlertCustomDialog("不需回收品是否包含", mSourceBulk, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						// 不需回收品是否包含
						mTxtProductType.setText(CommonUtil.getLengthString(mSourceBulk.get(position), 4));
						mBulk = mValueBulk.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_product_price:
				makeAlertCustomDialog("产品类型", mSourcePrice, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						// 产品类型
						mTxtProductPrice.setText(CommonUtil.getLengthString(mSourcePrice.get(position), 4));
						mPrice = mValuePrice.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_search_type:
				makeAlertCustomDialog("查询类型", mSourceSearch, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						// 查询类型
						mTxtSearchType.setText(CommonUtil.getLengthString(mSourceSearch.get(position), 4));
						mSearh = mValueSearch.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_summary_type:
				makeAlertCustomDialog("汇总依据", mSourceSummary, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
						// 汇总依据
						mTxtSummaryType.setText(CommonUtil.getLengthString(mSourceSummary.get(position), 4));
						mSummary = mValueSummary.get(position);
						dialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.btn_search:
				doSearch();
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the drop-down so it does not stay attached to a stopped screen.
		if (mShowSpinner != null && mShowSpinner.isShowing()) {
			mShowSpinner.dismiss();
		}
	}

	private void initData() {
		/** 查询类型数据初始化 **/
		mSourceSearch = new ArrayList<String>() {
			{
				add("按数量统计");
				add("按金额统计");
			}
		};
		mValueSearch = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mSearh = mValueSearch.get(0);
		/** 不需回收品是否包含数据初始化 **/
		mSourceBulk = new ArrayList<String>() {
			{
				add("不包含不需回收品");
				add("包含不需回收品");
			}
		};
		mValueBulk = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mBulk = mValueBulk.get(0);
		/** 免费产品类型数据初始化 **/
		mSourcePrice = new ArrayList<String>() {
			{
				add("不包含免费产品");
				add("包含免费产品");
			}
		};
		mValuePrice = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mPrice = mValuePrice.get(0);
		/** 人员类型初始化查询--默认业务员 **/
		mSourceRole = new ArrayList<String>() {
			{
				add("业务员");
				add("送货人");
			}
		};
		mValueRole = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mRole = mValueRole.get(0);
		/** 汇总依据类型初始化查询--默认按日期汇总 **/
		mSourceSummary = new ArrayList<String>() {
			{
				add("按日期汇总");
				add("按产品汇总");
			}
		};
		mValueSummary = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mSummary = mValueSummary.get(0);
		/** 送货方式类型 **/
		mNameTypeList = new ArrayList<String>();
		mValueTypeList = new ArrayList<String>();
		mNameTypeList.clear();
		mNameTypeList.add("全部类型");
		mNameTypeList.add("按线路配送");
		mNameTypeList.add("专人发货");
		mNameTypeList.add("第三方发货");
		mValueTypeList.clear();
		mValueTypeList.add("-1");// 交易方式 -1全部，0 按配送线路，1 专人发货，2 第三方发货
		mValueTypeList.add("0");
		mValueTypeList.add("1");
		mValueTypeList.add("2");
		mDeliveryType = mValueTypeList.get(0);
		/** 如果是管理、业务或财务--可选择送货人/业务人 **/
		if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Manager, CXUserRole.Operation, CXUserRole.Finance)) {// 管理，业务，财务可选
			mPanelRole.setOnClickListener(mOnClickListener);
			mTxtRole.setText(mSourceRole.get(0));
			mRole = mValueRole.get(0);
		} else if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())) {// 非管理兼送货
			// A field driver who is also an office clerk may switch the role panel but is fixed to
			// their own id and name as a salesperson.
			if (CXUserRole.hasRole(CXUserRole.OfficeClerk, Config.CONFIG.getCurrentUserRoles())) {// 兼有业务，可选
				userOid = Config.CONFIG.getCurrentUserOid();
				mName = Config.CONFIG.getCurrentEmployeeName();
				mPanelRole.setOnClickListener(mOnClickListener);
				mTxtRole.setText(mSourceRole.get(0));
				mEditSearch.setText(Config.CONFIG.getCurrentEmployeeName());
				mEditSearch.setEnabled(false);
				mRole = mValueRole.get(0);
			} else // 是简单的送货人,不可选
			{
				// A driver with no clerk role is fixed to the delivery type and to themselves; the
				// role panel gets no listener.
				mRole = mValueRole.get(1);
				userOid = Config.CONFIG.getCurrentUserOid();
				mName = Config.CONFIG.getCurrentEmployeeName();
				mTxtRole.setText(mSourceRole.get(1));
				mEditSearch.setText(Config.CONFIG.getCurrentEmployeeName());
				mEditSearch.setEnabled(false);
			}
		} else if (CXUserRole.hasRole(CXUserRole.OfficeClerk, Config.CONFIG.getCurrentUserRoles())) { // 兼有业务
			// A clerk who is not a driver is fixed to themselves as a salesperson with no role
			// choice. Users matching no branch keep role "0" with an enabled field and no role
			// panel listener.
			mRole = mValueRole.get(0);
			userOid = Config.CONFIG.getCurrentUserOid();
			mName = Config.CONFIG.getCurrentEmployeeName();
			mTxtRole.setText(mSourceRole.get(0));
			mEditSearch.setText(Config.CONFIG.getCurrentEmployeeName());
			mEditSearch.setEnabled(false);
		}
	}

	private void chooseRole(String mRole) {
		// Only "0" needs a source swap, to the configured salespeople. Any other value leaves the
		// current source as it is.
		if (mRole.equals("0")) {
			mBusinessmanAutoComlpeteSource = Config.CONFIG.getBusinessMen();
		}
	}
}
