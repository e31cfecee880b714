/*
 * Checks the connection type of the currently active network through ConnectivityManager.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** Whether the active network is a mobile (metered cellular) one. */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not mobile; Wi-Fi and other
        // network types also give false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
