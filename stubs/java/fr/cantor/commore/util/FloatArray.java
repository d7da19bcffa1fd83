/*
 * Stand-in for the microscope server's client (fr.cantor.commore), simulating the device: an output
 * array of floats of a server call.
 */
package fr.cantor.commore.util;

/** An array of floats that a server call fills. */
public class FloatArray {

	private float[] array;

	public float[] getArray() {
		return array;
	}

	/** Filled by the server. */
	public void setArray(float[] array) {
		this.array = array;
	}
}
