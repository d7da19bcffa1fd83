/*
 * Stand-in for the suite's localisation helper (fr.cantor.tools.ui.locale), written from its callers.
 */
package fr.cantor.tools.ui.locale;

/**
 * Told by {@link LanguageHelper} when the user picks another language.
 */
public interface LanguageChangeListener {

	void onLanguageChanged();
}
