/*
 * Opens the map screen from its left-menu entry and checks the map against the "map" preference,
 * which holds latitude and longitude separated by a comma. The map's centre must match both values
 * within 1e-9, and the map must carry one mark at that latitude.
 */
package com.baidu.mapapi.map;

import static org.junit.Assert.assertEquals;

import com.branefen.android.app.R;
import com.c.app.AppHost;
import com.c.app.AppTestSupport;
import com.c.app.activity.MainActivity;
import com.c.app.activity.RoutePlanActivity;
import com.prilatia.library.manager.PerfHelper;

import org.junit.Test;

/**
 * In the map view's package, to read what the activity asked the map to show.
 */
public class RoutePlanTest extends AppTestSupport {

	@Test
	public void mapMenuShowsTheCompanyLocation() throws Exception {
		MainActivity main = home();
		tapLeftMenu(main, "地图导航");
		RoutePlanActivity route = AppHost.follow(main);
		// Index 0 is the latitude and index 1 is the longitude.
		String[] saved = PerfHelper.getStringData("map").split(",");
		BaiduMap map = ((MapView) route.findViewById(R.id.routeplan_mapview)).getMap();
		assertEquals(Double.parseDouble(saved[0]), map.center.latitude, 1e-9);
		assertEquals(Double.parseDouble(saved[1]), map.center.longitude, 1e-9);
		assertEquals(1, map.marks.size());
		assertEquals(map.center.latitude, map.marks.get(0).latitude, 1e-9);
	}
}
