/*
 * Writes one value into an array for the aput family of instructions. After resolveParams,
 * position 0 holds the value, position 1 the array and position 2 the index. The index is
 * normalised to an int as in the read path, and each case coerces the value to the array's element
 * type before the store. Nothing is passed to storeResult and typeMap is not touched; only the
 * array changes, and nextIndex() is returned.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

/** 数组写入指令 */
public final class ArrayPutHandler extends BaseInstruction {

  public ArrayPutHandler(String instruction) {
    super(instruction);
  }

  @Override
  public final int execute(
      @NonNull Object[] regs,
      @NonNull Object[] extras,
      @NonNull Map<String, String> typeMap) {
    Object[] mappedParams = resolveParams(regs, extras);

    if (mappedParams[2] instanceof Byte) {
      mappedParams[2] = (int) ((byte) mappedParams[2]);
    } else if (mappedParams[2] instanceof Float) {
      mappedParams[2] =
          ValueConverter.fixIntFromFloat(
              (float) mappedParams[2], "CommonAget->params[2]");
    }

    switch (name) {
      case "aput-byte":
        // An Integer is narrowed to its low eight bits, so 300 becomes 44 and 255 becomes -1.
        if (mappedParams[0] instanceof Integer) {
          mappedParams[0] = (byte) ((int) mappedParams[0]);
        }
        {
          byte[] arr = (byte[]) mappedParams[1];
          arr[((int) mappedParams[2])] = (byte) mappedParams[0];
        }
        break;
      case "aput-boolean":
        // Any nonzero Integer or Byte becomes true and zero becomes false, so a value of 2 stores
        // true.
        if (mappedParams[0] instanceof Integer) {
          mappedParams[0] = (int) mappedParams[0] != 0;
        }
        if (mappedParams[0] instanceof Byte) {
          mappedParams[0] = (byte) mappedParams[0] != 0;
        }
        {
          boolean[] arr = (boolean[]) mappedParams[1];
          arr[((int) mappedParams[2])] = (boolean) mappedParams[0];
        }
        break;
      case "aput-short":
        // Narrowing keeps the low sixteen bits, so Integer 70000 becomes 4464. A Byte is
        // sign-extended, so -1 stays -1.
        if (mappedParams[0] instanceof Integer) {
          mappedParams[0] = (short) ((int) mappedParams[0]);
        }
        if (mappedParams[0] instanceof Byte) {
          mappedParams[0] = (short) ((byte) mappedParams[0]);
        }
        {
          short[] arr = (short[]) mappedParams[1];
          arr[((int) mappedParams[2])] = (short) mappedParams[0];
        }
        break;
      case "aput-object":
        // Only a Byte equal to 0 is turned into null. Any other value, including Integer 0, is
        // stored as it is. The array's own store check throws ArrayStoreException if the value
        // does not fit its component type.
        if (mappedParams[0] instanceof Byte && (byte) mappedParams[0] == 0) {
          mappedParams[0] = null;
        }
        {
          Object[] arr = (Object[]) mappedParams[1];
          arr[((int) mappedParams[2])] = mappedParams[0];
        }
        break;
      case "aput-char":
        if (mappedParams[0] instanceof Integer) {
          mappedParams[0] = (char) ((int) mappedParams[0]);
        }
        // The Byte is sign-extended before narrowing, so Byte -1 becomes char 65535, not 255.
        if (mappedParams[0] instanceof Byte) {
          mappedParams[0] = (char) ((byte) mappedParams[0]);
        }
        {
          char[] arr = (char[]) mappedParams[1];
          arr[((int) mappedParams[2])] = (char) mappedParams[0];
        }
        break;
      case "aput-wide":
        {
          int index = (int) mappedParams[2];
          Object value = mappedParams[0];
          // The array's runtime class decides the element type. A Double aimed at a long[] goes
          // through fixLongFromDouble, and a Long aimed at a double[] goes through
          // fixDoubleFromLong. An array of any other type is left unchanged.
          String arrayType = mappedParams[1].getClass().getCanonicalName();
          switch (arrayType) {
            case "long[]":
              Object longVal =
                  value instanceof Double
                      ? Long.valueOf(
                          ValueConverter.fixLongFromDouble(
                              (double) value, "CommonAput:setWideValue"))
                      : value;
              long[] longArr = (long[]) mappedParams[1];
              longArr[index] = (Long) longVal;
              break;
            case "double[]":
              Object doubleVal =
                  value instanceof Long
                      ? Double.valueOf(
                          ValueConverter.fixDoubleFromLong(
                              (long) value, "CommonAput:setWideValue"))
                      : value;
              double[] doubleArr = (double[]) mappedParams[1];
              doubleArr[index] = (Double) doubleVal;
              break;
          }
          break;
        }

      case "aput":
        {
          int index = (int) mappedParams[2];
          Object value = mappedParams[0];
          String type = mappedParams[1].getClass().getCanonicalName();
          switch (type) {
            case "float[]":
              Object floatVal = value;
              // A Byte is accepted here only when it is 0, which becomes 0.0f. An Integer goes
              // through fixFloatFromInt, and any remaining value that is not a Float makes the
              // (Float) cast throw ClassCastException.
              if (floatVal instanceof Byte
                  && (byte) floatVal == 0) {
                floatVal = (float) (byte) floatVal;
              } else if (floatVal instanceof Integer) {
                floatVal =
                    ValueConverter.fixFloatFromInt(
                        (int) floatVal, "CommonAput:setAput");
              }
              {
                float[] floatArr = (float[]) mappedParams[1];
                floatArr[index] = (Float) floatVal;
              }
              break;
            case "int[]":
              Object intVal = value;
              // A Byte is sign-extended to int and a Float goes through fixIntFromFloat before the
              // unboxing store.
              if (intVal instanceof Byte) {
                intVal = (int) (byte) intVal;
              } else if (intVal instanceof Float) {
                intVal =
                    ValueConverter.fixIntFromFloat(
                        (float) intVal, "CommonAput:setAput");
              }
              {
                int[] intArr = (int[]) mappedParams[1];
                intArr[index] = (Integer) intVal;
              }
              break;
          }
          break;
        }
    }
    return nextIndex();
  }
}
