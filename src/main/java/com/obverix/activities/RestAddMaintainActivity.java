/*
 * Lets the user edit a restaurant's region and detailed address, attach coordinates, and post the
 * result to the server. The restaurant arrives as the "data" extra and fills the address field and
 * region label. The locate button starts LocationService, and the receiver registered in onStart
 * fills the coordinates and address text from the broadcast JSON. On confirm, the address is
 * either uploaded directly or first passed to getLonLat, and doAfterGetLonLat stores the
 * coordinates it is given and uploads. A region picked in the area dialog replaces the
 * restaurant's own region field by field, but only where the picked name is non-empty.
 */
package com.obverix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaiduLocationInfo;
import com.obverix.models.NewRestaurant;
import com.obverix.service.LocationService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅地址维护，通过定位服务获取地址
 */
public class RestAddMaintainActivity extends BaseActivity {
	// 定位服务
	public Intent mLocationServiceIntent;
	// 地址的PostData数据类
	private PostData data;
	// 餐厅数据
	private NewRestaurant source;
	// 控件,BtnGetAddress 获取GPS 信息
	private TextView mBtnArea, mBtnGetAddress, mBtnConfirm;
	private EditText mEdtAddress;

	// 定位信息
	private BaiduLocationInfo mLocationInfo;
	// 定位模式，高精度
	private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Built in onCreate and used by onStart to register mReceiver for the location broadcast.
	 */
	private IntentFilter mIntentFilter;
	// 需要Gps定位
	private boolean isGetAddress = true;
	// 餐厅省份是否为空
	private boolean flag = false;

	// GPS保存地址的经纬度以及地址
	private String mLongtitude = "", mLatitude = "", address = "";
	// 上传地址用的异步任务类型
	private ADBaseActivity.MyAsyncTask mUploadTask;
	// intent 界面传值
	public static int REQUEST_ADDRESS = 1;
	// 坐标模式
	private static String COORTYPE = "bd09ll";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化控件
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		initView();
		// 获取餐厅信息
		source = (NewRestaurant) getIntent().getSerializableExtra("data");
		// The launching intent must carry a NewRestaurant under "data"; every later fallback to
		// the original region reads this object.
		mTxtTitleContent.setText(source.getCustomerName());

		// Set when the province is null or empty; it is used only to decide the region label text
		// below.
		if (source.getProvince() == null || source.getProvince().isEmpty()) {
			flag = true;
		}

		else {
			flag = false;
		}

		// 判断地址是否存在，进行对应的初始化
		if (!source.getAddress().isEmpty()) {
			mEdtAddress.setText(source.getAddress());
			mEdtAddress.setSelection(source.getAddress().length());
		}

		// The placeholder appears only when province, city and county are all empty; otherwise
		// they are joined with single spaces, e.g. "P C D".
		if (flag && source.getCity().isEmpty()
				&& source.getCounty().isEmpty()) {
			mBtnArea.setText("请点击选取地址");
		} else {
			mBtnArea.setText(source.getProvince() + " " + source.getCity()
					+ " " + source.getCounty());
		}

		data = new PostData();
		// The same intent is reused for every locate click.
		mLocationServiceIntent = new Intent(this, LocationService.class);

		mIntentFilter = new IntentFilter();
		// The filter is filled here because onStart, which runs after onCreate, registers the
		// receiver with it.
		mIntentFilter
				.addAction(LocationApplication.ACTION_GETLOCATION_INGO);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mEdtAddress = (EditText) findViewById(R.id.edt_address);

		mBtnGetAddress = (TextView) findViewById(R.id.btn_getaddress);
		mBtnGetAddress.setOnClickListener(mOnClickListener);

		mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(mOnClickListener);

