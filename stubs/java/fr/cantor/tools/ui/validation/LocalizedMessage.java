/*
 * Stand-in for the suite's validation framework (fr.cantor.tools.ui.validation), written from its
 * callers: a message made of bundle texts and parameters, resolved in the current language.
 */
package fr.cantor.tools.ui.validation;

import fr.cantor.tools.ui.locale.LanguageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A message built from parts: texts of the language bundle (with an English default) and parameters.
 * {@link #getMessage()} resolves every part when it is called, so the message follows the current
 * language and the current parameter values.
 */
public class LocalizedMessage {

	/**
	 * A part whose value is computed each time the message is built.
	 */
	public abstract static class ParameterLocalizedMessagePart {

		public abstract Object getParameter();
	}

	private final List<Supplier<String>> parts = new ArrayList<Supplier<String>>();

	/**
	 * Appends the text of the bundle key, or defaultText when the bundle lacks it.
	 */
	public void appendMessagePart(final String key, final String defaultText) {
		parts.add(() -> LanguageHelper.getInstance().getResource(key, defaultText));
	}

	/**
	 * Appends a parameter, written with String.valueOf.
	 */
	public void appendParameter(final ParameterLocalizedMessagePart parameter) {
		parts.add(() -> String.valueOf(parameter.getParameter()));
	}

	/**
	 * @return the message in the current language
	 */
	public String getMessage() {
		StringBuilder message = new StringBuilder();
		for (Supplier<String> part : parts) {
			message.append(part.get());
		}
		return message.toString();
	}
}
