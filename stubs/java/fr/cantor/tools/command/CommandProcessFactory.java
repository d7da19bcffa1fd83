/*
 * Stand-in for the suite's command framework (fr.cantor.tools.command), written from its callers.
 */
package fr.cantor.tools.command;

/** Creates the process that applies a command. */
public interface CommandProcessFactory {

	CommandProcess create(Command command);
}
