/*
 * Reads one element out of an array for the aget family of instructions. After resolveParams,
 * position 1 holds the array and position 2 the index. The index is first normalised to an int.
 * The instruction name then picks the element type, and for aget-wide and aget the array's runtime
 * class decides it. The element is passed to storeResult, its type name is recorded for
 * params.get(0) in typeMap, and nextIndex() is returned.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

/** 数组读取指令 */
public final class ArrayGetHandler extends BaseInstruction {

  public ArrayGetHandler(String instruction) {
    super(instruction);
  }

  @Override
  public final int execute(
      @NonNull Object[] regs, @NonNull Object[] extras, @NonNull Map<String, String> typeMap)
      throws Exception {
    Object[] mappedParams = resolveParams(regs, extras);

    // The (int) casts below unbox an Integer, so a Byte index is widened first and a Float index
    // goes through ValueConverter.fixIntFromFloat. Any other non-Integer index makes those casts
    // throw ClassCastException.
    if (mappedParams[2] instanceof Byte) {
      mappedParams[2] = (int) ((byte) mappedParams[2]);
    } else if (mappedParams[2] instanceof Float) {
      mappedParams[2] =
          ValueConverter.fixIntFromFloat((float) mappedParams[2], "CommonAget->params[2]");
    }

    Object result = null;

    // An index outside the array throws ArrayIndexOutOfBoundsException from the element read,
    // before storeResult runs.
    switch (name) {
      case "aget-wide":
        {
          int index = (int) mappedParams[2];
          // getCanonicalName of a primitive array class is its source form, such as "long[]". For
          // any other array type neither case matches, so result stays null and no type is
          // recorded.
          String arrayType = mappedParams[1].getClass().getCanonicalName();
          switch (arrayType) {
            case "long[]":
              {
                putEntry(params.get(0), "long", typeMap);
                long[] longArray = (long[]) mappedParams[1];
                result = longArray[index];
                break;
              }
            case "double[]":
              {
                putEntry(params.get(0), "double", typeMap);
                double[] doubleArray = (double[]) mappedParams[1];
                result = doubleArray[index];
              }
              break;
          }
          break;
        }
      case "aget-object":
        {
          Object[] objectArray = (Object[]) mappedParams[1];
          result = objectArray[(int) mappedParams[2]];
          // The recorded type is the element's runtime class, not the array's declared component
          // type, so a String held in an Object[] is recorded as java.lang.String. A null element
          // leaves typeMap unchanged.
          if (result != null) {
            String type = result.getClass().getCanonicalName();
            putEntry(params.get(0), type, typeMap);
          }
        }
        break;
      case "aget-boolean":
        {
          boolean[] boolArray = (boolean[]) mappedParams[1];
          result = boolArray[(int) mappedParams[2]];
          putEntry(params.get(0), "boolean", typeMap);
        }
        break;
      case "aget-byte":
        {
          byte[] byteArray = (byte[]) mappedParams[1];
          result = byteArray[(int) mappedParams[2]];
          putEntry(params.get(0), "byte", typeMap);
        }
        break;
      case "aget-char":
        {
          char[] charArray = (char[]) mappedParams[1];
          result = charArray[(int) mappedParams[2]];
          putEntry(params.get(0), "char", typeMap);
        }
        break;
      case "aget-short":
        {
          short[] shortArray = (short[]) mappedParams[1];
          result = shortArray[(int) mappedParams[2]];
          putEntry(params.get(0), "short", typeMap);
        }
        break;
      case "aget":
        {
          int index = (int) mappedParams[2];
          String type = mappedParams[1].getClass().getCanonicalName();
          switch (type) {
            case "float[]":
              {
                putEntry(params.get(0), "float", typeMap);
                float[] floats = (float[]) mappedParams[1];
                result = (float) floats[index];
                break;
              }
            case "int[]":
              {
                putEntry(params.get(0), "int", typeMap);
                int[] ints = (int[]) mappedParams[1];
                result = (int) ints[index];
                break;
              }
          }
          break;
        }
    }

    storeResult(result, regs, extras);
    return nextIndex();
  }
}
