/*
 * Stores the raw text of params[1] in the destination register params[0], records its type as
 * java.lang.String, and moves on to nextIndex().
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

public final class ConstStringInstruction extends BaseInstruction {
    public ConstStringInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        String charSequence = this.params.get(1);
        putEntry(this.params.get(0), "java.lang.String", map);
        storeResult(charSequence, objArr, objArr2);
        return nextIndex();
    }
}
