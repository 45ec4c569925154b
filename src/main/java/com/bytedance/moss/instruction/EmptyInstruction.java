/*
 * Does nothing but hand control to the following instruction by returning nextIndex(), which is -1
 * when this is the last one.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 空指令
 */
public final class EmptyInstruction extends BaseInstruction {

    public EmptyInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {
        return nextIndex();
    }

}
