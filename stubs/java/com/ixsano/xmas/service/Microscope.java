/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.service), simulating the device: the
 * microscope's stage, which moves in simulated time and publishes its notifications, and its
 * magnification. Every value comes from the stand-ins' settings ("xmas.*", "stage.axis.*").
 */
package com.ixsano.xmas.service;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.Out;
import fr.cantor.notifs.producer.MessageSender;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import stubs.Settings;

/**
 * The simulated microscope. Its stage axes ("stage.axes", numbered by "stage.axis.&lt;a&gt;.number") start
 * at "xmas.stage.start.&lt;a&gt;". A move is a target loaded per axis, then a start: the start publishes
 * START on the "XM_STAGE" topic with the started axes' targets and ESTIMATED_DURATION_MS, and once that
 * time is over (at "xmas.stage.speed" units per second along the longest distance) the axes are at their
 * targets and READ_POSITION is published with every axis' position. The values are the axes'
 * notification attributes ("stage.axis.&lt;a&gt;.attribute"), written by Float.toString.
 */
public class Microscope {

	private static final Log logger = LogFactory.getLog(Microscope.class);

	private static final String STAGE_TOPIC = "XM_STAGE";
	private static final String ESTIMATED_DURATION = "ESTIMATED_DURATION_MS";

	/** Axis names by axis number, in the order of the settings */
	private final Map<Integer, String> axes = new LinkedHashMap<>();
	/** Current positions by axis number */
	private final Map<Integer, Float> positions = new LinkedHashMap<>();
	/** Targets loaded and not started yet, by axis number */
	private final Map<Integer, Float> targets = new HashMap<>();

	private final Timer timer = new Timer("Simulated stage", true);

	Microscope() {
		for (String axis : Settings.get("stage.axes").split(",")) {
			axis = axis.trim();
			int number = Settings.getInt("stage.axis." + axis + ".number");
			axes.put(number, axis);
			positions.put(number, Settings.getFloat("xmas.stage.start." + axis));
		}
	}

	/**
	 * Gives the magnification ("xmas.mag"); refused when it cannot be read ("xmas.mag.readable" 0).
	 */
	public void XmasReadMag(Out<Integer> mag) throws CommoreExecutionException {
		if (Settings.getInt("xmas.mag.readable") == 0) {
			throw ServiceAccess.failure("The magnification cannot be read from the microscope");
		}
		mag.set(Settings.getInt("xmas.mag"));
	}

	/**
	 * Loads the target of an axis for the next start; refused past the axis' travel
	 * ("xmas.stage.travel.&lt;a&gt;.min/max").
	 * @return 1
	 */
	public synchronized int XmasLoadStageAbs(int axis, float target) throws CommoreExecutionException {
		String name = axisName(axis);
		float min = Settings.getFloat("xmas.stage.travel." + name + ".min");
		float max = Settings.getFloat("xmas.stage.travel." + name + ".max");
		if (target < min || target > max) {
			throw ServiceAccess.failure("Target " + target + " is past the travel of axis " + name + " (" + min + " .. " + max + ")");
		}
		targets.put(axis, target);
		return 1;
	}

	/**
	 * Starts the loaded target of an axis, or with 0 every loaded target, and publishes START; the
	 * axes arrive after the estimated duration.
	 * @return 1
	 */
	public int XmasStartStage(int axis) throws CommoreExecutionException {
		Map<Integer, Float> started = new HashMap<>();
		Properties start = new Properties();
		long duration;
		synchronized (this) {
			if (axis == 0) {
				started.putAll(targets);
				targets.clear();
			} else if (targets.containsKey(axis)) {
				started.put(axis, targets.remove(axis));
			}
			if (started.isEmpty()) {
				throw ServiceAccess.failure(axis == 0 ? "No stage target is loaded" : "No target is loaded for axis " + axisName(axis));
			}
			float longest = 0;
			for (Map.Entry<Integer, Float> target : started.entrySet()) {
				longest = Math.max(longest, Math.abs(target.getValue() - positions.get(target.getKey())));
				start.setProperty(attribute(target.getKey()), Float.toString(target.getValue()));
			}
			duration = Math.round(longest / Settings.getFloat("xmas.stage.speed") * 1000);
			start.setProperty(ESTIMATED_DURATION, Long.toString(duration));
		}
		publish("START", start);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				arrive(started);
			}
		}, duration);
		return 1;
	}

	/**
	 * Sets the current position of an axis, without moving it.
	 * @return 1
	 */
	public synchronized int XmasSetStagePos(int axis, float position) throws CommoreExecutionException {
		axisName(axis);
		positions.put(axis, position);
		return 1;
	}

	/**
	 * @return the current position of the axis
	 */
	public synchronized float readStagePosition(int axis) throws CommoreExecutionException {
		axisName(axis);
		return positions.get(axis);
	}

	/** Puts the started axes at their targets and publishes READ_POSITION with every axis' position. */
	private void arrive(Map<Integer, Float> started) {
		Properties read = new Properties();
		synchronized (this) {
			positions.putAll(started);
			for (Map.Entry<Integer, Float> position : positions.entrySet()) {
				read.setProperty(attribute(position.getKey()), Float.toString(position.getValue()));
			}
		}
		publish("READ_POSITION", read);
	}

	private void publish(String id, Properties properties) {
		try {
			MessageSender.sendMessage(STAGE_TOPIC, id, properties);
		} catch (Exception e) {
			logger.error("Cannot publish the stage notification " + id + " " + properties, e);
		}
	}

	private String axisName(int axis) throws CommoreExecutionException {
		String name = axes.get(axis);
		if (name == null) {
			throw ServiceAccess.failure("No stage axis " + axis);
		}
		return name;
	}

	private String attribute(int axis) {
		return Settings.get("stage.axis." + axes.get(axis) + ".attribute");
	}
}
