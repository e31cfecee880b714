/*
 * A Glide transformation that paints each loaded bitmap through a shader onto a new ARGB_8888
 * bitmap, clipped to a rounded rectangle. The radius is converted from dp to pixels once, in the
 * constructor. The cache key, equals and hashCode all derive from that pixel value, so two
 * instances with the same pixel radius count as the same transform.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds a loaded image's corners by the given radius in dp.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private final float radius;

    public RoundedCornersTransform(Context context, int radius) {
        // Converts dp to pixels: a radius of 8 on a density-2.0 screen gives 16 pixels.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The output keeps the source's size and ignores outWidth and outHeight; it is created
        // directly rather than taken from the pool.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers exactly the source bounds, so the shader maps pixel to pixel and
        // the CLAMP edges never show.
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    /** Glide's caches tell transforms apart by this key, equals and hashCode: the radius is all that differs. */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    private String key() {
        // The key is the class name followed by the float radius, for example the class name then
        // "16.0".
        return RoundedCornersTransform.class.getName() + radius;
    }
}
