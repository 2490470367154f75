// Stand-in for BitmapDescriptor of the Baidu map SDK: the image of a marker or info window
// (a drawable resource id, or the View it was made from).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	public final int resId;
	public final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
