package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Holds the return operands only; the caller reads them through the getters and handles the return itself.
 */
public final class ReturnInstruction extends BaseInstruction {

    public ReturnInstruction(String name) {
        super(name);
    }


    /**
     * Advances only; the return itself is handled by the caller through the getters.
     */
    @Override
    public final int execute(@NonNull Object[] invokeArgs, @NonNull Object[] localVariables, @NonNull Map<String, String> typeMap) {
        return nextIndex();
    }


    /**
     * The getters index params directly, so the list must be long enough or get throws
     * IndexOutOfBoundsException.
     */
    public final String getArg2() {
        return params.get(2);
    }

    public final String getArg3() {
        return params.get(3);
    }

    public final String getArg0() {
        return params.get(0);
    }

    public final int getArg3Index() {
        // params.get(3) must be a label in indexMap; an unknown label unboxes null and throws
        // NullPointerException.
        return this.indexMap.get(params.get(3));
    }

    public final String getArg4() {
        return params.get(4);
    }
}
