/*
 * Runs a method body like NormalExecutor, except at each StoreValueInstruction named
 * monitor-enter. There, runSyncBlock executes that instruction, takes its stored value as the
 * monitor, and runs the following instructions while holding that object's lock until a
 * NopInstruction, a return or an error. On reaching the NopInstruction, the outer loop resumes at
 * its index, so the instructions from there on run unlocked.
 */
package com.bytedance.moss.executor.engine;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.moss.ErrorCollector;
import com.bytedance.moss.MossLogger;
import com.bytedance.moss.instruction.Instruction;
import com.bytedance.moss.instruction.NopInstruction;
import com.bytedance.moss.instruction.ReturnInstruction2;
import com.bytedance.moss.instruction.StoreValueInstruction;

import java.util.List;
import java.util.Map;

/**
 * 处理具有同步块语义的方法
 * synchronized
 */
public final class SyncExecutor extends Executor2 {
  /**
   * A StoreValueInstruction named monitor-enter starts a synchronized block. Other instructions run
   * as in NormalExecutor.
   */
  @Override
  public final Object execute(
      @NonNull List<Instruction> instructions,
      @NonNull Object[] slotsArray,
      @NonNull Object[] constArray,
      @NonNull Map<String, String> indexMap) {
    Object result = null;
    for (int index = 0; index >= 0; ) {
      Instruction instruction = instructions.get(index);

      try {
        if (instruction instanceof StoreValueInstruction
            && instruction.getName().equals("monitor-enter")) {
          InstructionLooper.LoopResult tempResult =
              runSyncBlock(instructions, slotsArray, constArray, indexMap, index);
          if (tempResult.signal == -2) {
            return tempResult.value;
          } else if (tempResult.signal == -1) {
            return null;
          } else {
            // This is the NopInstruction's index; continue sends it back through the top of the
            // loop, where it runs as an ordinary instruction outside the lock.
            index = tempResult.signal;
            continue;
          }
        }
        index = instruction.execute(slotsArray, constArray, indexMap);
      } catch (Throwable throwable) {
        // Exceptions thrown inside runSyncBlock also land here, after leaving the synchronized
        // block has released the lock, and the method returns null.
        MossLogger.error("MossLog", "SyncExecutor->instruction:%s,exception:%s",
                instruction.toString(), Log.getStackTraceString(throwable));
        String desc = "instruction：" + instruction.toString();
        ErrorCollector.getInstance().record(
                "location-> className:SyncExecutor;MethodName:execute;lineNo:46", desc, throwable);
        return result;
      }

      // -2 ends the loop either way; only a ReturnInstruction2 supplies the value.
      if (index == -2 && instruction instanceof ReturnInstruction2) {
        result = ((ReturnInstruction2) instruction).getValue();
      }

      if (index == -1) {
        MossLogger.error("MossLog", "SyncExecutor:SIGNAL_ERROE");
        break;
      }
    }

    return result;
  }

  /**
   * 在monitor对象上同步执行指令，直到遇到NopInstruction、返回或出错
   */
  private static InstructionLooper.LoopResult runSyncBlock(@NonNull List<Instruction> instructions,
                                                           @NonNull Object[] slotsArray,
                                                           @NonNull Object[] constArray,
                                                           @NonNull Map<String, String> indexMap,
                                                           int startIndex) throws Exception {
    StoreValueInstruction monitorInstruction =
            (StoreValueInstruction) instructions.get(startIndex);

    // The monitor instruction runs before getValue is read, so the lock is taken on the value it
    // just stored; a null value makes synchronized throw NullPointerException.
    int index = monitorInstruction.execute(slotsArray, constArray, indexMap);
    Object monitorVar = monitorInstruction.getValue();

    InstructionLooper.LoopResult result = new InstructionLooper.LoopResult();

    synchronized (monitorVar) {
      // Stops at the NopInstruction without running it. Instructions in the block run without a
      // try, so their exceptions propagate to execute with the lock released.
      while (index > 0) {
        Instruction instruction = instructions.get(index);
        if (instruction instanceof NopInstruction) {
          result.signal = (index);
          break;
        } else {
          index = instruction.execute(slotsArray, constArray, indexMap);
          if (index == -2
              && instruction instanceof ReturnInstruction2) {
            result.value = ((ReturnInstruction2) instruction).getValue();
            result.signal = (index);
            break;
          } else if (index == -1) {
            result.signal = (index);
            MossLogger.error("MossLog", "SyncExecutor:SIGNAL_ERROE");
            break;
          }
        }
      }
    }

    return result;
  }
}
