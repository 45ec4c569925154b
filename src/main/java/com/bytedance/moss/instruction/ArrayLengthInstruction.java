/*
 * Reads the length of an array operand and stores it as an int result, then falls through to the
 * next instruction. The array is told apart by its runtime canonical type name, because
 * one-dimensional primitive arrays cannot be cast to Object[], so each needs its own cast.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 这一类型的指令所需要的参数为
 * params[0]表示存储数组长度的寄存器名
 * params[1]表示数组的寄存器名或者参数名
 */
public final class ArrayLengthInstruction extends BaseInstruction {
    public ArrayLengthInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) {
        Object[] resolveParams = resolveParams(v, p);
        int length;
        // A null operand makes getClass throw NullPointerException, and nothing is stored then.
        Object object = resolveParams[1];
        switch (object.getClass().getCanonicalName()) {
            case "int[]":
                length = ((int[]) object).length;
                break;
            case "long[]":
                length = ((long[]) object).length;
                break;
            case "float[]":
                length = ((float[]) object).length;
                break;
            case "double[]":
                length = ((double[]) object).length;
                break;
            case "byte[]":
                length = ((byte[]) object).length;
                break;
            case "short[]":
                length = ((short[]) object).length;
                break;
            case "char[]":
                length = ((char[]) object).length;
                break;
            case "boolean[]":
                length = ((boolean[]) object).length;
                break;
            case "int[][]":
                length = ((int[][]) object).length;
                break;
            case "long[][]":
                length = ((long[][]) object).length;
                break;
            case "float[][]":
                length = ((float[][]) object).length;
                break;
            case "double[][]":
                length = ((double[][]) object).length;
                break;
            case "byte[][]":
                length = ((byte[][]) object).length;
                break;
            case "short[][]":
                length = ((short[][]) object).length;
                break;
            case "char[][]":
                length = ((char[][]) object).length;
                break;
            case "boolean[][]":
                length = ((boolean[][]) object).length;
                break;
            default:
                // Any reference array of two or more dimensions lands here. For example, an
                // int[][][] has the canonical name "int[][][]", which contains "[][]", and it is
                // an Object[][] because its elements are int[][] objects.
                if (object.getClass().getCanonicalName().contains("[][]")) {
                    length = ((Object[][]) object).length;
                } else {
                    // One-dimensional reference arrays, such as java.lang.String[], fall through
                    // to the plain Object[] cast.
                    length = ((Object[]) object).length;
                }
                break;
        }
        storeResult(length, v, p);
        // The result register is typed int in tempMap whatever the element type, so a String[] of
        // length 4 stores 4, typed int.
        putEntry(params.get(0), "int", tempMap);
        return nextIndex();
    }

}
