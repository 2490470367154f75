// Stand-in for OverlayOptions of the Baidu map SDK: the description BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay toOverlay();
}
