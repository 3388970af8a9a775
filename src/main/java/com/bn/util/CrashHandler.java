/*
 * A single shared instance records uncaught exceptions. init keeps the context, saves the current
 * default handler and installs itself in its place. On a crash it logs the stack trace, writes it
 * with the current date and the thread name to a new crash-<millis>.log in the app's files
 * directory, and then hands the exception to the saved handler if there was one.
 */
package com.bn.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕获：记录未捕获的异常（日志及应用 files 目录下的文件），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Log.e(TAG, "线程 " + thread.getName() + " 异常：\n" + sw);
		// A failed write is only logged, so the saved handler still gets the exception.
		try {
			File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write((DateUtils.getCurrentDateStr() + " " + thread.getName() + "\n" + sw).getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			Log.e(TAG, "保存异常信息失败" + e.toString());
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
