/*
 * Stand-in for the suite's binding framework (fr.cantor.tools.ui.bindings), written from its callers.
 */
package fr.cantor.tools.ui.bindings;

/**
 * A value entered by the user that cannot go into the model; the message tells the user why.
 */
public class InvalidInputException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidInputException(String message) {
		super(message);
	}
}
