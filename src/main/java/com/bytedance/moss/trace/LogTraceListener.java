/*
 * Trace listener that writes each instruction's name, index and method signature to the debug log
 * on entry and on exit, but only while the static enabled flag is true.
 */
package com.bytedance.moss.trace;

import com.bytedance.moss.MossLogger;
import com.bytedance.moss.instruction.Instruction;

public final class LogTraceListener implements MethodTraceListener {
	private static boolean enabled = false;

	@Override
	public final void onEnter(Instruction ins) {
		if (enabled) {
			MossLogger.debug("MossLog", "Enter: " + ins.getName() + "," + ins.getIndex() + ", " + ins.getMethodSignature());
		}
	}

	@Override
	public final void onLeave(Instruction ins) {
		if (enabled) {
			MossLogger.debug("MossLog", "Leave: " + ins.getName() + "," + ins.getIndex() + ", " + ins.getMethodSignature());
		}
	}
}