		mBtnArea = (TextView) findViewById(R.id.btn_area);
		mBtnArea.setOnClickListener(mOnClickListener);

	}

	@Override
	protected void onStart() {
		super.onStart();

		registerReceiver(mReceiver, mIntentFilter);// 注册广播接收过滤条件

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// error is logged as a warning instead of crashing onStop.
		try {
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);// 取消注册广播
			}
		} catch (IllegalArgumentException e) {
			ADDebugger.LogWar(this.getClass().getSimpleName() + "反注册广播错误!");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSearch != null) {
			mSearch.destroy();
		}

	}

	/**
	 * 上传餐厅地址至服务器
	 */
	private void uploadAddress() {
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Restaurant/EditAddress?");
		url += "UserToken=" + Config.USERTOKEN;
		// 未选择地区时使用餐厅原有的地区
		data.setProvince(mAreaDialog.getmNameProvince().equals("") ? source
				.getProvince() : mAreaDialog.getmNameProvince());
		data.setCity(mAreaDialog.getmNameCity().equals("") ? source.getCity()
				: mAreaDialog.getmNameCity());
		data.setCounty(mAreaDialog.getmNameDist().equals("") ? source
				.getCounty() : mAreaDialog.getmNameDist());
		// These stay "" unless a location broadcast or doAfterGetLonLat has set them.
		data.setLatitude(mLatitude);
		data.setLongitude(mLongtitude);
		data.setAddress(mEdtAddress.getText().toString());
		data.setOid(source.getOId());		
		// The body is the Gson JSON of PostData, so the field names declared in PostData become
		// the JSON keys.
		mUploadTask = new ADBaseActivity.MyAsyncTask(3, (new Gson()).toJson(data),
				1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// finish() runs only when the user confirms the success dialog.
				createCustomDialog("修改成功", "确定",
						new ADCustomDialog.onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {
								finish();
							}
						}, null, null);
			}

			@Override
			protected void onTimeoutError() {

				super.onTimeoutError();

			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}
		};
		mUploadTask.execute(url);
	}

	/**
	 * 根据地址获取到经纬度lon与lat后，更新数据并上传
	 */
	@Override
	public void doAfterGetLonLat(String lon, String lat) {
		// Keeping the coordinates here means a later confirm with non-empty coordinates does not
		// go through the getLonLat branch again unless the text differs from the located address.
		mLongtitude = lon;
		mLatitude = lat;

		data.setLongitude(mLongtitude);
		data.setLatitude(mLatitude);
		data.setAddress(this.mEdtAddress.getText().toString().trim());
		uploadAddress();

	}

	/**
	 * 监听获取地址
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// 定位地址
			if (v.getId() == R.id.btn_getaddress) {
				// The alert opened here is closed by hideAlert(1) in the receiver once a location
				// is parsed.
				showAlert(1);
				startService(mLocationServiceIntent);
			}
			// 选择地区
			if (v.getId() == R.id.btn_area) {
				// The names picked here are the ones uploadAddress and getLonLat read later;
				// confirming shows them in the label joined by two spaces.
				mAreaDialog.showAreaDialog("请选择地区", "确定", new ADCustomDialog.onPositiveAction() {

					@Override
					public void onADDlgPositiveClick() {
						mBtnArea.setText(mAreaDialog.getmNameProvince() + "  "
								+ mAreaDialog.getmNameCity() + "  "
								+ mAreaDialog.getmNameDist());
					}
				}, "取消", null);
			}
			// 提交更改
			if (v.getId() == R.id.btn_confirm) {
				if (mEdtAddress.getText().toString().isEmpty()) {
					ADToastS("详细地址未填，请输入后再提交");
				} else {
					createCustomDialog("是否确定提交", "确定", new ADCustomDialog.onPositiveAction() {

						@Override
						public void onADDlgPositiveClick() {
							// With no coordinates, the city and trimmed address are sent to
							// getLonLat. With coordinates and text equal to the last located
							// address, e.g. located "CityDistStreet" left unchanged, the upload
							// goes straight out. With the text edited, getLonLat runs again.
							if (mLongtitude.equals("") || mLatitude.equals("")) {
								getLonLat(mAreaDialog.getmNameCity().equals("") ? source
										.getCity() : mAreaDialog.getmNameCity(),
										mEdtAddress.getText().toString().trim());

							} else {
								if (mEdtAddress.getText().toString().trim()
										.equals(address)) {
									uploadAddress();
								} else {
									getLonLat(
											mAreaDialog.getmNameCity().equals("") ? source
													.getCity()
													: mAreaDialog
															.getmNameCity(),
											mEdtAddress.getText().toString()
													.trim());

								}
							}

						}
					}, "取消", null);
				}
			}
		}
	};

	/**
	 * 接收定位服务发出的定位信息
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		/**
		 * 接受广播并处理
		 */
		public void onReceive(Context context, Intent intent) {
			// 如果定位信息
			String action = intent.getAction();
			// Only the action added to mIntentFilter is handled.
			if (action.equals(LocationApplication.ACTION_GETLOCATION_INGO)) {
				// 获取定位信息
				String content = intent
						.getStringExtra(LocationApplication.MSG_LOCATION_INFO);
				// An empty payload is ignored, so the locate alert stays open.
				if (!content.equals("")) {
					try {
						JSONObject locationObj = new JSONObject(content);
						mLocationInfo = ADUtils.bindData(locationObj,
								BaiduLocationInfo.class);
						mLongtitude = mLocationInfo.getLontitude();
						mLatitude = mLocationInfo.getLatitude();
						// City, district and street are joined with no separator. The result is
						// also kept in address so that the confirm step can tell whether the user
						// edited it.
						address = mLocationInfo.getCity()
								+ mLocationInfo.getDistrict()
								+ mLocationInfo.getStreet();
						if (address == null || address.isEmpty()) {
							address = "";
						}
						mEdtAddress.setText(address);
						mEdtAddress.setSelection(address.length());
						// Both coordinates equal to "0.00" are treated as no fix. The text is
						// still written and the alert still closed.
						if (mLongtitude.equals("0.00")
								&& mLatitude.equals("0.00")) {
							createCustomDialog("无法定位或定位权限未打开，请打开权限后重试");
						}

						// This is reached only after the JSON parses; on JSONException the alert
						// stays open.
						hideAlert(1);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	// 上传的model
	class PostData {
		/**
		 * Gson serializes these fields by name, so their capitalised names are the keys the
		 * EditAddress request carries.
		 */
		private String Province;
		private String City;
		private String County;
		private String Latitude;
		private String Longitude;
		private String Address;
		private String Oid;

		public String getProvince() {
			return Province;
		}

		public void setProvince(String province) {
			Province = province;
		}

		public String getCity() {
			return City;
		}

		public void setCity(String city) {
			City = city;
		}

		public String getCounty() {
			return County;
		}

		public void setCounty(String county) {
			County = county;
		}

		public String getLatitude() {
			return Latitude;
		}

		public void setLatitude(String latitude) {
			Latitude = latitude;
		}

		public String getLongitude() {
			return Longitude;
		}

		public void setLongitude(String longitude) {
			Longitude = longitude;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		public String getOid() {
			return Oid;
		}

		public void setOid(String oid) {
			Oid = oid;
		}

	}

}
