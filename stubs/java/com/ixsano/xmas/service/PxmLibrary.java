/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.service), simulating the device: the
 * server's library of magnification factors.
 */
package com.ixsano.xmas.service;

import fr.cantor.commore.util.FloatArray;

import stubs.Settings;

/** The magnification factors of the simulated microscope. */
public class PxmLibrary {

	PxmLibrary() {
	}

	/**
	 * Fills the array with the field size at magnification 1000 per axis (setting
	 * "xmas.mag1000.factors", comma separated).
	 */
	public void XmasGetMag1000Factors(FloatArray factors) {
		String[] values = Settings.get("xmas.mag1000.factors").split(",");
		float[] array = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			array[i] = Float.parseFloat(values[i].trim());
		}
		factors.setArray(array);
	}
}
