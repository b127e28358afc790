/*
 * Reads and writes ints and strings in the app's default shared preferences, looked up on each
 * call through ThisApplication.sInstance, which must be set first. Writes use apply, so the
 * in-memory value changes at once and the disk write happens later.
 */
package com.prilatia.library.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prilatia.library.application.ThisApplication;

/**
 * 应用偏好存储
 */
public class PerfHelper {

	private static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(ThisApplication.sInstance);
	}

	public static void setInfo(String key, int value) {
		getPrefs().edit().putInt(key, value).apply();
	}

	public static void setInfo(String key, String value) {
		getPrefs().edit().putString(key, value).apply();
	}

	/**
	 * 未设置时返回0
	 */
	public static int getIntData(String key) {
		return getPrefs().getInt(key, 0);
	}

	/**
	 * 未设置时返回""
	 */
	public static String getStringData(String key) {
		return getPrefs().getString(key, "");
	}
}
