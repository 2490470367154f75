// Stand-in for MapStatusUpdate of the Baidu map SDK: a change of centre and/or zoom (nothing is drawn).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	MapStatusUpdate() {
	}
}
