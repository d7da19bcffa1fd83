/*
 * Stand-in for the microscope server's client (fr.cantor.commore), simulating the device: an output
 * parameter of a server call.
 */
package fr.cantor.commore.util;

/**
 * A value that a server call hands back through its parameters.
 * @param <T> the type of the value
 */
public class Out<T> {

	private T value;

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}
}
