package com.bytedance.moss.executor.engine;

import androidx.annotation.NonNull;

import com.bytedance.moss.instruction.Instruction;

import java.util.List;
import java.util.Map;

/**
 * 执行抽象类
 */
public abstract class Executor2 {

  /**
   * 最基本的执行逻辑，外界入口，接受所有类型的方法内容并执行
   * @param instructions 执行方法指令列表
   * @param slotsArray 寄存器
   * @param constArray 询寄存器
   * @param indexMap 名称映射
   * @return 算出的结果值
   */
  public abstract Object execute(@NonNull List<Instruction> instructions
  , @NonNull Object[] slotsArray, @NonNull Object[] constArray, @NonNull Map<String, String> indexMap);
}
