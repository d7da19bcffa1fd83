package com.ixsano.mosaic.command;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.ui.util.ErrorManager;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.exceptions.CommandProcessException;
import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.notification.StageListener;
import fr.cantor.tools.ui.bindings.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Class that handles a list of <code>StageCommandProcess</code> <br/>
 * In addition, it allows the expected ETA c to be updated when the notification of the start of the move
 * is received from the XMAS server.
 * 
 *
 */

public class StageCommandProcessGroup extends CommandProcess{
	
	/**
	 * The group's own priority is the stage start priority, 101.
	 */
	public StageCommandProcessGroup(){
		super(CommandProcesses.getStageStartPriority());
	}
	/** List of command process */ 
	private List<CommandProcess>                     processes        = new ArrayList<>();
	/** List of command used for tracking */
	private List<Command>                            commandsList     = new ArrayList<>();
	/** Map to track numeric value added to the command list */
	private Map<Property<?>, StagePosition>  commandsValuesMap = new HashMap<>();
	
	private static final Log logger = LogFactory.getLog(StageCommandProcesses.class);
	/**
	 * Add a <code>StageCommandProcess</code> to the list.
	 * @param command Command to add to list
	 * @return Return the stage command process that has been added. Useful if we need to do more things
	 *  with the process after having created them.
	 */
	public CommandProcess addCommand(final Command command){
		// Kept so the command's estimated duration can be set from the start notification.
		commandsList.add(command);
		// populate the map with object for this stage
		commandsValuesMap.put(command.getProperty(),(StagePosition)command.getValue());
		
		// create a process 
		CommandProcess process = CommandProcesses.createCommandProcess(command); 
		// add this process to the list of process to execute
		processes.add(process);

		// Returned so the caller can map it to its command. The group keeps its own reference for
		// execution.
		return process;
	}
	
	/** Method to check individual notification using the value map <br/>
	 * Will make sure that :
	 *    - Every stage value of the notification matches the value of this group
	 *    - The number of stage values of the notification equals the number of commands
	 */
	private boolean checkNotif(Map<String,String> valueMap) {
			
		// if all is OK and correct this should be true
		boolean result      = true;
		// Counts only keys that map to a known stage property. Other keys in the notification are
		// ignored.
		int     notifCount  = 0;
		
		for(Map.Entry<String,String> entry : valueMap.entrySet()) {
			
			final Property<Stage> property = Stage.messageAttributeToPropertyMap.get(entry
					.getKey());
			// Each notified value must parse and equal the command value exactly. For example, a
			// group moving x to 10 and y to 5 matches a notification carrying those two values,
			// but not one with y at 5.5.
			if (property != null){
				// the notified value must equal the value of the command; an axis the group did not
				// command does not match
				result &= 	commandsValuesMap.containsKey(property) && commandsValuesMap.get(property).getValue() == Float.parseFloat(entry.getValue());																
				// count the handled values to compare with the number of commands
				notifCount++;
			}
		}
		
		// the result shall be true if both are equal
		result &= (notifCount == commandsList.size());
		
		// The value check and the count check both feed this one result.
		if (!result ) {
			logger.debug("The received notification does NOT match this stage command group.");
			return false;
		}
		return result;
	}
	
	/** {@inheritDoc} */
	public int internalExecute() throws Exception {
		// An empty group adds no start process and no listener, and returns 0. Otherwise the start
		// process at 101 is appended and then sorted behind the axis loads at 100.
		if(commandsList.size() > 0){	
			// add the stage start process
			processes.add(StageCommandProcesses.createStartProcess(commandsValuesMap.keySet()) );
			// sort the  list
			Collections.sort(processes);

			// add a stage listener to find the notification that correspond to the group,
			// and update the estimated duration of the commands from it
			final StageListener startListener = new StageListener(){
								// Registered before any process runs, so a START notification sent
								// while they execute can be seen.
								@Override
								public void message(StageListener.Id id, Map<String,String> valueMap) {
									switch( id )
									{
									// Only START notifications are examined. The listener stays
									// registered until one of them matches this group or the group fails.
									case START:
										if(checkNotif(valueMap)){
											// we got the good notification
											// get the estimated duration
											Double estimatedDuration = 
												Double.parseDouble(valueMap.get("ESTIMATED_DURATION_MS"));
											// apply the duration to all commands
											for(Command command : commandsList){
												// Every command gets the same value, read from
												// ESTIMATED_DURATION_MS.
												command.setEstimatedDuration(estimatedDuration);
											} 
											// remove this listener
											NotificationManager.getNotificationManager()
											   .removeStageListener(this);
										}
										break;
									default :
										break;
									}
								}
							};
			NotificationManager.getNotificationManager().addStageListener(startListener);
			CommandProcessException possibleExceptions = new CommandProcessException();
			// execute in sequence
			for (CommandProcess process : processes){
				// A failing process does not stop the loop, so the remaining processes, including
				// the start, still run.
				try {
					process.execute(); 
				} catch (Exception e) {
					// The recorded message is the last error from the server, not the text of the
					// caught exception.
					possibleExceptions.addErrorMessageForProcess(process, ErrorManager.getLastErrorFromServer());
				}
			}
			if(possibleExceptions.getErrorCount() > 0) {
				// All collected failures are reported together, only after every process has run.
				// No START will match a failed group, so its listener goes too.
				NotificationManager.getNotificationManager().removeStageListener(startListener);
				throw possibleExceptions;
			}
			return 1;
		}
		// no command to execute
		return 0;
	}
}
