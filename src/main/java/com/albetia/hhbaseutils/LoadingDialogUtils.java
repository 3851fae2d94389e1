/*
 * A process-wide singleton that sends every UI call through runOnMain, so loadingDialog is only
 * read and written on the main thread and needs no locking. Opening a dialog first closes the
 * previous one, so at most one is tracked at a time. The many aliases forward to
 * showToast(String), show(String, boolean) or dismiss.
 */
package com.albetia.hhbaseutils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts and the one loading dialog of the app. The show/showToast/showMessage forms without a
 * cancelable flag are toasts; the forms with it, and showLoading/showProgressDialog, open the
 * loading dialog, which any dismiss form closes. Calls from a worker thread are moved to the main
 * thread.
 */
public class LoadingDialogUtils {

    private static final LoadingDialogUtils instance = new LoadingDialogUtils();
    /**
     * Bound to the main looper when the singleton is built, so posts from any thread run on the UI
     * thread in the order they were made.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;

    private LoadingDialogUtils() {
    }

    public static LoadingDialogUtils getInstance() {
        return instance;
    }

    public void showToast(final Context context, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding a reference to the caller's
                // activity.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public void showToastMessage(Context context, String text) {
        showToast(context, text);
    }

    public void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public void show(Context context, String text) {
        showToast(context, text);
    }

    public void show(Context context, int resId) {
        showToast(context, resId);
    }

    public void show(final Context context, final String text, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Closing the old dialog first keeps a second one from opening over it untracked.
                dismissNow();
                // ProgressDialog needs the context of a window, such as an activity; an
                // application context would fail when the dialog is shown.
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(text);
                dialog.setCancelable(cancelable);
                // Touches outside never close it, even when cancelable lets the back key do so.
                dialog.setCanceledOnTouchOutside(false);
                loadingDialog = dialog;
                dialog.show();
            }
        });
    }

    public void show(Context context, int resId, boolean cancelable) {
        show(context, context.getString(resId), cancelable);
    }

    public void showLoading(Context context, int resId) {
        // These short forms default to cancelable.
        show(context, resId, true);
    }

    public void showLoading(Context context, int resId, boolean cancelable) {
        show(context, resId, cancelable);
    }

    public void showLoadingDialog(Context context, int resId, boolean cancelable) {
        show(context, resId, cancelable);
    }

    public void showProgressDialog(Context context, int resId) {
        show(context, resId, true);
    }

    public void showProgressDialog(Context context, int resId, boolean cancelable) {
        show(context, resId, cancelable);
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissLoadingDialog() {
        dismiss();
    }

    public void dismissProgressDialog() {
        dismiss();
    }

    private void dismissNow() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window of a finished activity is already gone.
            }
        }
        // Cleared whether or not the dialog was showing, so a dialog already closed by the back
        // key is forgotten too.
        loadingDialog = null;
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once, so a call made there takes effect before any
        // work still queued from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
