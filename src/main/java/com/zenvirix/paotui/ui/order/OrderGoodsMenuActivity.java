/*
 * Shows the goods list that a rider (extra riderId) has prepared for the current user, and lets
 * the user pay for it online or mark it as paid offline. refresh loads and parses the list on a
 * worker thread into the payment field and then signals what 0. handleMessage then picks the load
 * state and fills the rows. Online payment opens PayActivity with the pay sn and amount, and a
 * RESULT_OK from it finishes this page. Offline payment posts the order id from a worker thread,
 * and its result arrives as what 100.
 */
package com.zenvirix.paotui.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.rider.GoodsItem;
import com.zenvirix.paotui.rider.OrderPayment;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 扫骑手二维码后的商品清单: 在线支付(PayActivity，mark 2)或线下已付款(order/underlinepay)
 */
public class OrderGoodsMenuActivity extends BaseLoadingActivity implements View.OnClickListener {

    private LinearLayout goodsListLayout;
    private TextView amountView;
    private TextView payOnlineView;
    private TextView payOfflineView;
    /**
     * Written by the refresh worker and read on the main thread after the what 0 message. It holds
     * the result code, goods, amount, pay sn and order id that the other methods use.
     */
    private OrderPayment payment;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.goods_menu_title);
        return false;
    }

    @Override
    public void refresh() {
        final String userId = UserPrefs.getUserId(getPageContext());
        final String riderId = getIntent().getStringExtra("riderId");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole parsed response, including its code, is stored before the message is
                // sent, so handleMessage reads the code from this field rather than from the
                // message.
                payment = new OrderPayment(OrderApi.goodsMenu(userId, riderId)).parseResponse();
                sendWhat(0);
            }
        }).start();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_order_goods_menu, null);
        goodsListLayout = findView(view, R.id.ll_goods_menu_list);
        amountView = findView(view, R.id.tv_goods_menu_amount);
        payOnlineView = findView(view, R.id.tv_goods_menu_pay_online);
        payOfflineView = findView(view, R.id.tv_goods_menu_pay_offline);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
    }

    @Override
    public void onLoadingHidden() {
        payOnlineView.setOnClickListener(this);
        payOfflineView.setOnClickListener(this);
    }

    private void showGoods() {
        // Clearing first stops rows from piling up when a later load shows the list again.
        goodsListLayout.removeAllViews();
        for (GoodsItem item : payment.getGoods()) {
            View view = View.inflate(getPageContext(), R.layout.item_order_detail_menu_list, null);
            TextView nameView = findView(view, R.id.tv_order_detail_goods_name);
            TextView priceView = findView(view, R.id.tv_order_detail_goods_price);
            nameView.setText(item.getGoodsName());
            priceView.setText(getString(R.string.rmb_price, item.getGoodsPrice()));
            goodsListLayout.addView(view);
        }
        amountView.setText(getString(R.string.menu_goods_price, payment.getAmount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goods_menu_pay_online:
                Intent intent = new Intent(getPageContext(), PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_sn", payment.getPaySn());
                bundle.putString("money", payment.getAmount());
                bundle.putInt("mark", 2);// 1.普通订单，2.物品支付订单
                intent.putExtra("bundle", bundle);
                // Request code 1 is matched in onActivityResult, which closes this page once the
                // payment succeeds.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_goods_menu_pay_offline:
                payOffline();
                break;
            default:
                break;
        }
    }

    private void payOffline() {
        final String userId = UserPrefs.getUserId(getPageContext());
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the order id from the loaded payment is sent; the reply comes back to
                // handleMessage as what 100.
                String json = OrderApi.underlinePay(userId, payment.getOrderId());
                MessageUtils.sendMessage(getHandler(), JsonUtils.getResultCode(json), MessageUtils.getMsg(json));
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled payment, keeps the list open so the user can
        // choose again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 100 显示清单，-1 加载失败，其余(101)为没有待支付的商品
                if (payment.getCode() == 100) {
                    showState(LoadState.SUCCESS);
                    showGoods();
                } else if (payment.getCode() == -1) {
                    showState(LoadState.FAILED);
                } else {
                    showState(LoadState.NODATA);
                }
                break;
            // Offline payment result: arg1 is the code and obj is the server message, and -1 shows
            // the network error toast instead of the message.
            case 100:
                LoadingDialogUtils.getInstance().dismissLoading();
                if (msg.arg1 == -1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                    break;
                }
                LoadingDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Only code 100 finishes with RESULT_OK; other codes leave both pay buttons
                // usable.
                if (msg.arg1 == 100) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
