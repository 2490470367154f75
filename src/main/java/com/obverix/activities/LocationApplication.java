package com.obverix.activities;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.tormerix.services.ServiceManager;
import com.obverix.models.BaiduLocationInfo;

public class LocationApplication extends Application {
	// 接收广播的Key
	public static String ACTION_GETLOCATION_INGO = "getlocationinfo";
	public static String MSG_LOCATION_INFO = "locationinfo";

	//画面上的状态
	public static boolean IS_AGREEMENT = false;
		
	public LocationClient mLocationClient;
	public BDLocation mBDLocation;
	public BaiduLocationInfo mLocationInfo;

	private Context mApplicationContext;

	/**
	 * Terminal services are started only when Build.MANUFACTURER contains "tormerix", and the match
	 * is case-sensitive. All other devices skip this step.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// tormerix 设备上初始化终端服务
		if ( Build.MANUFACTURER.contains("tormerix") )
        	ServiceManager.getInstence().init(getApplicationContext());
		
	}

}
