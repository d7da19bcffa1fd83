/*
 * Stand-in for the suite's exceptions (fr.cantor.tools.exceptions), written from its callers.
 */
package fr.cantor.tools.exceptions;

/** A registry value cannot be read: it is missing or not of the asked type. */
public class RegistryAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegistryAccessException(String message) {
		super(message);
	}
}
