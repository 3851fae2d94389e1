/*
 * Top bar for a BaseFragment, built from the same layout as the activity bar, with the back view
 * hidden. Every Context comes from fragment.getActivity(), so getView and the dp conversions need
 * the fragment attached to an activity. Inflation happens once in getView, which caches the child
 * views and then applies the static TopBarHolder.theme. setTitleAlign, setLineHeight and
 * applyThemeStyle depend on those cached views, so they must come after getView.
 */
package com.albetia.hhbaseutils.g;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.fragment.BaseFragment;
import com.albetia.hhbaseutils.f.ViewProvider;
import com.albetia.hhbaseutils.ui.BaseApplication;

public class FragmentTopBar implements ViewProvider {

    private TextView backView;
    private TextView titleView;
    private LinearLayout moreLayout;
    private TextView moreView;
    private TextView lineView;
    private BaseFragment fragment;
    private View rootView;

    public FragmentTopBar(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            // Later calls return this cached root, so the theme is applied once per bar.
            rootView = View.inflate(fragment.getActivity(), ResourceIds.layout.hh_include_top_default, null);
            applyThemeBackground();
            titleView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_title);
            backView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_back);
            moreLayout = ViewUtils.findView(rootView, ResourceIds.id.hh_ll_top_more);
            moreView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_more);
            lineView = ViewUtils.findView(rootView, ResourceIds.id.hh_tv_top_line);
            // INVISIBLE rather than GONE keeps the back view's space, so a LEFT title laid out
            // RIGHT_OF it still sits at the same offset as in the activity bar.
            backView.setVisibility(View.INVISIBLE);
            // Must follow the lookups because it styles backView, titleView and lineView.
            applyThemeStyle();
        }
        return rootView;
    }

    public void setTitleAlign(TopBarHolder.TitleAlign alignment) {
        setTitleAlignWithMargin(alignment, 10);
    }

    /**
     * LEFT drops centring and anchors the title right of the hidden back view, with the dp margin
     * converted to pixels. CENTER removes that anchor, zeroes the margin and centres the title.
     */
    public void setTitleAlignWithMargin(TopBarHolder.TitleAlign alignment, int leftMarginDp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (alignment == TopBarHolder.TitleAlign.LEFT) {
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.RIGHT_OF, backView.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = DensityUtils.dpToPx(fragment.getActivity(), leftMarginDp);
        } else {
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.leftMargin = 0;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        titleView.setLayoutParams(params);
    }

    private void applyThemeBackground() {
        // The colour is applied only when the application is a BaseApplication; otherwise the
        // layout's background stays.
        if (fragment.getActivity().getApplication() instanceof BaseApplication) {
            BaseApplication app = (BaseApplication) fragment.getActivity().getApplication();
            rootView.setBackgroundColor(app.getAppConfig().getBackgroundColor());
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void applyThemeStyle() {
        // Zero or non-positive theme values leave the layout defaults; titleColor and titleAlign
        // are always applied.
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
     * Stretches the line to full width at the bottom; only the height comes from the dp argument.
     */
    public void setLineHeight(int lineHeightDp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(fragment.getActivity(), lineHeightDp);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(params);
    }
}
