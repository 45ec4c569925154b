/*
 * Runs an instruction list from a given index, where each instruction's execute returns the next
 * index, and reports how the run ended in a LoopResult. An optional StopCondition, checked before
 * each instruction, lets callers run one region at a time and later resume from the index where it
 * stopped.
 */
package com.bytedance.moss.executor.engine;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.moss.ErrorCollector;
import com.bytedance.moss.MossLogger;
import com.bytedance.moss.instruction.Instruction;
import com.bytedance.moss.instruction.ReturnInstruction2;

import java.util.List;
import java.util.Map;

/**
 * 循环执行指令，处理信号，处理指令
 * 信号：-2 返回值，-1 出错
 */
public final class InstructionLooper {
  private boolean checkBeforeExecute = true;
  InstructionLooper() {
  }

  final LoopResult runLoop(
          @NonNull List<Instruction> instructions,
          @NonNull Object[] slotsArray,
          @NonNull Object[] constArray,
          @NonNull Map<String, String> indexMap,
          int startIndex,
          @Nullable StopCondition stopCondition) {
    LoopResult result = new LoopResult();

    // The loop runs while the next index is non-negative. Any negative other than -1, or -2 from
    // an instruction that is not ReturnInstruction2, ends it with signal left at 0 and value null.
    for (int index = startIndex; index >= 0; ) {
      Instruction instruction = instructions.get(index);
      if (checkBeforeExecute) {
        // 执行指令前检测条件
        if (stopCondition != null && stopCondition.shouldStop(instructions, index)) {
          // The matched instruction has not run yet, so a caller restarting at this index executes
          // it first.
          result.signal = index;
          result.value = null;
          break;
        }
      }

      try {
        // Exceptions from an instruction are logged, recorded and turned into signal -1 here, so
        // they do not leave runLoop.
        index = instruction.execute(slotsArray, constArray, indexMap);
      } catch (Throwable throwable) {
        result.signal = -1;
        MossLogger.error("MossLog", "InstructionLooper->loopHandleException:SIGNAL_ERROE:%s,%s", instruction.toString(), Log.getStackTraceString(throwable));
        String desc = "instruction：" + instruction.toString();
        ErrorCollector.getInstance().record(
                "location-> className:InstructionLooper;MethodName:loopHandleException;lineNo:54", desc, throwable);
        return result;
      }

      // 执行指令后检测条件
      if (!checkBeforeExecute) {
        if (stopCondition != null && stopCondition.shouldStop(instructions, index)) {
          result.signal = index;
          result.value = null;
          break;
        }
      }

      if (index == -2 && instruction instanceof ReturnInstruction2) {
        result.value = ((ReturnInstruction2) instruction).getValue();
        result.signal = index;
        break;
      } else if (index == -1) {
        result.signal = (index);
        MossLogger.error("MossLog", "InstructionLooper:SIGNAL_ERROE:%s", instruction.toString());
        break;
      }
    }

    return result;
  }

  final void reset() {
    checkBeforeExecute = true;
  }
  /**
   * 控制循环停止条件
   */
  public interface StopCondition {
    /**
     * 由指令来决定是否要停止循环
     * @param instructions 指令集
     * @param index 指令位置
     * @return 是否要停止
     */
    boolean shouldStop(@NonNull List<Instruction> instructions, int index);
  }

  /**
   * 接受信号和值
   */
  static final class LoopResult {
    /**
     * Besides -2 and -1, holds the index where a StopCondition matched.
     */
    int signal;
    // 返回指令的结果值
    Object value;
  }
}
