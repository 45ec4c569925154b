/*
 * Callback pair invoked when an instruction is entered and when it is left.
 */
package com.bytedance.moss.trace;

import com.bytedance.moss.instruction.Instruction;

public interface MethodTraceListener {

	void onEnter(Instruction ins);

	void onLeave(Instruction ins);
}
