/*
 * Pull-to-refresh list with a text header above the rows, hidden at first behind a negative top
 * padding. onTouchEvent turns a downward drag begun at the top into header padding, so the header
 * slides in at half the finger's speed. Releasing at least one header height out enters
 * REFRESHING, which ignores touches and calls the listener once. onRefreshComplete hides the
 * header and returns to IDLE. Pulls count only when a listener is set, and the caller's scroll
 * listener must feed setFirstVisibleItem.
 */
package com.albetia.hhbaseutils.view.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;

/**
 * A ListView that refreshes when pulled down from its top: a header row grows with the pull and,
 * once released past its height, shows the refreshing text and calls the listener until
 * {@link #onRefreshComplete()}.
 */
public class HHRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * IDLE when nothing pulls, PULLING while the header is dragged, REFRESHING from release until
     * onRefreshComplete.
     */
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;

    private final TextView header;
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    /**
     * Stays 0 until setFirstVisibleItem is called, so without that call every drag counts as
     * starting at the top.
     */
    private int firstVisibleItem;
    private int state = IDLE;
    /**
     * The y where the pull began; -1 means no pull is under way.
     */
    private float downY = -1;

    public HHRefreshListView(Context context) {
        this(context, null);
    }

    public HHRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = DensityUtils.dpToPx(context, 50);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setHeight(headerHeight);
        // A top padding of minus the header's height hides it above the list.
        setHeaderPadding(-headerHeight);
        // Not selectable, so the header never acts as a list item.
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The first visible row as the scroll listener sees it; a pull starts only at the top.
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public void onRefreshComplete() {
        state = IDLE;
        header.setText("下拉刷新");
        setHeaderPadding(-headerHeight);
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener != null && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = firstVisibleItem == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The list may reach its top in the middle of a gesture; the pull then starts
                    // from that point.
                    if (downY < 0 && firstVisibleItem == 0) {
                        downY = ev.getY();
                    }
                    // Half the finger's travel: with a 150 px header, a 200 px drag gives 100 and
                    // keeps the pull text, while 300 px gives 150 and shows the release text.
                    float pulled = downY < 0 ? 0 : (ev.getY() - downY) / 2;
                    if (pulled > 0) {
                        state = PULLING;
                        header.setText(pulled >= headerHeight ? "松开刷新" : "下拉刷新");
                        // The pull is capped at twice the header, so the padding runs from
                        // -headerHeight up to headerHeight.
                        setHeaderPadding((int) Math.min(pulled, headerHeight * 2) - headerHeight);
                        // Consuming the move keeps the list from scrolling under the pull.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float distance = downY < 0 ? 0 : (ev.getY() - downY) / 2;
                    downY = -1;
                    // Only a drag that became PULLING is judged; a short one hides the header
                    // again.
                    if (state == PULLING) {
                        if (distance >= headerHeight) {
                            state = REFRESHING;
                            header.setText("正在刷新...");
                            setHeaderPadding(0);
                            refreshListener.onRefresh();
                        } else {
                            onRefreshComplete();
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderPadding(int top) {
        header.setPadding(0, top, 0, 0);
    }
}
