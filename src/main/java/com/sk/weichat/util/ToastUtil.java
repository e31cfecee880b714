/*
 * Shows short toasts from text or string resources; each error variant ends in the same
 * net_exception toast.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.R;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // The id is resolved to text here, so this overload must get a string resource id, not a
        // number to display.
        showToast(context, context.getString(resId));
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * The one toast for a request that failed; the other error names call it.
     */
    public static void showError(Context context) {
        showToast(context, R.string.net_exception);
    }

    public static void showRequestError(Context context) {
        showError(context);
    }

    public static void showNetworkError(Context context) {
        showError(context);
    }

    public static void showNetError(Context context) {
        showError(context);
    }
}
