/*
 * Shows one points-store order. A background thread fetches the detail for the order ID in the
 * launching intent, parses it into orderDetail and posts the result code to the activity handler,
 * where handleMessage sets the load state and binds the fields. bindOrderData picks a single
 * action button from the order state and stores the action number in the button tag. A click reads
 * that tag, asks for confirmation and runs delete or confirm-receipt on another thread; on success
 * the screen either closes or reloads the detail. orderDetail is the state shared by the loader
 * thread, the binding code and the click code.
 */
package com.zenvirix.paotui.ui.shoporder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.IntegralOrderApi;
import com.zenvirix.paotui.order.OrderDetailModel;
import com.zenvirix.paotui.ui.shops.GoodsDetailActivity;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.image.ImageLoader;

public class ShopOrderDetailActivity extends BaseLoadingActivity implements View.OnClickListener {

	@BindView(R.id.tv_shop_order_detail_name)
	TextView nameTextView;
	@BindView(R.id.tv_shop_order_detail_tel)
	TextView telTextView;
	@BindView(R.id.tv_shop_order_detail_ddress)
	TextView addressTextView;
	@BindView(R.id.tv_shop_order_detail_sn)
	TextView snTextView;
	@BindView(R.id.tv_shop_order_detail_state)
	TextView stateTextView;
	@BindView(R.id.img_shop_order_detail_goods_photo)
	ImageView photoImageView;
	@BindView(R.id.tv_shop_order_detail_goods_name)
	TextView goodsNameTextView;
	@BindView(R.id.tv_shop_order_detail_goods_value_1)
	TextView goodsValue1TextView;
	@BindView(R.id.tv_shop_order_detail_goods_value_2)
	TextView goodsValue2TextView;
	@BindView(R.id.tv_shop_order_detail_goods_num)
	TextView goodsNumTextView;
	@BindView(R.id.tv_shop_order_detail_goods_score)
	TextView goodsScoreTextView;
	@BindView(R.id.tv_shop_order_detail_total_score)
	TextView totalScoreTextView;
	@BindView(R.id.tv_shop_order_detail_time)
	TextView timeTextView;
	@BindView(R.id.ll_shop_order_logistics)
	LinearLayout logisticsLinearLayout;
	@BindView(R.id.tv_shop_order_logistics_number)
	TextView logisticsNumberTextView;
	@BindView(R.id.ll_shop_order_logistics_name)
	LinearLayout logisticsNameLinearLayout;
	@BindView(R.id.tv_shop_order_logistics_name)
	TextView logisticsNameTextView;
	@BindView(R.id.tv_shop_order_detail_memo)
	TextView memoTextView;
	@BindView(R.id.llayout_order_btn)
	LinearLayout orderBtnLinearLayout;
	@BindView(R.id.llayout_goods_detail)
	LinearLayout goodsDetailLinearLayout;
	@BindView(R.id.tv_shop_order_detail_btn)
	TextView btnTextView;

	/**
	 * Parsed detail of the loaded order. It is assigned only when the load returns code 100, and
	 * bindOrderData and both click handlers read it afterwards.
	 */
	private OrderDetailModel orderDetail;

