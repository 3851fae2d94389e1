/*
 * Base for fragments that show a list loaded page by page on a background thread into an
 * HHRefreshListView. loadPageAsync runs the subclass's loadPage off the main thread and posts the
 * result as message 1000, tagged with a load counter. handleMessage drops stale results; for page
 * 1 it replaces the list and builds a new adapter, and for later pages it appends rows and
 * notifies the adapter. Pull-to-refresh and loadDataIfNeeded go back to page 1, while stopping at
 * the end of a full page fetches the next one. The "load_more" and "refresh" arguments switch
 * paging and pull-to-refresh on or off.
 */
package com.zenvirix.paotui.fragment.list;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.fragment.StateFragment;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView.OnRefreshListener;
import com.zenvirix.paotui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示列表数据的fragment
 */
public abstract class BaseListFragment<T> extends StateFragment
        implements OnScrollListener, OnItemClickListener, OnRefreshListener {
    /**
     * 分页显示数据
     */
    private List<T> items;

    /**
     * Holds only the most recent page; taken from its message in handleMessage.
     */
    private List<T> loadedItems;
    /**
     * Rebuilt by createAdapter on every accepted page-1 result; later pages only notify it.
     */
    private BaseAdapter adapter;
    private HHRefreshListView listView;
    /**
     * Inflated once and then reused, so it can be removed and added again as pages turn out full
     * or short.
     */
    private View footerView;
    /**
     * Starts at 1. onRefresh and every reload reset it, and scrolling to the end increments it.
     */
    private int pageIndex = 1;// 第几页
    /**
     * Index just past the last visible data row, not counting headers or footers; it is compared
     * with adapter.getCount() to detect the end of the list.
     */
    private int lastVisibleIndex = 0;
    /**
     * Size of the last accepted page, with null counted as 0. A full page (equal to getPageSize)
     * means more pages may exist.
     */
    private int lastLoadedCount = 0;

    /**
     * Both flags default to true and can be switched off by the arguments read in
     * onBaseViewAttached.
     */
    private boolean loadMore = true;
    private boolean refreshable = true;
    /**
     * A page load runs; scrolling to the end starts no other until its result has arrived.
     */
    private boolean loading = false;
    /**
     * Counts the loads started; only the result of the last one is shown.
     */
    private int loads = 0;

    /**
     * Set in onCreateView and cleared in onDestroyView; loadDataIfNeeded does nothing while it is
     * false.
     */
    protected boolean viewCreated = false;
    /**
     * Lets onInvisible run only after at least one load has been started.
     */
    protected boolean dataLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only shows the loading state, and only once the loading view exists.
        // The other branch calls loadDataIfNeeded, which loads only while the hint is true and
        // otherwise calls onInvisible after an earlier load.
        if (isVisibleToUser) {
            if (this.getLoadingView() != null) {
                showState(LoadState.LOADING);
            }
        } else {
            loadDataIfNeeded();
        }
    }

    @Override
    public boolean initOnCreate() {
        setupViews();
        return false;
    }

    @Override
    public void refresh() {
        loadDataIfNeeded();
    }

    /**
     * 设置顶部和底部布局
     */
    protected abstract void setupViews();

    protected abstract List<T> loadPage(int pageIndex);

    /**
     * @return items
     */
    protected List<T> getItems() {
        return items;
    }

    protected HHRefreshListView getListView() {
        return listView;
    }

    protected abstract int getPageSize();

    protected abstract BaseAdapter createAdapter(List<T> items);

    protected abstract void onItemSelected(int position);

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_refresh_listview, null);

        // listView is assigned only here; the scroll, click and message handlers all use it.
        listView = ViewUtils.findView(view, R.id.hh_lv_base);

        return view;
    }

    @Override
    public void onBaseViewAttached() {
        // Without arguments, paging and pull-to-refresh both stay on.
        if (getArguments() != null) {
            loadMore = getArguments().getBoolean("load_more", true);
            refreshable = getArguments().getBoolean("refresh", true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLoadingHidden() {
        // Click, refresh and scroll listeners are attached only once the loading view is hidden,
        // so paging by scroll starts then. The refresh listener is attached only when refreshable
        // is true.
        listView.setOnItemClickListener(this);
        if (refreshable) {
            listView.setOnRefreshListener(this);
        }
        listView.setOnScrollListener(this);
    }

    protected void onInvisible() {
        // 不可见时释放或暂停一些资源的方法
    }

    private void loadDataIfNeeded() {
        if (!viewCreated) {
            return;
        }
        if (this.getUserVisibleHint()) {
            // Back to page 1, as onRefresh does, so the result replaces the list.
            pageIndex = 1;
            loadPageAsync();
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                onInvisible();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            // A page asked for before a later load started, such as a refresh, is dropped.
            if (msg.arg1 != loads) {
                return;
            }
            // Cleared only for the accepted result. A dropped result leaves it true until the
            // latest load answers.
            loading = false;
            loadedItems = (List<T>) msg.obj;
            lastLoadedCount = loadedItems == null ? 0 : loadedItems.size();
            if (listView != null) {
                listView.refreshComplete();
            }


            // A short page means no more data, so the footer goes. Example: with a page size of
            // 30, a page of 12 rows removes it.
            if (footerView != null && listView.getFooterViewsCount() > 0 && getPageSize() != lastLoadedCount) {
                listView.removeFooterView(footerView);
            }
            // A null page means the load failed; the list already shown is left untouched.
            if (loadedItems == null) {
                showState(LoadState.FAILED);
                return;
            } else if (loadedItems.size() == 0) {

                // An empty first page shows the no-data state, while an empty later page only
                // shows a toast and keeps the rows already loaded.
                if (pageIndex == 1) {
                    showState(LoadState.NODATA);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
                }
            } else {
                showState(LoadState.SUCCESS);

                // adapter还没有设置
                if (pageIndex == 1) {
                    // Page 1 reuses the same items list, so subclasses holding getItems() keep a
                    // valid reference.
                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }
                    items.addAll(loadedItems);
                    adapter = createAdapter(items);

                    // The footer is added only when paging is on, the page was full and no footer
                    // is present yet. It is added before setAdapter.
                    if (loadMore && lastLoadedCount == getPageSize() && listView.getFooterViewsCount() == 0) {
                        if (footerView == null) {
                            footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
                        }
                        listView.addFooterView(footerView);
                    }
                    listView.setAdapter(adapter);

                } else {
                    items.addAll(loadedItems);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }


    private void loadPageAsync() {
        // The page number is copied now, so later changes to pageIndex cannot change the page this
        // thread fetches.
        final int page = pageIndex;
        // Each call gets a new number, which goes out in arg1 and is checked against loads in
        // handleMessage.
        final int load = ++loads;
        loading = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // loadPage runs off the main thread, so implementations must not touch views. The
                // result goes with the number of its load.
                sendMessage(getHandler().obtainMessage(1000, load, 0, loadPage(page)));

            }
        }).start();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


        // Fetches the next page only when no load runs, the last page was full, the last row is
        // visible, and scrolling has stopped.
        if (!loading && loadMore && lastLoadedCount == getPageSize() && lastVisibleIndex == adapter.getCount()
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Example: with a page size of 30 and 30 rows loaded, lastVisibleIndex reaching 30
            // while idle fetches page 2.
            pageIndex++;
            loadPageAsync();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Example: first visible 25, 6 visible, one footer and no header gives 25 + 6 - 1 - 0 =
        // 30, the count after one full page.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
                - listView.getHeaderViewsCount();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPageAsync();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a header row only ends the refresh animation.
        if (position < listView.getHeaderViewsCount()) {
            listView.refreshComplete();
            return;
        }
        // Taps on the footer or beyond the last item are ignored.
        if (position > listView.getHeaderViewsCount() + items.size() - 1) {
            return;
        }
        // Passes the position shifted past the headers, so it indexes getItems() directly.
        onItemSelected(position - listView.getHeaderViewsCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a recreated view loads its data again.
        viewCreated = false;
        dataLoaded = false;
    }
}
