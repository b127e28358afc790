/*
 * Shared constants: pixel sizes for 16dp and 15dp, user id and name key strings, and the API base
 * and image URLs.
 */
package com.c.app.constant;

import com.prilatia.library.application.ThisApplication;
import com.prilatia.library.loadimage.Dp2Px;

public class Constants {

	/**
	 * Evaluated once, when Constants is first loaded, using the application instance in
	 * ThisApplication.sInstance.
	 */
	public static final int Dip_16 = Dp2Px.dip2px(ThisApplication.sInstance, 16);
	public static final int Dip_15 = Dp2Px.dip2px(ThisApplication.sInstance, 15);
	
	/**
	 * 用户id
	 */
	public static final String USER_ID = "userid";
	/**
	 * 用户name
	 */
	public static final String USER_NAME = "username";
	
	public static final String BASEURL = "http://www.api-host.example/api.php";
	public static final String IMG_URL = "http://www.api-host.example/api.php";
	
}
