/*
 * Parses register slot names such as v3 or p0 into indexes or values, and parses number literals
 * that may be written in hex with an 0x marker.
 */
package com.bytedance.moss.util;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;

public final class ValueParser {

	/**
	 * "v3" returns regs[3] and "p1" returns p[1]; null, one-character or other-prefix slots give
	 * null, and a non-numeric suffix throws NumberFormatException.
	 */
	public static Object resolveValue(String slot, Object[] p, Object[] regs) {
		if (slot != null && slot.length() >= 2) {
			if ('v' == slot.charAt(0))
				return regs[Integer.parseInt(slot.substring(1))];
			else if('p' == slot.charAt(0))
				return p[Integer.parseInt(slot.substring(1))];
		}
		return null;
	}

	public static int parseIndex(String slot) {
		if (slot != null && slot.length() >= 2) {
			if ('v' == slot.charAt(0) || 'p' == slot.charAt(0))
				return Integer.parseInt(slot.substring(1));
		}
		return -1;
	}

	public static int parseSlotIndex(String slot) {
		if (slot != null && slot.length() >= 2) {
			if ('v' == slot.charAt(0) || 'p' == slot.charAt(0))
				return Integer.parseInt(slot.substring(1));
		}
		return -1;
	}

	public static int parseInt(@NonNull String value) {
		// Removes every "0x" and parses in base 16, so "0x1f" gives 31 and "-0x10" gives -16.
		return value.contains("0x") ? Integer.parseInt(value.replace("0x", ""), 16) : Integer.parseInt(value);
	}

	public static long parseLong(@NonNull String value) {
		return value.contains("0x") ? Long.parseLong(value.replace("0x", ""), 16) : Long.parseLong(value);
	}

	public static byte parseByte(@NonNull String value) {
		return value.contains("0x") ? Byte.parseByte(value.replace("0x", ""), 16) : Byte.parseByte(value);
	}

	public static short parseShort(@NonNull String value) {
		return value.contains("0x") ? Short.parseShort(value.replace("0x", ""), 16) : Short.parseShort(value);
	}

	public static float parseFloatBits(@NonNull String value) {
		// The string holds the float's bit pattern, parsed as an int rather than as a decimal
		// value, so its hex digits must fit a signed int.
		return value.contains("0x") ? Float.intBitsToFloat(Integer.valueOf(value.replace("0x", ""), 16)) : Float.intBitsToFloat(Integer.valueOf(value));
	}

	public static double parseDoubleBits(@NonNull String value) {
		return value.contains("0x") ? Double.longBitsToDouble(Long.valueOf(value.replace("0x", ""), 16)) : Double.longBitsToDouble(Long.valueOf(value));
	}

	public static boolean isPrimitive(Class cls) {
		// Matches the eight primitive classes, not void and not the wrappers, and builds a new set
		// on each call.
		return new HashSet<>(Arrays.asList(
				int.class, long.class, float.class, double.class, byte.class, boolean.class, short.class, char.class)).contains(cls);
	}
}
