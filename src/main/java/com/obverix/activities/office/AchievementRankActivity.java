/*
 * Shows a sales ranking page in an embedded web view, under a filter bar of dates and four choice
 * panels. Each panel opens a dialog of labels. The chosen index picks the matching code from a
 * parallel value list into a string field and puts a shortened label on screen. Search does not
 * reload the page. It packs the dates, the four codes, the token and the server address into JSON
 * and sends them to the page's "resultsList" script. The page itself is loaded once in onCreate.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 业绩排名
 * 
 */
public class AchievementRankActivity extends BaseWebActivity {
	/**
	 * 排名类型
	 */
	private View mPanelRank;
	/**
	 * 商品类型
	 */
	private View mPanelProductType;
	/**
	 * 免费产品
	 */
	private View mPanelFree;
	/**
	 * 计量单位
	 */
	private View mPanelUnit;
	/**
	 * 排名栏显示
	 */
	private TextView mTxtRank;
	/**
	 * 商品类型
	 */
	private TextView mTxtProductType;
	/**
	 * 免费产品
	 */
	private TextView mTxtFree;
	/**
	 * 计量单位
	 */
	private TextView mTxtUnit;
	/**
	 * 查询button
	 */
	private TextView mBtnSearch;

	/**
	 * 资源类表
	 */
	private ArrayList<String> mSourceRank;
	/**
	 * 资源ID
	 */
	private ArrayList<String> mValueRank;

	/**
	 * 资源类表
	 */
	private ArrayList<String> mSourceProduct;
	/**
	 * 资源ID
	 */
	private ArrayList<String> mValueProduct;

	/**
	 * 资源类表
	 */
	private ArrayList<String> mSourceFree;
	/**
	 * 资源ID
	 */
	private ArrayList<String> mValueFree;

	/**
	 * 资源类表
	 */
	private ArrayList<String> mSourceUnit;
	/**
	 * 资源ID
	 */
	private ArrayList<String> mValueUnit;

