/*
 * After BaseActivity's onCreate, sets the view from createBaseView as the base view, then calls
 * onBaseViewAttached and then onLoadingHidden.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Bundle;

public abstract class BaseTemplateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseView(createBaseView());
        onBaseViewAttached();
        onLoadingHidden();
    }
}
