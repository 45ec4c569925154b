/*
 * Runs a method body with try-catch semantics matched by exception type. super.execute first fills
 * the catch entries, then an InstructionLooper pass runs up to the first :try_start_
 * DebugRangeInstruction, and the try pass runs on to the end of the body. If that pass throws, the
 * matching CatchEntry's register slot receives the exception and a final pass runs from the
 * entry's target index.
 */
package com.bytedance.moss.executor.engine;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.moss.ErrorCollector;
import com.bytedance.moss.MossLogger;
import com.bytedance.moss.instruction.DebugRangeInstruction;
import com.bytedance.moss.instruction.Instruction;
import com.bytedance.moss.instruction.ReturnInstruction2;
import com.bytedance.moss.util.ValueParser;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * 按异常类型匹配收集到的catch信息来处理try-catch语义
 */
public final class TryCatchExecutor extends AbsTryCatchExecutor {
  private InstructionLooper.StopCondition tryStartCondition = new InstructionLooper.StopCondition() {
    @Override
    public final boolean shouldStop(@NonNull List<Instruction> instructions, int index) {
      Instruction instruction = instructions.get(index);
      return instruction instanceof DebugRangeInstruction &&
          instruction.getName().startsWith(":try_start_");
    }
  };

  @Override
  public final Object execute(@NonNull List<Instruction> instructions, @NonNull Object[] slotsArray,
                              @NonNull Object[] constArray, @NonNull Map<String, String> indexMap) {
    // Must come first, because findCatchEntry in the catch block only sees entries collected here.
    super.execute(instructions, slotsArray, constArray, indexMap);

    // 查找try start
    InstructionLooper looper = new InstructionLooper();
    looper.reset();
    InstructionLooper.LoopResult result= looper.runLoop(instructions, slotsArray, constArray, indexMap, 0, tryStartCondition);

    if (result.signal == -2) {
      return result.value;
    } else if (result.signal == -1) {
      return null;
    }

    // 执行try块，指令抛出异常时走向catch分支
    try {
      int index = result.signal;
      looper = new InstructionLooper();
      looper.reset();
      InstructionLooper.LoopResult tryResult = new InstructionLooper.LoopResult();
      // This loop replaces runLoop because runLoop turns instruction exceptions into signal -1,
      // while here they must propagate to the catch block. It runs until a negative index, not
      // just to the end of the try range, so a throw after the range also goes to handler lookup.
      while (index >= 0) {
        Instruction instruction = instructions.get(index);
        index = instruction.execute(slotsArray, constArray, indexMap);
        if (index == -2 && instruction instanceof ReturnInstruction2) {
          tryResult.value = ((ReturnInstruction2) instruction).getValue();
          tryResult.signal = index;
          break;
        } else if (index == -1) {
          tryResult.signal = index;
          MossLogger.error("MossLog", "InstructionLooper:SIGNAL_ERROE:%s", instruction.toString());
          break;
        }
      }
      // A loop ended by any other negative index falls through to return null.
      if (tryResult.signal == -2) {
        return tryResult.value;
      } else if (tryResult.signal == -1) {
        return null;
      }
    } catch (Throwable throwable) {
      // An InvocationTargetException from a reflective call is unwrapped to what the call threw.
      if (throwable instanceof InvocationTargetException) {
        throwable = throwable.getCause();
      }
      CatchEntry targetCatchIns = findCatchEntry(throwable);
      if (targetCatchIns == null) {
        MossLogger.error("MossLog", "don't find CatchInstruction in try-catch block:"+ Log.getStackTraceString(throwable));
        ErrorCollector.getInstance().record(
                "location-> className:TryCatchExecutor;MethodName:execute;lineNo:66", "desc :targetCatchIns==null", null);
        return null;
      }
      // The throwable is stored in constArray, not slotsArray, at the slot index ValueParser
      // parses from the entry's register name.
      constArray[ValueParser.parseSlotIndex(targetCatchIns.register)] = throwable;

      int targetIndex = targetCatchIns.targetIndex;

      looper = new InstructionLooper();
      looper.reset();
      // Exceptions in the handler pass are absorbed by runLoop and end as signal -1, which returns
      // null.
      result = looper.runLoop(instructions, slotsArray, constArray, indexMap, targetIndex, null);
      if (result.signal == -2) {
        return result.value;
      } else if (result.signal == -1) {
        return null;
      }
    }


    return null;
  }
}
