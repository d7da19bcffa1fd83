/*
 * Validates a stage position entered in a bound field against a second position read from a stage
 * model, and rejects values on the wrong side of it. The check runs only when both positions are
 * present. Its error texts are built once in a static block and shared by every instance.
 */
package com.ixsano.mosaic.ui.validators;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;

import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.Validator;
import fr.cantor.tools.ui.validation.LocalizedMessage;

public class StageAgainstStageValidator implements Validator {
	/**
	 * Each message has a lookup key and an English default text, and it supplies the exception
	 * text for one of the two failing directions.
	 */
	private static LocalizedMessage messageGreater;
	private static LocalizedMessage messageSmaller;
	
	static {
		messageGreater = new LocalizedMessage();
		messageGreater.appendMessagePart("Stage.ValidationGreater", "Please specify a value greater than the other position");
		
		messageSmaller = new LocalizedMessage();
		messageSmaller.appendMessagePart("Stage.ValidationSmaller", "Please specify a value smaller than the other position");
		
	}

	private final Stage toValidateAgainst;
	private final Property<Stage> propertyToValidate;
	private final boolean hasToBeGreater;

	/**
	 * @param hasToBeGreater true if the value set must not be smaller than the compared position, 
	 * false if the value set must not be greater.
	 */
	public StageAgainstStageValidator(Stage toValidateAgainst, Property<Stage> propertyToValidate, boolean hasToBeGreater) {
		this.toValidateAgainst = toValidateAgainst;
		this.propertyToValidate = propertyToValidate;
		this.hasToBeGreater = hasToBeGreater;
	}

	@Override
	public void validate(Object destValue, Object convertedValue) throws fr.cantor.tools.ui.bindings.InvalidInputException {
		StagePosition valueToSet = (StagePosition) convertedValue;
		
		// The reference position is read on each call, so a later change to the other field is
		// taken into account.
		StagePosition againstValue = (StagePosition) propertyToValidate.getValue(toValidateAgainst);

		// If either position is null, nothing is compared and the input is accepted.
		if ((valueToSet != null) && (againstValue != null)) {
			// Equal values pass in both modes. With a reference of 10, a value of 9.5 fails when
			// hasToBeGreater is true, while 10 passes.
			if (hasToBeGreater && valueToSet.getValue() < againstValue.getValue()) {
				throw new InvalidInputException(messageGreater.getMessage());
			} else if (!hasToBeGreater && valueToSet.getValue() > againstValue.getValue()) {
				throw new InvalidInputException(messageSmaller.getMessage());
			}
		}
	}
	
}
