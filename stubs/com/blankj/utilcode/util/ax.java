// Stand-in for the utility library's size conversion.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public class ax {
    /** dp to pixels on this screen. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
