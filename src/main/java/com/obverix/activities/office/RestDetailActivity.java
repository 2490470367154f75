/*
 * Shows a restaurant account-record screen whose results are drawn by an H5 page in an ADWebView,
 * with native controls above it for the date range, product kind, record type, delivery type and
 * whether to search by route or by restaurant. Each dropdown keeps a display list and an
 * index-aligned value list, and a pick stores the value string that doSearch later sends. In route
 * mode, typing or touching an empty box filters Config.ROUTE_TYPES into mResultList and mShowList
 * and shows them in a PopupSpinner; restaurant mode uses the base class's search and its
 * doRestaurantSearch callback. doSearch accepts the box text only if it equals mPickedText, the
 * last picked item, then passes every filter as JSON to the page's HLWJSApi.restaurantRecord
 * script. The chosen dates are saved per user in shared preferences on destroy and read back on
 * create.
 */
package com.obverix.activities.office;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;
import com.obverix.models.RouteType;
import com.obverix.widgets.PopupSpinner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds each filter choice as the string the page expects, so doSearch only has to copy fields
 * into its map.
 */
public class RestDetailActivity extends BaseWebActivity {

	//接口需要的参数
	private TextView mTxtProductPrice;
	private TextView mTxtProductNum;
	private View mPanelProductPrice;
	private View mPanelNum;
	/**
	 * Oid of the last picked route or restaurant; it stays empty until a pick, and doSearch sends
	 * it both as customerOid and as RouteOid.
	 */
	private String customerOid="";
	private String from,to;
	private String mPrice;
	private String mNum;
	private String mSearchType;
	private EditText mEditSearch;
	private Button mBtnSearch;
	/**
	 * Overwritten with customerOid on every search that passes the checks, so the initial "0" is
	 * never sent.
	 */
	private String mRouteOid="0";
	/**
	 * Set only by doRestaurantSearch, so a route pick leaves it at its previous value, which is
	 * empty at first.
	 */
	private String mName="";
	/**
	 * Exact text of the last picked item; doSearch compares the box against it, and changing the
	 * search mode clears it.
	 */
	private String mPickedText="";
	private TextView mTxtDeliveryType;
	private View mPanelDeliveryType;
	private String mDeliveryType;
	private TextView mTxtSearchType;
	private View mPanelSearchType;
	
	//下拉选项的显示值与对应的接口值
	private ArrayList<String> mSourcePrice;
	/**
	 * Each value list lines up index for index with the display list above it, e.g. picking 包含免费产品
	 * at index 1 stores "1".
	 */
	private ArrayList<String> mValuePrice;
	private ArrayList<String> mSourceNum;
	private ArrayList<String> mValueNum;
	private ArrayList<String> mNameTypeList;
	private ArrayList<String> mValueTypeList;
	private ArrayList<String> mNameSearchList;
	private ArrayList<String> mValueSearchList;
	
	//线路搜索结果
	private ArrayList<RouteType> mResultList=new ArrayList<RouteType>();
	/**
	 * Parallel to mResultList: the popup's position indexes both lists, so they are always cleared
	 * and filled together.
	 */
	private ArrayList<String> mShowList=new ArrayList<String>();
	
	//需要重用的部分
	private ADWebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("餐厅往来明细");
		mBtnLeft.setVisibility(View.VISIBLE);

		//读取保存的日期数据
		String StartDate=mShareProfile.getString("RestDetailStartDate"+Config.CONFIG.getCurrentUserOid(), getMonthFirstDay(ADUtils.getCurrentDate()));
		String ToDate=mShareProfile.getString("RestDetailToDate"+Config.CONFIG.getCurrentUserOid(), ADUtils.getCurrentDate());
		setYearMonthDay(StartDate, ToDate);

		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateFrom.setText(StartDate);
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setText(ToDate);
		
