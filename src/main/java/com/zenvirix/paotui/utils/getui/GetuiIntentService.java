/*
 * Handles callbacks from the Getui push SDK. When a client id arrives for a logged-in user, it is
 * saved in UserPrefs and sent to the server on a background thread. Pass-through payloads are
 * decoded to text and parsed by PushMessage. Type -1 opens PackageNoSameActivity at once. Any
 * other type becomes a system notification whose tap target createClickIntent picks from the type.
 */
package com.zenvirix.paotui.utils.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.LogUtils;
import com.zenvirix.module.setting.SettingApi;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.PackageNoSameActivity;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.shoporder.ShopOrderDetailActivity;
import com.zenvirix.paotui.ui.user.UserWalletActivity;
import com.zenvirix.paotui.ui.user.UserWithdrawalsListActivity;
import com.zenvirix.paotui.utils.UserPrefs;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {
	private static final String TAG = GetuiIntentService.class.getSimpleName();

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		LogUtils.log(TAG, "onReceiveServicePid==");
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		LogUtils.log(TAG, "onReceiveClientId==" + clientid);
		// With no logged-in user or an empty id, nothing is stored or reported here.
		if (UserPrefs.isLoggedIn(context) && !TextUtils.isEmpty(clientid)) {
			UserPrefs.putString(context, "clientid", clientid);
			reportClientId(context, clientid);
		}
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		LogUtils.log(TAG, "onReceiveMessageData==");
		String taskId = msg.getTaskId();
		String messageId = msg.getMessageId();
		byte[] payload = msg.getPayload();

		// Acknowledges the message to the push service by its task and message ids; the returned
		// flag is only logged, and the payload is handled either way.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context,
				taskId, messageId, 90001);
		Log.i(TAG,"第三方回执接口调用=="+ (result ? "成功" : "失败"));
		if (payload != null) {
			// Decodes with the platform default charset.
			String data = new String(payload);
			LogUtils.log(TAG, "MessageData==" + data);
			try {
				// parse catches JSON errors itself and keeps the default fields, so malformed text
				// arrives here as type 0 with null title and content; the catch below covers
				// failures after parsing, such as starting the activity.
				PushMessage message = new PushMessage().parse(data);
				if (-1 == message.getType()) {
					Intent intent = new Intent(context, PackageNoSameActivity.class);
					// An activity started from a service context, outside any activity task, needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					showNotification(context, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {

	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}

	@Override
	public void onNotificationMessageArrived(Context context,
											 GTNotificationMessage gtNotificationMessage) {

	}

	@Override
	public void onNotificationMessageClicked(Context context,
											 GTNotificationMessage gtNotificationMessage) {

	}

	private void showNotification(Context context, PushMessage message) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras the latest message overwrites; FLAG_IMMUTABLE gives the mutability flag
		// Android 12 and later require.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				createClickIntent(context, message),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// From Android 8.0 a notification needs a channel; creating a channel whose id already
		// exists does not fail, so this runs on every message.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(
					"com.zenvirix.paotui",
					getString(R.string.hint_notice),
					NotificationManager.IMPORTANCE_HIGH);
			if (null != notificationManager) {
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}

		Notification.Builder builder = new Notification.Builder(context)
				.setAutoCancel(true).setContentTitle(message.getTitle())
				.setContentText(message.getContent())
				.setContentIntent(pendingIntent)
				.setTicker(getString(R.string.hint_new_msg))
				.setSmallIcon(R.mipmap.logo)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
				.setWhen(System.currentTimeMillis());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Must match the channel id created above, or Android 8.0 and later will not show the
			// notification.
			builder.setChannelId("com.zenvirix.paotui");
		}

		Notification notification = builder.getNotification();
		// Adds default sound, vibration and lights; on Android 8.0 and later the channel's
		// settings govern these instead.
		notification.defaults = Notification.DEFAULT_ALL;
		if (notificationManager != null) {
			// The fixed id 1 makes each new notification replace the one before rather than stack.
			notificationManager.notify(1, notification);
		}
	}

	/**
	 * Maps the message type to the screen opened on tap. Types 5, 19, 7 and 8 open
	 * OrderDetailActivity, and 11 opens ShopOrderDetailActivity, each with logoid as the order id.
	 * Types 1 and 3 open their activities without extras, and 0 and every unlisted type open the
	 * web view on info_url. For example, type 8 with logoid 42 gives OrderDetailActivity with
	 * orderId "42".
	 */
	private Intent createClickIntent(Context context, PushMessage message) {
		int type = message.getType();
		Intent intent;
		switch (type) {
			case 0:
				intent = new Intent(context, WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.system_message));
				intent.putExtra("url", message.getInfoUrl());
				break;
			case 1:
				intent = new Intent(context, UserWithdrawalsListActivity.class);
				break;
			case 3:
				intent = new Intent(context, UserWalletActivity.class);
				break;
			case 5:
			case 19:
				intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderId", String.valueOf(message.getLogoId()));
				break;
			case 7:
			case 8:
				intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderId", String.valueOf(message.getLogoId()));
				break;
			case 11:
				intent = new Intent(context, ShopOrderDetailActivity.class);
				intent.putExtra("orderId", String.valueOf(message.getLogoId()));
				break;
			default:
				intent = new Intent(context, WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.system_message));
				intent.putExtra("url", message.getInfoUrl());
				break;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Reads the user id on the calling thread, then uploads both ids on a new thread so the
	 * network call stays off the caller; the result is not checked and nothing retries here.
	 */
	private void reportClientId(Context context, final String clientId) {
		final String userId = UserPrefs.getUserId(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SettingApi.updateClientId(userId, clientId);
			}
		}).start();
	}
}
