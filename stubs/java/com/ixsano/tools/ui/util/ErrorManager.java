/*
 * Stand-in for the suite's error display (com.ixsano.tools.ui.util), written from its callers.
 */
package com.ixsano.tools.ui.util;

import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.tools.ui.floating.FloatingWindowMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows errors to the user.
 */
public final class ErrorManager {

	private static final Log logger = LogFactory.getLog(ErrorManager.class);

	private ErrorManager() {
	}

	/** Logs the error and shows it in its window. */
	public static void displayError(FloatingWindowMessage message) {
		logger.error(message.getTitle() + ": " + message.getMessage());
		message.display();
	}

	/** @return the text of the microscope server's last error */
	public static String getLastErrorFromServer() {
		return ServiceAccess.getLastError();
	}
}
