/*
 * Focuses a view and asks the input method service to show the soft keyboard for it.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputUtils {

    private InputUtils() {
    }

    public static void showSoftInput(Context context, View view) {
        // showSoftInput acts on the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
