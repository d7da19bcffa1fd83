/*
 * Stand-in for the microscope server's client (fr.cantor.commore), simulating the device: the
 * exception of a failure inside the client.
 */
package fr.cantor.commore;

/** The client could not reach or use the server. */
public class CommoreInternalException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommoreInternalException() {
		super();
	}
}
