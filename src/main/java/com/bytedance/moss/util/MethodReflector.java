/*
 * Looks up methods by name and exact parameter types through reflection, caches hits in one shared
 * map, and invokes them on an instance or a class, or builds an object through a constructor.
 * Instance and static calls walk the class hierarchy, while invokeVirtual first tries the method
 * declared on a given class. When no method is found, the invoke helpers return null rather than
 * throw.
 */
package com.bytedance.moss.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class MethodReflector {
	private static final Map<String, Method> methodCache = new HashMap<>();

	/**
	 * Maps each primitive class, and void, to its wrapper class.
	 */
	private static final HashMap<Class<?>, Class<?>> wrapperTypes = new HashMap<>();

	static {
		wrapperTypes.put(boolean.class, Boolean.class);
		wrapperTypes.put(byte.class, Byte.class);
		wrapperTypes.put(char.class, Character.class);
		wrapperTypes.put(short.class, Short.class);
		wrapperTypes.put(int.class, Integer.class);
		wrapperTypes.put(long.class, Long.class);
		wrapperTypes.put(double.class, Double.class);
		wrapperTypes.put(float.class, Float.class);
		wrapperTypes.put(void.class, Void.class);
	}

	/**
	 * Builds, for example, "class Foo#barint#long#" for bar(int, long); with null or no parameter
	 * types it appends Void's toString instead, so those two cases share one key.
	 */
	private static String buildCacheKey(final Class<?> cls, final String methodName, final Class<?>... parameterTypes) {
		final StringBuilder key = new StringBuilder();
		key.append(cls.toString()).append("#").append(methodName);
		if (parameterTypes != null && parameterTypes.length > 0) {
			for (final Class<?> parameterType : parameterTypes) {
				key.append(parameterType.toString()).append("#");
			}
		} else {
			key.append(Void.class.toString());
		}
		return key.toString();
	}

	/**
	 * Walks from objClass up through its superclasses and returns the first declared match, cached
	 * under objClass's key, so later lookups on the same class skip the walk; returns null when no
	 * class in the chain declares it.
	 */
	private static Method findDeclaredMethod(Class<?> objClass, String methodName, Class<?>... paramTypes) {
		String key = buildCacheKey(objClass, methodName, paramTypes);
		Method method;
		synchronized (methodCache) {
			method = methodCache.get(key);
		}
		if (method != null) {
			if (!method.isAccessible()) {
				method.setAccessible(true);
			}
			return method;
		}

		Class<?> next = objClass;
		while (next != null) {
			try {
				method = next.getDeclaredMethod(methodName, paramTypes);
			} catch (NoSuchMethodException e) {
				// keep search
			}
			if (method != null) {
				method.setAccessible(true);
				synchronized (methodCache) {
					methodCache.put(key, method);
				}
				return method;
			}
			next = next.getSuperclass();
		}
		return null;
	}

	/**
	 * Returns null unless instance is a non-null object of the non-interface declaring class; the
	 * cache is shared with findDeclaredMethod, so a hit may be a method that lookup found in a
	 * superclass.
	 */
	private static Method findOverride(final Object instance, Class<?> methodDeclaringClass, final String methodName, final Class<?>... parameterTypes) {
		if (methodDeclaringClass == null || methodDeclaringClass.isInterface() || instance == null) {
			return null;
		}
		if (!methodDeclaringClass.isAssignableFrom(instance.getClass())) {
			return null;
		}
		final String key = buildCacheKey(methodDeclaringClass, methodName, parameterTypes);
		Method method;
		synchronized (methodCache) {
			method = methodCache.get(key);
		}
		if (method != null) {
			if (!method.isAccessible()) {
				method.setAccessible(true);
			}
			return method;
		}

		// only the given class itself is searched, not its superclasses
		if (methodDeclaringClass != null) {
			try {
				method = methodDeclaringClass.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
				// not declared here
			}
			if (method != null) {
				method.setAccessible(true);
				synchronized (methodCache) {
					methodCache.put(key, method);
				}
				return method;
			}
		}
		return null;
	}

	/**
	 * @param obj instance
	 * @param methodName instance method name
	 * @param objects arguments
	 * @param classes parameter types
	 * @return result object, or null if the method was not found
	 */
	public static Object invokeInstance(Object obj, String methodName, Object[] objects, Class<?>[] classes) throws IllegalAccessException, InvocationTargetException {
		Method method = findDeclaredMethod(obj.getClass(), methodName, classes);
		return method != null ? method.invoke(obj, objects) : null;
	}

	/**
	 * @param obj invoke method instance
	 * @param methodName instance method name
	 * @param objects arguments
	 * @param classes parameter types
	 * @param cls class whose declared method is tried first
	 * @return result obj, or null if the method was not found
	 */
	public static Object invokeVirtual(Object obj, String methodName, Object[] objects, Class<?>[] classes, Class cls) throws IllegalAccessException, InvocationTargetException {
		// Whether found on cls or on the runtime class, the method is run through Method.invoke,
		// which dispatches an overridable instance method to the runtime class's override.
		Method method = findOverride(obj, cls, methodName, classes);
		if (method == null) {
			method = findDeclaredMethod(obj.getClass(), methodName, classes);
		}
		return method != null ? method.invoke(obj, objects) : null;
	}

	public static Object invokeStatic(Class obj, String methodName, Object[] objects, Class<?>[] classes) throws IllegalAccessException, InvocationTargetException {
		Method method = findDeclaredMethod(obj, methodName, classes);
		return method != null ? method.invoke(null, objects) : null;
	}

	public static <T> T newInstance(Class<T> cls, Object[] objects, Class<?>[] classes) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException {
		// getDeclaredConstructor throws NoSuchMethodException when no constructor matches the
		// types, so a missing constructor surfaces as that exception.
		Constructor<T> constructor = cls.getDeclaredConstructor(classes);
		if (!constructor.isAccessible()) {
			constructor.setAccessible(true);
		}
		return constructor != null ? constructor.newInstance(objects) : null;
	}
}
