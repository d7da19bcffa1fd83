/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.xm_lib), simulating the device.
 */
package com.ixsano.xmas.xm_lib;

/** How a db object is created. */
public enum XmasDbFlag {
	/** The server does not check whether the key is already in use. */
	XM_DBFLAG_NOCHECK
}
