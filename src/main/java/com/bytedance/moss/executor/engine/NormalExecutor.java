/*
 * Runs a method body straight through from index 0, with each instruction's execute giving the
 * next index, and returns the value of the ReturnInstruction2 that ends it.
 */
package com.bytedance.moss.executor.engine;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.moss.ErrorCollector;
import com.bytedance.moss.MossLogger;
import com.bytedance.moss.instruction.Instruction;
import com.bytedance.moss.instruction.ReturnInstruction2;

import java.util.List;
import java.util.Map;

/**
 *
 * 最普通的方法执行器，相关指令负责构建执行环境
 */
public final class NormalExecutor extends Executor2 {
  @Override
  public final Object execute(@NonNull List<Instruction> instructions,
                          @NonNull Object[] slotsArray, @NonNull Object[] constArray,
                          @NonNull Map<String, String> indexMap) {
    Object result = null;
    // Any negative index ends the loop, so -2 stops it too without a break; -2 from an instruction
    // that is not ReturnInstruction2 ends it with null.
    for (int index = 0; index >= 0;) {
      Instruction instruction = instructions.get(index);
      try {
        index = instruction.execute(slotsArray, constArray, indexMap);
      } catch (Throwable throwable) {
        MossLogger.error("MossLog", "NormalExecutor->instruction:%s,exception:%s",
                instruction.toString(), Log.getStackTraceString(throwable));
        String desc = "instruction：" + instruction.toString();
        ErrorCollector.getInstance().record(
                "location-> className:NormalExecutor;MethodName:execute;lineNo:33", desc, throwable);
        // result is still null here, since any assignment to it ends the loop.
        return result;
      }

      // -2：返回值信号
      if (index == -2 && instruction instanceof ReturnInstruction2) {
        result = ((ReturnInstruction2) instruction).getValue();
      }

      // -1：出错信号
      if (index == -1) {
        MossLogger.error("MossLog", "NormalExecutor:SIGNAL_ERROE");
        break;
      }
    }

    return result;
  }
}
