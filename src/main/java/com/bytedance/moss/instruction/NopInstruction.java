/*
 * Takes no operands and changes no state. execute just returns nextIndex(), so control falls
 * through, ending with -1 at the end of the list.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 这种指令并不需要参数，只需要对应的操作名即可
 */
public final class NopInstruction extends BaseInstruction {


    public NopInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) {
        return nextIndex();
    }

}
