package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context.
 */
public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		// This stub only keeps the application context, while Baidu's initialize also sets up the
		// map SDK.
		sContext = context.getApplicationContext();
	}
}
