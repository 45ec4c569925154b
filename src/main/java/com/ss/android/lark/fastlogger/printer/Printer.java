/*
 * Log sink contract taking priority, tag and message per line, with start and stop hooks.
 */
package com.ss.android.lark.fastlogger.printer;

public interface Printer {
	void println(int priority, String tag, String msg);

	void start();

	void stop();
}
