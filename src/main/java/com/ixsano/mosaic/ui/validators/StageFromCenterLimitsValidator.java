/*
 * Checks that a new centre position keeps the whole acquisition within one axis's configured
 * limits, using the length read through the size property of the parameter model. It makes the
 * same check as StageFromAcqZoneLimitsValidator with the roles swapped: here the centre is entered
 * and the length is stored.
 */
package com.ixsano.mosaic.ui.validators;

import com.ixsano.mosaic.ui.model.ParamModel;
import com.ixsano.tools.model.StageLimits;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.model.StageUtils;
import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.Validator;

public class StageFromCenterLimitsValidator implements Validator {

	private final ParamModel paramModel;
	private final SamxConfig.StageAxis axis;
	private final Property<ParamModel> sizeProperty;

	public StageFromCenterLimitsValidator(ParamModel paramModel, SamxConfig.StageAxis axis, Property<ParamModel> sizeProperty) {
		this.paramModel = paramModel;
		this.axis = axis;
		this.sizeProperty = sizeProperty;
	}

	@Override
	public void validate(Object destValue, Object convertedValue) throws fr.cantor.tools.ui.bindings.InvalidInputException {
		// check that the stage limits will be respected by the acquisition
		StagePosition currentValue = (StagePosition) sizeProperty.getValue(paramModel);
		// With no length there is no extent to test, so the centre is rejected rather than
		// accepted unchecked.
		if (currentValue == null) {
			throw new InvalidInputException("No length provided. Position cannot be computed.");
		}
		
		// A centre of 20 with a length of 10 gives a begin of 15 and an end of 25, and both must
		// pass contains.
		float allegedBegin = ((StagePosition) convertedValue).getValue() - currentValue.getValue()/2;
		float allegedEnd = ((StagePosition) convertedValue).getValue() + currentValue.getValue()/2;
		
		StageLimits limits = SamxConfig.getConfig().getStageLimits().get(axis);
		if (!limits.contains(allegedBegin) || !limits.contains(allegedEnd)) {
			throw new InvalidInputException(StageUtils.getStageLimitsRangeFromCenterMessage(axis, limits));
		}				
	}

}
