/*
 * Records a type name for a register without touching any value: the first operand is the register
 * and the second the type string, replacing any earlier entry before execution moves to the next
 * instruction.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Records a local variable's type in the type map.
 */
public final class MapPutInstruction extends BaseInstruction {


    public MapPutInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] invokeArgs, @NonNull Object[] localVariables, @NonNull Map<String, String> typeMap) throws Exception {
        putEntry(params.get(0), params.get(1), typeMap);
        return nextIndex();
    }

}
