/*
 * Shows a full-screen purchase sheet for one goods item, where the user picks up to two
 * specification values, sees the matching points price and stock, sets a quantity and confirms.
 * setDetail must run first: it stores the GoodsDetail and calls refreshViews, which derives the
 * stock and integral fields from the selected values and rebuilds the chip rows. Each chip click
 * goes through SpecClickListener, which changes the selected flags held inside the detail object
 * and then calls refreshViews again. The quantity box is capped at the stock field by
 * onTextChanged and the plus/minus handlers, and submitBuy checks stock, count and selections
 * before calling the buy listener.
 */
package com.zenvirix.paotui.goods2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.goods.GoodsDetail;
import com.zenvirix.paotui.goods.SpecificationValue;
import com.zenvirix.paotui.goods.StockPrice;
import com.zenvirix.paotui.listener.OnResultListener;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.utils.image.ImageLoader;

public class GoodsBuyPopup extends PopupWindow implements TextWatcher, View.OnClickListener{

    /**
     * Used for inflating views, looking up strings and colors, and showing toasts throughout.
     */
    private Context context;
    /**
     * Shared model whose SpecificationValue selected flags are the only record of the user's
     * choice; it is null until setDetail, so refreshViews, submitBuy and getChosenSpec must not
     * run before that.
     */
    private GoodsDetail detail;
    /**
     * Hold the stock and points price of the current selection as raw strings, rewritten on each
     * refreshViews; while empty they parse to 0, so the quantity is capped at 0 and buying is
     * refused.
     */
    private String stock = "", integral = "";
    private ImageView image;
    private TextView nameText,priceText,stockText,chooseText,addButton,cutButton,buyButton;
    private LinearLayout specContainer;
    private EditText countEdit;
    /**
     * Receives the count, the selected value indexes and integral on a valid purchase; it must be
     * set before the buy button is pressed, because submitBuy calls it directly.
     */
    private OnResultListener buyListener;
    public GoodsBuyPopup(Context context){
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.goods_popu_goods_detail_buy, null);
        //背景布局
        LinearLayout bgLayout = ViewUtils.findView(view, R.id.ll_goods_windows_bg);
        image = ViewUtils.findView(view,R.id.img_goods_detail_w);
        nameText = ViewUtils.findView(view,R.id.tv_shop_detail_w_name);
        priceText = ViewUtils.findView(view,R.id.tv_shop_detail_w_price);
        stockText = ViewUtils.findView(view,R.id.tv_shop_detail_w_stock);
        chooseText = ViewUtils.findView(view,R.id.tv_shop_detail_w_choose);
        specContainer = ViewUtils.findView(view,R.id.ll_goods_detail_w_spec);
        addButton = ViewUtils.findView(view,R.id.tv_goods_detail_w_add);
        cutButton = ViewUtils.findView(view,R.id.tv_goods_detail_w_cut);
        countEdit = ViewUtils.findView(view,R.id.et_goods_detail_w_count);
        buyButton = ViewUtils.findView(view,R.id.tv_shop_detail_w_sure_buy);

