/*
 * Writes any object to the error log under one fixed tag, using a fixed text for null.
 */
package com.c.app.utils;

import android.util.Log;

public class Logger {
	final static String logStr="logger";

	/**
	 * 打印日志
	 * @param obj 要打印的日志
	 */
	public static void e(Object obj){
		if(obj == null)
			Log.e(logStr, "无效的数据");
		else if(obj instanceof CharSequence)
			Log.e(logStr, String.valueOf(obj));
		else
			Log.e(logStr, obj.toString());
	}
}
