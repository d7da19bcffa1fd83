/*
 * Stand-in for the suite's bean framework (fr.cantor.tools.ui.bindings), written from its callers:
 * a named property of a bean class, read and written through the bean's getter and setter.
 */
package fr.cantor.tools.ui.bindings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Property<T> {

	private final Class<T> beanClass;
	private final String name;
	private final boolean readOnly;
	/** For a link property, the property whose value it gives; null otherwise. */
	private final Property<T> linked;

	private Property(Class<T> beanClass, String name, boolean readOnly, Property<T> linked) {
		this.beanClass = beanClass;
		this.name = name;
		this.readOnly = readOnly;
		this.linked = linked;
	}

	public static <T> Property<T> create(Class<T> beanClass, String name) {
		return create(beanClass, name, false);
	}

	public static <T> Property<T> create(Class<T> beanClass, String name, boolean readOnly) {
		return new Property<T>(beanClass, name, readOnly, null);
	}

	/**
	 * A second name for the value of another property: it reads and writes that value, but firing it
	 * wakes only its own listeners.
	 */
	public static <T> Property<T> createLinkProperty(Class<T> beanClass, Property<T> linkedProperty) {
		return new Property<T>(beanClass, linkedProperty.getName(), linkedProperty.isReadOnly(), linkedProperty);
	}

	public String getName() {
		return name;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** @return the type that the bean's getter returns */
	public Class<?> getType() {
		return getter(beanClass).getReturnType();
	}

	public Object getValue(T bean) {
		if (linked != null) {
			return linked.getValue(bean);
		}
		return invoke(getter(bean.getClass()), bean);
	}

	public void setValue(T bean, Object value) {
		if (linked != null) {
			linked.setValue(bean, value);
			return;
		}
		String setterName = "set" + capitalizedName();
		for (Method method : bean.getClass().getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterCount() == 1) {
				invoke(method, bean, value);
				return;
			}
		}
		throw new IllegalStateException("No setter for " + this + " in " + bean.getClass().getName());
	}

	private Method getter(Class<?> type) {
		for (String prefix : new String[] {"get", "is"}) {
			try {
				return type.getMethod(prefix + capitalizedName());
			} catch (NoSuchMethodException e) {
				// try the next prefix
			}
		}
		throw new IllegalStateException("No getter for " + this + " in " + type.getName());
	}

	private static Object invoke(Method method, Object bean, Object... args) {
		try {
			return method.invoke(bean, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private String capitalizedName() {
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	@Override
	public String toString() {
		return beanClass.getSimpleName() + "." + name;
	}
}
