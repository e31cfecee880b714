/*
 * Thin wrappers that forward int and string reads and writes to SharedPrefUtils, passing the given
 * context and key.
 */
package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.ui.shop.SharedPrefUtils;

/**
 * The app's preferences, kept by SharedPrefUtils.
 */
public class PreferenceUtil {
    public static int getInt(Context context, String key) {
        // An int key that was never stored reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SharedPrefUtils.getInt(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPrefUtils.saveInt(context, key, value);
    }

    public static String getString(Context context, String key) {
        // A string key that was never stored reads as null, so callers must check for it.
        return SharedPrefUtils.getStringOrDefault(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        SharedPrefUtils.saveString(context, key, value);
    }
}
