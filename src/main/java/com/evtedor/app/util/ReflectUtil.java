/*
 * Reads generic type arguments off an object's runtime class and calls a static, parameterless
 * method by name, all through reflection. Each method first calls MossProxy.iS with its arguments
 * and the static moss field, and when that is true returns MossProxy.aD's result instead.
 * Otherwise a null object or missing generic information gives null, and invokeStaticMethod logs
 * any Exception and returns null.
 */
package com.evtedor.app.util;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ReflectUtil {
    public static IMoss moss;

    /**
     * 获取参数化class 每个参数的类型
     *
     * @return 如果参数为ParameterizedType类型，返回类型第一个参数类型，否则返回null!,有可能得到的为Object
     * @attention T 或者 T的子类！
     */
    public static Type getSuperTypeArgument(final Object object) {
        if (MossProxy.iS(new Object[]{object}, null, moss, true, 5748, new Class[]{Object.class}, Type.class)) {
            return (Type) MossProxy.aD(new Object[]{object}, null, moss, true, 5748, new Class[]{Object.class}, Type.class);
        }
        if (object == null) {
            return null;
        }
        // Only the direct superclass is read: for an anonymous new Base<String>(){} it is
        // Base<String> and the result is String, but a class extending a non-generic subclass of
        // Base yields null.
        final Type genericSuperclass = object.getClass().getGenericSuperclass();
        Type[] actualTypeArgument = null;
        if (genericSuperclass instanceof ParameterizedType) {
            actualTypeArgument = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
        }
        // Only the first argument is kept, so for Base<K, V> the V is dropped; the result may be a
        // type variable or wildcard rather than a Class.
        return (actualTypeArgument != null && actualTypeArgument.length > 0) ? actualTypeArgument[0] : null;
    }

    /**
     * 获取参数化class 每个参数的类型
     *
     * @return 如果参数为ParameterizedType类型，返回类型第一个参数类型，否则返回null!,有可能得到的为Object
     * @attention T 或者 T的子接口！
     */
    public static Type getInterfaceTypeArgument(final Object object) {
        if (MossProxy.iS(new Object[]{object}, null, moss, true, 5749, new Class[]{Object.class}, Type.class)) {
            return (Type) MossProxy.aD(new Object[]{object}, null, moss, true, 5749, new Class[]{Object.class}, Type.class);
        }
        if (object == null) {
            return null;
        }
        Class clazz = object.getClass();
        // Climbs the superclass chain to the nearest class that itself declares an interface;
        // reaching null means no class in the chain does.
        while (clazz != null && (clazz.getGenericInterfaces() == null || clazz.getGenericInterfaces().length == 0)) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null) {
            return null;
        }
        Type[] actualTypeArgument = null;
        Type[] genericInterfaces = clazz.getGenericInterfaces();
        // Only the first interface that class declares is examined; if it is raw or non-generic,
        // null is returned even when a later interface is parameterized.
        if (genericInterfaces != null && genericInterfaces.length > 0 && genericInterfaces[0] instanceof ParameterizedType) {
            actualTypeArgument = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
        }
        return (actualTypeArgument != null && actualTypeArgument.length > 0) ? actualTypeArgument[0] : null;
    }

    /**
     * 反射无参数方法
     */
    public static Object invokeStaticMethod(final String className, final String fieldName, final Object... values) {
        if (MossProxy.iS(new Object[]{className, fieldName, null, values}, null, moss, true, 5751,
                new Class[]{String.class, String.class, Class[].class, Object[].class}, Object.class)) {
            return MossProxy.aD(new Object[]{className, fieldName, null, values}, null, moss, true, 5751,
                    new Class[]{String.class, String.class, Class[].class, Object[].class}, Object.class);
        }
        try {
            final Class c = Class.forName(className);
            if (c != null) {
                // The null parameter list matches only a no-parameter method declared on that
                // exact class, private ones included; inherited methods are not found here.
                final Method method = c.getDeclaredMethod(fieldName, (Class[]) null);
                if (method != null) {
                    method.setAccessible(true);
                    // The null receiver makes this a static call; values must be empty for a
                    // parameterless method, and a void method also yields null, so null alone does
                    // not mean failure.
                    return method.invoke(null, values);
                }
            }
        } catch (Exception e) {
            AppLogger.logInfo("ReflectUtil", "invokeStaticMethod got Exception:", e);
        }
        return null;
    }
}
