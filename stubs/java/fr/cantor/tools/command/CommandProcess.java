/*
 * Stand-in for the suite's command framework (fr.cantor.tools.command), written from its callers:
 * the work that applies one or more commands, ordered by priority.
 */
package fr.cantor.tools.command;

/**
 * A unit of work that applies commands. Processes sort by ascending priority: a lower priority runs
 * first.
 */
public abstract class CommandProcess implements Comparable<CommandProcess> {

	private final int priority;

	public CommandProcess(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Does the work of the process.
	 * @return the result of the work (the callers use the server call's return value)
	 */
	protected abstract int internalExecute() throws Exception;

	/**
	 * Runs the process.
	 * @return the result of {@link #internalExecute()}
	 */
	public int execute() throws Exception {
		return internalExecute();
	}

	@Override
	public int compareTo(CommandProcess other) {
		return Integer.compare(priority, other.priority);
	}
}
