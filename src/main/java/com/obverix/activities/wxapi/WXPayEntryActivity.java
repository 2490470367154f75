/*
 * Shows the result of a WeChat payment and routes the user onward from it. onCreate passes the
 * launching intent to the WeChat API, whose response reaches onResp; onResp only stores errCode,
 * and onResume later draws the success, failure or cancel state. The static TYPE, set by other
 * screens before payment, chooses which buttons show and where the back button goes. After a
 * success, a flag can start a server check that may offer to open the add-car web page.
 */
package com.obverix.activities.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.PaymentActivity;
import com.obverix.activities.mall.ShopCartActivity;
import com.obverix.activities.office.LicenseActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Shared static state, so the paying screen sets it before this activity starts; it holds one
	 * of JK (0), XF (1), SC_ORDER (2) or COLLECTION (3).
	 */
	public static int 		TYPE = 0;
	public static int		JK = 0;	//进卡
	public static int		XF = 1;	//续费
	public static int		SC_ORDER = 2;	//商城订单
	public static int		COLLECTION = 3;	//收银台下单
	/**
	 * Read in onResume on a success; only then is doCheckAddCar started.
	 */
	public static boolean 	isNeedCheckAddCar = false;	//支付成功后检查是否需要加车
	
    private IWXAPI api;	
    
    private ImageView mIvPic;
    private TextView mTxtMsg, mTxtPS;
    
    private Button mBtnBack, mBtnMainTab, mBtnOrderList;
    
    /**
     * Set by onResp or by an intent extra, and read by onResume: 0 shows success, -1 failure, -2
     * cancel, and any other value leaves the screen unchanged.
     */
    private int resultCode;
    
    private ADBaseActivity.MyAsyncTask mCheckAddCarTask;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // This runs before initView, so the response only reaches the resultCode field; the views
        // are filled later in onResume.
        api.handleIntent(getIntent(), this);
        
        initView();
        
        mBtnBack.setOnClickListener(mOnClickListener);
        mBtnMainTab.setOnClickListener(mOnClickListener);
        mBtnOrderList.setOnClickListener(mOnClickListener);
    }
    
	private void initView(){
		mIvPic 				= (ImageView)findViewById(R.id.ic_pic);
		
		mTxtMsg				= (TextView)findViewById(R.id.txt_msg);
		mTxtPS				= (TextView)findViewById(R.id.txt_ps);
		
		mBtnBack 			= (Button)findViewById(R.id.btn_back);
		mBtnMainTab			= (Button)findViewById(R.id.btn_maintab);
		mBtnOrderList		= (Button)findViewById(R.id.btn_orderlist);
		
		// SC_ORDER always shows the main-tab and order-list panel in place of the back button.
		// COLLECTION gets the panel only after a success, in onResume.
		if(TYPE == SC_ORDER){
			findViewById(R.id.panel_btns).setVisibility(View.VISIBLE);
			mBtnBack.setVisibility(View.GONE);
		}else{
			findViewById(R.id.panel_btns).setVisibility(View.GONE);
			mBtnBack.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void onStop(){
    	super.onStop();
    	// Asks the pending add-car check to cancel, so its result does not open a dialog after the
    	// screen has stopped.
    	cancelTask(mCheckAddCarTask);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		//设置返回码                    
		if(getIntent().getIntExtra("resultCode", 1) != 1){
			resultCode = getIntent().getIntExtra("resultCode", 1);
		}
	
		if (resultCode==0){ //成功                
			mIvPic.setImageDrawable(getResources().getDrawable(R.drawable.ic_success));
			mTxtMsg.setText("支付成功！请点击返回键返回");
			
			if(isNeedCheckAddCar){
				doCheckAddCar();
			}
			
			if(TYPE == COLLECTION){
				findViewById(R.id.panel_btns).setVisibility(View.VISIBLE);
				mBtnBack.setVisibility(View.GONE);
			}
		}else if (resultCode==-1){//错误                            
			mIvPic.setImageDrawable(getResources().getDrawable(R.drawable.ic_notice));
			mTxtMsg.setText("支付失败！请点击返回键返回");
		}else if (resultCode==-2){//用户取消                            
			mIvPic.setImageDrawable(getResources().getDrawable(R.drawable.ic_notice));
			mTxtMsg.setText("您取消了支付！请点击返回键返回");
		}

	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would still read the extras of the first launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * This screen only handles payment responses, so incoming requests are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_back){
				//回到原页面处理
				if(TYPE == JK){
					TYPE = XF;
					Intent mIntent = new Intent(WXPayEntryActivity.this, PaymentActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					startActivity(mIntent);
				}else if(TYPE == XF){
					TYPE = XF;
					Intent mIntent = new Intent(WXPayEntryActivity.this, LicenseActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					startActivity(mIntent);
				}else if(TYPE == COLLECTION){
					Intent mIntent = new Intent(WXPayEntryActivity.this, ShopCartActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					startActivity(mIntent);
				}
				
				// Runs after whichever branch ran, so TYPE always leaves as 0 (JK), even when a
				// branch just set it to XF.
				TYPE = 0;
				finish();
				
			}else if(v.getId() == R.id.btn_maintab){
				//回到主界面
				Intent mIntent = new Intent(WXPayEntryActivity.this, MainTabActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(mIntent);
				
			}else if(v.getId() == R.id.btn_orderlist){
				//跳转到订单列表
				Intent intent = new Intent(WXPayEntryActivity.this, WebDetailActivity.class);
				intent.putExtra("url", Config.MALL_ADDRESS + "/Mall/myorder.html");
				intent.putExtra("UserToken", Config.USERTOKEN);
				intent.putExtra("baseUrl", Config.IP_ADDRESS);
				intent.putExtra("type", "1");
				intent.putExtra("title", "企业订单");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
			}
		}
		
	};
	
	private void doCheckAddCar(){
		// Cancels any earlier check first, so repeated onResume calls after a success do not stack
		// requests.
		cancelTask(mCheckAddCarTask);
		
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/FlagAddCar");
		String queryString = "UserToken=" + Config.USERTOKEN;//请求参数
		mCheckAddCarTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String content = map.get("data").toString();
				
				// Only a body that contains "BizCode" is parsed as BizData. Any other successful
				// body is ignored.
				if(content.contains("BizCode")){
					//返回错误信息，做响应处理
					
					BizData bizData = new Gson().fromJson(content, BizData.class);
					// Only code "10040" opens the dialog. The positive button's callback is empty,
					// and the negative button opens the add-car page.
					if(bizData.getBizCode().equals("10040")){
						//未添加车辆
						createCustomDialog(bizData.getBizMsg(), "支付成功", new ADCustomDialog.onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {}
						}, "去加车", new ADCustomDialog.onNegativeAction() {
							@Override
							public void onADDlgNegativeClick() {
								Intent intent = new Intent(WXPayEntryActivity.this, WebDetailActivity.class);
								intent.putExtra("url", Config.WEB_PAGE_URL+"/page/addcar.html");
								intent.putExtra("data", "license");
								intent.putExtra("title", "软件加车");
								
								// Set before leaving, so the next screen that reads TYPE sees XF.
								TYPE = XF;
								
								startActivity(intent);
								finish();
							}
						});
					}
				}
			}
			
		};
		mCheckAddCarTask.execute(url);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Only stores the code; the screen is redrawn in onResume, which runs when the activity
		// comes to the front.
		resultCode = resp.errCode;
	}
}
