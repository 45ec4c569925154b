/*
 * Completes a fill-array-data. It finds the filler through the shared index map, converts each
 * literal to the array's component type, stores the values by position, and resumes after the
 * filler.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueParser;

import java.lang.reflect.Array;
import java.util.Map;

/**
 * The .array-data block that fill-array-data jumps to: params[0] is the block's label, the rest
 * are the element literals in smali form ("0x1t" byte, "0x1s" short, "0x1L" long, float and
 * double as bit patterns). It fills the array held by the FillArrayInstruction that jumped here,
 * then returns to the instruction after it.
 */
public final class ArrayDataInstruction extends BaseInstruction {

    public ArrayDataInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) {
        // The filler's index is looked up under "fill-array-data" followed by this block's label.
        Instruction fill = instructions.get(indexMap.get("fill-array-data" + params.get(0)));
        Object array = ((FillArrayInstruction) fill).getArrayData();
        Class<?> type = array.getClass().getComponentType();
        for (int i = 1; i < params.size(); i++) {
            // The smali type suffix is stripped before parsing, so "0x7ft" becomes "0x7f". Every
            // element type is first read as one long.
            long bits = ValueParser.parseLong(params.get(i).replaceAll("[tsL]$", ""));
            Object value;
            if (type == float.class) {
                value = Float.intBitsToFloat((int) bits);
            } else if (type == double.class) {
                value = Double.longBitsToDouble(bits);
            } else if (type == long.class) {
                value = bits;
            } else if (type == int.class) {
                value = (int) bits;
            } else if (type == short.class) {
                value = (short) bits;
            } else if (type == char.class) {
                value = (char) bits;
            } else if (type == byte.class) {
                // Narrowing keeps only the low bits; for example, bits 0xff stored into a byte
                // array become -1.
                value = (byte) bits;
            } else {
                // Any other component type is treated as boolean: true for non-zero, false for
                // zero.
                value = bits != 0;
            }
            // The element index is i-1 because params[0] is the label. More literals than the
            // array holds make Array.set throw.
            Array.set(array, i - 1, value);
        }
        return fill.nextIndex();
    }
}
