/*
 * Defines the two-step contract a patched class's guard uses: isSupport decides whether a method
 * is patched, and accessDispatch runs the replacement and returns its result.
 */
package com.bytedance.moss;

/**
 * A patch handle: the static IMoss field of a patched class. MossProxy asks it whether a method key
 * ("::isStatic:methodId") is patched, then has it run the patched body.
 */
public interface IMoss {
    boolean isSupport(String methodKey, Object[] params);

    Object accessDispatch(String methodKey, Object[] params, Class[] paramTypes, Class returnType);
}
