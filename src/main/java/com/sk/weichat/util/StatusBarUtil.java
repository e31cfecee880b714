/*
 * Switches only the light-status-bar flag on the window's decor view and leaves the other system
 * UI flags as they were.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
    /**
     * mode 1: dark status bar icons on a light screen; otherwise light icons.
     */
    public static void setStatusBarMode(Activity activity, int mode) {
        // The flag exists from API 23 (M) onward; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mode == 1) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
