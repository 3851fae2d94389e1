/*
 * A paged list of integral orders. loadPage fetches 30 orders at a time for the userId and
 * orderState held in the fragment arguments. ShopOrderListAdapter gets this fragment as its
 * row-button listener. Tapping a row opens the order detail screen, and the list refreshes if that
 * screen returns RESULT_OK. A row button tagged 0 (delete) or 1 (confirm receipt) first shows a
 * confirm dialog. On confirm, the API call runs on a new thread and reports back through the
 * fragment's handler, and handleMessage shows a toast and refreshes on success.
 */
package com.zenvirix.paotui.ui.order2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.shoporder.ShopOrderListAdapter;
import com.zenvirix.paotui.api.IntegralOrderApi;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.fragment.list.BaseListFragment;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.order.IntegralOrder;
import com.zenvirix.paotui.ui.shoporder.ShopOrderDetailActivity;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

public class OrderListFragment extends BaseListFragment<IntegralOrder> implements OnItemButtonClickListener {

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	protected void setupViews() {
		// Tapping the no-data view switches the loading view back to its loading state.
		getLoadingView().setStateClickListener(LoadState.NODATA, view -> showState(LoadState.LOADING), false);
		getTopLayout().removeAllViews();
	}

	@Override
	protected List<IntegralOrder> loadPage(int page) {
		String result = IntegralOrderApi.orderList(getArguments().getString("userId"), page, getArguments().getString("orderState"));
		IntegralOrder order = new IntegralOrder(result);
		return order.parseOrders();
	}

	@Override
	public void onBaseViewAttached() {
		super.onBaseViewAttached();
		// A divider height of 0 draws no gap between order rows.
		getListView().setDividerHeight(0);
	}

	@Override
	protected BaseAdapter createAdapter(List<IntegralOrder> items) {
		return new ShopOrderListAdapter(getPageContext(), items, this);
	}

	@Override
	protected void onItemSelected(int position) {
		Intent intent = new Intent(getPageContext(), ShopOrderDetailActivity.class);
		intent.putExtra("orderId", getItems().get(position).getIntegralOrderId());
		// Request code 1 ties this launch to the refresh in onActivityResult.
		startActivityForResult(intent, 1);
	}


	@Override
	public void onButtonClick(int position, View v) {
		// The button's tag must be an Integer: 0 asks to delete the order, 1 to confirm receipt,
		// and any other value does nothing.
		switch ((Integer) v.getTag()) {
			case 0:
				showConfirmDialog(0, getItems().get(position).getIntegralOrderId(), R.string.ua_sure_delete);
				break;
			case 1:
				showConfirmDialog(1, getItems().get(position).getIntegralOrderId(), R.string.is_sure_received);
				break;
		}
	}

	private void showConfirmDialog(int action, String orderId, int messageRes) {
		// Confirming runs requestOrderAction with the chosen action; cancelling only closes the
		// dialog.
		DialogUtils.showConfirmDialog(getPageContext(), getResources().getString(messageRes), (dialog, view) -> requestOrderAction(action, orderId, dialog, view), OrderListFragment::dismissDialog, true);
	}

	/**
	 * The dialog is closed and the loading indicator shown on the calling thread, and the API call
	 * then runs on a new thread. The result comes back through the handler, so the UI is touched
	 * only in handleMessage.
	 */
	private void requestOrderAction(final int action, final String orderId, Dialog dialog, View view) {
		dialog.dismiss();
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				// Action 0 deletes the order; any other value completes it.
				if (action == 0) {
					result = IntegralOrderApi.deleteOrder(UserPrefs.getUserId(getPageContext()), orderId);
				} else {
					result = IntegralOrderApi.completeOrder(UserPrefs.getUserId(getPageContext()), orderId);
				}
				int code = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Success is posted with what 0 and the server message. Any other code goes
				// through MessageUtils.sendMessage with the code and message.
				if (100 == code) {
					MessageUtils.sendMessageWithWhat(getHandler(), 0, code, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	/**
	 * Static cancel action matching the dialog's callback shape; it only closes the dialog.
	 */
	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 returning RESULT_OK reloads the list; a cancelled detail screen leaves it
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					onRefresh();
					break;
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The loading indicator is closed first for every message, before the outcome is checked.
		LoadingDialogUtils.getInstance().dismissLoading();
		switch (msg.what) {
			case 0:
				LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				onRefresh();
				break;
			case 100:
				// An arg1 of -1 shows the generic network-error text; any other value shows the
				// server's message.
				if (-1 == msg.arg1) {
					LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				} else {
					LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				}
				break;
		}
	}

}
