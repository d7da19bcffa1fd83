/*
 * Stand-in helper, not a part of the suite: the one settings file that every stand-in in stubs/ reads
 * its values from. The file is named by the system property "mosaic.stubs.settings"; without it the
 * resource /stubs.properties of the class path is read. A system property of the same name as a key
 * overrides that key, and "${name}" in a value is replaced by the system property "name".
 */
package stubs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Settings {

	public static final String SETTINGS_FILE_PROPERTY = "mosaic.stubs.settings";

	private static final Pattern SYSTEM_PROPERTY = Pattern.compile("\\$\\{([^}]+)\\}");

	private static Properties values;

	private Settings() {
	}

	/**
	 * @return the value of the key, null when neither the file nor a system property holds it
	 */
	public static synchronized String get(String key) {
		if (values == null) {
			values = load();
		}
		String value = System.getProperty(key, values.getProperty(key));
		if (value == null) {
			return null;
		}
		Matcher matcher = SYSTEM_PROPERTY.matcher(value.trim());
		StringBuffer expanded = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(expanded, Matcher.quoteReplacement(System.getProperty(matcher.group(1), "")));
		}
		matcher.appendTail(expanded);
		return expanded.toString();
	}

	public static int getInt(String key) {
		return Integer.parseInt(require(key));
	}

	public static float getFloat(String key) {
		return Float.parseFloat(require(key));
	}

	private static String require(String key) {
		String value = get(key);
		if (value == null) {
			throw new IllegalStateException("No value for " + key + " in the stand-ins' settings");
		}
		return value;
	}

	private static Properties load() {
		Properties properties = new Properties();
		String file = System.getProperty(SETTINGS_FILE_PROPERTY);
		try (InputStream in = file != null ? new FileInputStream(file) : Settings.class.getResourceAsStream("/stubs.properties")) {
			if (in == null) {
				throw new IllegalStateException("The stand-ins' settings file /stubs.properties is missing");
			}
			properties.load(in);
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Cannot read the stand-ins' settings " + file, e);
		}
		return properties;
	}
}
