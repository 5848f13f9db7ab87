/*
 * Catches uncaught exceptions for the whole process through one shared instance. init has to run
 * with a Context before any crash: it stores that Context, installs this handler, and remembers
 * the handler that was installed before. On a crash, uncaughtException writes a report to Logcat
 * and to a timestamped file, then hands the exception on to the remembered handler. If there was
 * no earlier handler, nothing else runs after the report.
 */
package com.teltetix.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.teltetix.carwashing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局未捕获异常处理: 把崩溃信息 (时间, 版本, 机型, 堆栈) 记到 base_path 下的 crash 目录,
 * 再交给原来的默认处理.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * getInstance creates this lazily under the class lock, so every caller shares one handler and
	 * one remembered previous handler.
	 */
	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// A second init (a new Application in the same process) finds this handler already set: it
		// keeps the one it hands on to instead of handing on to itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before handing on, because the handler that is called next may end
		// the process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		printWriter.println("time=" + time);
		// If the package lookup fails, only the two version lines are lost; the rest of the report
		// is still built.
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			printWriter.println("versionName=" + pi.versionName);
			printWriter.println("versionCode=" + pi.versionCode);
		} catch (Exception e) {
			Log.e(TAG, "no package info", e);
		}
		printWriter.println("model=" + Build.MODEL);
		printWriter.println("sdk=" + Build.VERSION.SDK_INT);
		// printStackTrace also writes the chain of causes, so wrapped exceptions appear in full.
		ex.printStackTrace(printWriter);
		// Closing the PrintWriter flushes everything into the StringWriter before toString reads
		// it.
		printWriter.close();
		String info = writer.toString();
		Log.e(TAG, info);

		// The base_path string resource is joined directly with "crash/", so it has to end with a
		// path separator.
		File dir = new File(mContext.getString(R.string.base_path) + "crash/");
		String fileName = "crash-"
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log";
		try {
			// mkdirs returns false when the folder already exists. Its result is not checked,
			// because a folder that cannot be made makes the FileOutputStream throw, and the catch
			// logs that.
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
			fos.write(info.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			Log.e(TAG, "crash info not saved", e);
		}
	}
}
