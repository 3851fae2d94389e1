package com.albetia.hhbaseutils.ui;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新ListView页面基类
 *
 */
public abstract class RefreshListActivity<T> extends BaseLoadingActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        HHRefreshListView.OnRefreshListener {
    public int page = 1;
    private List<T> items;//当前所有数据
    public int lastVisibleItem = 0;
    public int loadedCount = 0; //已加载的数据量
    private View footerView;
    private HHRefreshListView listView;
    private List<T> loadedItems;    //当前加载的数据
    private boolean loadMore = true;    //是否加载更多  true:加载更多   false:不加载更多
    private boolean refreshEnabled = true;  //是否显示刷新头  true:显示   false:不显示
    private BaseAdapter adapter;
    private int lastLoad = 0;   //最近一次开始的加载，只有它的结果进入列表
    private boolean loading = false;    //是否正在加载

    /**
     * 交给initTitle()处理，始终返回false
     */
    @Override
    public boolean initOnCreate() {
        initTitle();
        return false;
    }

    /**
     * 刷新按钮点击事件，刷新数据
     */
    @Override
    public void refresh() {
        loadData();
    }

    /**
     * 创建当前视图
     * @return 包含下拉刷新HHRefreshListView的视图
     */
    @Override
    public View createBaseView() {
        View v = View.inflate(getPageContext(),
                ResourceIds.layout.hh_activity_refresh_listview, null);
        listView = ViewUtils.findView(v, ResourceIds.id.hh_lv_base);
        return v;
    }

    /**
     * 视图创建后，获取页面跳转的时候传递的参数
     */
    @Override
    public void onBaseViewAttached() {
        // Both extras default to true when the caller does not pass them.
        loadMore = getIntent().getBooleanExtra("load_more", true);
        refreshEnabled = getIntent().getBooleanExtra("refresh", true);
    }

    /**
     * 加载视图隐藏后，设置列表监听
     */
    @Override
    public void onLoadingHidden() {
        listView.setOnItemClickListener(this);
        if (refreshEnabled)
            listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * 处理加载页面返回值
     */
    @Override
    public void handleMessage(Message msg) {
        // 1000 is the message the loader thread sends once loadPage has returned; it is handled
        // here rather than on that thread. A result overtaken by a later load, such as a pull
        // while a next page loads, is dropped.
        if (msg.what == 1000 && msg.arg1 == lastLoad) {
            loadedItems = (List<T>) msg.obj;
            // A null result counts as zero loaded rows, which also keeps the footer and the
            // next-page check from firing.
            loadedCount = loadedItems == null ? 0 : loadedItems.size();
            loading = false;
            if (null != listView)    //如果按钮的状态是刷新中，则结束刷新
                listView.onRefreshComplete();
            // The footer is dropped when this load returned fewer rows than a full page, meaning
            // there is no further page to fetch.
            if (null != footerView && listView.getFooterViewsCount() > 0) { //先删掉上一页的尾页显示，再来判断
                if (getTotalCount() != loadedCount)
                    listView.removeFooterView(footerView);    //没加载完，就去掉尾巴部分
            }
            // loadPage returning null means a failed load; an empty list means the page simply had
            // no rows.
            if (null == loadedItems) {    //加载失败
                showState(LoadState.FAILED);
            } else if (loadedItems.size() == 0) {    //没有加载到数据，第一页的“暂无数据”，其他页返回“暂无数据”的吐司
                if (page == 1)
                    showState(LoadState.NODATA);
                else
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), ResourceIds.string.hh_no_data);
            } else {
                showState(LoadState.SUCCESS);
                // Page 1 replaces all rows and builds a new adapter, so a pull-to-refresh discards
                // every earlier page.
                if (page == 1) {// 如果是第一页，则需要清除之前所有的items中的数据以保存最新的数据，如果不是第一页，则直接将数据添加到item中即可
                    if (null == items)
                        items = new ArrayList<T>();
                    else
                        items.clear();
                    items.addAll(loadedItems);
                    adapter = createAdapter(items);
                    // The footer is added only when the first page came back full, so more pages
                    // may exist. It goes in before setAdapter, which older ListView versions
                    // require.
                    if (loadMore && loadedCount == getTotalCount() && listView.getFooterViewsCount() == 0) {
                        if (null == footerView) //如果有数据,且可以加载更多,则需要显示footerView
                            footerView = View.inflate(getPageContext(), ResourceIds.layout.hh_include_footer, null);
                        listView.addFooterView(footerView);
                    }
                    listView.setAdapter(adapter);
                } else {
                    // Later pages are appended to the same list the adapter was built on, so
                    // notifying it is enough.
                    items.addAll(loadedItems);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected List<T> getItems() {
        return items;
    }

    protected HHRefreshListView getListView() {
        return listView;
    }

    protected abstract void initTitle();

    /**
     * 子类实现此方法进行加载某一页数据
     *
     * @param page 加载哪一页数据
     */
    protected abstract List<T> loadPage(int page);

    /**
     * 子类覆盖此方法以便为列表创建自己的适配器
     *
     * @param items 当前所有数据
     */
    protected abstract BaseAdapter createAdapter(List<T> items);

    /**
     * 子类覆盖此方法以处理列表的某一项被点击后的事件
     * @param position 列别中被点击的项的索引
     */
    protected abstract void onItemClicked(int position);

    /**
     * 加载数据
     */
    private void loadData() {
        final int load = ++lastLoad;
        loading = true;
        new Thread() {
            @Override
            public void run() {
                // Each call starts a new thread, so loadPage always runs off the main thread. The
                // rows go with the message, numbered by their load.
                Message msg = obtainMessage();
                msg.what = 1000;
                msg.arg1 = load;
                msg.obj = loadPage(page);
                sendMessage(msg);
            }
        }.start();
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads only when no load is running, the last page was full, the last data
        // row is on screen and scrolling has stopped.
        if (!loading && loadMore && loadedCount == getTotalCount() && lastVisibleItem == adapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滑动结束后判断最后一个可见条目
            page++;
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);// 设置此变量作用是控制下拉刷新
        // Example: first visible 12, 9 visible, 1 footer and 1 header gives 12 + 9 - 1 - 1 = 19.
        // With 19 rows in the adapter, the last data row is showing.
        lastVisibleItem = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
                - listView.getHeaderViewsCount();// 需要减去尾部以及头部的条目数量，此变量作用是控制滑动到最后自动加载下一页
    }

    @Override
    public void onRefresh() {
        // Without this reset, a refresh would reload whatever page scrolling had reached.
        page = 1;// 重置page的数量,防止下拉刷新时仍然获取之前加载的page
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < listView.getHeaderViewsCount()) {// 如果当前点击的是头部，则取消刷新状态，直接返回
            listView.onRefreshComplete();
            return;
        }
        // Positions past the last data row belong to the footer.
        if (position > listView.getHeaderViewsCount() + items.size() - 1)// 如果当前点击的是底部则直接返回
            return;
        // Subclasses receive an index into getItems(), not a list position.
        onItemClicked(position - listView.getHeaderViewsCount());// 调用该方法前先减去头部
    }

    /**
     * 获取每页的数据量，本页加载数量与之相等时才继续加载下一页
     *
     * @return 每页的数据量
     */
    protected abstract int getTotalCount();
}
