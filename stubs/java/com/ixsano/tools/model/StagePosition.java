/*
 * Stand-in for the suite's stage model (com.ixsano.tools.model), written from its callers:
 * the position of the stage on one axis.
 */
package com.ixsano.tools.model;

/**
 * A position of the stage on one axis, in the stage's display unit. Immutable.
 */
public class StagePosition {

	private final float value;

	public StagePosition(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}

	/** @return the value written by Float.toString */
	@Override
	public String toString() {
		return Float.toString(value);
	}
}
