/*
 * Stand-in for the suite's exceptions (fr.cantor.tools.exceptions), written from its callers:
 * an exception with a key of the language bundle naming it for the user.
 */
package fr.cantor.tools.exceptions;

/**
 * An exception whose key names it in the language bundle (the error window's title); the message
 * gives the details.
 */
public class LocalizedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String key;

	public LocalizedException(String key, String message, Exception cause) {
		super(message, cause);
		this.key = key;
	}

	/** @return the key of the language bundle that names the error */
	public String getKey() {
		return key;
	}
}
