/*
 * Coerces loosely typed boxed values into the Java primitive a caller expects. A Float where an
 * int is wanted, an Integer where a float is wanted, and the same pairs for long and double are
 * treated as raw IEEE bit patterns through the fix helpers, which log each reinterpretation; other
 * widenings are plain numeric casts. A zero Byte is turned into null where an object is expected.
 */
package com.bytedance.moss.util;

import com.bytedance.moss.MossLogger;

public final class ValueConverter {

	/**
	 * Null gives 0 and any unrecognised type, such as a String, gives 1; a Float is read as bits,
	 * so 1.0f gives 1065353216.
	 */
	public static int toInt(Object o) {
		if(o instanceof Integer)
			return (int) o;
		else if(o instanceof Byte)
			return ((Byte) o).byteValue();
		else if(o instanceof Float)
			return fixIntFromFloat((float)o, "convertParamToInt");
		else if(o instanceof Short)
			return ((Short) o).shortValue();
		else if(o instanceof Character)
			return ((Character) o).charValue();
		else if(o instanceof Boolean)
			return ((boolean) o)? 1 : 0;
		else if(o == null)
			return 0;
		else
			return 1;
	}

	/**
	 * Unlike toInt, null and unrecognised types give 0; a Double is read as its 64 bits rather
	 * than rounded.
	 */
	public static long toLong(Object o) {
		if(o instanceof Long)
			return ((Long) o).longValue();
		else if(o instanceof Byte)
			return ((Byte) o).byteValue();
		else if(o instanceof Double)
			return fixLongFromDouble((double)o, "convertParamToLong");
		else if(o instanceof Short)
			return ((Short) o).shortValue();
		else if(o instanceof Character)
			return ((Character) o).charValue();
		else if(o instanceof Boolean)
			return (boolean) o ? 1 : 0;
		else if(o instanceof Integer)
			return ((Integer) o).intValue();
		else
			return 0;

	}

	/**
	 * Every Byte gives 0.0f, because a nonzero Byte falls through to the final return; a Long
	 * converts numerically, while an Integer is read as bits.
	 */
	public static float toFloat(Object o) {
		if(o instanceof Float)
			return (float) o;
		else if(o instanceof Byte) {
			if(((Byte) o).byteValue() == 0) {
				return ((Byte) o).byteValue();
			}
		} else if(o instanceof Integer)
			return fixFloatFromInt((int) o, "convertParamToFloat");
		else if(o instanceof Short)
			return ((Short) o).shortValue();
		else if(o instanceof Character)
			return ((Character) o).charValue();
		else if(o instanceof Long)
			return ((Long) o).longValue();
		else
			return 0.0f;
		return 0.0f;
	}

	/**
	 * Only a Long is read as bits; Integer and Float widen numerically, and anything else gives
	 * 0.0.
	 */
	public static double toDouble(Object o) {
		if(o instanceof Double)
			return (double) o;
		else if(o instanceof Byte)
			return ((Byte) o).byteValue();
		else if(o instanceof Long)
			return fixDoubleFromLong((long)o, "convertParamToDouble");
		else if(o instanceof Short)
			return ((Short) o).shortValue();
		else if(o instanceof Character)
			return ((Character) o).charValue();
		else if(o instanceof Integer)
			return ((Integer) o).intValue();
		else if(o instanceof Float)
			return ((Float) o).floatValue();
		else
			return 0.0;
	}

	/**
	 * Adjusts obj for a primitive type name: Integer 1 with "boolean" gives true, and Long 5 with
	 * "int" gives 5 by a truncating cast. For any other name, a zero Byte becomes null and other
	 * values pass through.
	 */
	public static Object convertToType(Object obj, String type) {
		boolean isPrimitive = true;
		switch (type) {
			case "int":
				if(obj instanceof Long)
					obj = (int)(long)obj;
				else if(obj instanceof Byte) {
					if((byte) obj == 0) {
						obj = (int)(byte)obj;
					}
				} else if(obj instanceof Float) {
					obj = fixIntFromFloat((float) obj, "convertParamToObject");
				}
				break;
			case "long":
				if(obj instanceof Double) {
					obj = fixLongFromDouble((double) obj, "convertParamToObject");
				}
				break;
			case "float":
				if(obj instanceof Integer) {
					obj = fixFloatFromInt((int) obj, "convertParamToObject");
				}
				if(obj instanceof Byte) {
					if((byte) obj == 0) {
						obj = (float)(byte)obj;
					}
				}
				break;
			case "double":
				if(obj instanceof Long) {
					obj = fixDoubleFromLong((long) obj, "convertParamToObject");
				}
				break;
			case "byte":
				if(obj instanceof Integer) {
					obj = (byte)(int)obj;
				}
				break;
			case "char":
				if(obj instanceof Integer) {
					obj = (char)(int)obj;
				}
				if(obj instanceof Byte) {
					if((byte) obj == 0) {
						obj = (char)(byte)obj;
					}
				}
				break;
			case "short":
				if(obj instanceof Integer) {
					obj = (short)(int)obj;
				}
				if(obj instanceof Byte) {
					if((byte) obj == 0) {
						obj = (short)(byte)obj;
					}
				}
				break;
			case "boolean":
				if(obj instanceof Integer) {
					obj = (int)obj != 0;
				}
				if(obj instanceof Byte) {
					obj = (byte)obj != 0;
				}
				break;
			default:
				isPrimitive = false;
		}
		return isPrimitive ? obj : (!(obj instanceof Byte) || ((Byte) obj).byteValue() != 0) ? obj : null;
	}

	/**
	 * A zero Byte becomes null unless objClassName is exactly "java.lang.Byte"; non-Byte values
	 * return unchanged.
	 */
	public static Object nullIfZeroByte(Object object, String objClassName) {
		if(object instanceof Byte && !("java.lang.Byte".equals(objClassName))) {
			if(((Byte) object).byteValue() == 0) {
				object = null;
			}
		}
		return object;
	}

	/**
	 * The four fix helpers copy bits between same-width int/float and long/double and log the
	 * given location; fixFloatFromInt(1065353216) returns 1.0f.
	 */
	public static float fixFloatFromInt(int intValue, String from) {
		float floatValue = Float.intBitsToFloat(intValue);
		MossLogger.debug("MossLog", "occur location：" + from +
				"  fixFloatFromInt:expected float may be parsed to int !! IntValue:%s,FloatValue:%s", intValue, floatValue);
		return floatValue;
	}

	public static int fixIntFromFloat(float floatValue, String from) {
		int intValue = Float.floatToIntBits(floatValue);
		MossLogger.debug("MossLog", "occur location：" + from +
				"  fixIntFromFloat:expected int may be parsed to float !! FloatValue:%s,intValue:%s", floatValue, intValue);
		return intValue;
	}

	public static double fixDoubleFromLong(long longValue, String from) {
		double doubleValue = Double.longBitsToDouble(longValue);
		MossLogger.debug("MossLog", "occur location：" + from +
				"  fixDoubleFromLong:expected double may be parsed to long !! longValue:%s,doubleValue:%s", longValue, doubleValue);
		return doubleValue;
	}

	public static long fixLongFromDouble(double doubleValue, String from) {
		long longValue = Double.doubleToLongBits(doubleValue);
		MossLogger.debug("MossLog", "occur location：" + from +
				"  fixLongFromDouble:expected long may be parsed to double !! DoubleValue:%s,longValue:%s", doubleValue, longValue);
		return longValue;
	}

}
