/*
 * Measures a directory tree on a background AsyncTask and shows its size in a TextView as KB or
 * MB. It also deletes the tree on a worker thread and then reports back through a Handler. The
 * cacheSize field links the two paths: showCacheSize stores the last measured value, clearCache
 * skips clearing when that value is zero, and the Handler resets it after a clear.
 */
package com.zenvirix.paotui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.zenvirix.paotui.R;

import java.io.File;

/**
 * 缓存工具类
 */
public class CacheManager {

	private static CacheManager instance;

	private float cacheSize = 0; // 缓存大小
	private AsyncTask<Void, Void, Long> sizeTask;
	private Dialog progressDialog;

	private final int clearWhat = 0;
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that creates the
	 * instance, and handleMessage runs there; dismissing the loading dialog first closes the one
	 * clearCache opened.
	 */
	private Handler handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialogUtils.getInstance().dismissDialog();
			super.handleMessage(msg);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if (msg.what == clearWhat) {// 清除完成后提示
				try {// 当前缓存大小为0
					// msg.obj is either the TextView or a Context; when it is a Context the cast
					// throws ClassCastException and the catch shows the success toast instead.
					TextView tv_cache = (TextView) msg.obj;
					tv_cache.setText(R.string.size_zero);
					// Reset so that a later clearCache with clearInTextView shows the
					// nothing-to-clear toast until showCacheSize measures again.
					cacheSize = 0;
				} catch (Exception e) {
					Context context = (Context) msg.obj;
					LoadingDialogUtils.getInstance().showToast(context,R.string.clear_success);
				}
			}
		}
	};

	public CacheManager() {
	}

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}
    
	/** 显示缓存大小 **/
	public void showCacheSize(final String path, final TextView tv,
                              final Context context) {
		Log.i("cache", "缓存getCacheSize==");
		sizeTask = new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				// Integer division truncates to whole kilobytes, e.g. 1,500 bytes becomes 1 KB.
				return computeSize(path) / 1024;
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				if (isCancelled()) {
					return;
				}
				cacheSize = result;
				String cacheSizeStr;
				// e.g. 2,621,440 bytes gives 2560 KB, which is at least 1024, so cacheSize becomes
				// 2.5 and the text reads 2.50 plus the MB string; 500 KB stays 500.00 plus the KB
				// string.
				if (cacheSize >= 1024) {// 超过1024kb
					cacheSize = cacheSize / 1024;// mb单位
					cacheSizeStr = String.format("%.2f", cacheSize)
							+ context.getString(R.string.Mb);
				} else {
					cacheSizeStr = String.format("%.2f", cacheSize)
							+ context.getString(R.string.kb);
				}
				Log.i("cache", "缓存大小 showSize==" + cacheSizeStr);
				tv.setText(cacheSizeStr);
			}
		};
		sizeTask.execute();
	}

	/** 清除缓存 **/
	public void clearCache(final String path, final TextView tv,
                           final Context context, final boolean clearInTextView) {
		if (cacheSize == 0 && clearInTextView) {
			LoadingDialogUtils.getInstance().showToast(context,R.string.no_clear );
			return;
		}
		LoadingDialogUtils.getInstance().showProgressDialog(context,R.string.clearing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteRecursively(path);
				tv.setTag(context);
				Message msg = handler.obtainMessage();
				msg.what = clearWhat;
				if (clearInTextView) {// 更新显示缓存大小的TextView
					msg.obj = tv;// 重新设置当前缓存大小为0
				} else {
					msg.obj = context;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 递归方式计算文件的大小
	 */
	private long computeSize(String path) {
		long size = 0;
		File file = new File(path);
		// A file's length is added directly, a directory contributes only its children's sizes,
		// and a missing path gives 0.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				for (int i = 0; i < children.length; i++) {
					size += computeSize(children[i].getAbsolutePath());
				}
			} else {
				size = size + file.length();
			}
		}

		return size;
	}

	/**
	 * 递归方式 删除文件
	 * 
	 * @param path
	 */
	private void deleteRecursively(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory()) {
				File[] files = file.listFiles();
				// Children are deleted first because File.delete only removes an empty directory;
				// the delete results are not checked.
				for (File child : files)
					deleteRecursively(child.getAbsolutePath());
				file.delete();
			}
		}
	}
}
