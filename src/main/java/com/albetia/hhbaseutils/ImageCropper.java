/*
 * Builds an intent for the crop action, shares both files through the app's FileProvider and
 * starts the intent for a result. The caller reads the output file once the result arrives.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a photo to the system's crop screen; the cropped square comes back to the activity's
 * onActivityResult with request code 1002, written to outPath. Both files go to the crop screen as
 * content URIs of the app's file provider, readable and writable by it.
 */
public final class ImageCropper {

    private ImageCropper() {
    }

    public static void crop(Activity activity, String srcPath, String outPath, int aspectX, int aspectY, int outputSize) {
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority is declared and its paths cover both files.
        String authority = activity.getPackageName() + ".fileProvider";
        Uri output = FileProvider.getUriForFile(activity, authority, new File(outPath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(activity, authority, new File(srcPath)), "image/*");
        // the grant flags cover the intent's clip too, so the crop screen may write the output
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // Equal outputX and outputY make the result outputSize pixels per side, whatever aspectX
        // and aspectY ask.
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        // With return-data false, the image is not sent back in the result intent; it only goes to
        // the output URI.
        intent.putExtra("return-data", false);
        intent.putExtra("output", output);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, 1002);
    }
}
