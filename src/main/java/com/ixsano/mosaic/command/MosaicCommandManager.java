package com.ixsano.mosaic.command;

import com.ixsano.tools.command.AbstractCommandManager;
import com.ixsano.tools.model.Stage;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;

import java.util.ArrayList;
import java.util.List;

/** Class enabling to control the different command process. with different priority
 * The stage commands are put together in a single group, the other commands
 * get their own process each. The stage group is added after all other processes.
 **/
public class MosaicCommandManager extends AbstractCommandManager {

	/** {@inheritDoc} */
	protected List<CommandProcess> createCommandProcessesList(List<Command> commands){
		
		List<CommandProcess> processes        = new ArrayList<CommandProcess>();
		StageCommandProcessGroup stageCmdGp   = null;
		
		List<Command> commandsToCompute = new ArrayList<>();
		
		// Splits the commands: any command whose source is a Stage goes into one shared group, and
		// the rest are handled in the next loop.
		for (Command command : commands) {		
			
			logger.debug("command to run: "+ command );
			Object source = command.getSource();
			
			// Puts the moving stage commands in a separate group.  At execution time,
			// the notification of the move start is used to reset the ETA of the stage 
			// move commands.    
			if( source instanceof Stage){
				// The group is created only when the first stage command arrives, so no empty
				// group is ever added.
				if(stageCmdGp == null) {
					stageCmdGp = new StageCommandProcessGroup();
				}
				// Stage commands skip the read-only check applied below.
				mapProcessAndCommand(stageCmdGp.addCommand(command), command);
				continue;
			}
			
			commandsToCompute.add(command);
		}
		
		for (Command command : commandsToCompute) {		
			// add the commands to run - only if this isn't a read-only property
			if(! command.getProperty().isReadOnly()){
				CommandProcess processToAdd = CommandProcesses.createCommandProcess(command);
				processes.add(processToAdd);
				mapProcessAndCommand(processToAdd, command);
			} 
		}

		// add the stage command group
		if(stageCmdGp != null){
			// Added last, so the group follows every other process in the returned list.
			processes.add(stageCmdGp);
		}

		return processes;
	}
	
	
}
