/*
 * Stand-in for the suite's bean framework (fr.cantor.tools.ui.bindings), written from its callers.
 */
package fr.cantor.tools.ui.bindings;

public interface PropertyListener<T> {

	void propertyChanged(PropertyEvent<T> event);
}
