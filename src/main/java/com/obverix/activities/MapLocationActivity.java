/*
 * Lets the user pick a location by panning a map while a marker stays at the map's center. The
 * start point comes from the "lat" and "lon" extras, with fixed defaults when they are missing.
 * The confirm button sends a reverse-geocode request for the marker's position. On a usable
 * answer, the activity returns the address parts and coordinates to its caller with result code
 * RESULT_ADDRESS and finishes. The MapView's lifecycle is forwarded from onPause, onResume and
 * onDestroy.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obverix.base.BaseActivity;
import com.obverix.models.BaiduLocationInfo;

/**
 * 地图位置
 */
public class MapLocationActivity extends BaseActivity {
	
	private BaiduMap mBaiduMap;
	private LatLng mCenterPoint;
	private GeoCoder mGeoCoder;
	private ReverseGeoCodeOption mGeoCodeOption;
	private Marker mCurrentMarker;
	private BaiduLocationInfo mBDLocationInfo;
	private MapView mMapView;
	private BitmapDescriptor bitmap;
	/**
	 * Index 0 is latitude and index 1 longitude; sent back as the "location" extra.
	 */
	private String[] mLocationInfo=new String[2];
	private String mInitLon="0.0";
	private String mInitLat="0.0";
	public static String COORTYPE = "bd09ll";
	/**
	 * Result code passed to setResult on success; callers compare against it.
	 */
	public static int RESULT_ADDRESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置Title信息 */
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("手动定位");

		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("确定");
		mBtnRight.setOnClickListener(mClickListener);
		
		// Missing extras fall back to the defaults; a value that is not a number makes
		// Double.parseDouble throw below.
		mInitLat=getIntent().getStringExtra("lat")==null?"39.91448":getIntent().getStringExtra("lat");
		mInitLon=getIntent().getStringExtra("lon")==null?"116.403748":getIntent().getStringExtra("lon");

		mBDLocationInfo = new BaiduLocationInfo();
		
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		// Null extras were already replaced, so this only catches empty strings, which leave
		// mCenterPoint null.
		if(!(mInitLon == null || mInitLon.equals("")) && !(mInitLat == null || mInitLat.equals("")))
		{
			mCenterPoint = new LatLng(Double.parseDouble(mInitLat), Double.parseDouble(mInitLon));		
		}
		MapStatus mMapStatus = new MapStatus.Builder().target(mCenterPoint).zoom(50).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mGeoCodeOption = new ReverseGeoCodeOption();
		mGeoCoder = GeoCoder.newInstance();
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		
		// Lets the marker follow the map center while the user pans, so the confirm button reads
		// the spot under the center.
		mBaiduMap.setOnMapStatusChangeListener(mMapStatusChangedListener);
		
		// 构建Marker图标
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc);
		
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(mCenterPoint).icon(bitmap).zIndex(5).anchor(0.1f, 1.0f).draggable(true);
		// 在地图上添加Marker，并显示
		mCurrentMarker = (Marker) mBaiduMap.addOverlay(option);
		
	}
	
	private OnMapStatusChangeListener mMapStatusChangedListener = new OnMapStatusChangeListener() {
		
		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			
		}
		
		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// Moves the marker to the final center after a pan or zoom ends.
			if(mapStatus != null)
				mCurrentMarker.setPosition(mapStatus.target);
		}
		
		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
			// Moves the marker on every step of the change, not only at the end.
			if(mapStatus != null)
				mCurrentMarker.setPosition(mapStatus.target);
		}
	};

	@Override
	protected void onPause() {
		// MapView needs the activity's lifecycle forwarded to pause and resume its rendering.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the geocoder before the map is torn down; mMapView is then nulled.
		if(mGeoCoder != null){
			mGeoCoder.destroy();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	/**
	 * 按钮功能
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_title_right)
			{
				//百度api
				mGeoCodeOption.location(mCurrentMarker.getPosition());
				// The listener is set before the request, and the answer arrives asynchronously in
				// mGeoCoderResultListener; each click sends a new request.
				mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderResultListener);
				mGeoCoder.reverseGeoCode(mGeoCodeOption);
			}

		}
	};
	
	
	private OnGetGeoCoderResultListener mGeoCoderResultListener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
			// No result (null, or an error answer without an address) keeps the activity open and
			// shows a dialog, so the user can retry.
			if (geoCodeResult != null && geoCodeResult.getAddressDetail() != null) {
				mBDLocationInfo.setProvince(geoCodeResult.getAddressDetail().province);
				mBDLocationInfo.setCity(geoCodeResult.getAddressDetail().city);
				mBDLocationInfo.setDistrict(geoCodeResult.getAddressDetail().district);
				mBDLocationInfo.setStreet(geoCodeResult.getAddressDetail().street);
				
				// Reuses the launching intent as the result, so its original extras go back to the
				// caller with the new ones.
				Intent intent = getIntent();
				// The position is the one the reply belongs to, not the marker's current one.
				mLocationInfo[0] = String.valueOf(geoCodeResult.getLocation().latitude);
				mLocationInfo[1] = String.valueOf(geoCodeResult.getLocation().longitude);
				// putExtra accepts this object only because BaiduLocationInfo is Parcelable or
				// Serializable.
				intent.putExtra("address", mBDLocationInfo);
				intent.putExtra("location", mLocationInfo);
				MapLocationActivity.this.setResult(RESULT_ADDRESS, intent);
				finish();
			} else {
				// The dialog comes from BaseActivity.createDialog.
				MapLocationActivity.this.createDialog("获取不到位置信息，请检查网络...", MapLocationActivity.this);
			}
		}
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

		}
	};
	

}
