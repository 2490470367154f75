/*
 * Shows an inventory-confirmation web page and drives its query from native controls: a date
 * range, a three-way confirmation-status radio group and an object-type picker. The radio
 * listener, the search button, onPrepareData and onPageLoaded all call getData. getData packs the
 * current dates, Status and mTarge into a JSON string and passes it to the page script
 * HLWJSApi.CheckStock. Status and mTarge are the shared state: the radio listener and the picker
 * dialog write them, and getData only reads them. initView must run before any listener fires,
 * since it binds the views the listeners touch and fills the picker lists.
 */
package com.obverix.activities.office;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;
import com.obverix.models.InventoryConfirm;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class InventoryConfirmActivity  extends BaseWebActivity{


	private TextView mTxtRestaurant;
	private RelativeLayout mPanelRestaurant;
	private TextView mBtnSearch;
	private RadioButton mRBUnconfirm,mRBConfirmed,mRBAll;
	private AniIndicator mAniIndicator;
	private int 			Status			=	0;	//状态（-1、全部，0、未确认，1、已确认）
    private ADWebView webview;
    private InventoryConfirm               mDataSource;
    private int           mTarge					=	1;				//对象类型（-1、全部，0、餐消企业，1、餐厅）
	/**
	 * Parallel lists filled in initView. The dialog shows mNameListTarge, and the same position in
	 * mValueListTarge holds the code parsed into mTarge, so both lists must keep the same length
	 * and order.
	 */
	private ArrayList<String> mNameListTarge=new ArrayList<String>();
	private ArrayList<String> mValueListTarge=new ArrayList<String>();
	
    /**
     * Acts only when a button becomes checked, so the button unchecked in the same group does not
     * send a second query. Each branch moves the indicator, colors the chosen label orange and the
     * other two gray, sets Status and reloads.
     */
    CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			if(isChecked)
			{
				switch (buttonView.getId()) 
				{
				case R.id.rb_unconfirm:
					//未确认
					mAniIndicator.setStateChange(0);
					mRBUnconfirm.setTextColor(getResources().getColor(R.color.app_color_orange));
					mRBConfirmed.setTextColor(getResources().getColor(R.color.app_color_gray));
					mRBAll.setTextColor(getResources().getColor(R.color.app_color_gray));
					Status =	0;
					getData();
					break;
				case R.id.rb_confirmed:
					//已确认
					mAniIndicator.setStateChange(1);
					mRBUnconfirm.setTextColor(getResources().getColor(R.color.app_color_gray));
					mRBConfirmed.setTextColor(getResources().getColor(R.color.app_color_orange));
					mRBAll.setTextColor(getResources().getColor(R.color.app_color_gray));
					Status =	1;
					getData();
					break;
				case R.id.rb_all:
					//全部
					mAniIndicator.setStateChange(2);
					mRBUnconfirm.setTextColor(getResources().getColor(R.color.app_color_gray));
					mRBConfirmed.setTextColor(getResources().getColor(R.color.app_color_gray));
					mRBAll.setTextColor(getResources().getColor(R.color.app_color_orange));
					Status =	-1;
					getData();
					break;
				default:
					break;
				}
			}
		}
	};
	
    View.OnClickListener mClickListener=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.btn_search:
					getData();
					break;
				case R.id.panel_restaurant:
					// Picking a row sets the label and mTarge but sends no query; the new type
					// only goes out on the next search or status change.
					makeAlertCustomDialog("对象类型", mNameListTarge, new AlertItemClick() {
						
						@Override
						public void ItemClick(AdapterView<?> parent, View view,
								int position, long id, ADCustomDialog customDialog) {
							mTxtRestaurant.setText(mNameListTarge.get(position));
							// Example: tapping position 1 shows the second name and parses "0"
							// from mValueListTarge, so mTarge becomes 0.
							mTarge	=	Integer.valueOf(mValueListTarge.get(position));
							customDialog.dismiss();
						}
					}, "退出", null, null, null);
					break;
			}
		}
	};

  
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {																				
      super.onCreate(savedInstanceState);
      
      mTxtTitleContent.setText("盘点确认");
      mBtnLeft.setVisibility(View.VISIBLE);
      
      mTxtDateFrom = (TextView)findViewById(R.id.txt_start_date);
	  mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
	  mTxtDateFrom.setText(ADUtils.getCurrentDate());
		  
	  mTxtDateTo = (TextView)findViewById(R.id.txt_end_date);
	  mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
	  mTxtDateTo.setText(ADUtils.getCurrentDate());
	  initView();
      
      // A constructor failure is only logged and leaves webview null, so the layout inflation
      // below serves as the fallback.
      try {
    	  webview=new ADWebView(this, mImgCache);
      } catch (Exception e) {
	  		e.printStackTrace();
	  }
	  if (webview == null)
		  webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
	  // LOAD_NO_CACHE makes the WebView ignore cached copies and fetch the page from the network
	  // each time.
	  webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      mADViewManager.add(webview);
  	  mADViewManager.getElementsString();
      mRootView.addView(mADViewManager.getCurrent());
      
      // The token travels in the page URL here; getData sends a token again in its payload, read
      // from Config.USERTOKEN.
      String	url	=	Config.WEB_PAGE_URL+ "/page/checkstock.html?UserToken=" + Config.CONFIG.getUserToken();
      webview.loadUrl(url);
    }

  	/**
  	 * Sends the same query as onPageLoaded; each call still passes through the checkIsCanLoad
  	 * guard in getData.
  	 */
  	@Override
	protected void onPrepareData() 
	{
		getData();
	}
	
	@Override
	public void onPageLoaded(String url) 
	{
		getData();
		
	}
    
    private void initView()
    {
    	mPanelRestaurant	=	(RelativeLayout)findViewById(R.id.panel_restaurant);
    	mPanelRestaurant.setOnClickListener(mClickListener);
    	mTxtRestaurant		=	(TextView)findViewById(R.id.txt_restaurant);
    	
    	mBtnSearch			=	(TextView)findViewById(R.id.btn_search);
    	mBtnSearch.setOnClickListener(mClickListener);
    	
    	mRBUnconfirm		=	(RadioButton)findViewById(R.id.rb_unconfirm);
    	mRBConfirmed		=	(RadioButton)findViewById(R.id.rb_confirmed);
    	mRBAll				=	(RadioButton)findViewById(R.id.rb_all);
    	mRBUnconfirm.setOnCheckedChangeListener(mCheckListener);
    	mRBConfirmed.setOnCheckedChangeListener(mCheckListener);
    	mRBAll.setOnCheckedChangeListener(mCheckListener);
    	
  		Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search); 
  		// The icon needs explicit bounds, because setCompoundDrawables draws nothing for a
  		// drawable whose bounds were never set.
  		mPicGlass.setBounds(0, 0,getADDimen(R.dimen.search_button_width),getADDimen(R.dimen.search_button_height));
  		mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null); 
  		
  		mAniIndicator	=	(AniIndicator)findViewById(R.id.indicator);
  		// Three slots, one per radio button, used as 0 unconfirmed, 1 confirmed and 2 all in
  		// mCheckListener.
  		mAniIndicator.setSpaceCount(3);
  		mAniIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));
  		
  		// The order here defines the dialog positions: position 0 maps to -1, 1 to 0 and 2 to 1.
  		mNameListTarge.add("全部");
  		mValueListTarge.add("-1");
  		mNameListTarge.add("餐消企业");
  		mValueListTarge.add("0");
  		mNameListTarge.add("餐厅");
  		mValueListTarge.add("1");
    }
    
  private void getData()
  {
	  // Returns without building or sending anything when checkIsCanLoad() reports false.
	  if (!checkIsCanLoad())
		  return;
	  HashMap<String, String> kv = new HashMap<String, String>();
	  kv.put("UserToken", Config.USERTOKEN);
	  kv.put("bdate", mTxtDateFrom.getText().toString());
	  kv.put("edate", mTxtDateTo.getText().toString());
	  // Numbers are sent as strings because the map is String to String. With Status -1 and mTarge
	  // 1, the JSON carries "confirmStatus":"-1" and "checkType":"1".
	  kv.put("confirmStatus", ""+Status);
	  kv.put("checkType", ""+mTarge);
	  kv.put("baseUrl", Config.IP_ADDRESS);
      // Gson turns the map into a single JSON object; HashMap guarantees no key order, so fields
      // can only be relied on by name.
      String params = new Gson().toJson(kv);
      ADPluginResult result = new ADPluginResult("1", "success", params);
      // The code "1" and the "success" message wrap the JSON as the argument for the page-side
      // CheckStock function.
      sendLocalScript("HLWJSApi.CheckStock", result);
  }
}
