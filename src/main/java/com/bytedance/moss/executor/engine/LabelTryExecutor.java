/*
 * Runs a method body with try-catch handled by labels, in up to three InstructionLooper passes:
 * from index 0 to the first DebugRangeInstruction named :try_start_..., from there to the debug
 * label named by catchLabel, and then from the catch point to the end with no stop condition.
 * catchLabel and registerIndex come from the first InvokeInstruction2 in the body and stay in
 * fields. They must be set before the second pass, because its StopCondition reads catchLabel.
 */
package com.bytedance.moss.executor.engine;

import androidx.annotation.NonNull;

import com.bytedance.moss.instruction.DebugRangeInstruction;
import com.bytedance.moss.instruction.Instruction;
import com.bytedance.moss.instruction.InvokeInstruction2;

import java.util.List;
import java.util.Map;

/**
 * 以标签来控制try-catch语义
 */
@Deprecated
public final class LabelTryExecutor extends Executor2 {
  private String catchLabel;
  private int registerIndex;
  private InstructionLooper.StopCondition tryStartCondition = new InstructionLooper.StopCondition() {
    @Override
    public final boolean shouldStop(@NonNull List<Instruction> instructions, int index) {
      Instruction instruction = instructions.get(index);
      return instruction instanceof DebugRangeInstruction &&
          instruction.getName().startsWith(":try_start_");
    }
  };
  private InstructionLooper.StopCondition catchLabelCondition = new InstructionLooper.StopCondition() {
    @Override
    public final boolean shouldStop(@NonNull List<Instruction> instructions, int index) {
      Instruction instruction = instructions.get(index);
      return instruction instanceof DebugRangeInstruction && instruction.getName().equals(catchLabel);
    }
  };

  @Override
  public final Object execute(@NonNull List<Instruction> instructions, @NonNull Object[] slotsArray,
                              @NonNull Object[] constArray, @NonNull Map<String, String> indexMap) {
    for (int i = 0; i < instructions.size(); i++) {
      Instruction instruction = instructions.get(i);
      if (instruction instanceof InvokeInstruction2) {
        InvokeInstruction2 instruction2 = (InvokeInstruction2) instruction;
        catchLabel = ((InvokeInstruction2) instruction).getOperand1();
        // The second operand is looked up in that instruction's own index map and used below as
        // the start index after an error. With no InvokeInstruction2 in the body, both fields keep
        // their earlier values.
        registerIndex = (Integer) instruction.getIndexMap().get(instruction2.getOperand2());
        break;
      }
    }

    // 查找try start
    InstructionLooper looper = new InstructionLooper();
    looper.reset();
    InstructionLooper.LoopResult result= looper.runLoop(instructions, slotsArray, constArray, indexMap, 0, tryStartCondition);

    if (result.signal == -2) {
      return result.value;
    } else if (result.signal == -1) {
      return null;
    }

    // 执行到catch标签
    int index = result.signal;
    int catchIndex;
    try {
      looper = new InstructionLooper();
      looper.reset();
      // The try pass stops on reaching the catch label, so on the normal path the third pass
      // resumes at the label and runs on from there.
      result= looper.runLoop(instructions, slotsArray, constArray, indexMap, index, catchLabelCondition);

      // A return inside the try range ends the call; an error continues at the catchall handler.
      if (result.signal == -2) {
        return result.value;
      } else if (result.signal == -1) {
        // 出错时跳到catchall处理代码继续执行
        catchIndex = registerIndex;
      } else {
        catchIndex = result.signal;
      }
    } catch (Throwable throwable) {
      // 出现异常时从try起点重新执行
      looper = new InstructionLooper();
      looper.reset();
      // runLoop turns instruction exceptions into signal -1, so this branch sees only throws from
      // elsewhere in the loop, such as the list lookup or a StopCondition; it then reruns from the
      // try start to the end.
      result = looper.runLoop(instructions, slotsArray, constArray, indexMap, index, null);
      if (result.signal == -2) {
        return result.value;
      } else if (result.signal == -1) {
        return null;
      }
      return null;
    }

    looper = new InstructionLooper();
    looper.reset();
    result = looper.runLoop(instructions, slotsArray, constArray, indexMap, catchIndex, null);

    if (result.signal == -2) {
      return result.value;
    } else if (result.signal == -1) {
      return null;
    }

    return null;
  }
}
