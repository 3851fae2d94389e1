/*
 * Shows a full-screen popup that lists goods parameters in a ListView and closes when the dimmed
 * area or the confirm text is tapped. setParas copies the given list into the popup's own list.
 * The adapter is created on the first call and bound to that same list, so later calls only refill
 * it and notify the adapter.
 */
package com.zenvirix.paotui.goods2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.goodsintegral.GoodsParaAdapter;
import com.zenvirix.paotui.goods.GoodsParameter;

import java.util.ArrayList;
import java.util.List;

public class GoodsParaPopup extends PopupWindow {
    /**
     * The list the adapter reads; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private ArrayList<GoodsParameter> paras = new ArrayList<>();
    private ListView listView;
    private GoodsParaAdapter adapter;
    public GoodsParaPopup(Context context){
        super(context);
        View view = View.inflate(context,R.layout.goods_window_goods_para,null);
        //背景布局
        LinearLayout bgLayout = ViewUtils.findView(view, R.id.ll_goods_para_w_bg);
        listView = ViewUtils.findView(view,R.id.lv_goods_para_w);
        TextView sureTv = ViewUtils.findView(view,R.id.tv_goods_para_w_sure);
        //设置窗口布局
        setContentView(view);
        //设置窗口大小为充满屏幕
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置可获取焦点
        setFocusable(true);
        //点击外部自动关闭
        setOutsideTouchable(true);
        // 设置动画
        setAnimationStyle(R.style.hh_window_share_anim);
        //处理键盘
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置背景色
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
        // 设置pop透明效果
        setBackgroundDrawable(new BitmapDrawable());

        //点击视图本身，处理点击背景自动关闭的问题
        bgLayout.setOnClickListener(new View.OnClickListener() {
            // The empty listener consumes clicks on the content, so they do not reach the root
            // view's dismiss listener.
            @Override
            public void onClick(View v) {
            }
        });
        //点击背景自动关闭
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //点击确定自动关闭
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void setParas(Context context,List<GoodsParameter> paras){
        this.paras.clear();
        this.paras.addAll(paras);
        // context is only used when the adapter is first built; later calls ignore it.
        if (adapter == null){
            adapter = new GoodsParaAdapter(context,this.paras);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }
}
