/*
 * Runs as a bindable Android service that keeps a single BaiduLocationInfo up to date from Baidu
 * location callbacks and rebroadcasts it. onCreate initialises the SDK, creates the client,
 * registers the listener and loads saved settings into Config. Each start command then reapplies
 * the client options, starts the client and asks for a fix. Every fix rewrites the shared info
 * object, publishes it through Config.LOCATIONINFO and sends it as JSON in a broadcast limited to
 * this package. Destroying the service stops the client if it is running.
 */
package com.obverix.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.obverix.config.Config;
import com.obverix.models.BaiduLocationInfo;

public class LocationService extends Service {
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public BDLocation mBDLocation;
	/**
	 * High-accuracy mode, applied to the client each time InitLocation runs.
	 */
	private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private IBinder mLocationBinder = new LocalBinder();

	/**
	 * Coordinate system passed to setCoorType, so returned latitude and longitude are expressed in
	 * it.
	 */
	public static String COORTYPE = "bd09ll";

	//定位信息 有key-value 组成示例：{"latitude":"LATITUDE", "lontitude": "LONTITUDE", "radius":"RADIUS"}
	public static String ACTION_GETLOCATION_INGO = "getlocationinfo";
	/**
	 * One instance is reused for every fix, and Config.LOCATIONINFO points at this same object, so
	 * holders of that reference see later updates.
	 */
	public BaiduLocationInfo mLocationInfo;
	/**
	 * Extra key under which the broadcast carries the JSON form of mLocationInfo.
	 */
	public static String MSG_LOCATION_INFO = "locationinfo";


	@Override
	public IBinder onBind(Intent intent) {
		return mLocationBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The SDK is initialised before the LocationClient is built, and the listener is
		// registered before any start command can request a fix.
		SDKInitializer.initialize(getApplicationContext());
		mLocationInfo = new BaiduLocationInfo();
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		// Settings are loaded here rather than in onStartCommand, so they are read once per
		// service instance.
		initSetting() ;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ADDebugger.LogDeb("location onStartCommand");
		// Every start command reapplies the options and calls start and requestLocation again.
		startRequestLocation();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ADDebugger.LogDeb("location onDestroy");
		stopLocation();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Runs for each delivered fix; the raw BDLocation is kept in mBDLocation alongside the
			// string copies below.
			mBDLocation = location;
			mLocationInfo.setTime(location.getTime());
			mLocationInfo.setLocationType(String.valueOf(location
					.getLocType()));
			mLocationInfo.setLatitude(String.valueOf(location.getLatitude()));
			mLocationInfo
					.setLontitude(String.valueOf(location.getLongitude()));
			mLocationInfo.setRadius(String.valueOf(location.getRadius()));
			mLocationInfo.setmAddr(location.getAddress());

			// Street, street number and location description are joined with no separator.
			String streetInfo = location.getStreet()
					+ location.getStreetNumber()
					+ location.getLocationDescribe();
			// Province, city, district and street are copied only for these three location types;
			// for any other type they keep the values from the last matching fix.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				mLocationInfo.setProvince(location.getProvince());
				mLocationInfo.setCity(location.getCity());
				mLocationInfo.setDistrict(location.getDistrict());
				mLocationInfo.setStreet(streetInfo);
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				mLocationInfo.setProvince(location.getProvince());
				mLocationInfo.setCity(location.getCity());
				mLocationInfo.setDistrict(location.getDistrict());
				mLocationInfo.setStreet(streetInfo);
			} else if (location.getLocType() == 68) {
				mLocationInfo.setProvince(location.getProvince());
				mLocationInfo.setCity(location.getCity());
				mLocationInfo.setDistrict(location.getDistrict());
				mLocationInfo.setStreet(streetInfo);
			}
			// If either coordinate's string form equals this exact literal, both are replaced with
			// "0.00" before publishing.
			if (mLocationInfo.getLatitude().equals("4.9E-324")
					|| mLocationInfo.getLontitude().equals("4.9E-324")) {
				mLocationInfo.setLatitude("0.00");
				mLocationInfo.setLontitude("0.00");
			}
			Config.LOCATIONINFO = mLocationInfo;
			String jsonloctioninfo = ADUtils.getJsonObject(mLocationInfo);
			//发送广播
			Intent intent = new Intent();
			intent.setAction(ACTION_GETLOCATION_INGO);
			// setPackage limits delivery to receivers in this app's own package.
			intent.setPackage(getPackageName());
			intent.putExtra(MSG_LOCATION_INFO, jsonloctioninfo);
			sendBroadcast(intent);
		}
	}

	public class LocalBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	//初始化
	private void initSetting(){
		// Copies the "share_obverix" preferences into static Config fields. Missing keys default
		// to false, except the font size, which keeps its current Config value, and the
		// button-hiding flag, which defaults to true.
		SharedPreferences mPreferences = getSharedPreferences("share_obverix",
				MODE_PRIVATE);
		Config.isShowPic = mPreferences.getBoolean(Config.SETTING_SHOW_PIC_ENABLE, false);
		Config.isPrintStock = mPreferences.getBoolean(Config.SETTING_PRINT_STOCK, false);
		Config.MAIN_PAGE_FONT_SIZE = mPreferences.getInt(Config.SETTING_MAIN_PAGE_FONT, Config.MAIN_PAGE_FONT_SIZE);
		Config.BLUESCANSERVICESTART = mPreferences.getBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, false);
		Config.USE_BIG_SIZE = mPreferences.getBoolean(Config.SETTING_PRINT_LARGE_FONT, false);
		Config.isNotShowDeliveryList = mPreferences.getBoolean(
				Config.SETTING_IS_NOT_SHOW_DELIVERYLIST, false);
		Config.isNotShowButtonWithoutMyPower = mPreferences.getBoolean(
				Config.SETTING_IS_NOT_SHOW_BUTTON_WITHOUT_MY_PWOER, true);
	}

	//定位相关
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mLocationMode);

		// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setCoorType(COORTYPE);
		String timeInterval = "60000";// 一分钟是60000
		try {
			int span = Integer.valueOf(timeInterval).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Address and location description are requested so the listener can fill the address,
		// street and describe fields.
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		mLocationClient.setLocOption(option);
	}

	private void startRequestLocation() {
		InitLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	private void stopLocation() {
		// The isStarted check keeps stop from running on a client that was never started, for
		// example when the service is destroyed without a start command.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
}
