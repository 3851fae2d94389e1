package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a photo to the system's crop screen; the cropped square comes back to the activity's
 * onActivityResult with request code 1002, written to outPath.
 */
public final class ImageCropper {

    private ImageCropper() {
    }

    public static void crop(Activity activity, String srcPath, String outPath, int aspectX, int aspectY, int outputSize) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(srcPath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, 1002);
    }
}
