/*
 * Builds the base layout, then puts the view from createBaseView into the container and calls
 * onBaseViewAttached and onLoadingHidden right away, with no loading state in between.
 */
package com.albetia.hhbaseutils.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类,不提供加载框，子类完全通过xml 文件编辑布局<br/>
 *
 */
public abstract class LayoutFragment extends BaseFragment {

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setBaseView(createBaseView());
        onBaseViewAttached();
        onLoadingHidden();
        return view;
    }
}
