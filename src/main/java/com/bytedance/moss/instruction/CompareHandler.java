/*
 * Compares two long, float or double operands and yields 1, 0 or -1. The result is passed to
 * storeResult and recorded as "int" for params.get(0) in typeMap. Float operands are widened to
 * double and share compareFloating with the double cases, and an unknown name yields 0.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

/** 浮点/长整型比较指令 */
public final class CompareHandler extends BaseInstruction {

  public CompareHandler(String instruction) {
    super(instruction);
  }

  @Override
  public final int execute(
      @NonNull Object[] regs, @NonNull Object[] extras, @NonNull Map<String, String> typeMap) {
    Object[] mappedParams = resolveParams(regs, extras);
    Object comparisonResult;

    switch (name) {
      case "cmpl-float":
      case "cmpg-float":
        // -0.0f equals 0.0f; a NaN operand gives -1 for cmpl and 1 for cmpg.
        comparisonResult =
            compareFloating(
                ValueConverter.toFloat(mappedParams[1]),
                ValueConverter.toFloat(mappedParams[2]),
                name.equals("cmpg-float"));
        break;
      case "cmpl-double":
      case "cmpg-double":
        comparisonResult =
            compareFloating(
                ValueConverter.toDouble(mappedParams[1]),
                ValueConverter.toDouble(mappedParams[2]),
                name.equals("cmpg-double"));
        break;
      case "cmp-long":
        long longVal1 = ValueConverter.toLong(mappedParams[1]);
        long longVal2 = ValueConverter.toLong(mappedParams[2]);
        // The comparison is signed: -1L is less than 0L, so cmp-long of (-1L, 0L) gives -1.
        if (longVal1 > longVal2) {
          comparisonResult = 1;
        } else if (longVal1 == longVal2) {
          comparisonResult = 0;
        } else {
          comparisonResult = -1;
        }
        break;
      default:
        comparisonResult = 0;
    }

    storeResult(comparisonResult, regs, extras);
    putEntry(params.get(0), "int", typeMap);
    return nextIndex();
  }

  /**
   * A NaN makes all three comparisons false, so control reaches the last return only when an
   * operand is NaN. nanIsGreater then picks the result.
   */
  private static int compareFloating(double a, double b, boolean nanIsGreater) {
    if (a > b) {
      return 1;
    } else if (a == b) {
      return 0;
    } else if (a < b) {
      return -1;
    }
    return nanIsGreater ? 1 : -1;
  }
}
