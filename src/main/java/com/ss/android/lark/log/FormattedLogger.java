/*
 * Formats each log call into one comma-separated line and hands it to a wrapped LogStrategy. The
 * package-private builder supplies the delegate, a fallback tag, pid and thread flags, and an
 * optional time formatter. When no formatter is set, the constructor falls back to FastDateFormat.
 * log swaps in the default tag for a null or empty one. It then appends time, level name, tag and
 * message, plus Pid[...] and Tid[id:name] when enabled.
 */
package com.ss.android.lark.log;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

public final class FormattedLogger implements com.orhanobut.logger.FormatStrategy {
	private final com.orhanobut.logger.LogStrategy delegate;
	private final String defaultTag;
	private final boolean includeThread;
	private final boolean includePid;
	private final int pid;
	private final LogFileNameFormatter timeFormatter;

	FormattedLogger(FastLoggerBuilder builder) {
		this.delegate = builder.delegate;
		this.defaultTag = builder.defaultTag;

		this.includeThread = builder.includeThread;
		this.includePid = builder.includePid;
		if (this.includePid) {
			// The pid is read once at construction. When pid output is off, it is set to -1 and
			// never printed.
			this.pid = Process.myPid();
		} else {
			this.pid = -1;
		}

		if (builder.timeFormatter == null) {
			this.timeFormatter = new LogFileNameFormatter() {
				@Override
				public String format(String pattern, long timestamp) {
					return FastDateFormat.format(pattern, timestamp);
				}
			};
		} else {
			this.timeFormatter = builder.timeFormatter;
		}
	}

	@Override
	public void log(int priority, String tag, String message) {
		// format buffer
		if (TextUtils.isEmpty(tag)) {
			tag = defaultTag;
		}

		StringBuilder buf = new StringBuilder();

		// time
		long timestamp = System.currentTimeMillis();
		String ts = timeFormatter.format("yyyy-MM-dd HH:mm:ss:SSS", timestamp);
		buf.append(ts);
		buf.append(",");

		// priority
		String ch;
		switch (priority) {
			case Log.ASSERT:
				ch = "ASSERT";
				break;
			case Log.ERROR:
				ch = "ERROR";
				break;
			case Log.WARN:
				ch = "WARN";
				break;
			case Log.INFO:
				ch = "INFO";
				break;
			case Log.DEBUG:
				ch = "DEBUG";
				break;
			case Log.VERBOSE:
				ch = "VERBOSE";
				break;
			// Priorities outside the six Log constants, for example 0, are labelled UNKNOWN but
			// still passed unchanged to the delegate.
			default:
				ch = "UNKNOWN";
				break;
		}
		buf.append(ch);
		buf.append(",");

		// tag
		buf.append(tag);
		buf.append(",");

		// message
		buf.append(message);

		// pid
		if (includePid) {
			buf.append(",");
			buf.append("Pid[");
			buf.append(pid);
			buf.append("]");
		}

		// tid
		if (includeThread) {
			// Thread id and name are read on every call because log may run on different threads.
			int id = Process.myTid();
			String tn = Thread.currentThread().getName();

			buf.append(",");
			buf.append("Tid[");
			buf.append(id);
			buf.append(":");
			buf.append(tn);
			buf.append("]");
		}

		// output
		delegate.log(priority, tag, buf.toString());
	}

	public static final class FastLoggerBuilder {
		String tag = "";
		String defaultTag = "DISK_LOG";
		String fileName;
		boolean includeThread;
		boolean includePid;
		boolean includeTimestamp = true;
		LogFileNameFormatter timeFormatter;
		com.orhanobut.logger.LogStrategy delegate;

		FastLoggerBuilder() {

		}
	}
}
