/*
 * Stand-in for the suite's stage model (com.ixsano.tools.model), written from its callers:
 * a bean holding one position of the stage, axis by axis.
 */
package com.ixsano.tools.model;

import com.ixsano.tools.service.SamxConfig;
import com.ixsano.tools.ui.util.ErrorManager;
import com.ixsano.xmas.service.ServiceAccessExtended;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.floating.FloatingWindowMessage;
import fr.cantor.tools.ui.locale.LanguageHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import stubs.Settings;

/**
 * A position of the stage: one StagePosition per axis, null while unknown. Each setter fires its
 * property.
 */
public class Stage extends AbstractBean {

	private static final Log logger = LogFactory.getLog(Stage.class);

	public static final Property<Stage> X = Property.create(Stage.class, "x");
	public static final Property<Stage> Y = Property.create(Stage.class, "y");
	public static final Property<Stage> Z = Property.create(Stage.class, "z");

	/**
	 * Name of the attribute of a stage notification -> property of its axis, for the configured
	 * axes (setting "stage.axis.&lt;axis&gt;.attribute"). Declared after X, Y and Z, which it uses.
	 */
	public static final Map<String, Property<Stage>> messageAttributeToPropertyMap = createMessageAttributeToPropertyMap();

	private StagePosition x;
	private StagePosition y;
	private StagePosition z;

	/**
	 * Creates a stage whose positions are unknown (null) until set.
	 * @param flag the flag of the suite's constructor; nothing in this program depends on it, so it is
	 * not kept
	 */
	public Stage(boolean flag) {
	}

	private static Map<String, Property<Stage>> createMessageAttributeToPropertyMap() {
		Map<String, Property<Stage>> map = new HashMap<>();
		for (SamxConfig.StageAxis axis : SamxConfig.getConfig().getStageAxis()) {
			map.put(Settings.get("stage.axis." + axis + ".attribute"), axis.property());
		}
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Reads the current position of every configured axis from the microscope server and sets them.
	 * If a reading fails, no axis is changed and the server's error is shown to the user.
	 */
	public void getPositionsFromServer() {
		SamxConfig.StageAxis[] axes = SamxConfig.getConfig().getStageAxis();
		StagePosition[] positions = new StagePosition[axes.length];
		try {
			for (int i = 0; i < axes.length; i++) {
				positions[i] = new StagePosition(ServiceAccessExtended.getMicro().readStagePosition(axes[i].axisNumber()));
			}
		} catch (Exception e) {
			logger.error("Cannot read the stage position: ", e);
			ErrorManager.displayError(new FloatingWindowMessage(
					LanguageHelper.getInstance().getResource("Stage.ReadPositionError", "Cannot read the stage position"),
					ErrorManager.getLastErrorFromServer()));
			return;
		}
		for (int i = 0; i < axes.length; i++) {
			axes[i].property().setValue(this, positions[i]);
		}
	}

	public StagePosition getX() {
		return x;
	}

	public void setX(StagePosition x) {
		this.x = x;
		firePropertyChanged(X);
	}

	public StagePosition getY() {
		return y;
	}

	public void setY(StagePosition y) {
		this.y = y;
		firePropertyChanged(Y);
	}

	public StagePosition getZ() {
		return z;
	}

	public void setZ(StagePosition z) {
		this.z = z;
		firePropertyChanged(Z);
	}
}
