/*
 * Does no work when executed beyond returning nextIndex(). Its second and third parameters are
 * exposed through getOperand1 and getOperand2 for other code to read.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

public final class InvokeInstruction2 extends BaseInstruction {
    public InvokeInstruction2(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        return nextIndex();
    }

    public final String getOperand1() {
        return this.params.get(1);
    }

    public final String getOperand2() {
        return this.params.get(2);
    }
}
