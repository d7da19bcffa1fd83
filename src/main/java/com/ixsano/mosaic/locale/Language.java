package com.ixsano.mosaic.locale;

import java.util.Locale;

/**
 * The languages the program ships a label bundle for, in the order of the Language menu.
 */
public enum Language {

	ENGLISH("English", Locale.ENGLISH),
	FRENCH("Fran\u00e7ais", Locale.FRENCH);

	/**
	 * The name of the language in itself, shown in the Language menu.
	 */
	private final String label;
	private final Locale locale;

	private Language(String label, Locale locale) {
		this.label = label;
		this.locale = locale;
	}

	public String getLabel() {
		return label;
	}

	public Locale getLocale() {
		return locale;
	}
}
