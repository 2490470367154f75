// Stand-in for ReverseGeoCodeResult of the Baidu map SDK: answer of a point look-up. The stand-in
// GeoCoder answers only with errors, so there is never an address; the point is the one asked for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public LatLng location;

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return null;
	}

	public static class AddressComponent {
		public String province, city, district, street;
	}
}
