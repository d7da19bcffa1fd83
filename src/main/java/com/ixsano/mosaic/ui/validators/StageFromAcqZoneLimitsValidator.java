/*
 * Checks that an acquisition zone of the entered length, centred on the stage position read
 * through the property, lies wholly within the configured limits of one axis.
 */
package com.ixsano.mosaic.ui.validators;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StageLimits;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.model.StageUtils;
import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.Validator;

public class StageFromAcqZoneLimitsValidator implements Validator {

	private final Stage stageModel;
	private final SamxConfig.StageAxis axis;
	private final Property<Stage> property;

	public StageFromAcqZoneLimitsValidator(Stage stageModel, Property<Stage> property, SamxConfig.StageAxis axis) {
		this.stageModel = stageModel;
		this.axis = axis;
		this.property = property;
	}

	@Override
	public void validate(Object destValue, Object convertedValue) throws fr.cantor.tools.ui.bindings.InvalidInputException {
		// check that the stage limits will be respected by the acquisition
		StagePosition currentValue = (StagePosition) property.getValue(stageModel);
		// Without a centre position the zone cannot be placed, so the input is rejected.
		if (currentValue == null) {
			throw new InvalidInputException("Position out of bounds");
		}
		// TODO: set a minimum size to the acquisition ?
		float allegedBegin = currentValue.getValue() - ((StagePosition) convertedValue).getValue()/2;
		// Half the length goes on each side of the centre, so a centre of 50 and a length of 20
		// give a zone from 40 to 60.
		float allegedEnd = currentValue.getValue() + ((StagePosition) convertedValue).getValue()/2;
		
		
		StageLimits limits = SamxConfig.getConfig().getStageLimits().get(axis);
		// Both ends must fall inside the limits, and the error message reports the allowed range
		// for the axis.
		if (!limits.contains(allegedBegin) || !limits.contains(allegedEnd)) {
			throw new InvalidInputException(StageUtils.getStageLimitsRangeMessage(axis, limits));
		}				
	}

}
