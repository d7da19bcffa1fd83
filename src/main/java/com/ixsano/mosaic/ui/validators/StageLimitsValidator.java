/*
 * Rejects a single stage position that lies outside the configured limits of the given axis, and
 * reports the allowed range in the error.
 */
package com.ixsano.mosaic.ui.validators;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StageLimits;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.model.StageUtils;
import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.Validator;

public class StageLimitsValidator implements Validator {
	
	/**
	 * Both fields are protected, so subclasses can read them.
	 */
	protected final SamxConfig.StageAxis axis;
	protected final Stage stage;
	
	public StageLimitsValidator(SamxConfig.StageAxis axis, Stage stage) {
		super();
		this.axis = axis;
		this.stage = stage;
	}

	@Override
	public void validate(Object destValue, Object convertedValue) throws InvalidInputException {
		StagePosition converted = (StagePosition) convertedValue;
		
		// The limits are fetched from the global configuration on each call rather than held in
		// the validator.
		StageLimits limits = SamxConfig.getConfig().getStageLimits().get(axis);
		if (!limits.contains(converted)) {
			throw new InvalidInputException(StageUtils.getStageLimitsRangeMessage(axis, limits));
		}		
		
	}

}
