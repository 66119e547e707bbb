/*
 * Draws the source bitmap through a shader onto a bitmap of the same size with rounded corners,
 * ignoring the requested output size. Glide keys cached results by updateDiskCacheKey, equals and
 * hashCode, so the fixed ID feeds the disk cache key and any two instances count as equal, letting
 * cached results be shared.
 */
package com.gartalin.happyfamily.weight;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of the image, 10dp each.
 */
public class RoundTransform extends BitmapTransformation {
    private static final String ID = "com.gartalin.happyfamily.weight.RoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Computed once from the system display metrics: at a density of 3 the radius is 30 pixels.
     */
    private static final float RADIUS = Resources.getSystem().getDisplayMetrics().density * 10;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Bitmaps from the pool come back cleared, so the cut-off corners stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The clamp mode never comes into play, since the rectangle drawn is exactly the bitmap's
        // size.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), RADIUS, RADIUS, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform;
    }

    @Override
    public int hashCode() {
        // Matches equals: all instances are equal, so they all share one hash.
        return ID.hashCode();
    }
}
