/*
 * Shows the signed-in user's profile page: cached profile data, order and message badges, phone
 * and WX_CHAT binding rows, and links to the other user screens. After login, onBaseViewAttached
 * draws the info cached in UserPrefs and asks the server for fresh data. onResume and
 * onHiddenChanged do the same refresh. Each refresh runs UserApi on a worker thread and posts
 * message 0. handleMessage saves a successful result to UserPrefs, then bindUserInfo reads it back
 * from prefs and redraws. onClick starts the other screens, onActivityResult handles what three of
 * them return, and the LoginCallback methods chain the WX_CHAT login into a bind request.
 */
package com.zenvirix.paotui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.fragment.LayoutFragment;
import com.zenvirix.module.address.ui.UserAddressListActivity;
import com.zenvirix.module.setting.ui.SettingIndexActivity;
import com.zenvirix.module.setting.ui.UserSystemMessageListActivity;
import com.zenvirix.module.b.a.LoginCallback;
import com.zenvirix.module.b.c.ThirdLoginManager;
import com.zenvirix.module.b.b.ThirdLoginModel;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.constant.Permissions;
import com.zenvirix.paotui.model.UserCenterInfo;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.order.OrderGoodsMenuActivity;
import com.zenvirix.paotui.ui.order.UserOrderActivity;
import com.zenvirix.paotui.ui.shoporder.ShopOrderListActivity;
import com.zenvirix.paotui.ui.shops.ShopsHomeIndexActivity;
import com.zenvirix.paotui.ui.user.UserCouponActivity;
import com.zenvirix.paotui.ui.user.UserEditUserInfoActivity;
import com.zenvirix.paotui.ui.user.UserEditUserInfoPhoneActivity;
import com.zenvirix.paotui.ui.user.UserIntegralLevelActivity;
import com.zenvirix.paotui.ui.user.UserInvitationActivity;
import com.zenvirix.paotui.ui.user.UserWalletActivity;
import com.zenvirix.paotui.ui.user.WebViewUseHelpActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.image.ImageLoader;
import com.zenvirix.utils.qrcode.CaptureActivity;

/**
 * 我的页面
 */
public class ProfileFragment extends LayoutFragment implements OnClickListener, LoginCallback {

	private TextView tvIntegralShop;
	private TextView tvIntegralOrder;
	private TextView tvCustomTel;
	/**
	 * Last info read from prefs by bindUserInfo; it stays null until that runs, or when prefs hold
	 * nothing. onClick reads it to decide whether the WX_CHAT row should start a login.
	 */
	private UserCenterInfo userInfo;
	private ImageView imgHeadImg;
	private TextView tvNickname;
	private ImageView imgIntegralLevel;
	private LinearLayout llMyOrder;
	private FrameLayout flPendingPayment;
	private TextView tvPendingPaymentCount;
	private FrameLayout flPendingDeliver;
	private TextView tvPendingDeliverCount;
	private FrameLayout flPendingReceive;
	private TextView tvPendingReceiveCount;
	private FrameLayout flPendingEvaluate;
	private TextView tvPendingEvaluateCount;
	private TextView tvDiscount;
	private RelativeLayout rlDiscount;
	private FrameLayout flSystemMessage;
	private TextView tvSystemMessageCount;
	private TextView tvWallet;
	private ImageView imgSetting;
	private ImageView imgScan;
	private TextView tvAddress;
	private TextView tvAddressManager;
	private TextView tvInviteFriends;
	private TextView tvHelp;
	private LinearLayout llBindingPhone;
	private LinearLayout llBindingWechat;
	//1：未绑定，0：已绑定
	private String phoneType = "1";
	private TextView tvBindingPhone;
	private TextView tvBindingPhoneHint;
	private TextView tvBindingWechat;

