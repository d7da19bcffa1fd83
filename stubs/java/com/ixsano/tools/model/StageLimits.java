/*
 * Stand-in for the suite's stage model (com.ixsano.tools.model), written from its callers:
 * the range of positions allowed on one stage axis.
 */
package com.ixsano.tools.model;

/**
 * The allowed positions of one axis, bounds included. SamxConfig builds them from the settings
 * "stage.axis.&lt;axis&gt;.min" and "stage.axis.&lt;axis&gt;.max".
 */
public class StageLimits {

	private final float min;
	private final float max;

	public StageLimits(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	/** @return true when min &lt;= value &lt;= max */
	public boolean contains(float value) {
		return value >= min && value <= max;
	}

	public boolean contains(StagePosition position) {
		return contains(position.getValue());
	}
}
