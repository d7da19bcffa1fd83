/*
 * Stand-in for the suite's access to the Windows registry (fr.cantor.tools.RegistryHelper), written
 * from its callers: the values are read from the stand-ins' settings file, key "registry.<path>.<key>".
 */
package fr.cantor.tools;

import fr.cantor.tools.exceptions.RegistryAccessException;

import stubs.Settings;

/** Reads the suite's settings that the registry holds. */
public final class RegistryHelper {

	/** The registry paths (the settings' middle part). */
	public static final class RegistryPaths {
		public static final String ACTIVEMQ_PATH = "ActiveMQ";
		public static final String MAXVIEW_SETTING_PATH = "MaxView";
		public static final String HIMAX_PATH = "Himax";

		private RegistryPaths() {
		}
	}

	/** The registry keys (the settings' last part). */
	public static final class RegistryKeys {
		public static final String SERVER_HOST_KEY = "ServerHost";
		public static final String SERVER_PORT_KEY = "ServerPort";
		public static final String INVERT_X_AXIS = "InvertXAxis";
		public static final String INVERT_Y_AXIS = "InvertYAxis";
		public static final String MAGNIFICATION_CONFIG = "Magnification";

		private RegistryKeys() {
		}
	}

	private RegistryHelper() {
	}

	/** @throws RegistryAccessException when the value is missing */
	public static String getStringValue(String path, String key) throws RegistryAccessException {
		String value = Settings.get("registry." + path + "." + key);
		if (value == null) {
			throw new RegistryAccessException("No registry value " + path + "\\" + key);
		}
		return value;
	}

	/** @throws RegistryAccessException when the value is missing or not an integer */
	public static Integer getIntValue(String path, String key) throws RegistryAccessException {
		String value = getStringValue(path, key);
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			throw new RegistryAccessException("Registry value " + path + "\\" + key + " is not an integer: " + value);
		}
	}
}
