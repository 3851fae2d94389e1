/*
 * Contract that takes a Bitmap and returns the transformed Bitmap.
 */
package com.albetia.hhbaseutils.f;

import android.graphics.Bitmap;

public interface BitmapTransformer {

    public Bitmap transform(Bitmap bitmap);
}
