/*
 * Stand-in for the suite's localisation helper (fr.cantor.tools.ui.locale), written from its callers:
 * the texts of the program's language bundle in the current language.
 */
package fr.cantor.tools.ui.locale;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gives the texts of the language bundle (a properties bundle named by {@link #setBundleLocation})
 * in the current language, English at start, and tells its listeners when the language changes.
 */
public final class LanguageHelper {

	private static final Log logger = LogFactory.getLog(LanguageHelper.class);

	private static final LanguageHelper instance = new LanguageHelper();

	private static String bundleLocation;

	private final List<LanguageChangeListener> listeners = new CopyOnWriteArrayList<LanguageChangeListener>();

	private Locale locale = Locale.ENGLISH;

	/** The bundle of the current language; null until first needed. */
	private ResourceBundle bundle;

	private LanguageHelper() {
	}

	/**
	 * @param location base name of the bundle on the class path, e.g. "locale.LabelsBundle"
	 */
	public static void setBundleLocation(String location) {
		bundleLocation = location;
		instance.bundle = null;
	}

	public static LanguageHelper getInstance() {
		return instance;
	}

	/**
	 * Switches to the given language, then tells every listener.
	 */
	public void changeLocalisation(Locale newLocale) {
		locale = newLocale;
		bundle = null;
		for (LanguageChangeListener listener : listeners) {
			listener.onLanguageChanged();
		}
	}

	public void addLocalisationChangeListener(LanguageChangeListener listener) {
		listeners.add(listener);
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * @return the text of the key in the current language, null when the bundle lacks it or none is set
	 */
	public String getResource(String key) {
		ResourceBundle currentBundle = getBundle();
		if (currentBundle == null || !currentBundle.containsKey(key)) {
			return null;
		}
		return currentBundle.getString(key);
	}

	/**
	 * @return the text of the key in the current language, or defaultValue when there is none
	 */
	public String getResource(String key, String defaultValue) {
		String value = getResource(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * Loads the bundle of the current language without falling back to the machine's default locale:
	 * a language without its own file gets the base bundle.
	 */
	private ResourceBundle getBundle() {
		if (bundle == null && bundleLocation != null) {
			try {
				bundle = ResourceBundle.getBundle(bundleLocation, locale,
						ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
			} catch (MissingResourceException e) {
				logger.warn("No language bundle " + bundleLocation + " for " + locale, e);
			}
		}
		return bundle;
	}
}
