/*
 * Stand-in for the suite's POS file helpers (fr.cantor.tools.util), written from its callers.
 */
package fr.cantor.tools.util;

import java.util.UUID;

/** Helpers for the POS files of the microscope server. */
public final class POSFileHelper {

	private POSFileHelper() {
	}

	/** @return a key for a temporary POS object of the server, different at each call */
	public static String buildPosFileKey() {
		return "POS_" + UUID.randomUUID();
	}
}
