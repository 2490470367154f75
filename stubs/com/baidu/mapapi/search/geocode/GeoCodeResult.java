// Stand-in for GeoCodeResult of the Baidu map SDK: answer of an address look-up. The stand-in GeoCoder
// answers only with errors, so there is never a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	public LatLng getLocation() {
		return null;
	}
}
