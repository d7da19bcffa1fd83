/*
 * Stand-in for the suite's command framework (com.ixsano.tools.command), written from its callers:
 * the bean that keeps the list of the commands still running.
 */
package com.ixsano.tools.command;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the commands that AbstractCommandManager started and that have not ended yet. A command that
 * is not a move command ends with its process; a move command stays running until the subclass
 * removes it (MosaicCommandWatcher does so when the stage reports it has arrived). Every change of
 * the list fires RUNNING_COMMANDS_LIST and MOVE_COMMANDS. The last watcher constructed is the instance.
 */
public abstract class AbstractCommandWatcher extends AbstractBean {

	private static final Log logger = LogFactory.getLog(AbstractCommandWatcher.class);

	/** The running commands (getRunningCommandsList). */
	public static final Property<AbstractCommandWatcher> RUNNING_COMMANDS_LIST = Property.create(AbstractCommandWatcher.class, "runningCommandsList", true);
	/** Whether a move command is running (isRunningMoveCommands). */
	public static final Property<AbstractCommandWatcher> MOVE_COMMANDS = Property.create(AbstractCommandWatcher.class, "runningMoveCommands", true);

	private static AbstractCommandWatcher instance;

	private final List<Command> runningCommands = Collections.synchronizedList(new ArrayList<Command>());
	/** Commands collected by addCommandToRemove, removed by removeCommands. */
	private final List<Command> commandsToRemove = new ArrayList<Command>();

	protected AbstractCommandWatcher() {
		setInstance(this);
	}

	private static synchronized void setInstance(AbstractCommandWatcher watcher) {
		instance = watcher;
	}

	/** @return the last watcher constructed, null before */
	public static synchronized AbstractCommandWatcher getInstance() {
		return instance;
	}

	/**
	 * @return the live list of the running commands; it is synchronized, and whoever iterates it must
	 * hold its lock
	 */
	public List<Command> getRunningCommandsList() {
		return runningCommands;
	}

	public boolean isRunningMoveCommands() {
		synchronized (runningCommands) {
			for (Command command : runningCommands) {
				if (checkMoveCommand(command)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Marks a command to be removed by the next removeCommands; the list is not changed, so this may
	 * be called while the list is iterated.
	 */
	public void addCommandToRemove(Command command) {
		synchronized (commandsToRemove) {
			commandsToRemove.add(command);
		}
	}

	/** Removes the commands given to addCommandToRemove since the last call. */
	public void removeCommands() {
		List<Command> removed;
		synchronized (commandsToRemove) {
			removed = new ArrayList<Command>(commandsToRemove);
			commandsToRemove.clear();
		}
		removeRunningCommands(removed);
	}

	/** Adds commands that start running. */
	public void addRunningCommands(Collection<Command> commands) {
		logger.debug("running commands: " + commands);
		runningCommands.addAll(commands);
		fireListChanged();
	}

	/** Removes commands that have ended (those not in the list are ignored). */
	public void removeRunningCommands(Collection<Command> commands) {
		logger.debug("ended commands: " + commands);
		runningCommands.removeAll(commands);
		fireListChanged();
	}

	private void fireListChanged() {
		firePropertyChanged(RUNNING_COMMANDS_LIST);
		firePropertyChanged(MOVE_COMMANDS);
	}

	/** @return true for a command that runs until the subclass removes it */
	protected abstract boolean checkMoveCommand(Command command);
}
