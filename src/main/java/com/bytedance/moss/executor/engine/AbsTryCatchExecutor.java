/*
 * Base for executors that honour catch handlers. execute scans the body for .catch instructions
 * and stores one CatchEntry per distinct handler in an instance list, and findCatchEntry later
 * maps a thrown exception to the first stored entry whose class accepts it. A subclass must run
 * execute before calling findCatchEntry, and the list is kept across calls on the same instance.
 */
package com.bytedance.moss.executor.engine;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.moss.MossLogger;
import com.bytedance.moss.instruction.Instruction;
import com.bytedance.moss.instruction.ReturnInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以try-catch指令收集catch信息
 */
public abstract class AbsTryCatchExecutor extends Executor2 {
  private List<CatchEntry> catchEntries = new ArrayList<>();

  @Nullable
  protected final CatchEntry findCatchEntry(Throwable throwable) {
    // Returns the first entry, in list order, whose class is the throwable's class or a supertype
    // of it; an Exception handler listed before an IOException handler catches an IOException.
    for (int i = 0; i < catchEntries.size(); i++) {
      CatchEntry entry = catchEntries.get(i);
      Class klass;
      try {
        // A class name that cannot be loaded ends the whole search with null, even if a later
        // entry would match.
        klass = Class.forName(entry.exceptionClass);
      } catch (ClassNotFoundException e) {
        MossLogger.error("MossLog", "AbsTryCatchExecutor: " + Log.getStackTraceString(e));
        return null;
      }
      if (klass.isAssignableFrom(throwable.getClass())) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public Object execute(
          @NonNull List<Instruction> instructions,
          @NonNull Object[] slotsArray,
          @NonNull Object[] constArray,
          @NonNull Map<String, String> indexMap) {

    for (int i = 0; i < instructions.size(); i++) {
      if (instructions.get(i).getName().equals(".catch")) {
        ReturnInstruction catchIns = (ReturnInstruction) instructions.get(i);
        CatchEntry catchEntry =
            new CatchEntry(catchIns.getArg0(),
                catchIns.getArg2(),
                catchIns.getArg3(),
                catchIns.getArg4(),
                catchIns.getArg3Index());

        // Duplicates are judged only by exception class and catch type, so a second handler for
        // the same pair is dropped and the first one's register and target index are kept.
        if (!catchEntries.contains(catchEntry)) {
          catchEntries.add(catchEntry);
        }

      }
    }
    return null;
  }

  static final class CatchEntry {
    // 异常类型
    String exceptionClass;
    String methodName;
    String catchType;
    // 寄存器名称
    String register;
    // catch逻辑的指令位置
    int targetIndex;

    CatchEntry(String exceptionClass, String methodName, String catchType, String register, int targetIndex) {
      this.exceptionClass = exceptionClass;
      this.methodName = methodName;
      this.catchType = catchType;
      this.register = register;
      this.targetIndex = targetIndex;
    }
    @Override
    public final int hashCode() {
      return this.exceptionClass.hashCode() + this.catchType.hashCode();
    }
    @Override
    public final boolean equals(Object obj) {
      return this.exceptionClass.equals(((CatchEntry) obj).exceptionClass) && this.catchType.equals(((CatchEntry) obj).catchType);
    }
  }
}
