/*
 * Starts an array fill. It resolves the target array from params[0] and keeps it in arrayData,
 * where getArrayData can read it. It then stores its own index in the shared indexMap under
 * "fill-array-data" plus the label in params[1], and jumps to the index recorded for that label.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueParser;

import java.util.Map;

public final class FillArrayInstruction extends BaseInstruction {
    private Object arrayData;

    public FillArrayInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        Object resolveValue = ValueParser.resolveValue(this.params.get(0), objArr, objArr2);
        this.arrayData = resolveValue;
        String trim = this.params.get(1).trim();
        // Remember where to come back to once the array data block has been handled.
        this.indexMap.put("fill-array-data" + trim, Integer.valueOf(this.index));
        // The label must already be a key in indexMap; otherwise unboxing the null result throws
        // NullPointerException.
        return this.indexMap.get(trim).intValue();
    }

    public final Object getArrayData() {
        return this.arrayData;
    }
}
