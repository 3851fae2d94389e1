/*
 * Banner that builds one page per item, each through a holder from a BannerHolderCreator, and
 * shows them in a ViewPager with a row of indicator dots at the bottom. setPages builds every page
 * view up front, and the adapter only adds and removes them. A page listener moves the highlighted
 * dot. Between start() and pause(), autoplay posts the next runnable on the main looper every
 * PLAY_DELAY ms.
 */
package com.zenvirix.customview.banner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images with an indicator of dots; start() plays them every few seconds, pause() stops,
 * and a tap on a page goes to the click listener with its position.
 */
public class BannerView extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long PLAY_DELAY = 3000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so the autoplay runnable always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private OnBannerItemClickListener clickListener;
    /**
     * Both stay 0 until setIndicatorRes; a 0 resource leaves its dot without an image.
     */
    private int normalRes;
    private int selectedRes;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (playing && pages.size() > 1) {
                // Wraps round: with three pages, page 2 goes to (2 + 1) % 3 = 0. The runnable
                // reposts itself only while playing with two or more pages; once it stops, only
                // start() schedules it again.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    /**
     * The unchecked part is the raw BannerViewHolder from the creator, which is taken as holding
     * T.
     */
    @SuppressWarnings("unchecked")
    public <T> void setPages(List<T> items, BannerHolderCreator creator) {
        pages.clear();
        for (int i = 0; i < items.size(); i++) {
            BannerViewHolder<T> holder = creator.createHolder();
            View page = holder.createView(getContext());
            holder.bindData(getContext(), i, items.get(i));
            // Final copy of the index for the click listener to capture.
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });
            pages.add(page);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // There is one view instance per page, so destroyItem must remove it before the
                // pager can add it again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The dots are rebuilt to one per page, each with 4 dp of padding on both sides.
        indicator.removeAllViews();
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicator.addView(dot);
        }
        // The new adapter opens on page 0.
        showIndicator(0);
    }

    public void setBannerPageClickListener(OnBannerItemClickListener listener) {
        clickListener = listener;
    }

    public void setIndicatorRes(int normalRes, int selectedRes) {
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
        // Reapplies the new images to the dots at once.
        showIndicator(pager.getCurrentItem());
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void start() {
        playing = true;
        // Removing first keeps repeated start() calls from queuing two runnables and turning pages
        // twice as often.
        handler.removeCallbacks(next);
        handler.postDelayed(next, PLAY_DELAY);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(next);
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            int res = i == position ? selectedRes : normalRes;
            // Skipping 0 means a dot keeps whatever image it had.
            if (res != 0) {
                ((ImageView) indicator.getChildAt(i)).setImageResource(res);
            }
        }
    }
}
