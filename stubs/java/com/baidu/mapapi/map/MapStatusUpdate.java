package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: the new centre of the map.
 */
public class MapStatusUpdate {
	LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
