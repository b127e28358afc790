/*
 * Application subclass that runs the parent's setup first and then initializes the Baidu map SDK
 * with this context.
 */
package com.c.app.application;

import com.baidu.mapapi.SDKInitializer;
import com.prilatia.library.application.ThisApplication;

public class MyApplication extends ThisApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 百度地图
		SDKInitializer.initialize(this);
	}
	
}