        // The popup itself handles the plus, minus and buy clicks and watches the count text, so
        // all four lead to onClick and onTextChanged below.
        addButton.setOnClickListener(this);
        countEdit.addTextChangedListener(this);
        cutButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        //设置窗口布局
        setContentView(view);
        //设置窗口大小为充满屏幕
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置可获取焦点
        setFocusable(true);
        // 设置动画
        setAnimationStyle(R.style.hh_window_share_anim);
        // 设置背景色
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
        //处理键盘
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //点击视图本身，处理点击背景自动关闭的问题
        bgLayout.setOnClickListener(new View.OnClickListener() {
            // Clicks on the content land on bgLayout, and its empty listener consumes them, so
            // they never reach the root view's dismiss listener below.
            @Override
            public void onClick(View v) {
            }
        });
        //点击背景自动关闭
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps on the root outside bgLayout reach this listener, so tapping the
                // dimmed area closes the popup.
                dismiss();
            }
        });
    }
    /**
     * Replaces the goods model and redraws everything from its current selected flags; the buy
     * button is made visible on every call.
     */
    public void setDetail(GoodsDetail detail){
        this.detail = detail;
        buyButton.setVisibility(View.VISIBLE);
        refreshViews();
    }
    /**
     * Rebuilds all derived display state from the selected flags in detail: it finds the SKU with
     * findSku, sets stock, integral, the image, the labels and the capped count, then recreates
     * every chip row. It must run after any change to the flags, because the chips hold no state
     * of their own.
     */
    private void refreshViews(){
        // This local chooseText hides the TextView field of the same name, so the label is written
        // through this.chooseText near the end.
        String imageUrl,name = detail.getGoodsName(),chooseText = "";
        // -1 means no value is selected in that row; if several flags are set, the loops keep the
        // last selected index.
        int oneSpec = -1,twoSpec = -1;
        //清除规格列表
        specContainer.removeAllViews();
        //填充默认图片
        ImageLoader.getInstance().loadImage(context, R.drawable.default_img, "", image);
        //处理参数
        // 两个规格
        if (detail.getSpecificationList().size() == 2) {
            // 获取第一个规格选择的下标
            for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(0).getSpecValues().get(i).isSelected()) {
                    oneSpec = i;
                }
            }
            // 获取第二个规格选择的下标
            for (int i = 0; i < detail.getSpecificationList().get(1).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(1).getSpecValues().get(i).isSelected()) {
                    twoSpec = i;
                }
            }
            /**
             * 获取已经选择的库存以及价格，注意这个方法里面的规格id是已经选择的id，没有选择就传空字符串
             */
            StockPrice stockPrice = findSku(
                    oneSpec != -1 ? detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueId() : "",
                    twoSpec != -1 ? detail.getSpecificationList().get(1).getSpecValues().get(twoSpec).getSpecValueId() : "");
            // 如果没有找到对应的库存和价格
            if (stockPrice == null) {
                // 没有对应的图片，使用商品图片
                imageUrl = detail.getGoodsImg();
                // 设置价格和库存
                integral = detail.getGoodsPoint();
                // With no SKU match, the goods-level points and stock are shown, so the quantity
                // cap falls back to the stock of the whole item.
                stock = detail.getStockNum();
                // 参数都没有选择
                if (oneSpec == -1 && twoSpec == -1) {
                    // With nothing selected, the label is the hint text followed by both
                    // specification names, each after a separator string.
                    chooseText = context.getString(R.string.goods_hint_choose) + context.getString(R.string.goods_noting)
                            + detail.getSpecificationList().get(0).getSpecName() + context.getString(R.string.goods_noting)
                            + detail.getSpecificationList().get(1).getSpecName();
                } else if (oneSpec == -1 && twoSpec > -1) { // 选择了第二个参数
                    chooseText = context.getString(R.string.goods_have_choose) + context.getString(R.string.goods_noting)
                            + detail.getSpecificationList().get(0).getSpecName() + context.getString(R.string.goods_noting)
                            + "\"" + detail.getSpecificationList().get(1).getSpecValues().get(twoSpec).getSpecValueName() + "\"";
                } else { // 选择了第一个参数
                    // This branch also covers the case where both values are selected but no SKU
                    // matches: the first value is quoted, while the second row still shows only
                    // its specification name.
                    chooseText = context.getString(R.string.goods_have_choose) + context.getString(R.string.goods_noting)
                            + "\"" + detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueName() + "\""
                            + context.getString(R.string.goods_noting) + detail.getSpecificationList().get(1).getSpecName();
                }
            } else {
                // A SKU matched, so the image comes from the selected first-row value, and points
                // and stock come from that SKU.
                imageUrl = detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueImg();
                // 设置价格和库存
                integral = stockPrice.getGoodsPoint();
                stock = stockPrice.getGoodsStock();
                chooseText = context.getString(R.string.goods_have_choose) + context.getString(R.string.goods_noting)
                        + "\"" + detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueName() + "\""
                        + context.getString(R.string.goods_noting) + "\"" +  detail.getSpecificationList().get(1).getSpecValues().get(twoSpec).getSpecValueName() + "\"";
            }

        } else if (detail.getSpecificationList().size() == 1) { // 只有一个参数
            // One specification: the SKU lookup above uses the fixed second id "0", and findStock
            // uses "0" the same way when greying chips below.
            for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(0).getSpecValues().get(i).isSelected()) {
                    oneSpec = i;
                }
            }
            // 获取已经选择的库存以及价格，注意这个方法里面的规格id是已经选择的id，没有选择就传空字符串
            StockPrice stockPrice = findSku(oneSpec != -1 ? detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueId() : "", "0");
            // 如果没有找到对应的库存和价格
            if (stockPrice == null) {
                // 没有对应的图片，使用商品图片
                imageUrl = detail.getGoodsImg();
                // 设置价格和库存
                integral = detail.getGoodsPoint();
                stock = detail.getStockNum();
                // With no match, the label shows only the hint and the specification name; this
                // also happens when a value is selected but no SKU pairs its id with "0".
                chooseText = context.getString(R.string.goods_hint_choose) + context.getString(R.string.goods_noting)
                        + detail.getSpecificationList().get(0).getSpecName();
            } else {
                imageUrl = detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueImg();
                // 设置价格和库存
                integral = stockPrice.getGoodsPoint();
                stock = stockPrice.getGoodsStock();
                chooseText = context.getString(R.string.goods_have_choose) + context.getString(R.string.goods_noting)
                        + "\"" + detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueName() + "\"";
            }
        } else {
            // 没有对应的图片，使用商品图片
            imageUrl = detail.getGoodsImg();
            // 设置价格和库存
            integral = detail.getGoodsPoint();
            // Goods without specifications show the goods-level image, points and stock; the local
            // chooseText stays empty, so the label is cleared.
            stock = detail.getStockNum();
        }
        //设置图片
        ImageLoader.getInstance().loadRoundedImage(context, R.drawable.default_img, imageUrl, image);
        //设置名字
        nameText.setText(name);
        //设置价格
        priceText.setText(context.getString(R.string.shops_goods_integral, integral));
        //设置库存
        stockText.setText(context.getString(R.string.goods_have_stoker, stock));
        //设置数量，判断是否超过库存
        int count = NumberUtils.parseIntOrDefault(countEdit.getText().toString().trim(),0);
        // Caps the existing count at the new stock: typed "5" with stock "3" gives 3, and an empty
        // box or unparseable stock gives 0. Writing the value back re-enters onTextChanged, which
        // finds nothing over the limit.
        int maxStore = NumberUtils.parseIntOrDefault(stock,0);
        count = count > maxStore ? maxStore : count;
        countEdit.setText(count+"");
        // Puts the cursor after the last digit once the text has been replaced.
        countEdit.setSelection(countEdit.getText().toString().trim().length());
        //设置已选商品
        this.chooseText.setText(chooseText);
        //添加商品规格
        if (detail.getSpecificationList().size() > 0) {
            // Rows are built from scratch because removeAllViews ran at the top, so every refresh
            // creates new chips and new click listeners.
            specContainer.setVisibility(View.VISIBLE);
            // Each spec row spans the width, and chips are as wide as their content and 30dp high.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One row per specification; the row index i is also the group index given to
            // SpecClickListener.
            for (int i = 0; i < detail.getSpecificationList().size(); i++) {
                View linkView = View.inflate(context, R.layout.goods_item_goods_spac, null);
                ((TextView) ViewUtils.findView(linkView, R.id.tv_goods_spac_name)).setText(detail.getSpecificationList().get(i).getSpecName());
                FlexboxLayout mFlexboxLayout = ViewUtils.findView(linkView, R.id.flex_goods_w);// 流体布局
                TextView linkText;
                // 10dp in pixels: chips get 10dp side padding, 5dp top and bottom padding, and 5dp
                // margins.
                int padding = DensityUtils.dipToPx(context, 10);
                // One params object is shared by all chips in this row, so they all get the same
                // 30dp height and margins.
                FlexboxLayout.LayoutParams chipParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dipToPx(context, 30));
                chipParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
                for (int j = 0; j < detail.getSpecificationList().get(i).getSpecValues().size(); j++) {
                    SpecificationValue spec = detail.getSpecificationList().get(i).getSpecValues().get(j);
                    linkText = new TextView(context);
                    // These per-chip params are replaced when addView below is given chipParams,
                    // so the chip's 30dp height and margins come from chipParams.
                    linkText.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dipToPx(context, 30)));// 宽度根据内容设置
                    linkText.setTextSize(12F);
                    // 如果只有一个参数
                    if (detail.getSpecificationList().size() == 1) {
                        // Single specification: a value is grey when its SKU with second id "0"
                        // has stock 0 or does not exist; otherwise it is black, with the selected
                        // background if its flag is set.
                        int stockCount = findStock(spec.getSpecValueId(), "0");
                        if (stockCount > 0) {
                            if (spec.isSelected()) {
                                linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_selected_bg);
                            } else {
                                linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                            }
                        } else {
                            linkText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                            linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                        }
                    } else {
                        // 处理第一行显示
                        if (i == 0) {
                            // 第二个参数没有选择
                            if (twoSpec == -1) {
                                // With no second-row choice, no stock lookup is made, so every
                                // first-row value is drawn black, selected or not.
                                if (spec.isSelected()) {
                                    linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                    linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_selected_bg);
                                } else {
                                    linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                    linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                                }
                            } else {
                                // 已经选择了第二个参数
                                /**
                                 * 获取规格对应的库存,第一个参数是当前遍历的id，第二个参数是对方已经选择的id
                                 */
                                int stockCount = findStock(spec.getSpecValueId(), this.detail.getSpecificationList().get(1).getSpecValues().get(twoSpec).getSpecValueId());
                                // 有库存
                                if (stockCount > 0) {
                                    if (spec.isSelected()) {
                                        linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                        linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_selected_bg);
                                    } else {
                                        linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                        linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                                    }
                                } else {
                                    // Zero or missing stock for this first-row value paired with
                                    // the chosen second-row value makes the chip grey with the
                                    // plain background, even if its flag is set.
                                    linkText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                                    linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                                }
                            }
                        } else if (i == 1) { // 处理第二行显示
                            // 第一个参数没有选择
                            if (oneSpec == -1) {
                                // This mirrors the first row: with no first-row choice, the second
                                // row is drawn without stock checks.
                                if (spec.isSelected()) {
                                    linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                    linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_selected_bg);
                                } else {
                                    linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                    linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                                }

                            } else {
                                // 已经选择了第一个参数
                                int stockCount = findStock(this.detail.getSpecificationList().get(0).getSpecValues().get(oneSpec).getSpecValueId(), spec.getSpecValueId());
                                // Availability of a second-row value is the stock of the pair
                                // (chosen first value, this value); both rows pass the first-row
                                // id first, because that is the order findStock expects.
                                if (stockCount > 0) {
                                    if (spec.isSelected()) {
                                        linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                        linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_selected_bg);
                                    } else {
                                        linkText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                                        linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                                    }
                                } else {
                                    linkText.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                                    linkText.setBackgroundResource(R.drawable.goods_shape_tv_goods_sp_bg);
                                }
                            }
                        }
                    }
                    linkText.setPadding(padding, padding / 2, padding, padding / 2);// 内padding设置上下左右的边距
                    linkText.setGravity(Gravity.CENTER);
                    linkText.setText(spec.getSpecValueName());
                    // The tag holds the value index; selection handling uses the indexes captured
                    // in SpecClickListener instead.
                    linkText.setTag(j);
                    // Every chip in the row shares this same chipParams object.
                    mFlexboxLayout.addView(linkText, chipParams);
                    // 设置TextView的点击事件
                    linkText.setOnClickListener(new SpecClickListener(i, j));
                }
                // All rows share the single rowParams object created above the loop.
                specContainer.addView(linkView, rowParams);
            }
        } else {
            // With no specifications the container is hidden; goods with specifications show it again.
            specContainer.setVisibility(View.GONE);
        }
    }
    public void setBuyListener(OnResultListener listener){
        buyListener = listener;
    }
    /**
     * 方法说明：通过传递的两个参数遍历，找到对应的库存和价格
     *
     * @param oneId 第一个规格选中的id
     * @param twoId 第二个规格选中的id
     * @return StockPrice 称之为sku，找不到返回null
     */
    private StockPrice findSku(String oneId, String twoId) {
        // Scans every entry without stopping, so if several entries have the same id pair, the
        // last one wins; if none matches, the result is null. Both ids must be non-null because
        // equals is called on them, and callers pass "" for a row with no selection.
        int targetIndex = -1;
        // 遍历所有库存和价格
        for (int i = 0; i < detail.getStockPriceList().size(); i++) {
            StockPrice info = detail.getStockPriceList().get(i);
            // Both ids are compared as exact strings against the entry's first and second spec
            // value ids.
            if (oneId.equals(info.getFirstSpecValueId()) && twoId.equals(info.getSecondSpecValueId())) {
                targetIndex = i;
            }
        }

        if (targetIndex == -1) return null;
        return detail.getStockPriceList().get(targetIndex);
    }
    /**
     * 方法说明：获取当前选中的规格id对应的库存
     *
     * @param currentId 当前的规格id
     * @param alreadyId 已经选中的id
     * @return int 找到则返回对应的库存，找不到返回0
     */
    private int findStock(String currentId, String alreadyId) {
        // Uses the same matching as findSku but returns the parsed stock of the last matching
        // entry. It returns 0 when nothing matches or the stock text is not a number, so callers
        // treat a missing pair as sold out.
        int stock = 0;
        for (int i = 0; i < detail.getStockPriceList().size(); i++) {
            StockPrice info = detail.getStockPriceList().get(i);
            if (currentId.equals(info.getFirstSpecValueId()) && alreadyId.equals(info.getSecondSpecValueId())) {
                stock = NumberUtils.parseIntOrDefault(info.getGoodsStock(), 0);
            }
        }
        return stock;
    }

    /**
     * All capping happens in onTextChanged, so this callback and beforeTextChanged do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caps typed input at the current stock: with stock "3", typing "35" replaces the text
        // with "3". setText re-enters this method, and the second pass sees 3, which is not over
        // the limit, so it stops.
        int typedCount = NumberUtils.parseIntOrDefault(s.toString().trim(),0);
        int maxStore = NumberUtils.parseIntOrDefault(stock,0);
        if (typedCount > maxStore){
            countEdit.setText(stock);
            // When stock is empty, the box has just been cleared, so there is no cursor position
            // to set.
            if (!TextUtils.isEmpty(stock)){
                countEdit.setSelection(stock.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The count currently shown, or 0 if the box is empty or not a number.
        int count = NumberUtils.parseIntOrDefault(countEdit.getText().toString().trim(),0);
        switch (v.getId()){
            case R.id.tv_goods_detail_w_add:
                count ++;
                // Plus stops at the stock: with count 3 and stock "3", 4 is over the limit, so the
                // box is reset to "3".
                int maxStore = NumberUtils.parseIntOrDefault(stock,0);
                if (count > maxStore){
                    countEdit.setText(stock);
                    countEdit.setSelection(countEdit.getText().toString().trim().length());
                    return;
                }
                countEdit.setText(String.valueOf(count));
                countEdit.setSelection(countEdit.getText().toString().trim().length());
                break;
            case R.id.tv_goods_detail_w_cut:
                // Minus never goes below 1; a count of 0 or 1 is left as it is.
                if (count<2){
                    return;
                }
                count --;
                countEdit.setText(String.valueOf(count));
                countEdit.setSelection(countEdit.getText().toString().trim().length());
                break;
            case R.id.tv_shop_detail_w_sure_buy:
                submitBuy();
                break;
        }
    }
    private void submitBuy(){
        // Refuses the purchase when the current stock parses below 1, which includes empty or
        // non-numeric stock, before the count is checked.
        if (NumberUtils.parseIntOrDefault(stock,0)<1) {
            LoadingDialogUtils.getInstance().showToast(context, R.string.goods_not_enough);
            return;
        }
        int count = NumberUtils.parseIntOrDefault(countEdit.getText().toString().trim(),0);
        if (count<1){
            LoadingDialogUtils.getInstance().showToast(context, R.string.goods_please_input_buy_count);
            return;
        }
        // No specifications: report the count with -1 for both indexes; the size checks below do
        // not match 0, so nothing else runs.
        if (detail.getSpecificationList().size() == 0) {
            buyListener.onRequestResult(count,-1,-1,integral);
        }

        // 1个规格
        if (detail.getSpecificationList().size() == 1) {
            // 规格选择的下标~~默认是-1
            int oneSpecPosi = -1;
            for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(0).getSpecValues().get(i).isSelected()) {
                    oneSpecPosi = i;
                }
            }
            // With no selection, a toast built from the hint string names the missing
            // specification, and the listener is not called.
            if (oneSpecPosi == -1) {
                String check = context.getString(R.string.goods_hint_choose_specification);
                String exCheck = String.format(check, detail.getSpecificationList().get(0).getSpecName());
                LoadingDialogUtils.getInstance().showToast(context, exCheck);
            } else {
                // The indexes passed are positions within each specification's value list; -1
                // stands for the absent second specification.
                buyListener.onRequestResult(count,oneSpecPosi,-1,integral);
            }
        }
        // 2个规格
        else if (detail.getSpecificationList().size() == 2) {
            // 规格选择的下标
            int oneSpecPosi = -1, twoSpecPosi = -1;
            for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(0).getSpecValues().get(i).isSelected()) {
                    oneSpecPosi = i;
                }
            }
            for (int i = 0; i < detail.getSpecificationList().get(1).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(1).getSpecValues().get(i).isSelected()) {
                    twoSpecPosi = i;
                }
            }
            // The first row is checked first, so when neither row is chosen the toast names only
            // the first specification.
            if (oneSpecPosi == -1) {
                String check = context.getString(R.string.goods_hint_choose_specification);
                String exCheck = String.format(check, detail.getSpecificationList().get(0).getSpecName());
                LoadingDialogUtils.getInstance().showToast(context, exCheck);
            } else if (twoSpecPosi == -1) {
                String check = context.getString(R.string.goods_hint_choose_specification);
                String exCheck = String.format(check, detail.getSpecificationList().get(1).getSpecName());
                LoadingDialogUtils.getInstance().showToast(context, exCheck);
            } else {
                // Both rows are chosen: report the count, both indexes and the points string
                // currently shown.
                buyListener.onRequestResult(count,oneSpecPosi,twoSpecPosi,integral);
            }
        }
    }
    /**
     * Returns the selection label shown on screen, or "" when nothing is selected. For two
     * specifications one selection is enough, so a partly chosen label (a quoted value plus the
     * other specification's name) can be returned.
     */
    public String getChosenSpec(){
        if (detail.getSpecificationList().size() == 1) {
            // 规格选择的下标~~默认是-1
            int oneSpecPosi = -1;
            for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(0).getSpecValues().get(i).isSelected()) {
                    oneSpecPosi = i;
                }
            }
            if (oneSpecPosi == -1) return "";
            return chooseText.getText().toString().trim();
        }
        if (detail.getSpecificationList().size() == 2) {
            // 规格选择的下标
            int oneSpecPosi = -1, twoSpecPosi = -1;
            for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(0).getSpecValues().get(i).isSelected()) {
                    oneSpecPosi = i;
                }
            }
            for (int i = 0; i < detail.getSpecificationList().get(1).getSpecValues().size(); i++) {
                if (detail.getSpecificationList().get(1).getSpecValues().get(i).isSelected()) {
                    twoSpecPosi = i;
                }
            }
            if (oneSpecPosi == -1 && twoSpecPosi == -1) return "";
            return chooseText.getText().toString().trim();
        }
        // Goods with no specifications always give "".
        return "";
    }
    /**
     * 参数点击事件
     */
    private class SpecClickListener implements View.OnClickListener {
        // 第几个参数，是哪一个参数选项
        private int group = 0, item = 0;

        /**
         * group is the specification row and item is the value index inside it; both are fixed
         * when refreshViews builds the chip.
         */
        public SpecClickListener(int group, int item) {
            this.group = group;
            this.item = item;
        }

        /**
         * 方法说明：数据选择逻辑
         */
        private void selectItem() {
            // 1.如果点击的是当前选中状态下的选项
            if (detail.getSpecificationList().get(group).getSpecValues().get(item).isSelected()) {
                // Clicking a selected value always clears it, with no stock check, which leaves
                // that row with no selection.
                detail.getSpecificationList().get(group).getSpecValues().get(item).setSelected(false);
                // 2.未选中状态下的选项
            } else {
                // 1.总参数有两个的情况
                if (detail.getSpecificationList().size() == 2) {
                    // 1.本行选择
                    if (group == 0) {
                        // 查询第二项有没有被点击
                        int secondChoosePosi = -1;
                        for (int i = 0; i < detail.getSpecificationList().get(1).getSpecValues().size(); i++) {
                            if (detail.getSpecificationList().get(1).getSpecValues().get(i).isSelected()) {
                                secondChoosePosi = i;
                            }
                        }
                        // Logs which second-row index is currently chosen, or -1 if none.
                        LogUtils.print("wpx","secondChoosePosi=="+secondChoosePosi);
                        // 如果没选择，则随便选
                        if (secondChoosePosi == -1) {
                            // With nothing chosen in the second row, the clicked value is selected
                            // and the rest of the row is cleared, so at most one flag per row is
                            // set.
                            for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                                if (i == item) {
                                    detail.getSpecificationList().get(0).getSpecValues().get(i).setSelected(true);
                                } else {
                                    detail.getSpecificationList().get(0).getSpecValues().get(i).setSelected(false);
                                }
                            }
                        } else { // 如果选择了，则对比库存
                            // Both rows are chosen: the new first-row value is accepted only if
                            // findStock reports stock for it paired with the current second-row
                            // value; otherwise the click changes nothing and the old selection
                            // stays.
                            String oneId = detail.getSpecificationList().get(0).getSpecValues().get(item).getSpecValueId();
                            String twoId = detail.getSpecificationList().get(1).getSpecValues().get(secondChoosePosi).getSpecValueId();
                            /**
                             * 获取这两个id对应的库存
                             */
                            int stockCount = findStock(oneId, twoId);
                            if (stockCount > 0) {
                                for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                                    if (i == item) {
                                        detail.getSpecificationList().get(0).getSpecValues().get(i).setSelected(true);
                                    } else {
                                        detail.getSpecificationList().get(0).getSpecValues().get(i).setSelected(false);
                                    }
                                }
                            }
                        }
                        // 2.另外一行选择
                    } else if (group == 1) {
                        // 查询第一项有没有被点击
                        int firstChoosePosi = -1;
                        // Mirror of the first-row logic: look for a chosen first-row value before
                        // deciding whether a stock check is needed.
                        for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                            if (detail.getSpecificationList().get(0).getSpecValues().get(i).isSelected()) {
                                firstChoosePosi = i;
                            }
                        }
                        // 如果没选择，则随便选
                        if (firstChoosePosi == -1) {
                            for (int i = 0; i < detail.getSpecificationList().get(1).getSpecValues().size(); i++) {
                                if (i == item) {
                                    detail.getSpecificationList().get(1).getSpecValues().get(i).setSelected(true);
                                } else {
                                    detail.getSpecificationList().get(1).getSpecValues().get(i).setSelected(false);
                                }
                            }
                        } else { // 如果选择了，则对比库存
                            // The same pair check, with the ids ordered first-row then second-row
                            // to match findStock.
                            String oneId = detail.getSpecificationList().get(0).getSpecValues().get(firstChoosePosi).getSpecValueId();
                            String twoId = detail.getSpecificationList().get(1).getSpecValues().get(item).getSpecValueId();
                            /**
                             * 获取这两个id对应的库存
                             */
                            int stockCount = findStock(oneId, twoId);
                            if (stockCount > 0) {
                                for (int i = 0; i < detail.getSpecificationList().get(1).getSpecValues().size(); i++) {
                                    if (i == item) {
                                        detail.getSpecificationList().get(1).getSpecValues().get(i).setSelected(true);
                                    } else {
                                        detail.getSpecificationList().get(1).getSpecValues().get(i).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                    // 2.总参数只有一个的情况
                } else {
                    // Any specification count other than two lands here; only goods with one
                    // specification draw chips, so group is 0 and availability uses the second id
                    // "0".
                    String oneId = detail.getSpecificationList().get(0).getSpecValues().get(item).getSpecValueId();
                    int stockCount = findStock(oneId, "0");
                    if (stockCount > 0) {
                        for (int i = 0; i < detail.getSpecificationList().get(0).getSpecValues().size(); i++) {
                            if (i == item) {
                                detail.getSpecificationList().get(0).getSpecValues().get(i).setSelected(true);
                            } else {
                                detail.getSpecificationList().get(0).getSpecValues().get(i).setSelected(false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Flags change first, then refreshViews recomputes the SKU, labels and chips from
            // them; the clicked chip is thrown away and replaced by the rebuild.
            selectItem();
            refreshViews();
        }
    }
}
