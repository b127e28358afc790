/*
 * Full-screen activity that themes its banner and background, then centers a map on a saved
 * coordinate pair and puts a marker there. onCreate runs in a fixed order: window feature, layout,
 * map view lookup, theming, then the map update. The map update needs mapView to be found already.
 * The only exit handled here is a click on the menu view, which closes the screen with the
 * slide-out animation.
 */
package com.c.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.manager.PerfHelper;
import com.prilatia.library.manager.Util;
import com.branefen.android.app.R;

import java.io.File;

/**
 * Shows the company's location, saved by MainFragment as "latitude,longitude" under "map".
 */
public class RoutePlanActivity extends Activity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so this stays ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		mapView = (MapView) findViewById(R.id.routeplan_mapview);
		changColor();
		showCompany();
	}

	private void changColor() {
		findViewById(R.id.routeplan_content_banner)
				.setBackgroundColor(
						Color.parseColor(MainActivity.base_Wel_Entity.list.ui.color.topcolor));
		// The background is replaced only when a file exists at that path; a percentage of 100
		// keeps the decoded image at full size.
		File f = new File(WelcomeActivity.base_Bg);
		if (f.exists()) {
			((ImageView)findViewById(R.id.content_bg)).setImageBitmap(Util.setBitmapSize(WelcomeActivity.base_Bg, 100));
		}
		ThisApplication
				.getImageLoader()
				.displayImage(
						MainActivity.base_Wel_Entity.list.ui.toppic.left,
						(ImageView) findViewById(R.id.routeplan_content_menu),
								ThisApplication.options);
	}

	/**
	 * An empty or unparsable value leaves the map as it is.
	 */
	private void showCompany() {
		// An unset key gives a single part and "1,2,3" gives three, so both return early; "31.2,
		// 121.5" gives latitude 31.2 and longitude 121.5 after trimming.
		String[] map = PerfHelper.getStringData("map").split(",");
		if (map.length != 2) {
			return;
		}
		try {
			LatLng point = new LatLng(Double.parseDouble(map[0].trim()),
					Double.parseDouble(map[1].trim()));
			BaiduMap baiduMap = mapView.getMap();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			baiduMap.addOverlay(new MarkerOptions().position(point));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void go_To(View v) {
		switch (v.getId()) {
		case R.id.routeplan_content_menu:
			// finish() comes first so the transition set right after it applies to this closing
			// screen.
			finish();
			Util.activity_Out(this);
			break;
		}
	}
}
