/*
 * Lists a user's orders for one order state, paging through OrderApi.orderList 30 at a time via
 * BaseListFragment, and acts on the row buttons reported by OrderListAdapter. Cancel and delete
 * ask for confirmation, call the API on a background thread, and report back through handler
 * messages. On success the server message is shown and page 1 is reloaded. Pay, detail and comment
 * screens are opened with request code 1, and an OK result from them reloads page 1. Reorder posts
 * a sticky RouteInfo and closes the activity, and a sticky FlagHolder event switches matching
 * order-state lists to the loading state.
 */
package com.zenvirix.paotui.fragment.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.order.OrderListAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.rider.OrderDetail;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.order.OrderCommentActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseListFragment<OrderDetail> implements OnItemButtonClickListener {
    /**
     * True until onBaseViewAttached runs; until then onPayResult returns early and leaves the
     * sticky event posted.
     */
    private boolean initialLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume is guarded by isRegistered; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setupViews() {
        getLoadingView().setStateClickListener(LoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(LoadState.LOADING);
            }
        }, false);


        // Clears the top area so only the list is shown.
        getTopLayout().removeAllViews();
    }


    // 订单列表
    @Override
    protected List<OrderDetail> loadPage(int pageIndex) {
        // Runs on the base class's background thread. The user id and order state come from the
        // arguments, not from UserPrefs.
        String result = OrderApi.orderList(getArguments().getString("userId"), pageIndex,
                getArguments().getString("orderState"));
        return new OrderDetail(result).parseOrders();
    }

    @Override
    public void onBaseViewAttached() {
        super.onBaseViewAttached();
        getListView().setDividerHeight(0);
        // From here on, FlagHolder events are handled instead of ignored.
        initialLoad = false;
    }

    @Override
    protected void onItemSelected(int position) {
        Intent intent = new Intent(getPageContext(), OrderDetailActivity.class);
        // The position is already shifted past the header rows by BaseListFragment, so it indexes
        // getItems() directly.
        intent.putExtra("orderId", getItems().get(position).getOrderId());
        // Request code 1 makes onActivityResult reload page 1 when the detail screen returns
        // RESULT_OK.
        startActivityForResult(intent, 1);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPayResult(Payloads.FlagHolder flag) {
        LogUtils.log("Dev", "refresh111111================");
        if (initialLoad) {
            return;
        }
        String orderflag = getArguments().getString("orderState");
        // A true flag switches lists with order state "0" or "3" to loading; a false flag switches
        // those with "0" or "1".
        if (flag.getFlag()) {
            if ("0".equals(orderflag) || "3".equals(orderflag)) {
                showState(LoadState.LOADING);
            }
        } else {
            if ("0".equals(orderflag) || "1".equals(orderflag)) {
                showState(LoadState.LOADING);
            }

        }
        // Removed after handling so the same event is not delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(flag);
    }

    @Override
    public void onButtonClick(int position, View view) {
        // The position comes from OrderListAdapter and indexes getItems(); the id of the tapped
        // view picks the action.
        switch (view.getId()) {
            // 支付运费
            case R.id.tv_order_pay:
                openPayPage(getItems().get(position).getOrderSn(), getItems().get(position).getActualAmount());
                break;
            // 取消
            case R.id.tv_order_cancel:
                confirmCancelOrder(getItems().get(position).getOrderId());
                break;
            // 再来一单
            case R.id.tv_order_again:
                repurchase(getItems().get(position));
                break;
            // 联系骑手
            case R.id.ll_order_rider_telphone:
                dialPhone(getItems().get(position).getLoginName());
                break;
            // 评价
            case R.id.tv_order_comment:
                openCommentPage(getItems().get(position).getOrderId());
                break;
            // 删除
            case R.id.tv_order_delete:
                confirmDeleteOrder(getItems().get(position).getOrderId());
                break;
            default:
                break;
        }

    }

    /**
     * 联系人
     *
     * @param telphone
     */
    private void dialPhone(String telphone) {
        // ACTION_DIAL only opens the dialer with the number filled in, using the order's
        // getLoginName value as that number.
        Uri uri = Uri.parse("tel:" + telphone);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Cancel order
     *
     * @param orderId 取消订单
     */
    private void confirmCancelOrder(final String orderId) {
        // The first callback runs cancelOrder and the second only closes the dialog.
        DialogUtils.showConfirmDialog(getPageContext(),
                getResources().getString(R.string.cancel_order_tip),
                (dialog, view) -> cancelOrder(orderId, dialog, view),
                (dialog, view) -> dismissCancelDialog(dialog, view), true);
    }

    private void cancelOrder(String orderId, Dialog dialog, View view) {
        // The dialog is closed and the loading dialog shown before the request, and handleMessage
        // dismisses the loading dialog.
        dialog.dismiss();
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = OrderApi.cancelOrder(UserPrefs.getUserId(getPageContext()), orderId);
                int resultCode = JsonUtils.getResultCode(result);
                String msg = MessageUtils.getMsg(result);
                if (100 == resultCode) {
                    // Result code 100 is sent as what 0, which shows the server message and
                    // reloads page 1. Any other code goes through MessageUtils.sendMessage.
                    MessageUtils.sendMessageWithWhat(getHandler(), 0, resultCode, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    private static void dismissCancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void openPayPage(String orderSN, String sum) {
        Intent intent = new Intent(getPageContext(), PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_sn", orderSN);
        bundle.putString("money", sum);
        // The pay screen reads its values from a Bundle stored under the "bundle" extra, not from
        // top-level extras.
        bundle.putInt("mark", 1);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 1);
    }

    private void repurchase(OrderDetail orderDetail) {
        PoiAddress start = new PoiAddress();
        start.setLatitude(orderDetail.getPickLatitude());
        start.setLongitude(orderDetail.getPickLongitude());
        start.setAddress(orderDetail.getPickAddressDetail());
        start.setExtra(orderDetail.getPickAddressDetail());
        start.setName(orderDetail.getPickLocationAddress());
        start.setConsignee(orderDetail.getPickConsignee());
        start.setTelPhone(orderDetail.getPickTelephone());

        PoiAddress end = new PoiAddress();
        end.setLatitude(orderDetail.getSendLatitude());
        end.setLongitude(orderDetail.getSendLongitude());
        end.setAddress(orderDetail.getSendAddressDetail());
        end.setExtra(orderDetail.getSendAddressDetail());
        end.setName(orderDetail.getSendLocationAddress());
        end.setConsignee(orderDetail.getSendConsignee());
        end.setTelPhone(orderDetail.getSendTelephone());

        // Order type is shifted down by one. Example: "2" gives 1, and a value that falls back to
        // the default 1 gives 0.
        int type = NumberUtils.parseIntOrDefault(orderDetail.getOrderType(), 1) - 1;

        Payloads.RouteInfo routeInfo = new Payloads.RouteInfo(start, end, type, orderDetail.getNearby());

        // Sticky, so a subscriber that registers after this activity finishes still receives the
        // route.
        EventBus.getDefault().postSticky(routeInfo);
        getActivity().finish();

    }

    // 评价
    private void openCommentPage(String orderId) {
        Intent intent = new Intent(getPageContext(), OrderCommentActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 1);
    }

    /**
     * Confirm delete order
     *
     * @param orderId 删除订单
     */
    private void confirmDeleteOrder(final String orderId) {
        DialogUtils.showConfirmDialog(getPageContext(),
                getResources().getString(R.string.delete_order_tip),
                (dialog, view) -> deleteOrder(orderId, dialog, view),
                (dialog, view) -> dismissDeleteDialog(dialog, view), true);
    }

    /**
     * Same flow as cancelOrder, but it calls OrderApi.deleteOrder.
     */
    private void deleteOrder(String orderId, Dialog dialog, View view) {
        dialog.dismiss();
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = OrderApi.deleteOrder(UserPrefs.getUserId(getPageContext()), orderId);
                int resultCode = JsonUtils.getResultCode(result);
                String msg = MessageUtils.getMsg(result);
                if (100 == resultCode) {
                    MessageUtils.sendMessageWithWhat(getHandler(), 0, resultCode, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    private static void dismissDeleteDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by the detail, pay and comment screens, so an OK result from
        // any of them reloads page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            onRefresh();
        }
    }

    @Override
    protected BaseAdapter createAdapter(List<OrderDetail> list) {
        return new OrderListAdapter(getPageContext(), list, this);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class handles page messages first. The loading dialog is then dismissed for
        // every message, page loads included.
        super.handleMessage(msg);
        LoadingDialogUtils.getInstance().dismissLoading();
        switch (msg.what) {
            case 0:
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                onRefresh();
                break;
            case 100:
                // An arg1 of -1 shows the network-error text; otherwise the message carried in obj
                // is shown.
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getPageSize() {
        // Compared by BaseListFragment with each page's size to decide whether another page may
        // exist.
        return 30;
    }
}
