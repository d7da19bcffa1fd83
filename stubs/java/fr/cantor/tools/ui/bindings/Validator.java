/*
 * Stand-in for the suite's binding framework (fr.cantor.tools.ui.bindings), written from its callers.
 */
package fr.cantor.tools.ui.bindings;

/**
 * Checks a value entered by the user before a binding takes it.
 */
public interface Validator {

	/**
	 * @param destValue the value as the component holds it (the text of a field)
	 * @param convertedValue the value converted to the property's type
	 * @throws InvalidInputException when the value is refused; its message is shown to the user
	 */
	void validate(Object destValue, Object convertedValue) throws InvalidInputException;
}
