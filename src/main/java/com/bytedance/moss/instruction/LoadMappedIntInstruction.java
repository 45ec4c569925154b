/*
 * Jumps: execute returns the position that indexMap maps to the name in params[0], instead of the
 * next index.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

public final class LoadMappedIntInstruction extends BaseInstruction {

    public LoadMappedIntInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) {
        return indexMap.get(params.get(0));
    }

}
