/*
 * Ends interpretation by returning -2 instead of an instruction index. For every name except
 * "return-void", the first resolved parameter is saved in value, where getValue can read it. After
 * a "return-void", value keeps whatever it held before, which is null until set.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

public final class ReturnInstruction2 extends BaseInstruction {
    protected Object value;

    public ReturnInstruction2(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        Object[] resolveParams = resolveParams(objArr, objArr2);
        if (!this.name.equals("return-void")) {
            this.value = resolveParams[0];
        }
        return -2;
    }

    public final Object getValue() {
        return this.value;
    }
}
