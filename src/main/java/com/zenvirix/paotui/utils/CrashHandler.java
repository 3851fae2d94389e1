/*
 * Installs itself as the process-wide handler for uncaught exceptions and, on a crash, writes the
 * trace chain to a timestamped file. It then either schedules a relaunch through AlarmManager and
 * exits, or uploads the log in the background, shows a toast and kills the process after three
 * seconds. init must run first, because it supplies the context, the options and the previous
 * handler. crashMessage carries the log text from saveCrashLog to the relaunch Intent, so the log
 * is written before the Intent is built.
 */
package com.zenvirix.paotui.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albetia.hhbaseutils.AppUtils;
import com.albetia.hhbaseutils.DeviceUtils;
import com.albetia.hhbaseutils.HttpUtils;
import com.zenvirix.paotui.constant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

	private static CrashHandler instance = null;
	private Map<String, String> extraInfo = new HashMap<String, String>();
	private Context context = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");
	private String logDir=AppConstants.CRASH_LOG_DIR;
	private String crashMessage = "";
	private boolean restartOnCrash = false;
	// 重启的目标Activity，为null时默认为启动器Activity
	private Class<? extends AppCompatActivity> crashActivity = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context, boolean restartOnCrash,
			Class<? extends AppCompatActivity> crashActivity) {
		this.context = context;
		this.restartOnCrash = restartOnCrash;
		this.crashActivity = crashActivity;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null Throwable. In the restart case it has
		// already called System.exit, so the sleep-and-kill branch is reached only when restart is
		// off; the three seconds give the toast and upload threads time to run.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			if (!this.restartOnCrash) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e("CrashHandler", "error : ", e);
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			}
		}
	}

	/**
	 * 自定义错误处理,收集错误信息发送错误报告等操作均在此完成.
	 *
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		
		saveCrashLog(ex);
		
		if (this.restartOnCrash) {
			 Intent intent;
	        // With no target Activity, the launcher Intent is used without extras. An explicit
	        // target gets the log as the error extra plus CLEAR_TASK and NEW_TASK, which starting
	        // from a non-Activity context needs.
	        if (this.crashActivity == null) {
	          // 获取启动器Activity
	          intent =
	            this.context.getPackageManager()
	              .getLaunchIntentForPackage(this.context.getPackageName());
	        } else {
	          // 显式指定的Activity
	          intent = new Intent(this.context, this.crashActivity);
	          intent.putExtra("error", this.crashMessage);
	          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        }
	        PendingIntent pendingIntent =
	            PendingIntent.getActivity(this.context, 0, intent,
	              PendingIntent.FLAG_ONE_SHOT);
	        
	        // 立即重新启动程序
	        AlarmManager mgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
	        // RTC with the current time makes the alarm due at once, so the one-shot PendingIntent
	        // relaunches the app right after System.exit ends this process.
	        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
	        //关闭当前程序
	        System.exit(1);
		} else {
			new Thread() {
				@Override
				public void run() {
					// Toast needs a Looper on the calling thread; prepare gives this new thread
					// one, and loop keeps it alive to show the toast until the process is killed.
					Looper.prepare();
					Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
		}
		
		return true;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			String value = entry.getValue();
			sb.append(entry.getKey() + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The name combines the formatted time to the second with the millisecond timestamp;
			// logDir is joined directly to it, so CRASH_LOG_DIR must end with a path separator.
			String fileName = "crash-" + time + "-" + timestamp + ".log";
			File dir = new File(logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(logDir + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(sb.toString().getBytes());
			
			// The upload sends the in-memory text, not the file; with restart on, the text is only
			// kept for the relaunch Intent.
			if (this.restartOnCrash) {
				this.crashMessage = sb.toString();
			} else {
				this.uploadCrashLog(context, sb.toString());
			}
			
			fos.close();
            
			return fileName;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		}
		return null;
	}
	
	/**
	 * 上传Log
	 * @param context
	 * @param log
	 */
	public void uploadCrashLog(final Context context, final String log) {
		if(TextUtils.isEmpty(log)) {
			return;
		}
		// The HTTP post runs on a new thread because Android does not allow network calls on the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postErrorReport(context, log);
			}
		}).start();
	}
	
	/**
	 * 将错误信息提交到服务器
	 * @param context
	 * @param error
	 * @return
	 */
	private String postErrorReport(Context context, String error) {
    Map<String, String> valueMap = new HashMap<String, String>();
    valueMap.put("project_id", "YOUR_PROJECT_ID");
    valueMap.put("error", error);
    valueMap
        .put("phone_makers", DeviceUtils.getPhoneMaker()+"==versionName=="+AppUtils.getVersionName(context));
    valueMap.put("phone_model", DeviceUtils.getPhoneModel());
    String url =
        "http://bbs.example/projectbugadd";
    return HttpUtils.post(url, valueMap);
  }
}
