// Stand-in for BaiduMap of the Baidu map SDK (map renderer): draws nothing, keeps the overlays, the map
// status, the shown info window and the settings it is given, where a test can read them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());
	public volatile MapStatus mapStatus = new MapStatus(null, 0);
	public volatile InfoWindow infoWindow;
	public int mapType = MAP_TYPE_NORMAL;
	public boolean myLocationEnabled;
	public OnMapStatusChangeListener onMapStatusChangeListener;
	public OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.toOverlay();
		overlays.add(o);
		return o;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		onMapStatusChangeListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		onMarkerClickListener = l;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
