/*
 * Reads battery voltage, current and capacity from the platform, reusing one cached BatteryManager
 * for the property reads.
 */
package com.ss.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryUtils {

	private static BatteryManager batteryManager;
	private static IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

	/**
	 * @return BatteryManager instance, or null below Lollipop
	 */
	private static BatteryManager getBatteryManager(Context context) {
		// The double check looks up the system service only once. Below Lollipop nothing is cached
		// and null is returned, so the callers' getLongProperty calls throw NullPointerException.
		if (batteryManager == null) {
			synchronized (BatteryUtils.class) {
				if (batteryManager == null) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						return null;
					}
					//noinspection ResourceType
					batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
				}
			}
		}
		return batteryManager;
	}

	public static float getVoltage(Context context) {
		// A null receiver returns the last sticky battery broadcast without registering anything.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		final int rawVoltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
		// Converts millivolts to volts: 3850 gives 3.85f, and a missing extra gives -1 / 1000 =
		// -0.001f.
		return rawVoltage / 1000.0f;
	}

	public static float getCurrentMilliAmps(Context context) {
		float current = getBatteryManager(context).getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
		/**
		 * Oppo may return microamps or milliamps,
		 * so on Oppo only values of more than 10000 are treated as microamps and converted to milliamps
		 */
		if (!BrandDetector.isOppoDevice() || current > 10 * 1000f) {
			// A reading is treated as microamps here, so 250000 becomes 250.0. On a device matched
			// by BrandDetector, a reading of 850 takes the else branch and is returned unchanged.
			return current / 1000f;
		} else {
			return current;
		}
	}

	public static long getChargeCounter(Context context) {
		// Returns BATTERY_PROPERTY_CAPACITY, the remaining charge as a whole percentage such as
		// 76, which BatteryMonitor passes as the charge argument.
		return getBatteryManager(context).getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	}

}
