/*
 * Carries out one binary arithmetic or bitwise instruction chosen by its name string. execute
 * resolves the operands through resolveParams from the regs and extras arrays. It converts the
 * values at positions 1 and 2 with ValueConverter to the type in the instruction name (int, long,
 * float or double) and applies the matching Java operator. It then records that type for the
 * destination name params.get(0) in typeMap. The boxed result goes to storeResult with the same
 * arrays, and the value of nextIndex() is returned to the caller.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

/** 算术运算指令 */
public final class ArithmeticHandler extends BaseInstruction {

  public ArithmeticHandler(String instruction) {
    super(instruction);
  }

  /**
   * Each branch does two things as a pair: it computes a boxed result and tags params.get(0) with
   * that result's type. A new branch needs both, or typeMap and the stored value will disagree. If
   * the name matches no branch, result stays null and typeMap is left unchanged, but storeResult
   * is still called.
   */
  @Override
  public final int execute(
      @NonNull Object[] regs, @NonNull Object[] extras, @NonNull Map<String, String> typeMap) {
    Object[] mappedParams = resolveParams(regs, extras);
    Object result = null;

    if ("add-int".equals(name)) {
      // Java int arithmetic wraps on overflow without an error, so Integer.MAX_VALUE + 1 gives
      // Integer.MIN_VALUE.
      result = ValueConverter.toInt(mappedParams[1]) + ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("sub-int".equals(name)) {
      result = ValueConverter.toInt(mappedParams[1]) - ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("mul-int".equals(name)) {
      result = ValueConverter.toInt(mappedParams[1]) * ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("div-int".equals(name)) {
      // Integer division truncates toward zero, so -7 / 3 is -2. It throws ArithmeticException
      // when the divisor is 0, and Integer.MIN_VALUE / -1 wraps back to Integer.MIN_VALUE.
      result = ValueConverter.toInt(mappedParams[1]) / ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("rem-int".equals(name)) {
      // The remainder takes the sign of the dividend: -7 % 3 is -2 and 7 % -3 is 1. A zero divisor
      // throws ArithmeticException.
      result = ValueConverter.toInt(mappedParams[1]) % ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("and-int".equals(name)) {
      result = ValueConverter.toInt(mappedParams[1]) & ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("or-int".equals(name)) {
      result = ValueConverter.toInt(mappedParams[1]) | ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("xor-int".equals(name)) {
      result = ValueConverter.toInt(mappedParams[1]) ^ ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("shl-int".equals(name)) {
      // Only the low five bits of the shift count are used, so 1 << 33 gives 2 and a count of 32
      // leaves the value unchanged.
      result = ValueConverter.toInt(mappedParams[1]) << ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("shr-int".equals(name)) {
      result = ValueConverter.toInt(mappedParams[1]) >> ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("ushr-int".equals(name)) {
      // The unsigned shift fills with zeros, where shr-int copies the sign bit: -1 >>> 28 gives
      // 15, while -1 >> 28 stays -1.
      result = ValueConverter.toInt(mappedParams[1]) >>> ValueConverter.toInt(mappedParams[2]);
      putEntry(params.get(0), "int", typeMap);
    } else if ("add-long".equals(name)) {
      result = ValueConverter.toLong(mappedParams[1]) + ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("sub-long".equals(name)) {
      result = ValueConverter.toLong(mappedParams[1]) - ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("mul-long".equals(name)) {
      result = ValueConverter.toLong(mappedParams[1]) * ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("div-long".equals(name)) {
      // As with div-int, a zero long divisor throws ArithmeticException and the quotient truncates
      // toward zero.
      result = ValueConverter.toLong(mappedParams[1]) / ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("rem-long".equals(name)) {
      result = ValueConverter.toLong(mappedParams[1]) % ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("and-long".equals(name)) {
      result = ValueConverter.toLong(mappedParams[1]) & ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("or-long".equals(name)) {
      result = ValueConverter.toLong(mappedParams[1]) | ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("xor-long".equals(name)) {
      result = ValueConverter.toLong(mappedParams[1]) ^ ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("shl-long".equals(name)) {
      // The shift count is converted to long and then cast to int. Only its low six bits count, so
      // 1L << 65 gives 2L.
      result =
          ValueConverter.toLong(mappedParams[1])
              << (int) ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("shr-long".equals(name)) {
      result =
          ValueConverter.toLong(mappedParams[1])
              >> (int) ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("ushr-long".equals(name)) {
      result =
          ValueConverter.toLong(mappedParams[1])
              >>> (int) ValueConverter.toLong(mappedParams[2]);
      putEntry(params.get(0), "long", typeMap);
    } else if ("add-float".equals(name)) {
      result = ValueConverter.toFloat(mappedParams[1]) + ValueConverter.toFloat(mappedParams[2]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("sub-float".equals(name)) {
      result = ValueConverter.toFloat(mappedParams[1]) - ValueConverter.toFloat(mappedParams[2]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("mul-float".equals(name)) {
      result = ValueConverter.toFloat(mappedParams[1]) * ValueConverter.toFloat(mappedParams[2]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("div-float".equals(name)) {
      // Float division does not throw: 1f / 0f gives Infinity and 0f / 0f gives NaN.
      result = ValueConverter.toFloat(mappedParams[1]) / ValueConverter.toFloat(mappedParams[2]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("rem-float".equals(name)) {
      // The floating remainder keeps the dividend's sign and is not rounded: 5.5f % 2f is 1.5f and
      // -5.5f % 2f is -1.5f.
      result = ValueConverter.toFloat(mappedParams[1]) % ValueConverter.toFloat(mappedParams[2]);
      putEntry(params.get(0), "float", typeMap);
    } else if ("add-double".equals(name)) {
      result = ValueConverter.toDouble(mappedParams[1]) + ValueConverter.toDouble(mappedParams[2]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("sub-double".equals(name)) {
      result = ValueConverter.toDouble(mappedParams[1]) - ValueConverter.toDouble(mappedParams[2]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("mul-double".equals(name)) {
      result = ValueConverter.toDouble(mappedParams[1]) * ValueConverter.toDouble(mappedParams[2]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("div-double".equals(name)) {
      result = ValueConverter.toDouble(mappedParams[1]) / ValueConverter.toDouble(mappedParams[2]);
      putEntry(params.get(0), "double", typeMap);
    } else if ("rem-double".equals(name)) {
      result = ValueConverter.toDouble(mappedParams[1]) % ValueConverter.toDouble(mappedParams[2]);
      putEntry(params.get(0), "double", typeMap);
    }

    // This call runs on every path out of the chain, including the unmatched one where result is
    // null.
    storeResult(result, regs, extras);
    return nextIndex();
  }
}
