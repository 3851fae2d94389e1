// Stand-in for Android-PickerView's OnOptionsSelectListener, which no registry serves. Written
// from the app's callers: told the chosen indexes (and the confirm button) on confirm.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
