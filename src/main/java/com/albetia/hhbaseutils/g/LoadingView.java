/*
 * Overlay that shows a page's loading, failed and no-data states inside the host's container. On
 * SUCCESS it creates the host's base view if none exists and removes itself. showState is the
 * single entry point: it first resets the click targets for the new state and then updates the
 * view. Icon and text are resolved per state from the instance map, then the global StateDefaults
 * map, then built-in resources. A FAILED tap retries by going back to LOADING, which calls
 * refreshHost.refresh() again; setStateClickListener can replace this for FAILED and NODATA.
 */
package com.albetia.hhbaseutils.g;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.d.StateDefaults;
import com.albetia.hhbaseutils.f.BaseViewHost;
import com.albetia.hhbaseutils.f.Toggleable;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.h.StateAction;
import com.albetia.hhbaseutils.h.StateDisplay;

import java.util.HashMap;
import java.util.Map;

public class LoadingView {

    private BaseViewHost baseHost;
    private View loadingRoot;
    private ImageView loadingIcon;
    private TextView loadingMessage;
    private AnimationDrawable drawable;
    /**
     * Holds only FAILED and NODATA entries, because setStateClickListener ignores LOADING and
     * SUCCESS.
     */
    private Map<LoadState, StateAction> stateActions = new HashMap<>();
    /**
     * Checked before StateDefaults.states, so an entry here overrides the global display for this
     * instance only.
     */
    private Map<LoadState, StateDisplay> stateDisplays = new HashMap<>();
    /**
     * refresh() is called each time LOADING is shown, including after each retry tap.
     */
    private Toggleable refreshHost;

    public LoadingView(BaseViewHost host, Toggleable refresher) {
        baseHost = host;
        refreshHost = refresher;
        // The overlay is inflated once and reused: each state only changes its icon and text and
        // adds it to or removes it from the container.
        loadingRoot = View.inflate(baseHost.getPageContext(), ResourceIds.layout.hh_include_base_loadding, null);
        loadingIcon = ViewUtils.findView(loadingRoot, ResourceIds.id.hh_img_loadding);
        loadingMessage = ViewUtils.findView(loadingRoot, ResourceIds.id.hh_tv_loadding);
    }

