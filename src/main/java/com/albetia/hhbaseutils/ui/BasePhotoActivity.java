/*
 * Starts a photo picker for request code 10000 once camera and storage permissions are held, and
 * passes the picked strings from the flag_result extra to onPhotosSelected. When a permission
 * request has to be launched, the pick methods return without starting the picker, so the pick has
 * to be called again after the user grants access.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Intent;

import com.albetia.hhbaseutils.ResourceIds;

import java.util.ArrayList;

public abstract class BasePhotoActivity extends BaseLoadingActivity {
    /**
     * Uses HHSelectPhotoActivity itself; the class variants accept any subclass of it.
     */
    protected void pickPhotos(int maxSelectCount, int confirmButtonColor) {
        pickPhotosWithClass(maxSelectCount, confirmButtonColor, HHSelectPhotoActivity.class);
    }

    protected void pickPhotosWithClass(int maxSelectCount, int confirmButtonColor, Class<? extends HHSelectPhotoActivity> activityClass) {
        if (!requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, getString(ResourceIds.string.please_open_read_external_storage1))) {
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("flag_select_count", maxSelectCount);
            intent.putExtra("flag_sure_color", confirmButtonColor);
            startActivityForResult(intent, 10000);
        }
    }

    protected void pickPhotosWithCount(int maxSelectCount) {
        pickPhotosWithCountAndClass(maxSelectCount, HHSelectPhotoActivity.class);
    }

    protected void pickPhotosWithCountAndClass(int maxSelectCount, Class<? extends HHSelectPhotoActivity> activityClass) {
        // Same flow as pickPhotosWithClass, but no confirm-button color extra is sent.
        if (!requestPermissionsIfNeeded(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, getString(ResourceIds.string.please_open_read_external_storage1))) {
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("flag_select_count", maxSelectCount);
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            ArrayList<String> result = data.getStringArrayListExtra("flag_result");
            // A result with no flag_result list gives no callback.
            if (result != null) {
                onPhotosSelected(result);
            }
        }
    }

    /**
     * Receives the non-null list from a successful pick.
     */
    protected abstract void onPhotosSelected(ArrayList<String> arrayList);
}
