/*
 * Public-field record of a method's name, desc, instruction list, execution state and order.
 */
package com.bytedance.moss.executor.model;

import com.bytedance.moss.instruction.Instruction;

import java.util.ArrayList;
import java.util.List;

public final class MethodInfo {
  public String desc;
  public String name;
  public List<Instruction> instructions = new ArrayList<>();
  public ExecutionState state = new ExecutionState();
  public int order;
  @Override
  public final int hashCode() {
    // equals and hashCode use only name, desc and instruction count, so two entries with the same
    // name and desc and 12 instructions each compare equal even if the instructions differ.
    return name.hashCode() + desc.hashCode() + instructions.size();
  }
  @Override
  public final boolean equals(Object obj) {
    boolean isEquals = false;
    MethodInfo methodItem = (MethodInfo) obj;
    isEquals = this.name.equals(methodItem.name) && this.desc.equals(methodItem.desc);
    isEquals = isEquals && this.instructions.size() == methodItem.instructions.size();
    return isEquals;
  }
}
