/*
 * Shows the DescribedItem list from the serializable extra flag_image_list as full-screen pages on
 * black. It opens at flag_image_position and pins a one-based "n/total" counter to the bottom
 * centre. The pager's page listener keeps the counter in step with swipes, and onClick finishes
 * the activity. getImageList and isTapToFinish hand out the list and the tap setting.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.ImagePagerAdapter;
import com.albetia.hhbaseutils.f.DescribedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of images (extras flag_image_list, flag_image_position) with "n/total" at
 * the bottom; a tap on an image closes it.
 */
public class ImageBrowserActivity extends Activity implements View.OnClickListener {

    private List<? extends DescribedItem> imageList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is cast unchecked; a missing one becomes an empty list, so the later size()
        // calls never meet null.
        imageList = (ArrayList<? extends DescribedItem>) getIntent().getSerializableExtra("flag_image_list");
        if (imageList == null) {
            imageList = new ArrayList<DescribedItem>();
        }
        int position = getIntent().getIntExtra("flag_image_position", 0);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Final because the anonymous page listener captures it.
        final TextView indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setPadding(0, 0, 0, 40);
        root.addView(indexView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // isTapToFinish is read only once, here, when the adapter is built.
        pager.setAdapter(new ImagePagerAdapter(this, position, isTapToFinish()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                indexView.setText((page + 1) + "/" + imageList.size());
            }
        });
        pager.setCurrentItem(position);
        // Set by hand because onPageSelected does not fire when the pager already sits on the
        // requested page, as a fresh pager asked for page 0 does; for position 2 of five images
        // this reads "3/5".
        indexView.setText((position + 1) + "/" + imageList.size());
    }

    public List<? extends DescribedItem> getImageList() {
        return imageList;
    }

    /**
     * Always true here; it is public and non-final, so a subclass may override it.
     */
    public boolean isTapToFinish() {
        return true;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
