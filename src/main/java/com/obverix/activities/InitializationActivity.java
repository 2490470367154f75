/*
 * Lets the user open car-stock and customer-stock initialization screens for the route given in
 * the launching intent, and ends initialization with a server call. onCreate reads the route id,
 * route name and car name from the intent extras. The names are passed to the child screens and
 * the id goes into the end request. Ending counts as successful only when the response data
 * carries no BizCode; the main tab screen then opens and this one finishes.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;

import java.util.Map;

/**
 * 初始化页面：初始化车辆、初始化客户、结束初始化
 * 
 */
public class InitializationActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTxtRoute;
	private Button mBtnCar;
	private Button mBtnCustomer;
	private Button mBtnEnd;
	private String mRouteId;// 路线Id
	private String mRouteName;// 当前路线名称
	private String mCarName;

	private ADBaseActivity.MyAsyncTask mPostDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three extras are the screen's only inputs; routeId is read only by uploadData.
		mRouteId = getIntent().getStringExtra("routeId");
		mRouteName = getIntent().getStringExtra("routeName");
		mCarName = getIntent().getStringExtra("carName");
		mTxtRoute = (TextView) findViewById(R.id.txt_initialization_route);
		mTxtRoute.setText(mRouteName);
		mBtnCar = (Button) findViewById(R.id.btn_initialization_car); // 初始化车
		mBtnCar.setOnClickListener(this);
		mBtnCustomer = (Button) findViewById(R.id.btn_initialization_customer); // 初始化客户
		mBtnCustomer.setOnClickListener(this);
		mBtnEnd = (Button) findViewById(R.id.btn_initialization_end);
		mBtnEnd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_initialization_car:
			Intent intentcar = new Intent(this, InitCarActivity.class);
			// The car screen gets the car name under the key name, while the customer screen below
			// gets the route name under the same key.
			intentcar.putExtra("name", mCarName);
			startActivity(intentcar);
			break;

		case R.id.btn_initialization_customer:
			Intent intentcus = new Intent(this, InitCustomerActivity.class);
			intentcus.putExtra("name", mRouteName);
			startActivity(intentcus);
			break;

		case R.id.btn_initialization_end:// 调用初始化结束的api
			uploadData();
			break;
		default:
			break;
		}
	}

	/**
	 * 当Activity不可见时取消网络请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.cancelTask(mPostDataTask);
	}

	/**
	 * 结束初始化操作
	 */
	public void uploadData() {
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/EndStockInit");
		String queryString = "UserToken=" + Config.USERTOKEN + "&" + "routeOid="
				+ mRouteId;
		mPostDataTask = new ADBaseActivity.MyAsyncTask(1, queryString, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				// A BizCode in the data means the server refused to end initialization. Codes
				// 10003 and 10004 each show a dialog asking for the matching stock to be
				// initialized, and any other code shows nothing.
				if (data.contains("BizCode")) {
					BizData biz = ADUtils.bindData(data,
							BizData.class);
					if (biz.getBizCode().equals("10003")) {
						createDialog(
								"请初始化餐厅库存！",
								InitializationActivity.this);
					} else if (biz.getBizCode().equals("10004")) {

						createDialog("请初始化车辆库存！",
								InitializationActivity.this);
					}
				} else {
					// Data without BizCode counts as success. It shows a toast, opens the main tab
					// and finishes, so back does not return to this screen.
					ADToastS("结束初始化成功!");
					startActivity(new Intent(InitializationActivity.this,
							MainTabActivity.class));
					finish();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		mPostDataTask.execute(url);
	}
}
