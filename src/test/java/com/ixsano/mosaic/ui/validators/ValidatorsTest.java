package com.ixsano.mosaic.ui.validators;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsano.mosaic.ui.model.ParamModel;
import com.ixsano.mosaic.ui.model.StageModels;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.service.SamxConfig.StageAxis;

import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.Validator;

import org.junit.jupiter.api.Test;

/** The stage validators' branches; limits x, y: -50000..50000, z: -5000..5000. */
class ValidatorsTest {

	private static final String RANGE = "Please enter a position between -50000 and 50000 \u00b5m";

	/** A position passes within its axis's limits, bounds included, and gets the range message outside. */
	@Test
	void limitsOfTheAxis() throws Exception {
		check(new StageLimitsValidator(StageAxis.x, new Stage(false)), null, 50000, -50000);
		check(new StageLimitsValidator(StageAxis.x, new Stage(false)), RANGE, 50000.5f);
		check(new StageLimitsValidator(StageAxis.z, new Stage(false)), "Please enter a position between -5000 and 5000 \u00b5m", 5001);
	}

	/** Against the other stage's same axis: null and equal pass, smaller is refused if it must be greater and vice versa. */
	@Test
	void againstTheOtherPoint() throws Exception {
		Stage other = new Stage(false);
		Validator greater = new StageAgainstStageValidator(other, Stage.X, true);
		Validator smaller = new StageAgainstStageValidator(other, Stage.Y, false);
		check(greater, null, -1e6f);
		other.setX(new StagePosition(10));
		other.setY(new StagePosition(10));
		greater.validate(null, null);
		check(greater, null, 10, 11);
		check(smaller, null, 10, 9);
		check(greater, "Please specify a value greater than the other position", 9.5f);
		check(smaller, "Please specify a value smaller than the other position", 10.5f);
	}

	/** A centre passes when the zone of the current width around it stays in the limits, as a width around the current centre does; no width or centre is refused. */
	@Test
	void zoneAroundTheCentre() throws Exception {
		StageModels stages = new StageModels();
		ParamModel param = new ParamModel(stages);
		Validator centre = new StageFromCenterLimitsValidator(param, StageAxis.x, ParamModel.ACQUISITION_WIDTH);
		Validator width = new StageFromAcqZoneLimitsValidator(stages.getCenterPointStage(), Stage.X, StageAxis.x);
		check(centre, null, 49970, -49970);
		check(centre, "The acquisition zone around this centre must stay between -50000 and 50000 \u00b5m", 49971, -49971);
		check(width, "Position out of bounds", 10);
		stages.getCenterPointStage().setX(new StagePosition(-49000));
		check(width, null, 2000, 0);
		check(width, RANGE, 2002);
		param.setAcquisitionWidth(null);
		check(centre, "No length provided. Position cannot be computed.", 0);
	}

	/** Each value passes (message null) or is refused with the message. */
	private static void check(Validator validator, String message, float... values) throws InvalidInputException {
		for (float value : values) {
			if (message == null) {
				validator.validate(null, new StagePosition(value));
			} else {
				assertEquals(message, assertThrows(InvalidInputException.class, () -> validator.validate(null, new StagePosition(value))).getMessage());
			}
		}
	}
}
