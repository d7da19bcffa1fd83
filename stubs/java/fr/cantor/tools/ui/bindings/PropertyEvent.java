/*
 * Stand-in for the suite's bean framework (fr.cantor.tools.ui.bindings), written from its callers:
 * the change of one property of a bean, with the value it has now.
 */
package fr.cantor.tools.ui.bindings;

public class PropertyEvent<T> {

	private final T source;
	private final Property<T> property;
	private final Object value;

	public PropertyEvent(T source, Property<T> property, Object value) {
		this.source = source;
		this.property = property;
		this.value = value;
	}

	public T getSource() {
		return source;
	}

	public Property<T> getProperty() {
		return property;
	}

	/** @return the new value of the property */
	public Object getValue() {
		return value;
	}
}
