// Stand-in for the image loading library's bitmap transformation: turns a loaded bitmap into the
// one shown in a view of the given size.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class e {
    public e(Context context) {
    }

    public abstract Bitmap transform(Bitmap source, int outWidth, int outHeight);
}
