/*
 * Stand-in for the suite's data helpers (fr.cantor.tools.TupleSafety), written from its callers.
 */
package fr.cantor.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Gives the null fields of a data object a neutral value. */
public final class TupleSafety {

	private TupleSafety() {
	}

	/**
	 * Sets every null field of the object, declared in the class or its superclasses, to a neutral
	 * value: 0 of its number type, false, "", an enum's first constant. Fields of other types stay null.
	 */
	public static <T> void ensureNoNull(Class<T> type, T object) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object neutral = neutralValue(field.getType());
					if (field.get(object) == null && neutral != null) {
						field.set(object, neutral);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot set the field " + field, e);
				}
			}
		}
	}

	/** @return the neutral value of the type, null when it has none */
	private static Object neutralValue(Class<?> type) {
		if (type == Integer.class) {
			return 0;
		} else if (type == Long.class) {
			return 0L;
		} else if (type == Short.class) {
			return (short) 0;
		} else if (type == Byte.class) {
			return (byte) 0;
		} else if (type == Float.class) {
			return 0f;
		} else if (type == Double.class) {
			return 0d;
		} else if (type == Boolean.class) {
			return Boolean.FALSE;
		} else if (type == String.class) {
			return "";
		} else if (type.isEnum() && type.getEnumConstants().length > 0) {
			return type.getEnumConstants()[0];
		}
		return null;
	}
}
