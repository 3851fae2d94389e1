/*
 * Mutable pair of a click listener and its target flag; both setters change the action after
 * construction, so code that reads it later sees the latest listener and placement.
 */
package com.albetia.hhbaseutils.h;

import android.view.View;

/**
 * A click handler for one load state, put either on the state's icon or on the whole overlay.
 */
public class StateAction {

    private View.OnClickListener listener;
    private boolean clickOnIcon;

    public StateAction(View.OnClickListener listener, boolean clickOnIcon) {
        this.listener = listener;
        this.clickOnIcon = clickOnIcon;
    }

    public boolean isClickOnIcon() {
        return clickOnIcon;
    }

    public void setClickOnIcon(boolean clickOnIcon) {
        this.clickOnIcon = clickOnIcon;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
