/*
 * One getter returning a View; DefaultTopBar and FragmentTopBar implement it.
 */
package com.albetia.hhbaseutils.f;

import android.view.View;

public interface ViewProvider {

    View getView();
}
