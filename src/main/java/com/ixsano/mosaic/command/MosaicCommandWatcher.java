package com.ixsano.mosaic.command;

import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.notification.StageListener;
import fr.cantor.tools.ui.bindings.Property;

import java.util.Map;

/** Class designed to handle only Mosaic related commands.
 * More precisely stage commands.
 *
 */
public class MosaicCommandWatcher extends AbstractCommandWatcher{
	
	
	/** Constructor */
	public MosaicCommandWatcher(){
		super();
		// The listener is registered during construction, so each new watcher adds one more
		// listener to the notification manager.
		createStageListeners();
	}

	/** {@inheritDoc} */
	protected boolean checkMoveCommand(Command command) {
		// Any command whose source is a Stage counts as a move command, whatever its axis.
		if(command.getSource() instanceof Stage){
			return true;
		}
		return false;
	}
	
	/** Create as stage command listener <br>
	 * This listener have 2 duties: <br>
	 * - Check if some remaining command are available for a given stage <br>
	 * - Remove them if any are no more needed <br><br>
	 * 
	 * The listener also needs to handle some duplicates to avoid threading errors : 
	 *    - First it handles internal duplicates for the same notification. 
	 *      This because the notification can contain different value for stage xyz 
	 *      which may result in duplicates in the analysis. 
	 *    - Second it handles communication duplicates. If 2 notification are received 
	 *      at te same time, we only handle the list of command we got when we got the 
	 *      notification. Next new math of a notification will be ok.
	 */
	private void createStageListeners(){
		
		StageListener stageListener = new StageListener() {

			/** Method to remove a stage command if it exists <br>
			 * 
			 * @param property : the property used to identify the stage 
			 * @param value    : the value of the stage 
			 */
			private synchronized void removeStageCommand(final Property<Stage> property, final Float value){
				
				// Holds the running list's lock while it is scanned and pruned, so other threads
				// that lock it cannot change it meanwhile.
				synchronized (MosaicCommandWatcher.this.getRunningCommandsList()) {
					// we loop over all the commands we have - we remove them if any is necessary
					for(Command command : MosaicCommandWatcher.this.getRunningCommandsList()) {
						// check for stage
						if( (command.getSource() instanceof Stage) && (command.getProperty() == property) &&
								(((StagePosition)command.getValue()).getValue() == value)) {
							// Matches are collected here and removed after the loop, so the list
							// is not modified while it is being iterated.
							MosaicCommandWatcher.this.addCommandToRemove(command);	
						}
						// if there's no match -> that means that essentially we have other stages
					}

					// Called even when nothing matched.
					MosaicCommandWatcher.this.removeCommands();
				}
			}

			/** {@inheritDoc} */
			public void message(StageListener.Id id, final Map<String,String> valueMap) {

				// we read only them because we aren't using others in mosaic
				if (id == StageListener.Id.READ_POSITION) {
					// first loop over all the key of value map
					for(Map.Entry<String,String> entry : valueMap.entrySet()) {
						// get the proeprty using map
						final Property<Stage> property = Stage.messageAttributeToPropertyMap.get(entry.getKey());   
						// might not necessary have a socket information
						if(property != null) {
							// A value that does not parse as a float is ignored, as is any other
							// failure during removal.
							try {
								// A command is removed only when both the axis and the reported
								// position equal its own exactly.
								removeStageCommand(property, Float.parseFloat(entry.getValue()));
							} catch(Exception e) {
								// ignored: the value cannot be handled
							}
						}
					}
				}
			} };

		// Nothing here removes this listener, so it stays registered.
		NotificationManager.getNotificationManager().addStageListener(stageListener);
	}

}
