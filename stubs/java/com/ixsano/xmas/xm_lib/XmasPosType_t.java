/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.xm_lib), simulating the device.
 */
package com.ixsano.xmas.xm_lib;

/** The kinds of POS items. */
public enum XmasPosType_t {
	/** A grid of points, the centre of the first one and a step per axis. */
	XM_POSTYPE_GRID
}
