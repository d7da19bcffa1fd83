/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.service), simulating the device: the
 * access to the server's services and its last error.
 */
package com.ixsano.xmas.service;

import fr.cantor.commore.CommoreExecutionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Access to the simulated microscope and to the text of the server's last error. */
public class ServiceAccess {

	private static final Log logger = LogFactory.getLog(ServiceAccess.class);

	private static Microscope micro;

	private static volatile String lastError = "";

	/**
	 * @return the simulated microscope (one for the whole program), built from the settings on first use
	 */
	public static synchronized Microscope getMicro() {
		if (micro == null) {
			micro = new Microscope();
		}
		return micro;
	}

	/**
	 * @return the text of the server's last error, empty while none happened
	 */
	public static String getLastError() {
		return lastError;
	}

	/**
	 * Records a refused call: the text becomes the server's last error.
	 * @return the exception that the refused call throws
	 */
	public static CommoreExecutionException failure(String text) {
		logger.debug("Simulated server error: " + text);
		lastError = text;
		return new CommoreExecutionException(text);
	}
}
