/*
 * Builds the Toolbar immediately in the constructor and installs it as the activity's support
 * action bar. The title is styled from the static TopBarHolder.theme. The toolbar is appended to
 * the activity's top layout at the hh_top_height dimension, then gets the optional navigation
 * icon, the up button and the top menu.
 */
package com.albetia.hhbaseutils.g;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;

public class ToolbarBuilder {

    private BaseActivity activity;
    private Toolbar toolbar;
    private TextView titleView;

    public ToolbarBuilder(BaseActivity activity) {
        this.activity = activity;
        buildToolbar();
    }

    /**
     * 创建Toolbar布局文件
     */
    private void buildToolbar() {
        toolbar = (Toolbar) View.inflate(activity, ResourceIds.layout.hh_item_base_toolbar, null);
        titleView = ViewUtils.findView(toolbar, ResourceIds.id.hh_id_top_title);
        // titleSize is applied here without the positive check used by the top bar classes.
        titleView.setTextSize(TopBarHolder.theme.titleSize);
        titleView.setTextColor(TopBarHolder.theme.titleColor);
        toolbar.setTitleTextColor(TopBarHolder.theme.titleColor);
        //添加到父容器中
        activity.setSupportActionBar(toolbar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(ResourceIds.dimen.hh_top_height)
        );
        // Appended without clearing the layout; a later TopBarHolder.setStyle(DEFAULT) removes all
        // children of this layout, the toolbar included.
        activity.getTopLayout().addView(toolbar, params);
        if (TopBarHolder.theme.backIcon != 0) {
            toolbar.setNavigationIcon(TopBarHolder.theme.backIcon);
        }
        // setSupportActionBar ran just above, so the support action bar is this toolbar.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.inflateMenu(ResourceIds.menu.hh_top_menu);
    }

}