	/**
	 * Inflates the layout and stores every view this class uses. Click listeners are attached
	 * later, in onLoadingHidden, so these views ignore taps until that runs.
	 */
	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_user_center, null);
		tvIntegralShop = findView(view, R.id.tv_user_center_integral_shop);
		tvIntegralOrder = findView(view, R.id.tv_user_center_integral_order);
		llBindingPhone = findView(view, R.id.ll_user_center_binging_phone);
		llBindingWechat = findView(view, R.id.ll_user_center_binging_wechat);
		tvBindingPhone = findView(view, R.id.tv_user_center_binging_phone);
		tvBindingPhoneHint = findView(view, R.id.tv_user_center_binging_phone_hint);
		tvBindingWechat = findView(view, R.id.tv_user_center_binging_wechat);
		imgHeadImg = findView(view, R.id.img_user_center_headimg);
		tvNickname = findView(view, R.id.tv_user_center_nickname);
		imgIntegralLevel = findView(view, R.id.tv_user_center_integral_level);
		llMyOrder = findView(view, R.id.ll_user_center_my_order);
		flPendingPayment = findView(view, R.id.fl_user_center_order_pending_payment);
		tvPendingPaymentCount = findView(view, R.id.tv_user_center_order_pending_payment_count);
		flPendingDeliver = findView(view, R.id.fl_user_center_order_pending_deliver);
		tvPendingDeliverCount = findView(view, R.id.tv_user_center_order_pending_deliver_count);
		flPendingReceive = findView(view, R.id.fl_user_center_order_pending_receive);
		tvPendingReceiveCount = findView(view, R.id.tv_user_center_order_pending_receive_count);
		flPendingEvaluate = findView(view, R.id.fl_user_center_order_pending_evaluate);
		tvPendingEvaluateCount = findView(view, R.id.tv_user_center_order_pending_evaluate_count);
		tvDiscount = findView(view, R.id.tv_user_center_discount);
		rlDiscount = findView(view, R.id.rl_user_center_discount);
		flSystemMessage = findView(view, R.id.fl_user_center_system_message);
		tvSystemMessageCount = findView(view, R.id.tv_user_center_system_message_count);
		tvWallet = findView(view, R.id.tv_user_center_wallet);
		imgSetting = findView(view, R.id.img_user_center_setting);
		imgScan = findView(view, R.id.img_user_center_scan);
		tvAddress = findView(view, R.id.tv_user_center_address);
		tvAddressManager = findView(view, R.id.tv_user_center_address_manager);
		tvInviteFriends = findView(view, R.id.tv_user_center_invite_friends);
		tvHelp = findView(view, R.id.tv_user_center_help);
		tvCustomTel = findView(view, R.id.tv_user_center_custom_tel);
		return view;
	}

	/**
	 * When logged in, the cached prefs data is drawn at once and then refreshed from the server.
	 * When logged out, only the name text changes and all six count badges are hidden; the binding
	 * rows and the service phone keep their layout defaults.
	 */
	@Override
	public void onBaseViewAttached() {
		// Clears whatever the base class placed in its top layout before this page fills its own
		// content.
		getTopLayout().removeAllViews();
		if (UserPrefs.isLoggedIn(getPageContext())) {
			bindUserInfo();
			requestUserInfo();
		} else {
			tvNickname.setText(getString(R.string.user_center_not_login));
			tvPendingPaymentCount.setVisibility(View.GONE);
			tvPendingDeliverCount.setVisibility(View.GONE);
			tvPendingReceiveCount.setVisibility(View.GONE);
			tvPendingEvaluateCount.setVisibility(View.GONE);
			tvDiscount.setVisibility(View.GONE);
			tvSystemMessageCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Every clickable view uses this fragment as its listener, and onClick tells them apart by
	 * view id.
	 */
	@Override
	public void onLoadingHidden() {
		imgHeadImg.setOnClickListener(this);
		tvNickname.setOnClickListener(this);
		imgIntegralLevel.setOnClickListener(this);
		llMyOrder.setOnClickListener(this);
		flPendingPayment.setOnClickListener(this);
		flPendingDeliver.setOnClickListener(this);
		flPendingReceive.setOnClickListener(this);
		flPendingEvaluate.setOnClickListener(this);
		rlDiscount.setOnClickListener(this);
		flSystemMessage.setOnClickListener(this);
		tvWallet.setOnClickListener(this);
		imgSetting.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		tvAddressManager.setOnClickListener(this);
		tvInviteFriends.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		llBindingWechat.setOnClickListener(this);
		llBindingPhone.setOnClickListener(this);
		tvIntegralShop.setOnClickListener(this);
		tvIntegralOrder.setOnClickListener(this);
		imgScan.setOnClickListener(this);
		tvCustomTel.setOnClickListener(this);
	}

	/**
	 * Refreshing on each resume lets counts changed on other screens show up when the user comes
	 * back. Logged-out users get no request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (UserPrefs.isLoggedIn(getPageContext())) {
			requestUserInfo();
		}
	}

	/**
	 * Only the change to visible triggers a refresh; hiding the page just logs.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			LogUtils.log("user_center", "onHiddenChanged==true");
		} else {
			if (UserPrefs.isLoggedIn(getPageContext())) {
				LogUtils.log("user_center", "hidden==false===");
				requestUserInfo();
			}
		}
	}

	/**
	 * Draws from prefs rather than from a server response, so it shows whatever handleMessage last
	 * saved. When prefs hold no info it returns at once and leaves every view as it was.
	 */
	private void bindUserInfo() {
		userInfo = UserPrefs.loadUserInfo(getPageContext());
		if (userInfo == null) {
			return;
		}
		ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(),
				imgHeadImg);
		if (TextUtils.isEmpty(userInfo.getNickName())) {
			tvNickname.setVisibility(View.GONE);
		} else {
			tvNickname.setVisibility(View.VISIBLE);
			tvNickname.setText(userInfo.getNickName());
		}
		// Counts arrive as strings. parseIntOrDefault maps a missing or non-numeric value to 0,
		// which hides the badge; "3" shows the badge with the raw text "3", while "0" hides it.
		// Note the pairings: underway goes to the receive badge, waiting to deliver, and success
		// to evaluate.
		if (NumberUtils.parseIntOrDefault(userInfo.getObligationCount(), 0) > 0) {
			tvPendingPaymentCount.setVisibility(View.VISIBLE);
			tvPendingPaymentCount.setText(userInfo.getObligationCount());
		} else {
			tvPendingPaymentCount.setVisibility(View.GONE);
		}
		if (NumberUtils.parseIntOrDefault(userInfo.getUnderwayCount(), 0) > 0) {
			tvPendingReceiveCount.setVisibility(View.VISIBLE);
			tvPendingReceiveCount.setText(userInfo.getUnderwayCount());
		} else {
			tvPendingReceiveCount.setVisibility(View.GONE);
		}
		if (NumberUtils.parseIntOrDefault(userInfo.getWaitingCount(), 0) > 0) {
			tvPendingDeliverCount.setVisibility(View.VISIBLE);
			tvPendingDeliverCount.setText(userInfo.getWaitingCount());
		} else {
			tvPendingDeliverCount.setVisibility(View.GONE);
		}
		if (NumberUtils.parseIntOrDefault(userInfo.getSuccessCount(), 0) > 0) {
			tvPendingEvaluateCount.setVisibility(View.VISIBLE);
			tvPendingEvaluateCount.setText(userInfo.getSuccessCount());
		} else {
			tvPendingEvaluateCount.setVisibility(View.GONE);
		}
		if (NumberUtils.parseIntOrDefault(userInfo.getDiscountCount(), 0) > 0) {
			tvDiscount.setVisibility(View.VISIBLE);
			// Unlike the other badges, the coupon count is placed into a format string instead of
			// being shown as raw text.
			String countText = String.format(getString(R.string.user_center_discount_count), userInfo.getDiscountCount());
			tvDiscount.setText(countText);
		} else {
			tvDiscount.setVisibility(View.GONE);
		}
		if (NumberUtils.parseIntOrDefault(userInfo.getSystemNewsCount(), 0) > 0) {
			tvSystemMessageCount.setVisibility(View.VISIBLE);
			tvSystemMessageCount.setText(userInfo.getSystemNewsCount());
		} else {
			tvSystemMessageCount.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(userInfo.getWxNickName())) {
			tvBindingWechat.setText(userInfo.getWxNickName());
		} else {
			tvBindingWechat.setText(R.string.user_center_not_binging_wechat);
		}

		// A non-empty login name counts as a bound phone, so the masked name is shown and
		// phoneType becomes "0". Otherwise only the hint changes, and tvBindingPhone keeps its
		// earlier text.
		if (!TextUtils.isEmpty(userInfo.getLoginName())) {
			phoneType = "0";
			tvBindingPhone.setText(userInfo.getMaskedLoginName());
			tvBindingPhoneHint.setText(R.string.user_center_check_phone);
		} else {
			phoneType = "1";
			tvBindingPhoneHint.setText(R.string.user_center_binging_phone);
		}
		tvCustomTel.setText(userInfo.getCustomTel());
	}

	/**
	 * Each call starts a new thread. Calls that overlap (attach plus resume, for example) each
	 * post their own message 0, and each one is drawn when it arrives.
	 */
	private void requestUserInfo() {
		// The network call runs off the main thread; results reach the UI only through
		// message 0 and handleMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The user id is read on the worker thread at the moment the request is made.
				// parseInfo's result travels unchanged to handleMessage.
				String response = UserApi.getUserCenterInfo(UserPrefs.getUserId(getPageContext()));
				// The parsed info goes with message 0; the handler then saves it and rebinds
				// userInfo from prefs.
				sendMessage(getHandler().obtainMessage(0, new UserCenterInfo(response).parseInfo()));
			}
		}).start();
	}

	/**
	 * Settings and help open without login. Every other view first checks login and sends a
	 * logged-out user to LoginActivity instead.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_user_center_setting) {
			startActivity(new Intent(getPageContext(), SettingIndexActivity.class));
			return;
		} else if (v.getId() == R.id.tv_user_center_help) {
			startActivity(new Intent(getPageContext(), WebViewUseHelpActivity.class));
			return;
		}
		if (!UserPrefs.isLoggedIn(getPageContext())) {
			startActivity(new Intent(getPageContext(), LoginActivity.class));
			return;
		}
		// Request codes used here: 3 for editing the profile, 1 for the phone screen, 2 for the
		// scanner. onActivityResult matches on these same numbers.
		Intent intent;
		switch (v.getId()) {
            case R.id.img_user_center_headimg:
            case R.id.tv_user_center_nickname:
                startActivityForResult(new Intent(getPageContext(), UserEditUserInfoActivity.class), 3);
                break;
            case R.id.ll_user_center_my_order:
                startActivity(new Intent(getPageContext(), UserOrderActivity.class));
                break;
            // Pending payment opens the order list with no position extra, the same way the My
            // order row does.
            case R.id.fl_user_center_order_pending_payment:
                startActivity(new Intent(getPageContext(), UserOrderActivity.class));
                break;

            // The "position" extra picks the order list's tab: 1 for pending deliver, 2 for
            // receive and 3 for evaluate.
            case R.id.fl_user_center_order_pending_deliver:
                intent = new Intent(getPageContext(), UserOrderActivity.class);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;

            case R.id.fl_user_center_order_pending_receive:
                intent = new Intent(getPageContext(), UserOrderActivity.class);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;

            case R.id.fl_user_center_order_pending_evaluate:
                intent = new Intent(getPageContext(), UserOrderActivity.class);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;

            case R.id.rl_user_center_discount:
                startActivity(new Intent(getPageContext(), UserCouponActivity.class));
                break;
            case R.id.fl_user_center_system_message:
                startActivity(new Intent(getPageContext(), UserSystemMessageListActivity.class));
                break;
            case R.id.tv_user_center_wallet:
                startActivity(new Intent(getPageContext(), UserWalletActivity.class));
                break;

            case R.id.tv_user_center_address:
                startActivity(new Intent(getPageContext(), UserAddressListActivity.class));
                break;
            case R.id.tv_user_center_address_manager:
                // the often-used delivery addresses that the order tabs' address picker offers
                startActivity(new Intent(getPageContext(), com.zenvirix.paotui.ui.user.UserAddressListActivity.class));
                break;
            case R.id.tv_user_center_help:
                startActivity(new Intent(getPageContext(), WebViewUseHelpActivity.class));
                break;
            case R.id.tv_user_center_integral_shop:
                startActivity(new Intent(getPageContext(), ShopsHomeIndexActivity.class));
                break;
            case R.id.tv_user_center_integral_level:
                startActivity(new Intent(getPageContext(), UserIntegralLevelActivity.class));
                break;
            case R.id.tv_user_center_integral_order:
                startActivity(new Intent(getPageContext(), ShopOrderListActivity.class));
                break;
            case R.id.ll_user_center_binging_wechat:
                // The third-party login starts only while no WeChat nickname is known (none before
                // any user info is loaded); once bound, tapping this row does nothing.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getWxNickName())) {
                    ThirdLoginManager.getInstance().login(getActivity(), ThirdLoginManager.Platform.WX_CHAT, this);
                }
                break;
            // phoneType comes from the last bindUserInfo. It is still "1" if no user info has been
            // bound yet.
            case R.id.ll_user_center_binging_phone:
                intent = new Intent(getPageContext(), UserEditUserInfoPhoneActivity.class);
                intent.putExtra("type", phoneType);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_user_center_invite_friends:
                startActivity(new Intent(getPageContext(), UserInvitationActivity.class));
                break;
            case R.id.img_user_center_scan:
                // The scanner opens only when the call returns false. When it returns true, this
                // tap ends without opening it.
                if (!requestPermissionsIfNeeded(Permissions.CAMERA, getString(R.string.please_open_camera))) {
                    startActivityForResult(new Intent(getPageContext(), CaptureActivity.class), 2);
                }
                break;
            case R.id.tv_user_center_custom_tel:
                // ACTION_DIAL only fills in the dialer, so no call permission is needed. The number
                // is the one shown, which bindUserInfo set.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvCustomTel.getText()));
                // NEW_TASK is set on the dial intent before it is started from the fragment's
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
	}

	/**
	 * Shows a loading dialog, which handleMessage dismisses whatever message arrives. Result code
	 * 100 counts as success and is posted as message 10 with the server text. Any other code is
	 * handed to MessageUtils.sendMessage together with that code.
	 */
	private void requestWechatBind(final ThirdLoginModel loginModel) {
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OrderApi.bindWechat(UserPrefs.getUserId(getPageContext()), loginModel.getUserName(),
						loginModel.getNickName());
				int code = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				if (100 == code) {
					MessageUtils.sendMessageWithWhat(getHandler(), 10, code, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	// 1：绑定手机，2：扫码，3：编辑个人资料
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
                // The profile is re-fetched only when the phone screen returned a result intent.
                case 1:
                    if (data != null) {
                        requestUserInfo();
                    }
                    break;
                // The scanner's "user_id" extra is passed on under the key "riderId". When data is
                // null, nothing opens.
                case 2:
                    if (data != null) {
                        String userId = data.getStringExtra("user_id");
                        Intent intent = new Intent(getPageContext(), OrderGoodsMenuActivity.class);
                        intent.putExtra("riderId", userId);
                        startActivity(intent);
                    }
                    break;
                // Redraws only the name and head image, reading them from the "nick_name" and
                // "head_img" prefs keys, not from data, which is never checked in this case. The
                // other fields wait for the next refresh.
                case 3:
                    tvNickname.setText(UserPrefs.getString(getPageContext(), "nick_name"));
                    ImageLoader.getInstance().loadCircleImage(getPageContext(),
                            R.drawable.default_head_circle,
                            UserPrefs.getString(getPageContext(), "head_img"), imgHeadImg);
                    break;
            }
		}
	}

	// 0：用户信息已获取，10：绑定微信成功，100：请求失败
	@Override
	public void handleMessage(Message msg) {
		// The dismiss runs for every message, including message 0, even though requestUserInfo
		// never shows the dialog.
		LoadingDialogUtils.getInstance().dismissLoading();
		switch (msg.what) {
            case 0:
                // msg.obj is cast on the assumption that message 0 always carries a
                // UserCenterInfo. Code 100 means success here as well. With any other code prefs
                // stay untouched, and bindUserInfo simply redraws the old cached data.
                if (100 == ((UserCenterInfo) msg.obj).getCode()) {
                    UserPrefs.saveUserCenterInfo(getPageContext(), (UserCenterInfo) msg.obj);
                }
                bindUserInfo();
                break;
            // Re-fetching after a successful bind brings in the WX_CHAT nickname. Once that
            // arrives, the row shows it and stops starting a login.
            case 10:
                LoadingDialogUtils.getInstance().showMessage(getPageContext(), msg.obj.toString());
                requestUserInfo();
                break;
            case 100:
                // An arg1 of -1 shows the generic network error string; otherwise the message
                // object's text is shown.
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().showMessage(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showMessage(getPageContext(), msg.obj.toString());
                }
                break;
        }
	}

	/**
	 * The login dialog is dismissed here, and requestWechatBind then shows a fresh one while the
	 * bind request runs.
	 */
	@Override
	public void onSuccess(ThirdLoginModel model) {
		LoadingDialogUtils.getInstance().dismissLoading();
		requestWechatBind(model);
	}

	@Override
	public void onFailure(String message) {
		LoadingDialogUtils.getInstance().dismissLoading();
		LoadingDialogUtils.getInstance().showMessage(getPageContext(), message);
	}

	@Override
	public void onCancel() {
		LoadingDialogUtils.getInstance().dismissLoading();
		LoadingDialogUtils.getInstance().showMessage(getPageContext(), R.string.cancel);
	}

}
