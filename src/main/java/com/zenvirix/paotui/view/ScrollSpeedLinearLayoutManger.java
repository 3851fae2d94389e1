/*
 * Vertical LinearLayoutManager built from a Context, which it keeps in a field beside a scroll
 * speed value of 0.03.
 */
package com.zenvirix.paotui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private Context context;
    private float scrollSpeed = 0.03f;


    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }
}
