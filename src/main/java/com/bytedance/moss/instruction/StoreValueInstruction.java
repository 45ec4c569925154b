/*
 * Resolves params[0] against the registers and keeps the result on the instance, not in a register
 * or tempMap. getValue returns the latest value, or null until execute first runs.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

import com.bytedance.moss.util.ValueParser;

/**
 * 这一类型的指令所需要的参数为
 * params[0]表示存储的值
 */
public final class StoreValueInstruction extends BaseInstruction {

    private Object value;

    public StoreValueInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) {
        //params[0]表示存储的值
        value = ValueParser.resolveValue(params.get(0), v, p);
        return nextIndex();
    }

    public final Object getValue() {
        return value;
    }

}
