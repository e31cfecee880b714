// Stand-in for the image loading library (no registry serves it under these names): the entry
// point, the same as l.c(context).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static l with(Context context) {
        return l.c(context);
    }
}
