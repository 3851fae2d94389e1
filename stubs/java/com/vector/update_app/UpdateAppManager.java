// Stand-in for the update-app library's update manager and its builder
// (com.vector.update_app.UpdateAppManager and UpdateAppManager.Builder), which no registry serves.
// Written from the app's caller. The builder keeps its settings; processData(String,
// UpdateCallback, UpdateAppBean), called with the update's bean in hand, shows a plain AlertDialog
// with the bean's version and log. A forced update (the bean's constraint) has no cancel button
// and can't be dismissed (not cancelable; shown again if the download fails). Confirm downloads
// the APK through the builder's HttpManager into the app's files dir, showing the progress in a
// ProgressDialog; the downloaded file is offered for installing with an ACTION_VIEW intent
// (through a FileProvider with authority "<package>.fileProvider" when the manifest declares
// one, else a file URI); a failure to start it goes to the ExceptionHandler.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.vector.update_app.listener.ExceptionHandler;

import java.io.File;

public class UpdateAppManager {
    private final Builder settings;

    private UpdateAppManager(Builder settings) {
        this.settings = settings;
    }

    /** Shows the update dialog for the bean. */
    public void processData(String unused, UpdateCallback callback, final UpdateAppBean bean) {
        final Activity activity = settings.activity;
        // This is a plain AlertDialog, whereas the library shows its own update dialog, which is
        // where the top picture and theme colour apply.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (bean.newVersion == null ? "" : bean.newVersion))
                .setMessage(bean.updateLog)
                .setCancelable(!bean.constraint)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(bean);
                    }
                });
        if (!bean.constraint) {
            dialog.setNegativeButton(android.R.string.cancel, null);
        }
        dialog.show();
    }

    private void download(final UpdateAppBean bean) {
        final Activity activity = settings.activity;
        String url = TextUtils.isEmpty(bean.apkFileUrl) ? settings.updateUrl : bean.apkFileUrl;
        String fileName = url == null ? "" : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "update.apk";
        }
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setTitle(bean.newVersion);
        progress.setCancelable(!bean.constraint);
        // Progress shows in a ProgressDialog on the activity, whereas the library downloads in its
        // own service and shows a notification.
        settings.httpManager.download(url, activity.getFilesDir().getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                progress.show();
            }

            @Override
            public void onProgress(float fraction, long total) {
                progress.setProgress((int) (fraction * 100));
            }

            @Override
            public void onError(String error) {
                close(progress);
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                if (bean.constraint) {
                    UpdateAppManager.this.processData("", null, bean);
                }
            }

            @Override
            public void onResponse(File file) {
                close(progress);
                install(activity, file);
            }
        });
    }

    private static void close(ProgressDialog progress) {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (RuntimeException noProvider) {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (settings.exceptionHandler != null) {
                settings.exceptionHandler.onException(e);
            }
        }
    }

    /** The builder. */
    public static class Builder {
        Activity activity;
        boolean dismissNotificationProgress;
        boolean post = true;
        ExceptionHandler exceptionHandler;
        String updateUrl;
        int topPic;
        boolean ignoreDefParams;
        int themeColor;
        HttpManager httpManager;

        /** The activity the dialogs show on. */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** Kept only: no download progress in the notification bar. */
        public Builder dismissNotificationProgress() {
            this.dismissNotificationProgress = true;
            return this;
        }

        /** Kept only: whether the update check is a POST. */
        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        /** Gets the exception the install start throws. */
        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        /** The update URL (used for the download when the bean has no APK URL). */
        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** Kept only: the dialog's top picture. */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        /** Kept only: send no default parameters. */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            this.ignoreDefParams = ignoreDefParams;
            return this;
        }

        /** Kept only: the dialog's theme colour. */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /** The HTTP manager that downloads the APK. */
        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /** Builds the manager. */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
