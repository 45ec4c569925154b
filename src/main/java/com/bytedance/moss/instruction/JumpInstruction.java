/*
 * Adds a jump target label to the usual operands. parseJson reads it from "jumpTo", trimmed, and
 * getJumpOffset turns it into an instruction index by looking it up in indexMap.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Base for instructions that carry a jump target label.
 */
public abstract class JumpInstruction extends BaseInstruction {
    protected String jumpTo;

    public JumpInstruction(String name) {
        super(name);
    }

    protected final int getJumpOffset() {
        return indexMap.get(jumpTo).intValue();
    }

    @Override
    public final void parseJson(@NonNull JSONObject json) throws Exception {
        super.parseJson(json);
        jumpTo = json.getString("jumpTo").trim();
    }
}
