// Stand-in for GeoCoder of the Baidu map SDK (map search service). The search service is on the
// network, which is not reachable here: every request is answered at once with an error result
// (error = NETWORK_ERROR, no address; a point look-up keeps its point).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public void geocode(GeoCodeOption option) {
		GeoCodeResult r = new GeoCodeResult();
		r.error = SearchResult.ERRORNO.NETWORK_ERROR;
		if (listener != null)
			listener.onGetGeoCodeResult(r);
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		r.location = option.location;
		r.error = SearchResult.ERRORNO.NETWORK_ERROR;
		if (listener != null)
			listener.onGetReverseGeoCodeResult(r);
	}

	public void destroy() {
		listener = null;
	}
}
