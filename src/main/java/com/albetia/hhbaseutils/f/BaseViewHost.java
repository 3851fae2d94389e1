/*
 * Callbacks a page exposes to LoadingView: it gets a Context, lets the overlay be added to its
 * FrameLayout container, and creates, stores and reports its base view.
 */
package com.albetia.hhbaseutils.f;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

public interface BaseViewHost {

    public void handleMessage(Message msg);

    public void addViewToContainer(View view);

    public View getBaseView();

    public void setBaseView(View baseView);

    public FrameLayout getContainer();

    public void onLoadingHidden();

    public View createBaseView();

    public void onBaseViewAttached();

    public Context getPageContext();
}
