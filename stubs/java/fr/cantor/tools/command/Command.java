/*
 * Stand-in for the suite's command framework (fr.cantor.tools.command), written from its callers:
 * a change of one property of a bean, applied by a command process.
 */
package fr.cantor.tools.command;

import fr.cantor.tools.ui.bindings.Property;

/**
 * A command: set the property of a source bean to a value. The estimated duration is learnt while the
 * command runs (for a stage move, from the server's START notification).
 */
public abstract class Command {

	/** Estimated duration in milliseconds, null while unknown; set and read from different threads. */
	private volatile Double estimatedDuration;

	/** @return the property the command changes */
	public abstract Property<?> getProperty();

	/** @return the bean whose property the command changes */
	public abstract Object getSource();

	/** @return the value the command gives to the property */
	public abstract Object getValue();

	/** Puts the command back in its initial state. */
	public abstract void reset();

	public void setEstimatedDuration(Double estimatedDuration) {
		this.estimatedDuration = estimatedDuration;
	}

	/** @return the estimated duration in milliseconds, null while unknown */
	public Double getEstimatedDuration() {
		return estimatedDuration;
	}
}
