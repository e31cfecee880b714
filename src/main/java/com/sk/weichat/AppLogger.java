/*
 * Sends error messages and their throwables to the Android log under the one weichat tag.
 */
package com.sk.weichat;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "weichat";

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    /**
     * Same as logError.
     */
    public static void error(String message, Throwable e) {
        logError(message, e);
    }
}
