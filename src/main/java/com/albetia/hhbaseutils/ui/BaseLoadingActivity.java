/*
 * Adds a LoadingView in BaseActivity's afterInit hook, makes a tap on the no-data state go back to
 * loading, and shows loading at start unless initOnCreate() returns true; showState and
 * getLoadingView go to that view.
 */
package com.albetia.hhbaseutils.ui;

import android.view.View;

import com.albetia.hhbaseutils.f.Toggleable;
import com.albetia.hhbaseutils.g.LoadingView;
import com.albetia.hhbaseutils.h.LoadState;

public abstract class BaseLoadingActivity extends BaseActivity implements Toggleable {
    private LoadingView loadingController;

    @Override
    protected void afterInit() {
        super.afterInit();
        // Created only here, so showState called before afterInit has run hits a null controller.
        this.loadingController = new LoadingView(this, this);
        getLoadingView().setStateClickListener(LoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseLoadingActivity.this.showState(LoadState.LOADING);
            }
        }, false);
        // The loading state is shown on start unless initOnCreate() reports true.
        if (!initOnCreate()) {
            showState(LoadState.LOADING);
        }
    }

    public void showState(LoadState state) {
        this.loadingController.showState(state);
    }

    public LoadingView getLoadingView() {
        return this.loadingController;
    }
}
