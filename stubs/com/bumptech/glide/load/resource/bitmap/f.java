// Stand-in for the image loading library's centre crop: scales the bitmap to cover the view and
// cuts away what sticks out on both sides.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

public class f extends e {
    public f(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        float scale = Math.max((float) outWidth / source.getWidth(), (float) outHeight / source.getHeight());
        int w = Math.min(source.getWidth(), Math.round(outWidth / scale));
        int h = Math.min(source.getHeight(), Math.round(outHeight / scale));
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        return Bitmap.createScaledBitmap(cut, outWidth, outHeight, true);
    }
}
