/*
 * Shows a paged list whose rows come from loadPage on a background thread and return through the
 * fragment handler to handleMessage. handleMessage replaces the list for page 1 and appends for
 * later pages. Pull to refresh resets to page 1, and stopping the scroll at the end of the data
 * loads the next page when the last batch was full. A batch counts as full when its size equals
 * getTotalCount. The arguments load_more and refresh can turn paging and pull refresh off.
 */
package com.albetia.hhbaseutils.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListFragment<T> extends StateFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {
    private SwipeRefreshListView listView;

    private View footerView;
    private BaseAdapter adapter;

    /**
     * 1-based; page 1 means the result replaces the list.
     */
    private int page = 1;
    /**
     * Count of data rows up to the last visible one, with header and footer rows excluded.
     */
    private int lastVisibleIndex = 0;

    private int loadedCount = 0; // 最近一次加载的数据量

    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    private List<T> dataList;
    private List<T> newData;
    private int lastLoad = 0; // the latest load started; only its result reaches the list
    private boolean loading = false;


    @Override
    public boolean initOnCreate() {
        // Returning false makes StateFragment show the loading state while reloadData starts.
        reloadData();
        return false;
    }

    protected abstract void reloadData();

    @Override
    public void refresh() {
        // Loads the current page number again, not page 1.
        loadPageAsync();
    }

    @Override
    public View createBaseView() {
        View contentView = View.inflate(getPageContext(), ResourceIds.layout.hh_activity_listview, null);
        listView = ViewUtils.getView(contentView, ResourceIds.id.hh_lv_base);
        return contentView;
    }

    @Override
    public void onBaseViewAttached() {
        if (getArguments() != null) {
            loadMoreEnabled = getArguments().getBoolean("load_more", true);
            refreshEnabled = getArguments().getBoolean("refresh", true);
        }
    }

    @Override
    public void onLoadingHidden() {
        listView.setOnItemClickListener(this);
        if (refreshEnabled)
            listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // A result overtaken by a later load, such as a pull while a next page loads, is dropped.
        if (msg.what == 1000 && msg.arg1 == lastLoad) {
            newData = (List<T>) msg.obj;
            // A null result marks a failed load and counts as zero rows.
            loadedCount = newData == null ? 0 : newData.size();
            loading = false;
            if (listView != null)
                listView.onRefreshComplete();
            // A batch that is not full means no more pages, so the footer goes; with getTotalCount
            // 10, a batch of 7 removes it.
            if (footerView != null && listView.getFooterViewsCount() > 0 && getTotalCount() != loadedCount) {
                listView.removeFooterView(footerView);
            }

            if (newData == null)
                showState(LoadState.FAILED);
            else if (newData.size() == 0) {
                // An empty first page shows the no-data state; an empty later page keeps the rows
                // and only shows a toast.
                if (page == 1)
                    showState(LoadState.NODATA);
                else
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), ResourceIds.string.hh_no_data);
            } else {
                showState(LoadState.SUCCESS);
                if (page == 1) {
                    if (dataList == null) {
                        dataList = new ArrayList<T>();
                    } else {
                        dataList.clear();
                    }
                    dataList.addAll(newData);
                    adapter = createAdapter(dataList);
                    // The footer is added before setAdapter, and only for a full first page: 10
                    // rows of 10 add it, 9 do not.
                    if (loadMoreEnabled && loadedCount == getTotalCount() && listView.getFooterViewsCount() == 0) {
                        if (footerView == null)
                            footerView = View.inflate(getPageContext(), ResourceIds.layout.hh_include_footer, null);
                        listView.addFooterView(footerView);
                    }
                    listView.setAdapter(adapter);
                } else {
                    // dataList was passed to createAdapter, so the adapter is told of the appended
                    // rows.
                    dataList.addAll(newData);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void loadPageAsync() {
        // Each load gets a new number before its thread starts, so a message from any earlier load
        // fails the check in handleMessage.
        final int load = ++lastLoad;
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The rows go with the message, numbered by their load, so handleMessage reads
                // this page's result.
                sendMessage(getHandler().obtainMessage(1000, load, 0, loadPage(page)));
            }
        }).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when no load is running, the last page was full, the list is
        // scrolled to the end of the data, and scrolling has stopped.
        if (!loading && loadMoreEnabled && loadedCount == getTotalCount() && lastVisibleIndex == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            page++;
            loadPageAsync();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // With first row 5, 6 visible, one header and one footer, the index is 9.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPageAsync();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < listView.getHeaderViewsCount()) {
            listView.onRefreshComplete();
            return;
        }
        // Positions past the data rows, such as the footer, are ignored; with one header and 20
        // rows, only positions 1 to 20 pass.
        if (position > listView.getHeaderViewsCount() + dataList.size() - 1) {
            return;
        }
        onItemSelected(position - listView.getHeaderViewsCount());
    }

    protected abstract void onItemSelected(int pos);

    /**
     * Runs on a worker thread; null means failure, and an empty list means no data.
     */
    protected abstract List<T> loadPage(int page);

    protected SwipeRefreshListView getListView() {
        return listView;
    }

    protected abstract int getTotalCount();

    protected abstract BaseAdapter createAdapter(List<T> dataList);
}
