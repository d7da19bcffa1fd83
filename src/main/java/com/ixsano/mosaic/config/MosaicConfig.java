package com.ixsano.mosaic.config;

import com.ixsano.xmas.service.ServiceAccess;
import com.ixsano.xmas.service.ServiceAccessExtended;

import fr.cantor.commore.util.Out;
import fr.cantor.tools.RegistryHelper;
import fr.cantor.tools.exceptions.RegistryAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * loads Mosaic configuration
 * - configuration variable names
 * - isMagDirectlyReadable
 * - mag
 */
public class MosaicConfig {

	private static MosaicConfig instance;

	// Microscope magnification
	private static Integer mag = 500;
	private static boolean magDirectlyReadable;

	// MOM server
	private String host;
	private int port;

	// Stage direction
	private boolean isXInvert;
	private boolean isYInvert;

	// Config variables names
	public static final String UNIQUE_INSTANCE_PORT = "instance_port";

	private static final String DEFAULT_UNIQUE_INSTANCE_PORT = "12346";

	// Iszerox-microscope file for config variables
	private boolean isPropertiesInit = false;
	private Properties prop = new Properties();
	private HashMap<String, String> defaultValues = new HashMap<String, String>();
	private static final String PROPERTIES_NAME = "MosaicStageProperties.xml";

	/**
	 * We do not permit access to the constructor. MosaicConfig is a singleton.
	 */
	private MosaicConfig() {
		// Set before anything else runs, so a getConfig() call made while this constructor is
		// still working returns this object instead of building another one.
		instance = this;

		readXmasConfig();

		try {
			host = RegistryHelper.getStringValue(RegistryHelper.RegistryPaths.ACTIVEMQ_PATH, RegistryHelper.RegistryKeys.SERVER_HOST_KEY);
			port = RegistryHelper.getIntValue(RegistryHelper.RegistryPaths.ACTIVEMQ_PATH, RegistryHelper.RegistryKeys.SERVER_PORT_KEY);
			// A non-zero registry value means the axis is inverted; zero means it is not.
			isXInvert = (RegistryHelper.getIntValue(RegistryHelper.RegistryPaths.MAXVIEW_SETTING_PATH, RegistryHelper.RegistryKeys.INVERT_X_AXIS).intValue() != 0)? true:false;
			isYInvert = (RegistryHelper.getIntValue(RegistryHelper.RegistryPaths.MAXVIEW_SETTING_PATH, RegistryHelper.RegistryKeys.INVERT_Y_AXIS).intValue() != 0)? true:false;
		} catch (RegistryAccessException e) {
			e.printStackTrace();
			// Any registry failure ends the process, so a returned instance always has host, port
			// and both axis flags read.
			System.exit(-1);
		}
	}

	/**
	 * Get the unique instance of the class
	 * @return unique instance
	 */
	public static MosaicConfig getConfig() {
		if (instance == null) {
			new MosaicConfig();
		}
		return instance;
	}

	/**
	 * Reads different configuration variables in the XMAS API
	 */
	private void readXmasConfig() {
		readMag();
	}

	/**
	 * Read magnification used by microscope
	 * If we can read mag directly we do so
	 * If not, we get it from registry
	 * @return the magnification, 0 if it could not be read
	 */
	public int readMag() {
		try {
			// Any failure while probing counts as not directly readable.
			magDirectlyReadable = (ServiceAccessExtended.getConfig().XmasGetReadMagExist()!=0)? true:false;
		} catch (Exception e) {
			magDirectlyReadable = false;
		}

		// Mag directly readable by API
		if (magDirectlyReadable) {
			Out<Integer> magOut = new Out<Integer>();
			try {
				ServiceAccess.getMicro().XmasReadMag(magOut);
				mag = magOut.get();
			} catch (Exception e) {
				// Clearing the flag makes the registry read below run as the fallback.
				magDirectlyReadable = false;
			}
		}

		// If mag is not directly readable, we read it from registry if defined
		if (!magDirectlyReadable) {
			try {
				mag = RegistryHelper.getIntValue(RegistryHelper.RegistryPaths.HIMAX_PATH, RegistryHelper.RegistryKeys.MAGNIFICATION_CONFIG);
			} catch (RegistryAccessException e) {
				// 0 means the magnification could be read neither from the API nor from the
				// registry.
				mag = 0;
			}
		}

		return mag;
	}

	public int getMag() {
		return mag;
	}

	public boolean isMagDirectlyReadable() {
		return magDirectlyReadable;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Load Iszerox+ microscope properties file
	 * If the file does not exist, we create it
	 * If one of its property is not defined, we add it with the default value, if defined
	 */
	private void checkInitProperties() {
		if (isPropertiesInit) {
			return;
		}
		// Set before loading, so the file is read at most once, even when loading fails; prop then
		// keeps whatever was loaded before the failure, completed by the defaults.
		isPropertiesInit = true;

		constructDefaultValues();

		try {
			Out<String> outDirSetup = new Out<String>();
			ServiceAccessExtended.getConfig().XmasGetDirSetup(outDirSetup);

			File f = new File(outDirSetup.get() + "/" + PROPERTIES_NAME);
			// A new file starts empty, so every default is added below and the file is written.
			if (!f.exists()) {
				// We create the file Properties file if it does not exist
				f.createNewFile();
			} else {
				// We read the file only if it exists, otherwise we use the default values
				FileInputStream inStream = new FileInputStream(f);
				prop.loadFromXML(inStream);
			}

			// After reading what was stored, we will not modify the file at its location if not required
			boolean propertiesAdded = false;

			// Reading each property and setting it with default value if the config file does not have it
			for (String key : defaultValues.keySet()) {
				// Keys already in the file keep their stored values; only missing keys get a
				// default.
				if (!prop.containsKey(key)) {
					prop.setProperty(key, defaultValues.get(key));
					propertiesAdded = true;
				}
			}

			// The file is rewritten only when a default was missing, so a complete file is left
			// untouched.
			if (propertiesAdded) {
				// Recording default values if not present in the file
				FileOutputStream oStream = new FileOutputStream(f);
				prop.storeToXML(oStream, "Properties for MosaicStage");// here save in xml instead to provide a comment
				oStream.close();
			}
		} catch(Exception e){
			e.printStackTrace();
			// The defaults still apply when the file cannot be read or written
			defaultValues.forEach(prop::putIfAbsent);
		}
	}

	/**
	 * Initializes all the possible default values for the properties of Iszerox+ Microscope
	 */
	private void constructDefaultValues() {
		defaultValues.put(UNIQUE_INSTANCE_PORT, DEFAULT_UNIQUE_INSTANCE_PORT);
	}

	public String getPropertie(String propertieName) {
		checkInitProperties();
		// Null for a key that is neither in the file nor among the defaults.
		return (String)prop.get(propertieName);
	}

	public boolean isXInvert() {
		return isXInvert;
	}

	public boolean isYInvert() {
		return isYInvert;
	}
}
