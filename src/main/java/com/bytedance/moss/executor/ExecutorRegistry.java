/*
 * Holds one static HashMap of MethodInfo keyed by string; getRegistry hands out that same map, so
 * every caller reads and edits shared state.
 */
package com.bytedance.moss.executor;

import com.bytedance.moss.executor.model.MethodInfo;

import java.util.HashMap;
import java.util.Map;

public final class ExecutorRegistry {
  private static final Map<String, MethodInfo> registry = new HashMap<>();

  public static Map<String, MethodInfo> getRegistry() {
    return registry;
  }
}
