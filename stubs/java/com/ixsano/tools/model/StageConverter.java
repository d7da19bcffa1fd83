/*
 * Stand-in for the suite's stage model (com.ixsano.tools.model), written from its callers:
 * the binding converter between a stage position and the text of a field.
 */
package com.ixsano.tools.model;

import fr.cantor.tools.ui.bindings.Converter;
import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.locale.LanguageHelper;

import java.math.BigDecimal;

/**
 * Converts a StagePosition to text and back. The text is the shortest decimal form that reads back
 * to the same float, without exponent and without useless decimals (100.0f gives "100", 12.5f gives
 * "12.5"), so a value shown and read again is unchanged.
 */
public class StageConverter implements Converter<StagePosition, String> {

	private static final StageConverter INSTANCE = new StageConverter();

	private StageConverter() {
	}

	public static StageConverter getInstance() {
		return INSTANCE;
	}

	/** @return the position as text, an empty text for no position */
	@Override
	public String convertToDest(StagePosition sourceValue) {
		if (sourceValue == null) {
			return "";
		}
		return new BigDecimal(Float.toString(sourceValue.getValue())).stripTrailingZeros().toPlainString();
	}

	/**
	 * @throws InvalidInputException when the text is not a finite number
	 */
	@Override
	public StagePosition convertToSource(String destValue) throws InvalidInputException {
		try {
			float value = Float.parseFloat(destValue);
			if (Float.isFinite(value)) {
				return new StagePosition(value);
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new InvalidInputException(LanguageHelper.getInstance().getResource("Binding.NotANumber", "Please enter a number"));
	}
}
