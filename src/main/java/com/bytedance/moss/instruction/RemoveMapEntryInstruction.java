/*
 * Deletes one tempMap entry and falls through to the next instruction. Removing a key that is
 * absent changes nothing, and registers stay untouched.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 移除tempMap中params[0]对应的元素
 */
public final class RemoveMapEntryInstruction extends BaseInstruction {

    public RemoveMapEntryInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {
        tempMap.remove(params.get(0));
        return nextIndex();
    }

}
