// Stand-in for Overlay of the Baidu map SDK: anything drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
