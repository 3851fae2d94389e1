/*
 * A Glide bitmap transformation that draws the source bitmap with rounded corners onto a
 * same-sized ARGB_8888 bitmap, reused from Glide's pool when one is available. The corner radius
 * is given in dp and converted to pixels once at construction. The cache id includes the rounded
 * radius, so bitmaps with different radii are cached separately.
 */
package com.zenvirix.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornerTransform extends BitmapTransformation {
    private float radius;

    public RoundedCornerTransform(Context context) {
        this(context, 4);
    }

    public RoundedCornerTransform(Context context, int dp) {
        super(context);
        // Uses the system display density; for example, 4 dp at density 3.0 gives a 12 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // The requested output size is ignored, so the result keeps the source bitmap's size.
        return roundBitmap(pool, bitmap);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        // A new bitmap is created only when the pool has none of that size and config.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Filling the rounded rectangle with a shader of the source paints the image inside the
        // corners; CLAMP only matters outside the source bounds, and the rectangle never reaches
        // there.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // A radius of 12.0 px, for example, gives the class name followed by 12.
        return getClass().getName() + Math.round(radius);
    }
}
