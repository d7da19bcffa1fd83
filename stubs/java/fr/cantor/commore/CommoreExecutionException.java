/*
 * Stand-in for the microscope server's client (fr.cantor.commore), simulating the device: the
 * exception of a call that the server refused or could not carry out.
 */
package fr.cantor.commore;

/** The server refused or failed a call; its text is also the server's last error. */
public class CommoreExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommoreExecutionException(String message) {
		super(message);
	}
}
