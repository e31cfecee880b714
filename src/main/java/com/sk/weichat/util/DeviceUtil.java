/*
 * Reads the device model and OS release from Build; getSerial prefers the ANDROID_ID setting and
 * falls back to Build.SERIAL only when that is null.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** 手机型号、系统版本、序列号 */
public class DeviceUtil {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSerial(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : Build.SERIAL;
    }
}
