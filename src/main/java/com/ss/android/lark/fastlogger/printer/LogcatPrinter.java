/*
 * Sends each line straight to Android Logcat with its priority and tag unchanged; start and stop
 * do nothing.
 */
package com.ss.android.lark.fastlogger.printer;

import android.util.Log;

/**
 * 输出到系统Logcat
 */
public final class LogcatPrinter implements Printer {
	@Override
	public final void println(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}

	@Override
	public final void start() {

	}

	@Override
	public final void stop() {

	}
}
