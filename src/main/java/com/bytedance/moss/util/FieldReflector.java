/*
 * Finds a field by name on a class or its superclasses, makes it accessible and caches hits by
 * class and name; the setters write values through reflection.
 */
package com.bytedance.moss.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class FieldReflector {
	private static final Map<String, Field> fieldCache = new HashMap<>();

	/**
	 * @param fromClass
	 *            find field from class
	 * @param name
	 *            field name
	 * @return Field or null
	 */
	public static Field findField(final Class<?> fromClass, final String name) {
		// The key is the class's toString, then "#" and the name; misses are not cached, so each
		// failed lookup rescans the hierarchy.
		final String key = fromClass.toString() + "#" + name;
		Field field;
		synchronized (fieldCache) {
			field = fieldCache.get(key);
		}
		if (field != null) {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			return field;
		}

		Class<?> cl = fromClass;
		// Searches from fromClass upward and the first declaring class wins, so a subclass field
		// hides a superclass field with the same name.
		while (cl != null) {
			try {
				field = cl.getDeclaredField(name);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				synchronized (fieldCache) {
					fieldCache.put(key, field);
				}
				return field;
			} catch (final NoSuchFieldException e) {
				// ok
			}
			cl = cl.getSuperclass();
		}
		return null;
	}

	public static void setFieldValue(Field field, Object obj, Object value) throws IllegalAccessException {
		if (!field.isAccessible()) {
			field.setAccessible(true);
		}
		field.set(obj, value);
	}

	public static void setStaticFieldValue(Field field, Object value) throws IllegalAccessException {
		setFieldValue(field, null, value);
	}
}
