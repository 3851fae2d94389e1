/*
 * Callback for a button inside a list row, given the row position and the tapped view.
 */
package com.zenvirix.paotui.listener;

import android.view.View;

public interface OnItemButtonClickListener {

    void onButtonClick(int position, View v);

}
