/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.service), simulating the device: the
 * server's configuration, read from the stand-ins' settings.
 */
package com.ixsano.xmas.service;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.Out;

import java.io.File;

import stubs.Settings;

/** The configuration of the simulated server. */
public class Configuration {

	Configuration() {
	}

	/**
	 * @return not 0 when the magnification can be read from the microscope (setting "xmas.mag.readable")
	 */
	public int XmasGetReadMagExist() {
		return Settings.getInt("xmas.mag.readable");
	}

	/**
	 * Gives the absolute path of the setup folder (setting "xmas.setup.dir"), created if missing.
	 */
	public void XmasGetDirSetup(Out<String> dirSetup) throws CommoreExecutionException {
		File folder = new File(Settings.get("xmas.setup.dir")).getAbsoluteFile();
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw ServiceAccess.failure("Cannot create the setup folder " + folder);
		}
		dirSetup.set(folder.getPath());
	}
}
