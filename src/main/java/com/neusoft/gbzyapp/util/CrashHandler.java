/*
 * Records uncaught exceptions to a file and then lets the earlier handler carry on. init must be
 * called once to remember the current default handler and install this one in its place.
 * uncaughtException writes the device model, SDK level and stack trace to
 * files/crash/crash-<time>.log and then passes the exception to the saved handler, if there is
 * one.
 */
package com.neusoft.gbzyapp.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常的处理：把异常信息写入 files/crash/crash-时间.log，再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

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
		// Keeps the application context so that holding it in this singleton does not keep an
		// Activity alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		// Passing the exception on lets the system's own crash handling run after the log is
		// written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		try {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(printWriter);
			printWriter.close();
			File dir = new File(mContext.getFilesDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Times have one-second resolution, so two crashes in the same second go to the same
			// file and the second overwrites the first.
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			out.write(writer.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
