/*
 * Builds its own layout: a weighted fragment container above a RadioGroup of tab buttons made from
 * getTabTitles, getTabIcons and createTabButton. Once the view is attached, initData selects tab
 * 0. selectTab hides every cached fragment, adds or shows the chosen one in a single immediate
 * transaction, and records currentTab. Tab clicks pass through interceptTabClick first. Photos
 * picked through the inherited picker reach updateHomeList.
 */
package com.albetia.hhbaseutils.ui;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.h.LoadState;

import java.util.ArrayList;

/**
 * 主页基类: fragments above a row of bottom tabs (titles and icons from the subclass); a tab's
 * fragment is created on its first selection and kept. The photo picker opened through
 * pickPhotosWithColorRes hands its photos to updateHomeList.
 */
public abstract class BaseMainActivity extends BasePhotoActivity {

    /**
     * Created lazily by getTabContainer, so every caller gets the same group, even before
     * createContentView runs.
     */
    private RadioGroup tabContainer;
    private FrameLayout fragmentContainer;
    /**
     * Fragments keyed by tab position; once created, they are only hidden and never removed.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Stays -1 until the first selectTab succeeds.
     */
    private int currentTab = -1;

    @Override
    public boolean initOnCreate() {
        // 主页不显示标题栏和加载状态
        getTopLayout().setVisibility(View.GONE);
        return false;
    }

    @Override
    public void refresh() {
        // Nothing loads here; refresh only moves the state to SUCCESS.
        showState(LoadState.SUCCESS);
    }

    @Override
    public View createBaseView() {
        return createContentView();
    }

    public View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        fragmentContainer = new FrameLayout(this);
        // FragmentTransaction.add needs a container id, so the frame gets a generated one.
        fragmentContainer.setId(View.generateViewId());
        // Height 0 with weight 1 gives the container all the height the tab row leaves.
        root.addView(fragmentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        RadioGroup tabs = getTabContainer();
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        Drawable background = getBackgroundDrawable();
        if (background != null) {
            tabs.setBackground(background);
        }
        String[] titles = getTabTitles();
        int[] icons = getTabIcons();
        // titles sets the tab count, and icons needs at least as many entries.
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = createTabButton();
            button.setId(View.generateViewId());
            button.setText(titles[i]);
            button.setGravity(Gravity.CENTER);
            // The icon goes above the text.
            button.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            final int position = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already checked the tapped RadioButton, so an intercepted
                    // click reselects currentTab to move the check back. While currentTab is -1,
                    // selectTab returns early and the tapped button stays checked.
                    if (interceptTabClick(position)) {
                        // 被拦截时保持原来的选中项
                        selectTab(currentTab);
                    } else {
                        selectTab(position);
                    }
                }
            });
            // Zero width with weight 1 makes all tabs equal in width.
            tabs.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onBaseViewAttached() {
        // Runs after attach, when the container and buttons that selectTab uses already exist.
        initData();
    }

    @Override
    public void onLoadingHidden() {
    }

    public void initData() {
        selectTab(0);
    }

    public RadioGroup getTabContainer() {
        if (tabContainer == null) {
            tabContainer = new RadioGroup(this);
        }
        return tabContainer;
    }

    /**
     * Shows the tab's fragment (creating it the first time) and checks its button.
     */
    public void selectTab(int position) {
        // Out-of-range positions, including -1, leave the tabs and fragments unchanged.
        if (position < 0 || position >= getTabContainer().getChildCount()) {
            return;
        }
        ((RadioButton) getTabContainer().getChildAt(position)).setChecked(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every cached fragment, the target included, and then showing the target leaves
        // only the target visible once the transaction runs.
        for (int i = 0; i < fragments.size(); i++) {
            transaction.hide(fragments.valueAt(i));
        }
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // createFragment runs at most once per position.
            fragment = createFragment(position);
            fragments.put(position, fragment);
            transaction.add(fragmentContainer.getId(), fragment);
        } else {
            transaction.show(fragment);
        }
        // Commits synchronously, so getFragment and the visible fragment agree as soon as this
        // returns. It also does not throw when state has already been saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = position;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Opens the photo picker for up to count photos, its confirm text in the colour resource.
     */
    public void pickPhotosWithColorRes(int count, int colorRes) {
        pickPhotos(count, ContextCompat.getColor(this, colorRes));
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        updateHomeList(photos);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    protected boolean interceptTabClick(int position) {
        return false;
    }

    protected Drawable getBackgroundDrawable() {
        return null;
    }

    protected abstract int[] getTabIcons();

    protected abstract String[] getTabTitles();

    protected abstract RadioButton createTabButton();

    protected abstract Fragment createFragment(int position);

    protected abstract void updateHomeList(ArrayList<String> imgs);
}
