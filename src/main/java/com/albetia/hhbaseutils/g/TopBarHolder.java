/*
 * Sets up an activity's top area. A ToolbarBuilder is created when the shared theme enables the
 * toolbar or the constructor flag asks for it, and setStyle(DEFAULT) replaces the top layout's
 * children with a DefaultTopBar. The static theme is read by every top bar and toolbar when it is
 * built or styled.
 */
package com.albetia.hhbaseutils.g;

import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.f.ViewProvider;
import com.albetia.hhbaseutils.h.ThemeConfig;
import com.albetia.hhbaseutils.ui.BaseActivity;

final public class TopBarHolder {

    /**
     * One static instance shared by all top bars; changes affect only bars built or restyled
     * afterwards.
     */
    public static final ThemeConfig theme = new ThemeConfig();
    private View topBarView;
    private ViewProvider topBar;
    private ToolbarBuilder toolbarBuilder;
    private boolean useToolbar = false;
    private BaseActivity host;

    public TopBarHolder(BaseActivity host, boolean useToolbar) {
        this.host = host;
        this.useToolbar = useToolbar;
        setupToolbar();
    }

    public TopBarHolder(BaseActivity host) {
        this(host, false);
    }

    private void setupToolbar() {
        // Either the global theme switch or the per-activity flag builds a toolbar.
        if (theme.toolbarEnabled || useToolbar) {
            toolbarBuilder = new ToolbarBuilder(host);
        }
    }

    public void setStyle(TopBarStyle style) {
        switch (style) {
            case DEFAULT:
                topBar = new DefaultTopBar(host);
                topBarView = topBar.getView();
                break;
            default:
                // A style without a bar of its own leaves the top layout as it is.
                return;
        }
        LinearLayout parent = host.getTopLayout();
        // Clears every child, including a toolbar that ToolbarBuilder added earlier.
        parent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                host.getResources().getDimensionPixelSize(ResourceIds.dimen.hh_top_height)
        );
        parent.addView(topBarView, params);
    }

    public ViewProvider getTopBar() {
        // Null until setStyle(DEFAULT) has run; the SEARCH style never sets it.
        return topBar;
    }

    public static enum TitleAlign {
        LEFT, CENTER
    }

    public static enum TopBarStyle {
        DEFAULT, SEARCH
    }
}
