/*
 * Adds a loading-state view on top of the base fragment. After the base layout is built, it
 * creates the LoadingView, makes a tap on the no-data state switch back to loading, and shows
 * loading unless initOnCreate returns true.
 */
package com.albetia.hhbaseutils.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.f.Toggleable;
import com.albetia.hhbaseutils.g.LoadingView;
import com.albetia.hhbaseutils.h.LoadState;

/**
 * Fragment基类,提供{@link LoadingView}视图管理<br/>
 *
 */
public abstract class StateFragment extends BaseFragment implements Toggleable {
    private LoadingView stateView;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        stateView = new LoadingView(this, this);
        getLoadingView().setStateClickListener(LoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(LoadState.LOADING);
            }
        }, false);
        // initOnCreate is called once per view creation. Subclasses may use it for side effects.
        // Returning false shows the loading state at once.
        if (!initOnCreate()) {
            showState(LoadState.LOADING);
        }
        return view;
    }


    /**
     * stateView is null until onCreateView, so showState and getLoadingView must not be used
     * earlier.
     */
    public void showState(LoadState state) {
        stateView.showState(state);
    }

    public LoadingView getLoadingView() {
        return stateView;
    }
}
