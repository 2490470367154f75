// Stand-in for BaiduMap of the Baidu map SDK (map renderer): draws nothing; keeps the overlays, where a
// test can read them; the map status, other settings, the info window and listeners go nowhere.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.toOverlay();
		overlays.add(o);
		return o;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void showInfoWindow(InfoWindow window) {
	}

	public void hideInfoWindow() {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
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
