/*
 * Stand-in for the suite's exceptions (fr.cantor.tools.exceptions), written from its callers:
 * the failures of several command processes, reported together.
 */
package fr.cantor.tools.exceptions;

import fr.cantor.tools.command.CommandProcess;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Collects an error message for each failed command process; its message joins them, one a line. */
public class CommandProcessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Map<CommandProcess, String> errorMessages = new LinkedHashMap<>();

	public CommandProcessException() {
		super();
	}

	public void addErrorMessageForProcess(CommandProcess process, String message) {
		errorMessages.put(process, message);
	}

	public int getErrorCount() {
		return errorMessages.size();
	}

	/** @return the error message of each failed process, in the order they were added */
	public Map<CommandProcess, String> getErrorMessages() {
		return Collections.unmodifiableMap(errorMessages);
	}

	@Override
	public String getMessage() {
		return String.join("\n", errorMessages.values());
	}
}
