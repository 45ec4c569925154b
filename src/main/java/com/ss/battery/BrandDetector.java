/*
 * Checks once whether Build.BRAND, lowercased, contains a fixed brand substring, and caches the
 * answer in a static state field for later calls.
 */
package com.ss.battery;

import android.os.Build;
import android.text.TextUtils;

public final class BrandDetector {
	private static final int STATE_NOT_OPPO = 2;
	private static final int STATE_OPPO = 1;
	private static final int STATE_UNKNOWN = 3;

	private static int brandState = STATE_UNKNOWN;

	public static boolean isOppoDevice() {
		if (brandState == STATE_UNKNOWN) {
			String brand = Build.BRAND;
			// A null or empty brand counts as no match.
			if (TextUtils.isEmpty(brand) || !brand.toLowerCase().contains("oppo")) {
				brandState = STATE_NOT_OPPO;
			} else {
				brandState = STATE_OPPO;
			}
		}
		return brandState == STATE_OPPO;
	}

}
