// Stand-in for Marker of the Baidu map SDK: a point overlay with an icon and a title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private volatile LatLng position;
	private volatile String title;
	public final BitmapDescriptor icon;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
