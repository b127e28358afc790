/*
 * Saves and reads the welcome image name under one key in the app's default shared preferences.
 */
package com.prilatia.library.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好元素收集者
 */
public class PreManager {

    /**
     * 欢迎页本地图片地址
     */
    final static String key_welcome_image = "key_welcome_image";

    /**
     * 获取Local 欢迎图片地址
     *
     * @param context ：全局context
     * @return 路径地址
     */
    public static String getWelcomeImageName(Context context) {
        // Returns null until saveWelcomePreImageName has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key_welcome_image, null);
    }

    /**
     * 存储Local图片地址
     *
     * @param context ：全局Context
     * @param valName ：存储的图片名字path
     */
    public static void saveWelcomePreImageName(Context context, String valName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Storing null removes the key, so the getter returns null again. commit writes
        // synchronously, and its boolean result is ignored.
        edit.putString(key_welcome_image, valName);
        edit.commit();
    }
}
