package com.ss.android.lark.log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 高效的DateFormat
 * 1. format预解析pattern
 * <p>
 * 2. 复用Calendar对象
 */
public final class FastDateFormat {
	/**
	 * cache of simple date formats for each pattern
	 */
	private static final Map<String, CachedFormatter> cache;

	private static final ObjectPool<Calendar> calendarPool;

	static {
		cache = new ConcurrentHashMap<>();

		calendarPool = new ObjectPool<Calendar>() {
			@Override
			protected Calendar create() {
				return Calendar.getInstance();
			}
		};
	}

	/**
	 * format timestamp in millisecond by pattern
	 */
	public static String format(String pattern, long timestamp) {
		// Two threads may both miss and parse the same pattern. The later put wins, and both
		// formatters produce identical output.
		CachedFormatter formatter = cache.get(pattern);
		if (formatter == null) {
			formatter = new CachedFormatter(pattern);
			cache.put(pattern, formatter);
		}
		return formatter.format(timestamp);
	}

	public interface Rule {

		/**
		 * Appends the value of the specified calendar to the output buffer based on the rule implementation.
		 *
		 * @param buf      the output buffer
		 * @param calendar calendar to be appended
		 */
		void appendTo(StringBuilder buf, Calendar calendar);
	}

	/**
	 * Left-pads a calendar field with zeros up to minDigits. Values wider than minDigits are never
	 * truncated.
	 */
	public static final class NumberRule implements Rule {

		final int calendarField;
		final int minDigits;

		/**
		 * Constructs a new instance of {@code NumberRule} that uses the specified minimum digits and represents the
		 * specified calendar field.
		 *
		 * @param calendarField the field to use from the {@code Calendar}
		 * @param minDigits     the minimum digits to use
		 */
		public NumberRule(final int calendarField, final int minDigits) {
			this.calendarField = calendarField;
			this.minDigits = minDigits;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void appendTo(final StringBuilder buffer, final Calendar calendar) {
			int field = calendarField;
			// day of month is read unchanged
			if (field == Calendar.DAY_OF_MONTH) {
				field = Calendar.DAY_OF_MONTH;
			}
			int value = calendar.get(field);
			if (field == Calendar.MONTH) { // Calendar.MONTH is zero-based - need to add 1
				value += 1;
			}
			// Number of decimal digits in value, for values up to 9999.
			int width;
			if (value < 100) {
				if (value < 10) {
					width = 1;
				} else {
					width = 2;
				}
			} else {
				if (value >= 1000) {
					width = 4;
				} else {
					width = 3;
				}
			}
			int minDigits = this.minDigits;
			// Example: month 7 with minDigits 2 has width 1, so one "0" then "7" gives "07".
			// Millisecond 5 with minDigits 3 gives "005".
			while (minDigits > 0 || value > 0) {
				if (minDigits <= width) {
					buffer.append(value);
					return;
				}
				buffer.append("0");
				minDigits--;
			}
		}
	}

	public static final class LiteralRule implements Rule {

		final String text;

		/**
		 * Constructs a new instance of {@code LiteralRule} that will append the specified text.
		 *
		 * @param text text to append
		 */
		public LiteralRule(final String text) {
			this.text = text;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void appendTo(final StringBuilder buffer, final Calendar calendar) {
			buffer.append(text);
		}
	}

	protected static final class CachedFormatter {
		private List<Rule> rules;

		public CachedFormatter(String pattern) {
			this.rules = new PatternParser(pattern).parse();
		}

		public final String format(long timestamp) {
			// Pooled calendars keep the default time zone they were created with.
			Calendar calendar = calendarPool.acquire();
			// Shifts the reused calendar by the difference. If it does not land exactly on the
			// timestamp, it is set directly.
			calendar.add(Calendar.MILLISECOND, (int) (timestamp - calendar.getTimeInMillis()));
			if (calendar.getTimeInMillis() != timestamp) {
				calendar.setTimeInMillis(timestamp);
			}
			StringBuilder buf = new StringBuilder();
			for (Rule rule : rules) {
				rule.appendTo(buf, calendar);
			}
			// Released only after every rule has read the fields, so no other caller shares the
			// calendar mid-format.
			calendarPool.release(calendar);
			return buf.toString();
		}
	}

	private static final class PatternParser {
		String pattern;

		public PatternParser(String pattern) {
			this.pattern = pattern;
		}

		/**
		 * Splits the pattern into runs of one repeated character. Example: "yyyy-MM" becomes year,
		 * literal "-", month.
		 */
		public final List<Rule> parse() {
			List<Rule> rules = new ArrayList<>(10);
			int len = pattern.length();
			char prevChar = pattern.charAt(0);
			StringBuilder buf = new StringBuilder(16);
			buf.append(prevChar);
			for (int i = 1; i < len; i++) {
				char curChar = pattern.charAt(i);
				if (prevChar == curChar) {
					buf.append(curChar);
				} else {
					rules.add(createRule(prevChar, buf));
					buf = new StringBuilder(16);
					buf.append(curChar);
					prevChar = curChar;
				}
				// The final run has no following different character to flush it, so it is added
				// here.
				if (i == len - 1) {
					rules.add(createRule(curChar, buf));
				}
			}
			return rules;
		}

		private static Rule createRule(char c, StringBuilder buf) {
			switch (c) {
				case 'y':
				case 'Y':
					// Year always pads to 4 digits, whatever the run length, so "yy" still prints
					// four digits.
					return new NumberRule(Calendar.YEAR, 4);
				case 'M':
					return new NumberRule(Calendar.MONTH, Math.min(2, buf.length()));
				case 'd':
					return new NumberRule(Calendar.DAY_OF_MONTH, Math.min(2, buf.length()));
				case 'h':
				case 'H':
					// Both 'h' and 'H' use the 24-hour field.
					return new NumberRule(Calendar.HOUR_OF_DAY, Math.min(2, buf.length()));
				case 'm':
					return new NumberRule(Calendar.MINUTE, Math.min(2, buf.length()));
				case 's':
					return new NumberRule(Calendar.SECOND, Math.min(2, buf.length()));
				case 'S':
					return new NumberRule(Calendar.MILLISECOND, Math.min(3, buf.length()));
				// Any other run, such as separators, is copied as literal text.
				default:
					return new LiteralRule(buf.toString());
			}
		}
	}
}