	/**
	 * The four filter fields hold the code strings from the value lists ("0"–"3" for summaryType,
	 * "0"/"1" for the rest); initData sets their defaults before any search.
	 */
	private String summaryType;
	private String uniType;
	private String isIncludeNotManageStock;
	private String isIncluddeFreeProduct;
	/**
	 * Used only for the first page load; later searches send their parameters through a script
	 * call instead.
	 */
	private String url;
	private String bDate;
	private String eDate;
	private ADWebView webview01;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("业绩排名");
		mBtnLeft.setVisibility(View.VISIBLE);
		initView(); // 初始化view
		initData(); // 初始化数据
		// 左图右字
		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
		mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width),
				getADDimen(R.dimen.search_button_height));
		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);

		webview01 = new ADWebView(this, mImgCache);
		// Caching is turned off, so each load of the ranking page goes to the network.
		webview01.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mADViewManager.add(webview01);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());
		// The user token is added as a query parameter here. Search requests carry
		// Config.USERTOKEN in the script parameters instead.
		url = Config.WEB_PAGE_URL + "/page/resultslist.html?UserToken="
				+ Config.CONFIG.getUserToken();
		webview01.loadUrl(url);

	}

	// 有点击事件的控件进行监听
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.panel_ranking_type:
				 // Every panel handler works the same way. The tapped position indexes both
				 // parallel lists. For example, picking the third rank entry sets summaryType to
				 // "2" and shows that label cut by getLengthString to length 4, then closes the
				 // dialog.
				 makeAlertCustomDialog("排名类型",mSourceRank, new AlertItemClick() { public void ItemClick(final AdapterView<?> parent,
				android.view.View view, final int position, final long id,ADCustomDialog dialog) {
					summaryType = mValueRank.get(position);
					mTxtRank.setText(CommonUtil.getLengthString(mSourceRank.get(position), 4));
					dialog.dismiss(); }
				}, "退出", null,null, null);
				break;
			case R.id.panel_product_type:
				
				makeAlertCustomDialog("是否含不需回收品",mSourceProduct, new AlertItemClick() { public void ItemClick(final AdapterView<?> parent,
						android.view.View view, final int position, final long id, ADCustomDialog dialog) {
					isIncludeNotManageStock = mValueProduct.get(position);
					mTxtProductType.setText(CommonUtil.getLengthString(mSourceProduct.get(position), 4));
					dialog.dismiss(); }
				}, "退出", null,null, null);
				
				break;
			case R.id.panel_free:
				
				makeAlertCustomDialog("免费产品", mSourceFree, new AlertItemClick() {public void ItemClick(final AdapterView<?> parent,
						android.view.View view, final int position, final long id, ADCustomDialog dialog) {
					isIncluddeFreeProduct = mValueFree.get(position);
					mTxtFree.setText(CommonUtil.getLengthString(mSourceFree.get(position),4));
					dialog.dismiss(); }
				}, "退出", null, null,null);
				  
				break;
			case R.id.panel_unit:
					
				 makeAlertCustomDialog("计量单位",mSourceUnit, new AlertItemClick() { public void ItemClick(final AdapterView<?> parent,
				android.view.View view, final int position, final long id,ADCustomDialog dialog) {
					uniType = mValueUnit.get(position);
					mTxtUnit.setText(CommonUtil.getLengthString(mSourceUnit.get(position), 4));
					dialog.dismiss(); }
				}, "退出", null,null, null);
				
				break;
			case R.id.btn_search:

				loadUrl();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化view
	 */
	private void initView() {
		mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
		mTxtRank = (TextView) findViewById(R.id.txt_ranking_type);
		mTxtProductType = (TextView) findViewById(R.id.txt_product_type);
		mTxtFree = (TextView) findViewById(R.id.txt_free);
		mTxtUnit = (TextView) findViewById(R.id.txt_unit);
		mBtnSearch = (TextView) findViewById(R.id.btn_search);
		mPanelRank = findViewById(R.id.panel_ranking_type);
		mPanelProductType = findViewById(R.id.panel_product_type);
		mPanelFree = findViewById(R.id.panel_free);
		mPanelUnit = findViewById(R.id.panel_unit);

		mPanelRank.setOnClickListener(mOnClickListener);
		mPanelProductType.setOnClickListener(mOnClickListener);
		mPanelFree.setOnClickListener(mOnClickListener);
		mPanelUnit.setOnClickListener(mOnClickListener);
		mBtnSearch.setOnClickListener(mOnClickListener);
		// Both date fields share the base-class listener that enforces the month limit set in
		// initData; both start at today's date.
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);

		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo.setText(ADUtils.getCurrentDate());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Base-class fields read by the date listener: a range longer than one month is refused
		// with this message. They are set here so the limit applies before the first date tap.
		CompareMonthNum = 1;
		CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";
		// 排名类型
		mSourceRank = new ArrayList<String>() {
			{
				add("送货路线排名");
				add("送货人员排名");
				add("收款人员排名");
				add("业务人员排名");
			}
		};
		mValueRank = new ArrayList<String>() {
			{
				add("0");
				add("1");
				add("2");
				add("3");
			}
		};
		summaryType = mValueRank.get(0);
		mTxtRank.setText(CommonUtil.getLengthString(mSourceRank.get(0), 4));

		// 商品类型
		mSourceProduct =new ArrayList<String>(){
			{
				add("不包含不需回收品");
				add("包含不需回收品");
			}
		};
		mValueProduct = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};

		// Only the product filter defaults to index 1 (include items that need no return); the
		// other three default to index 0.
		isIncludeNotManageStock = mValueProduct.get(1);
		mTxtProductType.setText(CommonUtil.getLengthString(mSourceProduct.get(1), 4));

		// 免费产品
		mSourceFree =new ArrayList<String>(){
			{
				add("不包含免费产品");
				add("包含免费产品");
			}
		};
		mValueFree = new ArrayList<String>() {
						{
							add("0");
							add("1");
						}
					};
		isIncluddeFreeProduct = mValueFree.get(0);
		mTxtFree.setText(CommonUtil.getLengthString(mSourceFree.get(0), 4));

		mSourceUnit = new ArrayList<String>() {
			{
				add("按散装单位");
				add("按整装单位");
			}
		};

		mValueUnit = new ArrayList<String>() {
			{
				add("0");
				add("1");
			}
		};
		uniType = mValueUnit.get(0);
		mTxtUnit.setText(CommonUtil.getLengthString(mSourceUnit.get(0), 4));

	}

	 @Override
	 public void onDateSwitchChanger(String starttime,
				String endtime) {
			// compareTime returning 1 is taken to mean the start is after the end. In that case a
			// dialog is shown and both dates are reset to today, not only the wrong one.
			if (CommonUtil.compareTime(starttime, endtime) == 1) {
				createCustomDialog("起始时间不能大于终止时间");
				mTxtDateFrom.setText(ADUtils.getCurrentDate());
				mTxtDateTo.setText(ADUtils.getCurrentDate());
			}
	 }

	private void loadUrl() {
		// checkIsCanLoad comes from the base class; when it returns false, nothing is sent to the
		// page.
		if (!checkIsCanLoad()) {
			return;
		}
		bDate = mTxtDateFrom.getText().toString();
		eDate = mTxtDateTo.getText().toString();
		Map<String, String> hash = new HashMap<String, String>();
		hash.put("UserToken", Config.USERTOKEN);
		hash.put("bDate", bDate);
		hash.put("eDate", eDate);
		hash.put("isIncludeNotManageStock", isIncludeNotManageStock);
		hash.put("isIncluddeFreeProduct", isIncluddeFreeProduct);
		hash.put("uniType", uniType);
		hash.put("summaryType", summaryType);
		hash.put("baseUrl", Config.IP_ADDRESS);
		// The map keys become the JSON field names the page script reads. For example, with the
		// defaults the JSON holds summaryType "0", isIncludeNotManageStock "1",
		// isIncluddeFreeProduct "0" and uniType "0".
		String params = new Gson().toJson(hash);
		// The JSON is wrapped in a result with status "1" and message "success", then passed to
		// the page's resultsList function, which redraws the ranking without a page reload.
		ADPluginResult result = new ADPluginResult("1", "success", params);
		sendLocalScript("resultsList", result);
	}

}
