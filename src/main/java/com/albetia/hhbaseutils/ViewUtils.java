/*
 * Wraps findViewById for views and activities; getView and findChildView only forward to findView,
 * while findActivityView and findViewById return a plain View with no cast.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.view.View;

/**
 * View lookups. The generic forms cast to the type the caller assigns to, so a wrong type fails at
 * the call site.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(View parent, int id) {
        // The cast is erased here, and a missing id yields null, which any caller type accepts.
        return (T) parent.findViewById(id);
    }

    public static <T> T getView(View parent, int id) {
        return findView(parent, id);
    }

    public static <T> T findChildView(View parent, int id) {
        return findView(parent, id);
    }

    public static View findActivityView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }
}
