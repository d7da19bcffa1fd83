/*
 * Stand-in for the suite's configuration service (com.ixsano.tools.service), written from its
 * callers: the stage axes and their limits, read from the stand-ins' settings.
 */
package com.ixsano.tools.service;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StageLimits;

import fr.cantor.tools.ui.bindings.Property;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import stubs.Settings;

/**
 * The configuration of the stage: which axes it has, in which order, and their limits.
 */
public class SamxConfig {

	private static final SamxConfig CONFIG = new SamxConfig();

	private final StageAxis[] stageAxis;
	private final Map<StageAxis, StageLimits> stageLimits = new EnumMap<>(StageAxis.class);

	private SamxConfig() {
		String axes = Settings.get("stage.axes");
		stageAxis = axes == null ? new StageAxis[0] : Arrays.stream(axes.split(","))
				.map(String::trim)
				.filter(name -> !name.isEmpty())
				.map(StageAxis::valueOf)
				.toArray(StageAxis[]::new);
		for (StageAxis axis : stageAxis) {
			stageLimits.put(axis, new StageLimits(Settings.getFloat(axis.key("min")), Settings.getFloat(axis.key("max"))));
		}
	}

	public static SamxConfig getConfig() {
		return CONFIG;
	}

	/** @return the configured axes, in the order of the setting "stage.axes" */
	public StageAxis[] getStageAxis() {
		return stageAxis.clone();
	}

	/** @return the limits of each configured axis */
	public Map<StageAxis, StageLimits> getStageLimits() {
		return Collections.unmodifiableMap(stageLimits);
	}

	/**
	 * An axis of the stage; its settings are "stage.axis.&lt;name&gt;.*".
	 */
	public enum StageAxis {
		x, y, z;

		/** @return the property of Stage holding this axis's position */
		public Property<Stage> property() {
			return switch (this) {
				case x -> Stage.X;
				case y -> Stage.Y;
				case z -> Stage.Z;
			};
		}

		/** @return the number of the axis on the microscope server */
		public int axisNumber() {
			return Settings.getInt(key("number"));
		}

		/** @return the label shown in front of the axis's field */
		public String label() {
			return Settings.get(key("label"));
		}

		private String key(String setting) {
			return "stage.axis." + name() + "." + setting;
		}
	}
}
