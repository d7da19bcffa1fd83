/*
 * Stand-in for the suite's binding framework (fr.cantor.tools.ui.bindings), written from its callers.
 */
package fr.cantor.tools.ui.bindings;

/**
 * Converts the value of a model property (source) to what a component shows (destination) and back.
 */
public interface Converter<S, D> {

	D convertToDest(S sourceValue);

	/**
	 * @throws InvalidInputException when the component's value does not stand for a source value
	 */
	S convertToSource(D destValue) throws InvalidInputException;
}
