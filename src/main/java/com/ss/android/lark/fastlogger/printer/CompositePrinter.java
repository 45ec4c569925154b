/*
 * Fans each log line out to a list of appenders, which the nested builder fills by skipping null
 * appenders before returning the instance. println sends only the priority and message to each
 * appender in list order, and the tag is dropped. start flushes every appender, and stop closes
 * each one.
 */
package com.ss.android.lark.fastlogger.printer;

import com.ss.android.lark.fastlogger.appender.Appender;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个Appender的聚合
 */
final public class CompositePrinter implements Printer {
	private List<Appender> appenders;

	protected CompositePrinter() {
		this.appenders = new ArrayList<>();
	}

	public final List<Appender> getAppenders() {
		return appenders;
	}

	public final void addAppender(Appender appender) {
		if (appender != null) {
			appenders.add(appender);
		}
	}

	@Override
	public final void println(int priority, String tag, String msg) {
		List<Appender> appenders = this.appenders;
		if (appenders == null) {
			return;
		}
		for (Appender printer : appenders) {
			printer.write(priority, msg);
		}
	}

	@Override
	public final void start() {
		for (Appender appender : appenders) {
			appender.flush();
		}
	}

	@Override
	public final void stop() {
		for (Appender appender : appenders) {
			appender.close();
		}
		// Emptying the list means later println, start and stop calls reach no appender until new
		// ones are added.
		appenders.clear();
	}


	static public final class CompositePrinterBuilder {
		private CompositePrinter printer;

		public CompositePrinterBuilder () {
			this.printer = new CompositePrinter();
		}

		public final CompositePrinterBuilder addAppender(Appender appender) {
			printer.addAppender(appender);
			return this;
		}

		public final CompositePrinter build() {
			return printer;
		}
	}
}
