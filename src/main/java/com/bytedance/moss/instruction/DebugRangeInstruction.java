/*
 * Replays the run of debug-marker instructions that sits directly before this one. prepare finds
 * where that run starts, and needs index and instructions to be set first; execute then runs each
 * marker in order with the same registers and tempMap.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 执行当前指令之前紧邻的调试指令（.local、.restart local、.end local）
 */
public final class DebugRangeInstruction extends Instruction {

    private int rangeStart;

    private static final Set<String> debugOps = new HashSet<>(Arrays.asList(".local", ".restart local", ".end local"));

    public DebugRangeInstruction(String name) {
        super(name);
    }

    @Override
    public final void parseJson(@NonNull JSONObject json) {
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {

        // Return values of the replayed instructions are ignored, and flow continues from this
        // instruction's own next index.
        for (int i = rangeStart; i < index; i++) {
            Instruction instruction = instructions.get(i);
            //执行调试指令
            instruction.execute(v, p, tempMap);
        }
        return nextIndex();
    }

    @Override
    public final void prepare() {
        int i;
        for (i = index - 1; i >= 0; i--) {
            String opName = instructions.get(i).getName();
            if (!debugOps.contains(opName)) {
                break;
            }
        }
        // For index 5, with entries 3 and 4 being debug ops and entry 2 not, rangeStart is 3. If
        // the entry just before is not a debug op, rangeStart equals index and execute replays
        // nothing.
        rangeStart = i + 1;
    }

}
