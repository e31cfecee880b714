/*
 * Writes debug-level messages to Logcat under the single tag "weichat".
 */
package com.sk.weichat.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "weichat";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
