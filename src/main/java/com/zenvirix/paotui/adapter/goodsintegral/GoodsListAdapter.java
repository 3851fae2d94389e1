/*
 * Binds a list of GoodsItem records to grid-style cells, each showing a picture, a name and a
 * points price. getView inflates a cell only when no recycled view is given, and caches its child
 * views in a GoodsViewHolder stored as the view tag. Every call, fresh or recycled, then resizes
 * the picture and rewrites all shown values from the item at that position.
 */
package com.zenvirix.paotui.adapter.goodsintegral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.goods.GoodsItem;
import com.zenvirix.utils.image.ImageLoader;

import java.util.List;

public class GoodsListAdapter extends ContextListAdapter<GoodsItem> {

    public GoodsListAdapter(Context context, List<GoodsItem> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_goods_list, null);
            holder = new GoodsViewHolder();
            holder.itemLayout = ViewUtils.findView(convertView, R.id.ll_item_goods_bg);
            holder.goodsImage = ViewUtils.findView(convertView, R.id.iv_item_goods_img);
            holder.goodsNameText = ViewUtils.findView(convertView, R.id.tv_item_goods_name);
            holder.integralText = ViewUtils.findView(convertView, R.id.tv_item_goods_integral);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        GoodsItem goodsItem = getItems().get(position);
        // Two cells share the screen width less a 1dp gap, using integer division. For example, a
        // 1080px screen at density 3 gives (1080 - 3) / 2 = 538px. The picture height is four
        // fifths of that: 538 * 4 / 5 = 430px.
        int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 1)) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth * 4 / 5);
        holder.goodsImage.setLayoutParams(params);
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, goodsItem.getGoodsImg(), holder.goodsImage);

        holder.goodsNameText.setText(goodsItem.getGoodsName());
        holder.integralText.setText(getContext().getString(R.string.shops_goods_integral, goodsItem.getGoodsPoint()));
        return convertView;
    }

    /**
     * Holds the child views found once at inflation, so a recycled cell is rebound without
     * searching its layout again.
     */
    private class GoodsViewHolder {
        LinearLayout itemLayout;
        ImageView goodsImage;
        TextView goodsNameText, integralText;
    }
}
