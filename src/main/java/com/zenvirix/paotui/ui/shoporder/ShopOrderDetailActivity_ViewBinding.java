/*
 * Connects each annotated view field of ShopOrderDetailActivity to its view in the given layout
 * and clears them again. The constructor looks up every ID in source and casts the view to the
 * field's type. A missing view or a wrong type makes Utils.findRequiredViewAsType throw, with the
 * quoted field description in the message. unbind may run only once: it drops the activity
 * reference and nulls each field, and a second call throws IllegalStateException.
 */
package com.zenvirix.paotui.ui.shoporder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvirix.paotui.R;

public class ShopOrderDetailActivity_ViewBinding implements Unbinder {
	/**
	 * The activity whose fields are bound. It becomes null after unbind, which is how a second
	 * unbind is detected.
	 */
	private ShopOrderDetailActivity target;

	/**
	 * source is the inflated layout root; ShopOrderDetailActivity passes the view from
	 * createBaseView through ButterKnife.bind.
	 */
	public ShopOrderDetailActivity_ViewBinding(ShopOrderDetailActivity target, View source) {
		this.target = target;
		// Each lookup passes a description of its field, which appears in the error text when the
		// view is absent or has another type.
		target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_name, "field 'nameTextView'",
				TextView.class);
		target.telTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_tel, "field 'telTextView'", TextView.class);
		target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_ddress,
				"field 'addressTextView'", TextView.class);
		target.snTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_sn, "field 'snTextView'", TextView.class);
		target.stateTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_state, "field 'stateTextView'",
				TextView.class);
		target.photoImageView = Utils.findRequiredViewAsType(source, R.id.img_shop_order_detail_goods_photo,
				"field 'photoImageView'", ImageView.class);
		target.goodsNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_goods_name,
				"field 'goodsNameTextView'", TextView.class);
		target.goodsValue1TextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_goods_value_1,
				"field 'goodsValue1TextView'", TextView.class);
		target.goodsValue2TextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_goods_value_2,
				"field 'goodsValue2TextView'", TextView.class);
		target.goodsNumTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_goods_num, "field 'goodsNumTextView'",
				TextView.class);
		target.goodsScoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_goods_score,
				"field 'goodsScoreTextView'", TextView.class);
		target.totalScoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_total_score,
				"field 'totalScoreTextView'", TextView.class);
		target.timeTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_time, "field 'timeTextView'",
				TextView.class);
		// bindOrderData shows or hides this layout and logisticsNameLinearLayout together as a
		// pair.
		target.logisticsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_shop_order_logistics,
				"field 'logisticsLinearLayout'", LinearLayout.class);
		target.logisticsNumberTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_logistics_number,
				"field 'logisticsNumberTextView'", TextView.class);
		target.logisticsNameLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_shop_order_logistics_name,
				"field 'logisticsNameLinearLayout'", LinearLayout.class);
		target.logisticsNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_logistics_name,
				"field 'logisticsNameTextView'", TextView.class);
		target.memoTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_memo, "field 'memoTextView'",
				TextView.class);
		target.orderBtnLinearLayout = Utils.findRequiredViewAsType(source, R.id.llayout_order_btn, "field 'orderBtnLinearLayout'",
				LinearLayout.class);
		target.goodsDetailLinearLayout = Utils.findRequiredViewAsType(source, R.id.llayout_goods_detail,
				"field 'goodsDetailLinearLayout'", LinearLayout.class);
		// btnTextView is the action button whose text and tag bindOrderData sets for each order
		// state.
		target.btnTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_order_detail_btn, "field 'btnTextView'",
				TextView.class);
	}

	@Override
	public void unbind() {
		ShopOrderDetailActivity target = this.target;
		// A null target means unbind has already run.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing the stored target first marks the binding as spent. The lines that follow
		// release each view the activity held.
		this.target = null;
		// Every field set in the constructor is nulled here, so a field added to one list must
		// also be added to the other.
		target.nameTextView = null;
		target.telTextView = null;
		target.addressTextView = null;
		target.snTextView = null;
		target.stateTextView = null;
		target.photoImageView = null;
		target.goodsNameTextView = null;
		target.goodsValue1TextView = null;
		target.goodsValue2TextView = null;
		target.goodsNumTextView = null;
		target.goodsScoreTextView = null;
		target.totalScoreTextView = null;
		target.timeTextView = null;
		target.logisticsLinearLayout = null;
		target.logisticsNumberTextView = null;
		target.logisticsNameLinearLayout = null;
		target.logisticsNameTextView = null;
		target.memoTextView = null;
		target.orderBtnLinearLayout = null;
		target.goodsDetailLinearLayout = null;
		target.btnTextView = null;
	}
}
