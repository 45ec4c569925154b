/*
 * Exposes a reflected field and method for code working through reflection.
 */
package com.bytedance.platform.godzilla.logging;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface ReflectTarget {
  Field getField();

  Method getMethod();

}
