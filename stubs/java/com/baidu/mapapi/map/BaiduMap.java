package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the centre and the marks its MapView draws.
 */
public class BaiduMap {
	private MapView mMapView;
	LatLng center;
	List<LatLng> marks = new ArrayList<LatLng>();

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		mMapView.invalidate();
	}

	/**
	 * Returns nothing here, unlike Baidu's BaiduMap, whose addOverlay returns the added Overlay.
	 */
	public void addOverlay(MarkerOptions options) {
		marks.add(options.position);
		mMapView.invalidate();
	}
}
