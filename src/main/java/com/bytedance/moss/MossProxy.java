/*
 * Static entry points that turn a method id into a dispatch key and hand the call's arguments to
 * an IMoss. iS asks whether the method is supported, aD dispatches and returns the result, and
 * accessDispatchVoid dispatches and discards the result. With a null moss they return false, null
 * or nothing.
 */
package com.bytedance.moss;

import android.text.TextUtils;

public class MossProxy {

    public static boolean iS(Object[] args, Object thisObj, IMoss moss, boolean isStatic, int methodId, Class[] parameterTypes, Class returnType) {
        if (moss == null) {
            return false;
        }
        String classMethod = getClassMethod(isStatic, methodId);
        if (TextUtils.isEmpty(classMethod)) {
            return false;
        }
        Object[] params = getObjects(args, thisObj, isStatic);
        boolean result;
        try {
            result = moss.isSupport(classMethod, params);
        } catch (Throwable e) {
            // 捕获moss引起的异常不向外传播，结果记为false
            result = false;
        }
        return result;
    }

    public static Object aD(Object[] args, Object thisObj, IMoss moss, boolean isStatic, int methodId, Class[] parameterTypes, Class returnType) {
        if (moss == null) {
            return null;
        }
        String classMethod = getClassMethod(isStatic, methodId);
        if (TextUtils.isEmpty(classMethod)) {
            return null;
        }
        Object[] params = getObjects(args, thisObj, isStatic);
        // No catch here or in accessDispatchVoid, so any exception from accessDispatch reaches the
        // caller, unlike in iS.
        return moss.accessDispatch(classMethod, params, parameterTypes, returnType);
    }

    public static void accessDispatchVoid(Object[] args, Object thisObj, IMoss moss, boolean isStatic, int methodId, Class[] parameterTypes, Class returnType) {
        if (moss == null) {
            return;
        }
        String classMethod = getClassMethod(isStatic, methodId);
        if (TextUtils.isEmpty(classMethod)) {
            return;
        }
        Object[] params = getObjects(args, thisObj, isStatic);
        moss.accessDispatch(classMethod, params, parameterTypes, returnType);
    }

    /**
     * Copies args and, for an instance method, appends thisObj as the last element; for example,
     * args [a, b] become [a, b, this]. Null args give null, so thisObj is not passed in that case.
     */
    private static Object[] getObjects(Object[] args, Object thisObj, boolean isStatic) {
        if (args == null) {
            return null;
        }
        int paramsCount = args.length;
        Object[] params = isStatic ? new Object[paramsCount] : new Object[paramsCount + 1];
        //灌入参数
        int i = 0;
        for (; i < paramsCount; i++) {
            params[i] = args[i];
        }
        if (!isStatic) {
            //灌入this引用
            params[i] = thisObj;
        }
        return params;
    }

    /**
     * The key has the form "::" + isStatic + ":" + id; for example, false and 7 give "::false:7",
     * whose fourth colon-separated field is the id used as the registry key.
     */
    private static String getClassMethod(boolean isStatic, int methodId) {
        String classMethod = "";
        try {
            classMethod = "::" + isStatic + ":" + methodId;
        } catch (Exception e) {
        }
        return classMethod;
    }
}
