/*
 * Starts a photo picker activity for a subclass once the camera and storage permissions are held,
 * and passes the returned list of photo paths to onPhotosSelected.
 */
package com.albetia.hhbaseutils.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;

import java.util.ArrayList;

/**
 * 提供相册选择图片功能
 *
 */
public abstract class PhotoPickerFragment extends StateFragment {

    /**
     * 启动图片选择页面选择图片，{@link #onPhotosSelected(ArrayList)}为回调接口
     *
     * @param selectCount 允许选择的图片数量
     */
    protected void pickPhotos(int selectCount) {
        launchPhotoPicker(selectCount, HHSelectPhotoActivity.class);
    }

    /**
     * 启动指定命名的photoActivity
     *
     * @param selectCount    允许选择的图片数量
     * @param photoActivity  {@link HHSelectPhotoActivity}子类
     */
    protected void launchPhotoPicker(int selectCount, Class<? extends HHSelectPhotoActivity> photoActivity) {
        // When permissions had to be requested, nothing starts, and the caller has to call again
        // once they are granted.
        if (!requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
                , getString(ResourceIds.string.please_open_read_external_storage1)
        )
                ) {
            Intent intent = new Intent(getPageContext(), photoActivity);
            intent.putExtra("flag_select_count", selectCount);
            // Code 10000 is matched in onActivityResult; the picker gets the allowed count as an
            // extra.
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            ArrayList<String> photos = data.getStringArrayListExtra("flag_result");
            // A successful result without a path list is ignored.
            if (photos != null) {
                onPhotosSelected(photos);
            }
        }
    }

    /**
     * 提供选中的图片列表
     *
     * @param photos 图片地址数据{@code List<String>}
     */
    protected abstract void onPhotosSelected(ArrayList<String> photos);
}
