/*
 * Builds an activity's top bar the first time getView is called, from the shared top-bar layout.
 * That call also caches the child views, wires the back view to hide the keyboard and finish the
 * activity, and styles everything from the static TopBarHolder.theme. The other setters use the
 * cached child views or rootView, which stay null until getView has run, so getView must come
 * first. The background colour comes from the BaseApplication config, but only when the activity's
 * application is a BaseApplication.
 */
package com.albetia.hhbaseutils.g;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.KeyboardUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.f.ViewProvider;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.ui.BaseApplication;

public class DefaultTopBar implements ViewProvider {

    private TextView backView;
    private TextView titleView;
    private LinearLayout moreLayout;
    private TextView moreView;
    private TextView lineView;
    private BaseActivity activity;
    private View rootView;

    public DefaultTopBar(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        // The layout is inflated only once; later calls return the same root, so the listener and
        // theme are not applied twice.
        if (rootView == null) {
            rootView = View.inflate(activity, ResourceIds.layout.hh_include_top_default, null);
            // Needs rootView already assigned; if the application is not a BaseApplication, the
            // layout's own background stays.
            applyThemeBackground();
            titleView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_title);
            backView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_back);
            moreLayout = ViewUtils.findView(rootView, ResourceIds.id.hh_ll_top_more);
            moreView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_more);
            lineView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_line);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(activity, v);
                    activity.finish();
                }
            });
            // Runs last because it touches backView, titleView and lineView, which must already be
            // found.
            applyThemeStyle();
        }
        return rootView;
    }

    public void setTitleAlign(TopBarHolder.TitleAlign alignment) {
        // LEFT alignment falls back to a 10 dp gap after the back view.
        setTitleAlignWithMargin(alignment, 10);
    }

    /**
     * Each branch removes the other branch's positioning rule, so the alignment can be switched
     * back and forth. LEFT anchors the title right of the back view with the dp margin converted
     * to pixels; CENTER clears that anchor, zeroes the margin and centres the title in the parent.
     */
    public void setTitleAlignWithMargin(TopBarHolder.TitleAlign alignment, int leftMarginDp) {
        // The cast requires the title's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (alignment == TopBarHolder.TitleAlign.LEFT) {
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.RIGHT_OF, backView.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = DensityUtils.dpToPx(activity, leftMarginDp);
        } else {
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.leftMargin = 0;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        titleView.setLayoutParams(params);
    }

    public void setBackgroundRes(int resId) {
        // rootView is null until getView has inflated it.
        rootView.setBackgroundResource(resId);
    }

    private void applyThemeBackground() {
        if (activity.getApplication() instanceof BaseApplication) {
            BaseApplication app = (BaseApplication) activity.getApplication();
            rootView.setBackgroundColor(app.getAppConfig().getBackgroundColor());
        }
    }

    public TextView getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LinearLayout getMoreLayout() {
        return moreLayout;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public void applyThemeStyle() {
        // A zero resource or a non-positive size means "not configured" and leaves the layout's
        // values; titleColor and titleAlign are applied with no such check.
        if (TopBarHolder.theme.backRes != 0) {
            backView.setBackgroundResource(TopBarHolder.theme.backRes);
        }
        if (TopBarHolder.theme.backIcon != 0) {
            backView.setCompoundDrawablesWithIntrinsicBounds(TopBarHolder.theme.backIcon, 0, 0, 0);
        }
        if (TopBarHolder.theme.titleSize > 0) {
            titleView.setTextSize(TopBarHolder.theme.titleSize);
        }
        titleView.setTextColor(TopBarHolder.theme.titleColor);
        setTitleAlign(TopBarHolder.theme.titleAlign);
        if (TopBarHolder.theme.lineColor != 0) {
            lineView.setBackgroundColor(TopBarHolder.theme.lineColor);
        }
        if (TopBarHolder.theme.lineHeight != 0) {
            setLineHeight(TopBarHolder.theme.lineHeight);
        }
    }

    /**
     * Width is forced to match the parent and the line is pinned to the bottom; only the height
     * takes the dp value, converted through DensityUtils for this activity.
     */
    public void setLineHeight(int lineHeightDp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(activity, lineHeightDp);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(params);
    }

    public void updateLineHeight(int lineHeightDp) {
        setLineHeight(lineHeightDp);
    }

    public View getRootView() {
        return rootView;
    }
}
