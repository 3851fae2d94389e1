// Stand-in for Android-PickerView's OnOptionsSelectListener, which no registry serves. Written
// from the app's callers: told the chosen indexes (and the confirm button) on confirm.
// One caller implements onOptionsSelect, two implement the letter a (the obfuscated name of the
// same callback), so both are default methods: the picker calls onOptionsSelect, which, when not
// overridden, passes the call on to a.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    default void onOptionsSelect(int options1, int options2, int options3, View v) {
        a(options1, options2, options3, v);
    }

    default void a(int options1, int options2, int options3, View v) {
    }
}
