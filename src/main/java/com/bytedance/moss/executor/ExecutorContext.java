/*
 * Chooses an Executor2 for a method body from the instruction names it contains, runs the body
 * with it and returns that executor's result. One scan sets a flag bit for each marker name, and a
 * fixed priority order over those bits picks the executor, so the first matching branch wins.
 */
package com.bytedance.moss.executor;

import com.bytedance.moss.ErrorCollector;
import com.bytedance.moss.MossLogger;
import com.bytedance.moss.executor.engine.Executor2;
import com.bytedance.moss.executor.engine.LabelTryExecutor;
import com.bytedance.moss.executor.engine.NormalExecutor;
import com.bytedance.moss.executor.engine.SyncExecutor;
import com.bytedance.moss.executor.engine.TryCatchExecutor;
import com.bytedance.moss.instruction.Instruction;

import java.util.List;
import java.util.Map;

public final class ExecutorContext {
  private Executor2 executor;
  public final Object execute(
      List<Instruction> instructions,
      Object[] slotsArray,
      Object[] constArray,
      Map<String, String> indexMap) {
    // Bit 0 starts set, so a body with none of the three names falls through to NormalExecutor.
    int nameCode = 1;
    for (int i = 0; i < instructions.size(); i++) {
      if (instructions.get(i).getName().equals(".catch")) {
        nameCode |= 1 << 1;
      }
      if (instructions.get(i).getName().equals("monitor-enter")) {
        nameCode |= 1 << 2;
      }
      if (instructions.get(i).getName().equals(".catchall")) {
        nameCode |= 1 << 3;
      }
    }
    // Having both .catch and .catchall replaces all bits with bit 4 and drops the monitor-enter
    // bit. For example, .catch plus .catchall plus monitor-enter gives 16 and TryCatchExecutor,
    // while .catch plus monitor-enter gives 7 and SyncExecutor.
    if ((nameCode & (1 << 1)) == (1 << 1) && (nameCode & (1 << 3)) == (1 << 3)) {
      nameCode = (1 << 4);
    }
    if ((nameCode & (1 << 2)) == (1 << 2)) {
      executor = new SyncExecutor();
    } else if ((nameCode & (1 << 4)) == (1 << 4)) {
      executor = new TryCatchExecutor();
    } else if ((nameCode & (1 << 1)) == (1 << 1)) {
      executor = new TryCatchExecutor();
    } else if ((nameCode & (1 << 3)) == (1 << 3)) {
      executor = new LabelTryExecutor();
    } else if ((nameCode & (1 << 0)) == (1 << 0)) {
      executor = new NormalExecutor();
    }

    if (executor != null) {
      return executor.execute(instructions, slotsArray, constArray, indexMap);
    }

    MossLogger.error("MossLog", "error,can't find legal executor!");
    ErrorCollector.getInstance().record(
        "location-> className:ExecutorContext;MethodName:execute;lineNo:42",
        "error,can't find legal executor!", null);
    return null;
  }
}
