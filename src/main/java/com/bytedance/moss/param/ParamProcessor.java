/*
 * Base for the argument-layout strategies: processParams records the declared return type, which
 * convertReturnValue then uses to turn a raw boxed result into the expected wrapper. The
 * conversion therefore depends on processParams having run first on the same instance.
 */
package com.bytedance.moss.param;

import com.bytedance.moss.MossLogger;
import com.bytedance.moss.util.ValueConverter;
import com.bytedance.moss.util.ValueParser;

public abstract class ParamProcessor {
	protected Class returnType;

	abstract boolean processParams(Object[] args, String methodName, Object[] p, Class[] paramTypes, Class returnType);

	final Object convertReturnValue(Object retObj) {
		MossLogger.debug("MossLog", "mReturnType:" + returnType);
		// Int and long results that arrive as Float or Double are read as raw bits, not as
		// numbers, so a Float 1.0f becomes 1065353216.
		if (returnType == int.class) {
			if (retObj instanceof Byte) {
				return (int) ((Byte) retObj).byteValue();
			} else if (retObj instanceof Float) {
				return ValueConverter.fixIntFromFloat(((Float) retObj).floatValue(), "handleReturnObj");
			}
		} else if (returnType == long.class) {
            if (retObj instanceof Double) {
                return ValueConverter.fixLongFromDouble(((Double) retObj).doubleValue(), "handleReturnObj");
            }
        }else if (returnType == boolean.class) {
			if (retObj instanceof Integer) {
				return ((Integer) retObj).intValue() != 0;
			} else if (retObj instanceof Byte) {
				return ((Byte) retObj).byteValue() != 0;
			}
		} else if (returnType == short.class) {
			if (retObj instanceof Integer) {
				return (short) ((Integer) retObj).intValue();
			} else if (retObj instanceof Byte) {
				return (short) ((Byte) retObj).byteValue();
			}
		} else if (returnType == char.class) {
			if (retObj instanceof Integer) {
				return (char) ((Integer) retObj).intValue();
			} else if (retObj instanceof Byte) {
				return (char) ((Byte) retObj).byteValue();
			}
		} else if (returnType == byte.class) {
			if (retObj instanceof Integer) {
				return (byte) ((Integer) retObj).intValue();
			}
		} else if (returnType == float.class) {
			// Only a zero Byte becomes 0.0f; an Integer is reinterpreted as float bits and then
			// falls through to the final return.
			if (retObj instanceof Byte && ((Byte)retObj).byteValue() == 0) {
				return (float)((Byte)retObj).byteValue();
			} else if (retObj instanceof Integer) {
				retObj = ValueConverter.fixFloatFromInt(((Integer) retObj).intValue(), "handleReturnObj");
			}
		} else if (returnType == double.class) {
			if (retObj instanceof Long) {
				retObj = ValueConverter.fixDoubleFromLong(((Long) retObj).longValue(), "handleReturnObj");
			}
		}

		// A zero Byte for an object return type becomes null, so returnType String with Byte 0
		// returns null; a declared Byte type keeps the value.
		if (!ValueParser.isPrimitive(returnType) &&
				retObj instanceof Byte && returnType != Byte.class &&
				((Byte) retObj).byteValue() == 0) {
			retObj = null;
		}
		return retObj;
	}
}
