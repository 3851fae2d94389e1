/*
 * Builds the app's dialogs: a confirm dialog and a one-button alert through the TipDialog builder,
 * and a custom order dialog tied to MainActivity. The order dialog sets the activity's
 * minimize-on-back flag when it is shown. When the dialog is dismissed, the task is sent to the
 * background if that flag is still set.
 */
package com.zenvirix.paotui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipDialog;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.f.DialogClickListener;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.MainActivity;

public class DialogUtils {
	/**
	 * 显示确认对话框
	 * 
	 * @param context
	 * @param message
	 * @param positivelistener
	 * @param negetivelistener
	 * @param cancelabled
	 */
	public static void showConfirmDialog(Context context, String message,
                                         DialogClickListener positivelistener,
                                         DialogClickListener negetivelistener, boolean cancelabled) {
		TipDialog.Builder builder = new TipDialog.Builder(
				context);
		builder.setMessage(message);
		builder.setPositiveListener(positivelistener);
		builder.setNegativeListener(negetivelistener);
		builder.setCancelable(cancelabled);
		Dialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * 订单提示的dialog
	 * 
	 * @param context
	 * @param mContext
	 * @param listener
	 * @return
	 */
	public static Dialog showOrderDialog(final MainActivity context, Context mContext,
			final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(mContext, R.style.hh_dialog);
		View view = View.inflate(mContext, R.layout.dialog_main_order, null);
		TextView tv_pay = ViewUtils.getView(view, R.id.tv_main_order_pay);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// 获得window窗口的属性
		params.width = ScreenUtils.getScreenWidth(mContext)
				- DensityUtils.dip2px(mContext, 100.0f);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(false);
		// Set before show, so a later dismissal sees the flag unless other code clears it first.
		context.setMinimizeOnBack(true);
		// The wrapper lets listener be null; clicking pay does not dismiss the dialog itself.
		tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		dialog.setOnDismissListener(d -> onOrderDialogDismissed(context, d));
		dialog.show();

		return dialog;
	}

	private static void onOrderDialogDismissed(MainActivity context, DialogInterface d) {
		LogUtils.log("dialog", "setOnDismissListener==");
		if (context.isMinimizeOnBack()) {
			// With false, moveTaskToBack only acts when this activity is the root of its task.
			context.moveTaskToBack(false);
		}
	}



	public static void showAlertDialog(Context mContext,String message, final DialogClickListener positiveListener){
		TipDialog.Builder builder = new TipDialog.Builder(
				mContext);
		builder.setMessage(message);
		builder.setPositiveListener(positiveListener);
		builder.setPositiveTextColor(R.color.main_base_color);
		builder.setPositiveText(mContext.getString(R.string.already_know));
		// Passing null removes the negative listener, and the cast fixes which setNegativeListener
		// overload is called.
		builder.setNegativeListener((DialogClickListener)null);
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();

	}

	


}
