/*
 * Puts params[1] into tempMap under params[0], overwriting any earlier value for that key. No
 * registers are read or written.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

public final class PutPairInstruction extends BaseInstruction {

    public PutPairInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {
        tempMap.put(params.get(0), params.get(1));
        return nextIndex();
    }

}
