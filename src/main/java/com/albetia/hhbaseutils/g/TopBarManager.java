/*
 * Fragment counterpart of TopBarHolder, with no toolbar support. setStyle(DEFAULT) builds a
 * FragmentTopBar and puts its view, as the only child, into the fragment's top layout at the
 * hh_top_height dimension. Other styles return and leave the layout unchanged.
 */
package com.albetia.hhbaseutils.g;

import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.fragment.BaseFragment;
import com.albetia.hhbaseutils.f.ViewProvider;

public class TopBarManager {

    private BaseFragment host;
    private ViewProvider topBar;
    private View rootView;

    public TopBarManager(BaseFragment fragment) {
        host = fragment;
    }

    public void setStyle(TopBarHolder.TopBarStyle style) {
        switch (style) {
            case DEFAULT:
                topBar = new FragmentTopBar(host);
                // getView inflates through fragment.getActivity(), so the fragment must be
                // attached when this runs.
                rootView = topBar.getView();
                break;
            default:
                // A style without a bar of its own leaves the top layout as it is.
                return;
        }
        LinearLayout parent = host.getTopLayout();
        parent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                host.getResources().getDimensionPixelSize(ResourceIds.dimen.hh_top_height)
        );
        parent.addView(rootView, params);
    }

    public ViewProvider getTopBar() {
        // Null until setStyle(DEFAULT) has been called.
        return topBar;
    }
}
