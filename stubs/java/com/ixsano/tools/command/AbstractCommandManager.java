/*
 * Stand-in for the suite's command framework (com.ixsano.tools.command), written from its callers:
 * the manager that runs commands through their processes.
 */
package com.ixsano.tools.command;

import com.ixsano.tools.ui.util.ErrorManager;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.exceptions.CommandProcessException;
import fr.cantor.tools.ui.floating.FloatingWindowMessage;
import fr.cantor.tools.ui.locale.LanguageHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs commands: the subclass turns them into processes (mapping each process to its commands),
 * and the manager runs the processes by ascending priority on the calling thread, keeping the
 * AbstractCommandWatcher's list of running commands. The last manager constructed is the instance.
 */
public abstract class AbstractCommandManager {

	private static AbstractCommandManager instance;

	protected final Log logger = LogFactory.getLog(getClass());

	/** The commands of each process of the call being applied. */
	private Map<CommandProcess, List<Command>> processCommands = new IdentityHashMap<CommandProcess, List<Command>>();

	protected AbstractCommandManager() {
		setInstance(this);
	}

	private static synchronized void setInstance(AbstractCommandManager manager) {
		instance = manager;
	}

	/** @return the last manager constructed, null before */
	public static synchronized AbstractCommandManager getInstance() {
		return instance;
	}

	/**
	 * Creates the processes that carry out the commands; each process that carries out a command is
	 * given to mapProcessAndCommand. A process may run others (a group) whose own processes are mapped.
	 */
	protected abstract List<CommandProcess> createCommandProcessesList(List<Command> commands);

	/** Records that the process carries out the command (during createCommandProcessesList). */
	protected void mapProcessAndCommand(CommandProcess process, Command command) {
		processCommands.computeIfAbsent(process, p -> new ArrayList<Command>()).add(command);
	}

	/**
	 * Runs the commands. Those carried out by a process are added to the running list before any
	 * process runs; the processes then run by ascending priority. A command that is not a move
	 * command ends with its process. When a process fails, the commands of the failed processes (all
	 * the commands of this call if one of them carries no command) end, and the error is shown.
	 */
	public synchronized void applyAllCommands(List<Command> commands) throws InterruptedException {
		processCommands = new IdentityHashMap<CommandProcess, List<Command>>();
		List<CommandProcess> processes = new ArrayList<CommandProcess>(createCommandProcessesList(commands));
		Set<Command> mapped = Collections.newSetFromMap(new IdentityHashMap<Command, Boolean>());
		processCommands.values().forEach(mapped::addAll);
		List<Command> callCommands = new ArrayList<Command>();
		for (Command command : commands) {
			if (mapped.contains(command)) {
				callCommands.add(command);
			}
		}
		AbstractCommandWatcher watcher = AbstractCommandWatcher.getInstance();
		watcher.addRunningCommands(callCommands);
		Collections.sort(processes);
		for (CommandProcess process : processes) {
			Collection<Command> ended = new ArrayList<Command>();
			try {
				process.execute();
				for (Command command : processCommands.getOrDefault(process, List.of())) {
					if (!watcher.checkMoveCommand(command)) {
						ended.add(command);
					}
				}
			} catch (Exception e) {
				logger.error("Command process failed: ", e);
				Collection<CommandProcess> failed = List.of(process);
				if (e instanceof CommandProcessException && ((CommandProcessException) e).getErrorCount() > 0) {
					failed = ((CommandProcessException) e).getErrorMessages().keySet();
				}
				for (CommandProcess failedProcess : failed) {
					List<Command> failedCommands = processCommands.get(failedProcess);
					ended.addAll(failedCommands != null ? failedCommands : callCommands);
				}
				watcher.removeRunningCommands(ended);
				ended.clear();
				ErrorManager.displayError(new FloatingWindowMessage(
						LanguageHelper.getInstance().getResource("CommandManager.Error", "The command failed"),
						e.getMessage() != null ? e.getMessage() : ErrorManager.getLastErrorFromServer()));
			}
			if (!ended.isEmpty()) {
				watcher.removeRunningCommands(ended);
			}
		}
	}
}
