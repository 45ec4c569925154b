/*
 * Performs a one-operand instruction, either a negation or a primitive widening or narrowing cast
 * named like "int-to-byte". The operand at position 1 of the resolved parameters is converted by
 * ValueConverter to the source type, and the Java cast or unary minus is applied. The result goes
 * to storeResult, and the target type is recorded for params.get(0) in typeMap.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

/** 类型转换和取反指令 */
public final class ConversionHandler extends BaseInstruction {

  public ConversionHandler(String instruction) {
    super(instruction);
  }

  @Override
  public final int execute(
      @NonNull Object[] regs, @NonNull Object[] extras, @NonNull Map<String, String> typeMap) {
    Object[] mappedParams = resolveParams(regs, extras);
    // The result starts as Integer 0 rather than null, so a name that matches no branch stores 0
    // while typeMap is left unchanged.
    Object result = 0;

    if ("neg-int".equals(name)) {
      // Negating Integer.MIN_VALUE overflows back to Integer.MIN_VALUE.
      result = -ValueConverter.toInt(mappedParams[1]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("neg-long".equals(name)) {
      result = -ValueConverter.toLong(mappedParams[1]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("neg-float".equals(name)) {
      result = -ValueConverter.toFloat(mappedParams[1]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("neg-double".equals(name)) {
      result = -ValueConverter.toDouble(mappedParams[1]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("int-to-long".equals(name)) {
      result = (long) ValueConverter.toInt(mappedParams[1]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("int-to-float".equals(name)) {
      result = (float) ValueConverter.toInt(mappedParams[1]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("int-to-double".equals(name)) {
      result = (double) ValueConverter.toInt(mappedParams[1]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("int-to-byte".equals(name)) {
      // Narrowing keeps the low bits: int-to-byte of 200 gives -56, and int-to-char of -1 gives
      // char 65535.
      result = (byte) ValueConverter.toInt(mappedParams[1]);
      putEntry(params.get(0), "byte", typeMap);
    } else if ("int-to-char".equals(name)) {
      result = (char) ValueConverter.toInt(mappedParams[1]);
      putEntry(params.get(0), "char", typeMap);
    } else if ("int-to-short".equals(name)) {
      result = (short) ValueConverter.toInt(mappedParams[1]);
      putEntry(params.get(0), "short", typeMap);
    } else if ("long-to-int".equals(name)) {
      // Keeps the low 32 bits, so 4294967297L becomes 1.
      result = (int) ValueConverter.toLong(mappedParams[1]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("long-to-float".equals(name)) {
      // This can lose precision: 16777217L becomes 16777216f.
      result = (float) ValueConverter.toLong(mappedParams[1]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("long-to-double".equals(name)) {
      result = (double) ValueConverter.toLong(mappedParams[1]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("float-to-int".equals(name)) {
      // Java's float-to-int cast truncates toward zero, maps NaN to 0 and clamps values out of
      // range. So 3.9f gives 3, -3.9f gives -3 and 1e10f gives Integer.MAX_VALUE.
      result = (int) ValueConverter.toFloat(mappedParams[1]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("float-to-long".equals(name)) {
      result = (long) ValueConverter.toFloat(mappedParams[1]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("float-to-double".equals(name)) {
      result = (double) ValueConverter.toFloat(mappedParams[1]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("double-to-int".equals(name)) {
      result = (int) ValueConverter.toDouble(mappedParams[1]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("double-to-long".equals(name)) {
      result = (long) ValueConverter.toDouble(mappedParams[1]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("double-to-float".equals(name)) {
      // Double values beyond float range become infinite, so 1e300 gives Infinity.
      result = (float) ValueConverter.toDouble(mappedParams[1]);
      putEntry(params.get(0), "float", typeMap);
    }

    storeResult(result, regs, extras);
    return nextIndex();
  }
}
