/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.xm_lib), simulating the device.
 */
package com.ixsano.xmas.xm_lib;

/** The kinds of db objects. */
public enum XmasDbObject_t {
	/** Positions (POS). */
	XM_DBOBJECT_POS
}
