/*
 * Callback reporting which list position the user selected.
 */
package com.zenvirix.paotui.listener;

public interface OnPositionListener {

    void onItemSelected(int position);

}
