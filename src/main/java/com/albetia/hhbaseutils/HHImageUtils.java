/*
 * Shrinks an image in two passes. A bounds-only decode picks a power-of-two sample size, then a
 * bitmap scale brings the result within the limits before it is written as JPEG. Each instance
 * carries only the directory that compressImage creates before writing.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks photos before they are uploaded, writing the copies under its directory.
 */
public class HHImageUtils {

    private final String dir;

    private HHImageUtils(String dir) {
        this.dir = dir;
    }

    public static HHImageUtils getInstance(String dir) {
        return new HHImageUtils(dir);
    }

    /**
     * Writes the image at srcPath, scaled down to fit maxWidth x maxHeight, as a JPEG of the given
     * quality to destPath. False when the source can't be read or the copy can't be written.
     */
    public boolean compressImage(String srcPath, int maxWidth, int maxHeight, String destPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and a failed
        // decode leaves them at -1.
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Doubles the sample while half of either side still reaches its limit, so maxWidth and
        // maxHeight must be positive for the loop to end. Example, 4000x3000 into 1000x1000: 2000
        // reaches 1000, so the sample becomes 2; 1000 still reaches it, so 4; 500 and 375 do not,
        // so the decode is about 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        // Fits the decoded bitmap exactly, because the sample alone can leave a side just under
        // twice its limit. Scaling only ever shrinks, and each side keeps at least one pixel.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        FileUtils.createDirectory(dir);
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            FileUtils.createDirectory(dest.getParent());
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
