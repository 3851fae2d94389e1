/*
 * Edits one goods entry for an order. The category list is fetched on a worker thread, the form is
 * filled from the content, price and imgList extras, and the top bar's confirm button returns them
 * with RESULT_OK. refresh loads the categories and signals with sendWhat(0); handleMessage then
 * builds the category grid and selects the first category, which fills the shared labels list
 * behind the label grid. onPhotosSelected and onButtonClick keep the placeholder item at the end
 * of imageList as photos are added and removed.
 */
package com.zenvirix.paotui.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BasePhotoActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.module.gallery.GalleryAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.order.GoodsClassAdapter;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.rider.GoodsCategory;
import com.zenvirix.paotui.rider.Option;
import com.zenvirix.paotui.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑商品: 商品分类和标签(点击标签加入商品描述)、商品描述、商品价格、最多9张图片。
 * 返回 content、imgList(最后一项 label 为 "add" 的占位项, 满9张时没有)、price。
 */
public class GoodsClassActivity extends BasePhotoActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnItemButtonClickListener {

    private HHAtMostGridView classGrid, labelGrid, photoGrid;
    private EditText contentInput, priceInput;
    /**
     * Written by the worker thread in refresh and read in handleMessage; a null value there is
     * treated as a failed load.
     */
    private List<GoodsCategory> categories;
    /**
     * The same list object backs the label grid's ArrayAdapter, so checkCategory refills it in
     * place and only notifies the adapter.
     */
    private List<String> labels = new ArrayList<>();
    /**
     * Photos in display order, with the placeholder item last when there is room; it backs
     * GalleryAdapter and is returned as imgList.
     */
    private List<Option> imageList;
    private GalleryAdapter photoAdapter;
    private GoodsClassAdapter classAdapter;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.goods_class_title);
        // 右上角确定
        DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
        topBar.getMoreView().setText(R.string.sure);
        return false;
    }

    @Override
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the type extra is passed straight to the request.
                String result = OrderApi.goodsClassList(getIntent().getStringExtra("type"));
                categories = new GoodsCategory(result).parseCategories();
                // handleMessage picks up the parsed list under what 0.
                sendWhat(0);
            }
        }).start();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_goods_class, null);
        classGrid = findView(view, R.id.gv_goods_class);
        labelGrid = findView(view, R.id.gv_goods_class_label);
        contentInput = findView(view, R.id.et_goods_class_content);
        priceInput = findView(view, R.id.et_goods_class_price);
        photoGrid = findView(view, R.id.gv_goods_class_photo);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBaseViewAttached() {
        contentInput.setText(getIntent().getStringExtra("content"));
        // 价格 "0" 表示没有填写
        String price = getIntent().getStringExtra("price");
        if (!TextUtils.isEmpty(price) && !"0".equals(price)) {
            priceInput.setText(price);
        }
        CommonUtils.setDecimalFilter(priceInput, 2, 7);
        imageList = new ArrayList<>();
        List<Option> images = (List<Option>) getIntent().getSerializableExtra("imgList");
        if (images != null) {
            imageList.addAll(images);
        }
        // An empty or missing imgList still gets the placeholder, so the photo grid has an item to
        // tap.
        if (imageList.isEmpty()) {
            Option option = new Option();
            option.setLabel("add");
            imageList.add(option);
        }
        photoAdapter = new GalleryAdapter(this, imageList);
        photoGrid.setAdapter(photoAdapter);
        // Starts empty; labels appear once a category is selected after the load.
        labelGrid.setAdapter(new ArrayAdapter<>(getPageContext(), R.layout.window_item_string_list, R.id.tv_text, labels));
    }

    @Override
    public void onLoadingHidden() {
        // 确定 works once the form is there
        ((DefaultTopBar) getTopBarHolder().getTopBar()).getMoreLayout().setOnClickListener(this);
        classGrid.setOnItemClickListener(this);
        labelGrid.setOnItemClickListener(this);
        photoGrid.setOnItemClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // A null list shows the failed state and builds no grid.
            if (categories == null) {
                showState(LoadState.FAILED);
                return;
            }
            showState(LoadState.SUCCESS);
            classAdapter = new GoodsClassAdapter(getPageContext(), categories);
            classGrid.setAdapter(classAdapter);
            // 默认选中第一个分类
            if (categories.size() > 0) {
                checkCategory(0);
            }
        }
    }

    // 选中分类, 显示它的标签
    private void checkCategory(int position) {
        // Exactly one category ends up checked: for position 2 of 4, items 0, 1 and 3 are set
        // false and item 2 true.
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setChecked(i == position);
        }
        classAdapter.notifyDataSetChanged();
        // Cleared before refilling, so a category with no labels shows an empty grid instead of
        // the previous labels; the cast at the end expects the ArrayAdapter set in
        // onBaseViewAttached.
        labels.clear();
        if (categories.get(position).getLabels() != null) {
            for (GoodsCategory.GoodsLabel label : categories.get(position).getLabels()) {
                labels.add(label.getLabelName());
            }
        }
        ((ArrayAdapter<?>) labelGrid.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_goods_class:
                checkCategory(position);
                break;
            case R.id.gv_goods_class_label:
                // 标签加入商品描述
                String content = contentInput.getText().toString().trim();
                // For example, content "Fragile" and label "Food" become "Fragile Food"; empty
                // content takes the label alone.
                contentInput.setText(TextUtils.isEmpty(content) ? labels.get(position) : content + " " + labels.get(position));
                contentInput.setSelection(contentInput.getText().length());
                break;
            case R.id.gv_goods_class_photo:
                // Only a tap on the last item whose getUrl() is "add" opens the picker; taps on
                // photos do nothing here.
                if (position == imageList.size() - 1 && "add".equals(imageList.get(position).getUrl())) {
                    // The limit is the number of free slots, with the placeholder counted in size:
                    // 3 photos plus the placeholder (size 4) gives 9 - 4 + 1 = 6.
                    pickPhotos(9 - imageList.size() + 1, ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        for (String path : photos) {
            Option option = new Option();
            option.setKey(path);
            option.setLabel(path);
            option.setValue(path);
            // 插在占位项之前
            imageList.add(imageList.size() - 1, option);
        }
        // 满9张时去掉占位项
        if (imageList.size() >= 10) {
            // Keeps the first nine entries: 7 photos plus the placeholder (size 8) with 2 new
            // photos becomes size 10, and clearing from index 9 onward removes the placeholder.
            imageList.subList(9, imageList.size()).clear();
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onButtonClick(int position, View view) {
        // position indexes imageList directly.
        imageList.remove(position);
        // 删除后补回占位项
        if (imageList.isEmpty() || !"add".equals(imageList.get(imageList.size() - 1).getUrl())) {
            // For example, removing one of nine photos leaves eight with no "add" entry last, so a
            // placeholder is appended and the size returns to nine.
            Option option = new Option();
            option.setLabel("add");
            imageList.add(option);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // This listener is attached only to the top bar's confirm layout, so the clicked view is
        // not checked.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_required);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("imgList", (Serializable) imageList);
        // The price is returned as typed and may be empty; only the content is required.
        intent.putExtra("price", priceInput.getText().toString().trim());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
