/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.service), simulating the device: the
 * access to the server's extended services.
 */
package com.ixsano.xmas.service;

import com.ixsano.xmas.xm_lib.PdbExtended;

/** Access to the services of the simulated server: microscope, configuration, mag factors, POS db. */
public class ServiceAccessExtended {

	private static final Configuration config = new Configuration();
	private static final PxmLibrary pxmLib = new PxmLibrary();
	private static final PdbExtended db = new PdbExtended();

	/**
	 * @return the simulated microscope, the same as {@link ServiceAccess#getMicro()}
	 */
	public static Microscope getMicro() {
		return ServiceAccess.getMicro();
	}

	public static Configuration getConfig() {
		return config;
	}

	public static PxmLibrary getPxmLib() {
		return pxmLib;
	}

	/**
	 * @return the db of POS objects (one for the whole program)
	 */
	public static PdbExtended getDbExtended() {
		return db;
	}
}
