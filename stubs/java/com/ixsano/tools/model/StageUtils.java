/*
 * Stand-in for the suite's stage model (com.ixsano.tools.model), written from its callers:
 * the stage unit and the texts about the stage limits.
 */
package com.ixsano.tools.model;

import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.ui.locale.LanguageHelper;

import java.text.MessageFormat;

import stubs.Settings;

/**
 * Texts about the stage shown to the user, in the current language.
 */
public final class StageUtils {

	private StageUtils() {
	}

	/** @return the unit of the stage positions (setting "stage.unit") */
	public static String getStageDisplayUnitName() {
		return Settings.get("stage.unit");
	}

	/**
	 * @return the message asking for a position within the limits (the axis is not part of it)
	 */
	public static String getStageLimitsRangeMessage(SamxConfig.StageAxis axis, StageLimits limits) {
		return formatRange("StageUtils.LimitsRange", "Please enter a position between {0} and {1} {2}", limits);
	}

	/**
	 * @return the message saying that the acquisition zone around a centre leaves the limits
	 */
	public static String getStageLimitsRangeFromCenterMessage(SamxConfig.StageAxis axis, StageLimits limits) {
		return formatRange("StageUtils.LimitsRangeFromCenter",
				"The acquisition zone around this centre must stay between {0} and {1} {2}", limits);
	}

	/** Fills the pattern of the key with {0} = min, {1} = max (written as in the fields), {2} = unit. */
	private static String formatRange(String key, String defaultPattern, StageLimits limits) {
		StageConverter converter = StageConverter.getInstance();
		return MessageFormat.format(LanguageHelper.getInstance().getResource(key, defaultPattern),
				converter.convertToDest(new StagePosition(limits.getMin())),
				converter.convertToDest(new StagePosition(limits.getMax())),
				getStageDisplayUnitName());
	}
}
