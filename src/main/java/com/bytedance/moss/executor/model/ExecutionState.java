/*
 * Holds a one-way finished flag, set only by markFinished, and the visitedPcs list of integers,
 * returned as the live list rather than a copy.
 */
package com.bytedance.moss.executor.model;

import java.util.ArrayList;
import java.util.List;

public final class ExecutionState {
  private boolean finished;
  private List<Integer> visitedPcs = new ArrayList<>();
  public final boolean getFinished() {
    return finished;
  }
  public final void markFinished() {
    this.finished = true;
  }
  public final List<Integer> getVisitedPcs() {
    return visitedPcs;
  }

}
