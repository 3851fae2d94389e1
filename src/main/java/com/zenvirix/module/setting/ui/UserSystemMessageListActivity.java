/*
 * Lists the user's system messages page by page through RefreshListActivity, whose loadPage
 * fetches and parses each page. Tapping an unread message first marks it read on the server and
 * only then opens its target, while read messages open at once. A long press deletes one message
 * and the top-bar clear-all link empties the list, each after a confirmation dialog. Every server
 * call runs on its own thread and posts to handleMessage, which uses what 3 for read, 1 for a
 * single delete, 2 for clear-all and 100 for failures, and refreshes the clear-all link's
 * visibility each time.
 */
package com.zenvirix.module.setting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.f.DialogClickListener;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.module.setting.SettingApi;
import com.zenvirix.module.setting.adapter.SystemMessageAdapter;
import com.zenvirix.module.setting.model.SystemMessage;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.shoporder.ShopOrderDetailActivity;
import com.zenvirix.paotui.ui.user.UserWalletActivity;
import com.zenvirix.paotui.ui.user.UserWithdrawalsListActivity;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 系统消息
 *
 */
public class UserSystemMessageListActivity
		extends RefreshListActivity<SystemMessage>
		implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Kept so handleMessage can call notifyDataSetChanged after it edits getItems() in place.
	 */
	private SystemMessageAdapter messageAdapter;
	private TextView clearAllText;

	@Override
	protected void initTitle() {
		setTitleText(R.string.system_message);
		DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
		clearAllText = topBar.getMoreView();
		clearAllText.setText(R.string.clear_all);
		clearAllText.setTextColor(getResources().getColor(R.color.white));
		// Hidden at first; handleMessage shows it once items exist. The click listener sits on the
		// whole more-layout, whose id onClick checks.
		clearAllText.setVisibility(View.GONE);
		topBar.getMoreLayout().setOnClickListener(this);
	}

	@Override
	protected List<SystemMessage> loadPage(int pageIndex) {
		// Called with the page index supplied by the base class; SystemMessage.parseList turns the
		// raw server string into a list.
		String userId = UserPrefs.getUserId(getPageContext());
		String result = UserApi.systemList(userId, pageIndex);
		return new SystemMessage(result).parseList();
	}

	@Override
	protected BaseAdapter createAdapter(List<SystemMessage> items) {
		messageAdapter = new SystemMessageAdapter(getPageContext(), items);
		return messageAdapter;
	}

	@Override
	protected void onItemClicked(int position) {
		// A read state of "0" means unread here; any other value, including null, skips the server
		// call and opens the target directly.
		if ("0".equals(getItems().get(position).getReadState())) {
			markAsRead(getItems().get(position).getMessageId(), position);

		} else {
			openMessageTarget(position);
		}
	}

	private void markAsRead(final String messageId, final int position) {
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String result = SettingApi.markMessageRead(userId, messageId);
				int code = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Success carries the list position, so handleMessage can mark that row read and
				// open its target under what 3.
				if (100 == code) {
					MessageUtils.sendMessageWithWhat(getHandler(), 3, position, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void onLoadingHidden() {
		super.onLoadingHidden();
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the ListView include header views, so a press on a header or past the
		// last item is rejected. E.g. with one header and five items, positions 1 to 5 pass and
		// position 3 maps to item 2.
		if ((position < getListView().getHeaderViewsCount())
				|| (position > (getItems().size() - 1 + getListView().getHeaderViewsCount()))) {
			getListView().onRefreshComplete();
			return false;
		}
		position = position - getListView().getHeaderViewsCount();
		confirmDelete(position, getString(R.string.quit_delete));

		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hh_ll_top_more) {
			// Nothing is asked when the list is empty or not yet loaded.
			if ((getItems() == null) || (getItems().size() <= 0)) {
				return;
			}
			confirmDelete(-1, getString(R.string.quit_clear));
		}
	}

	/**
	 * A position of -1 means clear everything; any other value is an index into getItems() for a
	 * single delete.
	 */
	private void confirmDelete(final int position, String message) {
		DialogUtils.showConfirmDialog(getPageContext(), message, new DialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				if (-1 == position) {
					// 清空系统消息
					clearAllMessages();
				} else {
					// 删除某一条系统消息
					deleteMessage(position);
				}
			}
		}, new DialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	private void deleteMessage(final int position) {
		// The message id is read on the UI thread before the request, and the position travels
		// back in arg2 so handleMessage removes the same index.
		final String messageId = getItems().get(position).getMessageId();
		final String userId = UserPrefs.getUserId(getPageContext());
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.deleting,
				false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = SettingApi.deleteMessage(messageId, userId);
				int resultCode = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				if (resultCode == 100) {
					Message message = getHandler().obtainMessage();
					message.what = 1;
					message.arg1 = resultCode;
					message.arg2 = position;
					message.obj = msg;
					sendMessage(message);
				} else {
					MessageUtils.sendMessage(getHandler(), resultCode, msg);
				}
			}
		}).start();
	}

	private void clearAllMessages() {
		final String userId = UserPrefs.getUserId(getPageContext());
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.deleting,
				false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = SettingApi.clearAllMessages(userId);

				int resultCode = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				if (resultCode == 100) {
					Message message = getHandler().obtainMessage();
					message.what = 2;
					message.arg1 = resultCode;
					message.obj = msg;
					sendMessage(message);
				} else {
					MessageUtils.sendMessage(getHandler(), resultCode, msg);
				}
			}
		}).start();
	}

	private void openMessageTarget(int position) {

		// Types route to screens: "0" and any unknown type open the message URL in a web view, and
		// the listed order types open order detail by orderId. "11" opens the shop order detail,
		// "3" the wallet and "1" the withdrawal list.
		switch (getItems().get(position).getType()) {

			case "0":
				// web网页链接
				Intent webIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
				webIntent.putExtra("title", getString(R.string.system_message));
				webIntent.putExtra("url", getItems().get(position).getUrl());
				startActivity(webIntent);
				break;
			case "19":
			case "8":
			case "7":
			case "5":
				// 跳转订单详情
				Intent orderIntent = new Intent(getPageContext(), OrderDetailActivity.class);
				orderIntent.putExtra("orderId", getItems().get(position).getOrderId());
				startActivity(orderIntent);
				break;
			case "11":
				// 跳转商家订单详情
				Intent shopOrderIntent = new Intent(getPageContext(), ShopOrderDetailActivity.class);
				shopOrderIntent.putExtra("orderId", getItems().get(position).getOrderId());
				startActivity(shopOrderIntent);
				break;
			case "3":
				// 跳转钱包
				startActivity(new Intent(getPageContext(), UserWalletActivity.class));
				break;
			case "1":
				//跳转到提现记录
				startActivity(new Intent(getPageContext(),UserWithdrawalsListActivity.class));
				break;

			default:
				Intent defaultWebIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
				defaultWebIntent.putExtra("title", getString(R.string.system_message));
				defaultWebIntent.putExtra("url", getItems().get(position).getUrl());
				startActivity(defaultWebIntent);
				break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// The base handler runs first; then, for every message, the loading dialog is closed and
		// the clear-all link is shown or hidden by whether items remain.
		super.handleMessage(msg);
		LoadingDialogUtils.getInstance().dismissLoading();
		if ((getItems() != null) && (getItems().size() > 0)) {
			clearAllText.setVisibility(View.VISIBLE);
		} else {
			clearAllText.setVisibility(View.GONE);
		}
		switch (msg.what) {

			case 3:
				// arg1 holds the position sent by markAsRead; the row is marked "1" locally
				// without reloading.
				getItems().get(msg.arg1).setReadState("1");
				messageAdapter.notifyDataSetChanged();
				openMessageTarget(msg.arg1);
				break;

			case 1:
				LoadingDialogUtils.getInstance().showMessage(getPageContext(),
						(String) msg.obj);
				// Removal is by the index captured when the delete was requested, and an emptied
				// list switches to the no-data state.
				getItems().remove(msg.arg2);
				messageAdapter.notifyDataSetChanged();
				if (getItems().size() == 0) {
					showState(LoadState.NODATA);
					clearAllText.setVisibility(View.GONE);
				}
				break;
			case 2:
				LoadingDialogUtils.getInstance().showMessage(getPageContext(),
						(String) msg.obj);
				getItems().clear();
				messageAdapter.notifyDataSetChanged();
				clearAllText.setVisibility(View.GONE);
				showState(LoadState.NODATA);
				break;
			case 100:
				// An arg1 of -1 shows the network-error string; otherwise the server message is
				// shown.
				if (msg.arg1 != -1) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							(String) msg.obj);
				} else {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							R.string.hh_net_error);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected int getTotalCount() {
		// Fixed at 30 regardless of what the server returns.
		return 30;
	}
}