	@Override
	public View createBaseView() {
		View view = View.inflate(getContext(), R.layout.activity_shop_order_detail, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public boolean initOnCreate() {
		setTitleText(R.string.order_detail);
		return false;
	}

	@Override
	public void onBaseViewAttached() {

	}

	@Override
	public void onLoadingHidden() {
		// The action button uses this activity as its listener. onClick tells delete from
		// confirm-receipt by the tag that bindOrderData put on the button.
		btnTextView.setOnClickListener(this);
		goodsDetailLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goodsDetail = new Intent(getContext(), GoodsDetailActivity.class);
				// The goods ID of the loaded order is passed under the key goodId.
				goodsDetail.putExtra("goodId", orderDetail.getGoodsId());
				startActivity(goodsDetail);
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		// Every handler message closes the loading dialog first, whether or not an action opened
		// it.
		LoadingDialogUtils.getInstance().dismissLoading();
		// what 0 carries the detail load result, with the server code in arg1. what 1 means an
		// order action succeeded, with the action number in arg1 and the server text in obj.
		switch (msg.what) {
		case 0:
			// 100 is the success code, so orderDetail has been parsed and can be bound. 101 shows
			// the empty state, and every other code shows the failed state.
			if (100 == msg.arg1) {
				showState(LoadState.SUCCESS);
				bindOrderData();
			} else if (101 == msg.arg1) {
				showState(LoadState.NODATA);
			} else {
				showState(LoadState.FAILED);
			}
			break;
		case 1:
			LoadingDialogUtils.getInstance().showToast(getContext(), msg.obj.toString());
			setResult(RESULT_OK);
			// Action 0 is delete, so the screen closes. Action 1 is confirm-receipt, so the detail
			// reloads to show the new state. In both cases RESULT_OK is set first for the screen
			// that opened this one.
			if (msg.arg1 == 0) {
				finish();
			} else {
				refresh();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	public void refresh() {
		// Runs both for the first load and after a receipt is confirmed.
		loadOrderDetail();
	}

	@Override
	public void onClick(View v) {
		// The tag is the action number set in bindOrderData: 0 asks to delete the order and 1 asks
		// to confirm receipt.
		switch ((int) v.getTag()) {
		case 0:
			showConfirmDialog(0, R.string.ua_sure_delete);
			break;
		case 1:
			showConfirmDialog(1, R.string.is_sure_received);
			break;
		default:
			break;
		}

	}

	/**
	 * action is passed through unchanged to submitOrderAction, and msg is the string resource for
	 * the question. The order ID is read once, before the dialog opens, so the confirm button acts
	 * on that order.
	 */
	private void showConfirmDialog(int action, int msg) {
		// 订单ID
		final String orderId = orderDetail.getOrderId();
		DialogUtils.showConfirmDialog(getContext(), getResources().getString(msg),
				(dialog, v) -> submitOrderAction(action, orderId, dialog, v),
				(dialog, v) -> dismissDialog(dialog, v), true);
	}

	private void submitOrderAction(final int action, final String orderId, Dialog dialog, View v) {
		// The confirm dialog closes before the loading dialog takes its place. handleMessage
		// closes the loading dialog when the result arrives.
		dialog.dismiss();
		LoadingDialogUtils.getInstance().showLoading(getContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result;
				// Any value other than 0 is sent as a completion, so only the two tag values from
				// bindOrderData are expected here.
				if (action == 0) {
					result = IntegralOrderApi.deleteOrder(UserPrefs.getUserId(getContext()), orderId);
				} else {
					result = IntegralOrderApi.completeOrder(UserPrefs.getUserId(getContext()), orderId);
				}
				int code = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Only code 100 is posted with what 1 and the action in arg1, which lets
				// handleMessage close or refresh the screen. Other codes go through
				// MessageUtils.sendMessage with the server message.
				if (100 == code) {
					MessageUtils.sendMessageWithWhat(getHandler(), 1, action, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	private static void dismissDialog(Dialog dialog, View v) {
		dialog.dismiss();
	}

	/**
	 * The network call runs off the main thread. The order ID comes from the intent extra orderId
	 * and the user ID from UserPrefs.
	 */
	private void loadOrderDetail() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取数据
				String json = IntegralOrderApi.orderDetail(UserPrefs.getUserId(getContext()),
						getIntent().getStringExtra("orderId"));
				int code = JsonUtils.getResultCode(json);
				// The model is parsed only on code 100. On any other code, orderDetail keeps its
				// previous value, or stays null on the first load.
				if (100 == code) {
					orderDetail = new OrderDetailModel(json).parse();
				}
				// The code travels as arg1 of a what 0 message, which handleMessage maps to a load
				// state.
				MessageUtils.sendMessageWithWhat(getHandler(), 0, code, "");
			}
		}).start();
	}

	private void bindOrderData() {
		nameTextView.setText(
				String.format(getString(R.string.ua_format_receive_name), orderDetail.getAddressInfo().getConsignee()));
		telTextView.setText(orderDetail.getAddressInfo().getTelPhone());
		// Province, city, district and street detail are joined with no separators between them.
		addressTextView.setText(orderDetail.getAddressInfo().getProvinceName() + orderDetail.getAddressInfo().getCityName()
				+ orderDetail.getAddressInfo().getDistrictName() + orderDetail.getAddressInfo().getAddressDetail());
		snTextView.setText(String.format(getString(R.string.order_number), orderDetail.getOrderSn()));
		stateTextView.setText(orderDetail.getStateText());
		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, orderDetail.getGoodsPhoto(),
				photoImageView);
		goodsNameTextView.setText(orderDetail.getGoodsName());
		// Each spec line shows its name and value through specification_value, and the line is
		// hidden when the spec name is empty.
		if (TextUtils.isEmpty(orderDetail.getSpecName1())) {
			goodsValue1TextView.setVisibility(View.GONE);
		} else {
			goodsValue1TextView.setText(String.format(getString(R.string.specification_value),
					orderDetail.getSpecName1(), orderDetail.getSpecValue1()));
		}
		if (TextUtils.isEmpty(orderDetail.getSpecName2())) {
			goodsValue2TextView.setVisibility(View.GONE);
		} else {
			goodsValue2TextView.setText(String.format(getString(R.string.specification_value),
					orderDetail.getSpecName2(), orderDetail.getSpecValue2()));
		}
		// A quantity of 3 is shown as x3.
		goodsNumTextView.setText("x" + orderDetail.getGoodsNum());
		goodsScoreTextView.setText(String.format(getString(R.string.shops_goods_integral), orderDetail.getGoodsScore()));
		totalScoreTextView.setText(String.format(getString(R.string.total_score), orderDetail.getTotalScore()));
		timeTextView.setText(orderDetail.getAddTime());
		// With an express number, the number line shows it followed by the company name in
		// brackets; number 123 with name Post gives 123(Post). The company also gets its own line.
		// Without a number, both logistics rows are hidden.
		if (!TextUtils.isEmpty(orderDetail.getExpressNum())) {
			logisticsLinearLayout.setVisibility(View.VISIBLE);
			logisticsNameLinearLayout.setVisibility(View.VISIBLE);
			logisticsNumberTextView
					.setText(orderDetail.getExpressNum() + "(" + orderDetail.getExpressName() + ")");
			logisticsNameTextView.setText(orderDetail.getExpressName());
		} else {
			logisticsLinearLayout.setVisibility(View.GONE);
			logisticsNameLinearLayout.setVisibility(View.GONE);
		}
		memoTextView.setText(orderDetail.getMemo());
		// 根据订单状态显示操作按钮
		switch (orderDetail.getOrderState()) {
		// State 1 has no action. State 2 offers confirm-receipt with tag 1, and state 3 offers
		// delete with tag 0, matching the cases in onClick. Any other state leaves the button row
		// as it was.
		case "1":
			orderBtnLinearLayout.setVisibility(View.GONE);
			break;
		case "2":
			orderBtnLinearLayout.setVisibility(View.VISIBLE);
			btnTextView.setText(R.string.sure_received);
			btnTextView.setTag(1);
			break;
		case "3":
			orderBtnLinearLayout.setVisibility(View.VISIBLE);
			btnTextView.setText(R.string.delete);
			btnTextView.setTag(0);
			break;
		default:
			break;
		}
	}
}
