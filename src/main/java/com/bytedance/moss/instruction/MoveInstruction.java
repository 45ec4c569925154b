/*
 * Copies register params[1] into params[0]. The source's type entry is copied as well when one
 * exists; otherwise the destination keeps any type entry it already had.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

public final class MoveInstruction extends BaseInstruction {
    public MoveInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        Object[] resolveParams = resolveParams(objArr, objArr2);
        if (map.containsKey(this.params.get(1))) {
            map.put(this.params.get(0), map.get(this.params.get(1)));
        }
        // resolveParams[1] is the resolved source value, and it is stored even when no type was
        // copied.
        storeResult(resolveParams[1], objArr, objArr2);
        return nextIndex();
    }
}
