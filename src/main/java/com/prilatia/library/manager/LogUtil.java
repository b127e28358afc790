/*
 * Logs a throwable with its stack trace as a warning under one tag.
 */
package com.prilatia.library.manager;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void w(Throwable e) {
		Log.w(TAG, e);
	}
}
