/*
 * Stand-in for the suite's notification library (fr.cantor.tools.notification), written from its
 * callers: a receiver of the microscope server's stage notifications.
 */
package fr.cantor.tools.notification;

import java.util.Map;

/** Receives the stage notifications, on the Swing event thread. */
public interface StageListener {

	/** The stage notifications: the start of a move, the positions read after it. */
	enum Id {
		START, READ_POSITION
	}

	/**
	 * @param id the notification
	 * @param values the notification's entries: attribute name to value
	 */
	void message(Id id, Map<String, String> values);
}