    public void showState(LoadState state) {
        // Listeners are reset before the view changes, so a retry listener left from FAILED is
        // cleared when LOADING or SUCCESS is shown.
        updateClickListeners(state);
        switch (state) {
            case LOADING:
                showStateView(state);
                // showStateView has just set the loading icon's background, so this check sees the
                // new drawable; an icon that is not an AnimationDrawable is shown static.
                if (loadingIcon.getBackground() instanceof AnimationDrawable) {
                    drawable = (AnimationDrawable) loadingIcon.getBackground();
                    // Posted so the animation starts from the view's message queue after the
                    // overlay has been added, not during this call.
                    loadingIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable.start();
                        }
                    });
                }
                // Called after the overlay is visible, so the loading state shows while the host
                // reloads.
                refreshHost.refresh();
                break;
            case SUCCESS:
                // The base view is built only on the first SUCCESS; later successes just remove
                // the overlay.
                if (baseHost.getBaseView() == null) {
                    attachBaseView();
                }
                FrameLayout container = baseHost.getContainer();
                // indexOfChild gives -1 when the overlay is not in the container, for example on a
                // second SUCCESS, and removal is skipped.
                int index = container.indexOfChild(loadingRoot);
                if (index != -1) {
                    container.removeViewAt(index);
                }
                stopAnimation();
                break;
            case FAILED:
            case NODATA:
                showStateView(state);
                break;
        }
    }

    /**
     * LOADING and SUCCESS clear both targets. FAILED uses the custom action or else a retry
     * listener on both root and icon. NODATA uses the custom action or else no listener.
     */
    private void updateClickListeners(LoadState state) {
        switch (state) {
            case LOADING:
            case SUCCESS:
                loadingRoot.setOnClickListener(null);
                loadingIcon.setOnClickListener(null);
                break;
            case FAILED:
                if (!applyCustomListener(state)) {
                    RetryClickListener listener = new RetryClickListener();
                    loadingRoot.setOnClickListener(listener);
                    loadingIcon.setOnClickListener(listener);
                }
                break;
            case NODATA:
                if (!applyCustomListener(state)) {
                    loadingIcon.setOnClickListener(null);
                    loadingRoot.setOnClickListener(null);
                }
                break;
        }
    }

    /**
     * The custom listener goes on either the icon or the root and the other target is cleared, so
     * only one area responds. Returns false when no action is registered for the state.
     */
    private boolean applyCustomListener(LoadState state) {
        if (stateActions != null && stateActions.get(state) != null) {
            StateAction holder = stateActions.get(state);
            if (holder.isClickOnIcon()) {
                loadingIcon.setOnClickListener(holder.getListener());
                loadingRoot.setOnClickListener(null);
            } else {
                loadingIcon.setOnClickListener(null);
                loadingRoot.setOnClickListener(holder.getListener());
            }
            return true;
        }
        return false;
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Re-enters the state machine, which resets the listeners, restarts the animation and
            // calls refresh() again.
            showState(LoadState.LOADING);
        }
    }

    private void stopAnimation() {
        // drawable stays null until a LOADING icon with an AnimationDrawable background has been
        // shown.
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }

    /**
     * Changes are stored, not applied: they take effect the next time showState is called with
     * that state, so a state already on screen keeps its old listener.
     */
    public void setStateClickListener(LoadState state, View.OnClickListener listener, boolean clickOnIcon) {
        if (state == LoadState.LOADING || state == LoadState.SUCCESS) {
            return;
        }
        StateAction action = stateActions.get(state);
        if (action == null) {
            action = new StateAction(listener, clickOnIcon);
            stateActions.put(state, action);
        } else {
            action.setClickOnIcon(clickOnIcon);
            action.setListener(listener);
        }
    }

    /**
     * Order: create the view, store it on the host, then notify attachment, then notify that
     * loading is hidden.
     */
    private void attachBaseView() {
        View baseView = baseHost.createBaseView();
        baseHost.setBaseView(baseView);
        baseHost.onBaseViewAttached();
        baseHost.onLoadingHidden();
        stopAnimation();
    }

    private void showStateView(LoadState state) {
        stopAnimation();
        // Per-instance display first, then the global defaults, then the built-in resources
        StateDisplay display = stateDisplays.get(state);
        // These fallbacks are used only when neither map has an entry; SUCCESS never reaches this
        // method.
        int iconRes = 0;
        String message = "";
        if (display == null) {
            // Global per-state defaults shared by all LoadingView instances.
            display = StateDefaults.states.get(state);
            if (display == null) {
                switch (state) {
                    case LOADING:
                        iconRes = ResourceIds.drawable.zenvirix_loading_progress_bar;
                        message = getStateText(ResourceIds.string.hh_loading);
                        break;
                    case FAILED:
                        iconRes = ResourceIds.drawable.zenvirix_loading_error;
                        message = getStateText(ResourceIds.string.hh_load_failed);
                        break;
                    case NODATA:
                        iconRes = ResourceIds.drawable.zenvirix_loading_error;
                        message = getStateText(ResourceIds.string.hh_no_data);
                        break;
                }
            } else {
                iconRes = display.getIconRes();
                message = display.getText();
            }
        } else {
            iconRes = display.getIconRes();
            message = display.getText();
        }
        loadingIcon.setBackgroundResource(iconRes);
        loadingMessage.setText(message);
        // The overlay is added only when absent, so moving from LOADING to FAILED reuses the view
        // already in the container.
        if (baseHost.getContainer().indexOfChild(loadingRoot) == -1) {
            baseHost.addViewToContainer(loadingRoot);
        }
    }

    private String getStateText(int id) {
        return baseHost.getPageContext().getString(id);
    }
}