		mPanelSearch=(LinearLayout)findViewById(R.id.panel_search);
		mBtnSearch=(Button)findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mOnClickListener);

		mTxtProductPrice=(TextView)findViewById(R.id.txt_product_type);
		mPanelProductPrice=findViewById(R.id.panel_product_type);
		mPanelProductPrice.setOnClickListener(mOnClickListener);
		
		mTxtProductNum=(TextView)findViewById(R.id.txt_num);
		mPanelNum=findViewById(R.id.panel_num);
		mPanelNum.setOnClickListener(mOnClickListener);
		
		mPanelDeliveryType=findViewById(R.id.panel_delivery_type);
		mTxtDeliveryType=(TextView)findViewById(R.id.txt_delivery_type);
		mPanelDeliveryType.setOnClickListener(mOnClickListener);
		
		mTxtSearchType=(TextView)findViewById(R.id.txt_search_type);
		mPanelSearchType=findViewById(R.id.panel_search_type);
		mPanelSearchType.setOnClickListener(mOnClickListener);
		
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		mEditSearch.addTextChangedListener(mTextWatcher);
		mEditSearch.setOnTouchListener(mOnTouchListener);
		
		SpannableString ss = new SpannableString("请输入餐厅名称并选择餐厅");//定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int)getADDimen(R.dimen.txt_search_hint_size),true);//设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditSearch.setHint(new SpannedString(ss));
		
		
		//初始化需要的数据
		initData();
		
		//设置默认值
		mTxtProductPrice.setText(CommonUtil.getLengthString(mSourcePrice.get(0),4));
		// These labels show index 0 of each display list, matching the defaults that initData
		// stored in mNum and mSearchType.
		mTxtProductNum.setText(CommonUtil.getLengthString(mSourceNum.get(0),4));
		mTxtSearchType.setText(CommonUtil.getLengthString(mNameSearchList.get(0),4));

		Drawable mPicGlass=getResources().getDrawable(R.drawable.ic_search);
		// setCompoundDrawables draws the icon at the drawable's own bounds, so the bounds have to
		// be set before it is attached.
		mPicGlass.setBounds(0, 0, (int)getADDimen(R.dimen.search_button_width), (int)getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
		
		//ADWebView(H5)页面载入
		try {
			// If this constructor throws, webview stays null and the view inflated from the layout
			// below is used instead.
			webview = new ADWebView(this, mImgCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webview == null) {
			webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
		}
		// LOAD_NO_CACHE makes the page load from the network rather than from the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mADViewManager.add(webview);
		mRootView.addView(mADViewManager.getCurrent());
		
		//H5页面地址
		String url = Config.WEB_PAGE_URL + "/page/restaurantrecord.html?UserToken=" + Config.CONFIG.getUserToken();
		webview.loadUrl(url);

		//初始化线路搜索下拉框PopupView
		mPopResults = new PopupSpinner(this, new PopupSpinner.OnActionComplete() {
			// The position indexes both parallel lists: the route oid becomes customerOid, and the
			// shown text becomes mPickedText so doSearch will accept it. The cursor is then moved
			// to the end of the box.
			@Override
			public void onComplete(AdapterView<?> parent, View view, int position, long id) {
				customerOid=mResultList.get(position).getOId();
				mPickedText=mShowList.get(position);
				mEditSearch.setText(mShowList.get(position));
				mEditSearch.setSelection(mEditSearch.getText().toString().length());
				
				//取消软键盘
				InputMethodManager inputManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
				inputManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mPopResults.dismiss();
			}
		});
		
		// Base-class fields; the message asks for a query range of at most one month.
		CompareMonthNum=1;
		CompareMonthMessage="亲，信息量太大，请将查询范围设置为1个月以内";
	}

	/**
	 * Builds the fixed option lists and picks index 0 of each as the starting value; the short
	 * lists use anonymous ArrayList subclasses with instance initializers.
	 */
	private void initData(){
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

		mSourceNum = new ArrayList<String>() {
			{
				add("往来款项");
				add("送货明细");
			}
		};

		mValueNum = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		mNum = mValueNum.get(0);
		
		mNameTypeList=new ArrayList<String>();
		mValueTypeList=new ArrayList<String>();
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
		// "-1" is the value for all delivery types, and the other three are "0" to "2" in list
		// order.
		mDeliveryType=mValueTypeList.get(0);
		
		mNameSearchList = new ArrayList<String>() {
			{
				add("按线路");
				add("按餐厅");
			}
		};
		mValueSearchList = new ArrayList<String>() {
			{
				add("1");
				// The search values run backwards: route is "1" and restaurant is "0", so the
				// default index 0 sends inquireType "1".
				add("0");
			}
		};
		mSearchType=mValueSearchList.get(0);
	}
	
	@Override
	protected void doRestaurantSearch(AdapterView<?> parent, View view,int position, long id) {
		customerOid=mAutoCompleteSource.get(position).getOId();
		mName=mAutoCompleteSource.get(position).getCompanyName();
		mPickedText=mName;
	}
	
	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		// A compareTime result of 1 is handled as start after end, and the range is reset to the
		// first of the month through today, in the two text views only.
		if(CommonUtil.compareTime(starttime, endtime)==1){
			createCustomDialog("起始时间不能大于终止时间");
			mTxtDateFrom.setText(getMonthFirstDay(ADUtils.getCurrentDate()));
			mTxtDateTo.setText(ADUtils.getCurrentDate());
		}
	}

	@Override
	protected void onDestroy() {
		//界面销毁时保存起始时间和终止时间的值
		SharedPreferences.Editor editor = mShareProfile.edit();
		// Stores whatever the two date views show, under the same per-user keys that onCreate
		// reads.
		editor.putString("RestDetailStartDate"+Config.CONFIG.getCurrentUserOid(), mTxtDateFrom.getText().toString());
		editor.putString("RestDetailToDate"+Config.CONFIG.getCurrentUserOid(), mTxtDateTo.getText().toString());
		// commit writes synchronously, so the dates are stored before super.onDestroy runs.
		editor.commit();

		super.onDestroy();
	}

	/**
	 * Checks the date range and the keyword, then packs every filter into a flat string map and
	 * hands it to the web page as JSON instead of making the request natively.
	 */
	private void doSearch(){
		//判断时间是否符合要求
		if(!checkIsCanLoad())
			return;
		
		String string=mEditSearch.getText().toString();
		
		// An empty keyword is rejected, and so is a keyword that was typed without picking an
		// item, so a previous customerOid is not sent with it.
		if(string.isEmpty()){
			createCustomDialog("请输入关键词后再查询");
			return;
		}
		// Example: after picking a route and then typing one more character, the text no longer
		// equals mPickedText and the search is refused.
		if(!string.equals(mPickedText)){
			createCustomDialog("请从列表中选择后再查询");
			return;
		}
		
		from = mTxtDateFrom.getText().toString();// 起始日期
		to = mTxtDateTo.getText().toString();// 终止日期
		// As a result, RouteOid and customerOid always carry the same value in the map.
		mRouteOid=customerOid;
		
		HashMap<String, String> kv = new HashMap<String, String>();
		kv.put("UserToken", Config.USERTOKEN);
		kv.put("bDate", from);
		kv.put("eDate", to);
		kv.put("kind", mPrice);
		kv.put("customerOid", customerOid);
		kv.put("name", mName);
		kv.put("type", mNum);
		kv.put("deliveryType", mDeliveryType);
		kv.put("inquireType", mSearchType);
		kv.put("RouteOid", mRouteOid);
		kv.put("baseUrl", Config.IP_ADDRESS);

		Gson mGson = new Gson();
		// All values are strings, so Gson writes one flat JSON object of string fields.
		String params = mGson.toJson(kv);
		// The JSON goes into the data of an ADPluginResult with code "1" and message "success",
		// which sendLocalScript passes to HLWJSApi.restaurantRecord in the loaded page.
		ADPluginResult result = new ADPluginResult("1", "success", params);
		sendLocalScript("HLWJSApi.restaurantRecord", result);
	}
	
	/**
	 * Dispatches on the view id. Each dropdown panel opens a dialog over its display list, and a
	 * pick updates the label and the matching value string, then dismisses the dialog.
	 */
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:// 搜索餐厅
				doSearch();
				break;

			case R.id.panel_product_type:// 包含免费产品
				makeAlertCustomDialog("产品类型", mSourcePrice, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog adCustomDialog) {
						mTxtProductPrice.setText(CommonUtil.getLengthString(mSourcePrice.get(position),4));
						mPrice = mValuePrice.get(position);
						adCustomDialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			case R.id.panel_num:// 送货明细
				makeAlertCustomDialog("搜索类型", mSourceNum, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog adCustomDialog) {
						mTxtProductNum.setText(CommonUtil.getLengthString(mSourceNum.get(position),4));
						mNum = mValueNum.get(position);
						adCustomDialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
				
			case R.id.panel_delivery_type:
				makeAlertCustomDialog("送货方式", mNameTypeList, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog adCustomDialog) {
						mTxtDeliveryType.setText(CommonUtil.getLengthString(mNameTypeList.get(position),4));
						mDeliveryType = mValueTypeList.get(position);

						adCustomDialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
				
			case R.id.panel_search_type:
				makeAlertCustomDialog("查询方式", mNameSearchList, new AlertItemClick() {
					@Override
					public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog adCustomDialog) {
						mTxtSearchType.setText(CommonUtil.getLengthString(mNameSearchList.get(position),4));
						mSearchType = mValueSearchList.get(position);
						// Clearing mPickedText makes any text already in the box fail doSearch's
						// match until an item is picked in the new mode.
						mPickedText="";
						
						// Position 0 is route mode. It brings back the route text watcher and
						// touch listener and rebuilds the route popup. The other branch hands the
						// box to the base class's restaurant search and drops the route text
						// watcher and the touch listener.
						if(position==0){
							SpannableString ss = new SpannableString("请输入线路名称并选择线路");//定义hint的值
							AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int)getADDimen(R.dimen.txt_search_hint_size),true);//设置字体大小 true表示单位是sp
							ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditSearch.setHint(new SpannedString(ss));

							// Removing the watcher before adding it keeps it from being registered
							// twice when route mode is chosen again.
							mEditSearch.removeTextChangedListener(mTextWatcher);
							mEditSearch.addTextChangedListener(mTextWatcher);
							mEditSearch.setOnTouchListener(mOnTouchListener);
							// A fresh popup replaces mPopResults; its callback does the same work
							// as the one set up in onCreate.
							mPopResults = new PopupSpinner(RestDetailActivity.this, new PopupSpinner.OnActionComplete() {
								@Override
								public void onComplete(AdapterView<?> parent, View view, int position, long id) {
									customerOid=mResultList.get(position).getOId();
									mPickedText=mShowList.get(position);
									mEditSearch.setText(mShowList.get(position));
									mEditSearch.setSelection(mEditSearch.getText().toString().length());
									
									//取消软键盘
									InputMethodManager inputManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
									inputManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									mPopResults.dismiss();
								}
							});
						}else{
							SpannableString ss = new SpannableString("请输入餐厅名称并选择餐厅");//定义hint的值
							AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int)getADDimen(R.dimen.txt_search_hint_size),true);//设置字体大小 true表示单位是sp
							ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditSearch.setHint(new SpannedString(ss));
							
							setupSearchView(false,true,false);
							mEditSearch.removeTextChangedListener(mTextWatcher);
							// With no touch listener, touching an empty box no longer lists the
							// routes.
							mEditSearch.setOnTouchListener(null);
						}
						
						adCustomDialog.dismiss();
					}
				}, "退出", null, null, null);
				break;
			}
		}
	};
	
	/*-------------------------------------------------Listener---------------------------------------------------*/
	
	
	
	
	//监听输入框中的内容改变
	TextWatcher mTextWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each change rebuilds both lists from Config.ROUTE_TYPES with a plain substring
			// match. An empty string matches every route, but unlike the touch listener no 无 item
			// is added.
			mResultList.clear();
			mShowList.clear();
			for(RouteType item:Config.ROUTE_TYPES){
				if(item.getRouteName().contains(s.toString())){
					mResultList.add(item);
					mShowList.add(item.getRouteName());
				}
			}
				
			// The popup always receives the new list, but it is only opened when it is closed and
			// there is at least one match.
			mPopResults.setDataSource(mShowList);

			if(!mPopResults.isShowing()&&mShowList.size()!=0) {
				mPopResults.setWidth(mEditSearch.getWidth());
				mPopResults.setHeight((int) getADDimen(R.dimen.search_list_height));
				mPopResults.showAsDropDown(mEditSearch, 0, 0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	//监听输入框的点击情况
	View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Routes are listed on touch only when the box is empty; touching a box that holds
			// text leaves the lists and popup unchanged.
			if(mEditSearch.getText().toString().isEmpty()){
				mResultList.clear();
				mShowList.clear();
				for(RouteType item:Config.ROUTE_TYPES){
					mResultList.add(item);
					mShowList.add(item.getRouteName());
				}
				
				//将“无”添加为第一项
				RouteType route=new RouteType();
				// Picking this entry sets customerOid to "0" through the popup callback.
				route.setOId("0");
				route.setRouteName("无");
				mResultList.add(0, route);
				mShowList.add(0, route.getRouteName());
					
				mPopResults.setDataSource(mShowList);

				if(!mPopResults.isShowing()&&mShowList.size()!=0) {
					mPopResults.setWidth(mEditSearch.getWidth());
					mPopResults.setHeight((int) getADDimen(R.dimen.search_list_height));
					mPopResults.showAsDropDown(mEditSearch, 0, 0);
				}
			}
			// Returning false leaves the touch unconsumed, so the EditText still handles it and
			// can take focus and place its cursor.
			return false;
		}
	};
}
