/*
 * Stand-in for the suite's bean framework (fr.cantor.tools.ui.bindings), written from its callers:
 * a bean whose properties wake the listeners registered for them when they are fired.
 */
package fr.cantor.tools.ui.bindings;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractBean {

	/** Listeners by property; properties are told apart by identity, so a link property has its own. */
	private final Map<Property<?>, List<PropertyListener<?>>> listeners = new ConcurrentHashMap<>();
	/** Listeners of every property of the bean. */
	private final List<PropertyListener<?>> beanListeners = new CopyOnWriteArrayList<>();

	public <T> void addPropertyListener(Property<T> property, PropertyListener<T> listener) {
		listeners.computeIfAbsent(property, p -> new CopyOnWriteArrayList<>()).add(listener);
	}

	/** Registers a listener of every property of the bean. */
	public <T> void addPropertyListener(Class<T> beanClass, PropertyListener<T> listener) {
		beanListeners.add(listener);
	}

	@SafeVarargs
	public final <T> void addPropertiesListener(PropertyListener<T> listener, Property<T>... properties) {
		for (Property<T> property : properties) {
			addPropertyListener(property, listener);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> void firePropertyChanged(Property<T> property) {
		T bean = (T) this;
		PropertyEvent<T> event = new PropertyEvent<T>(bean, property, property.getValue(bean));
		for (PropertyListener listener : listeners.getOrDefault(property, List.of())) {
			listener.propertyChanged(event);
		}
		for (PropertyListener listener : beanListeners) {
			listener.propertyChanged(event);
		}
	}
}
