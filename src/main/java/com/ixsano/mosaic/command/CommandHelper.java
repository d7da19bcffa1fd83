package com.ixsano.mosaic.command;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.ui.bindings.Property;

import java.util.ArrayList;
import java.util.List;

/** This class creates the commands used to move the stage.
 * 
 *
 */
public class CommandHelper {
	
	/** Create a stage command for a particular axis and of a particular value 
	 * 
	 * @param stage
	 * @param axis
	 * @param position
	 * @return
	 */
	private static Command createMoveStageCommand(Stage                  stage, 
	                                              Property<Stage>        axis, 
			                                      float                  position){
		
		// The position is wrapped once, so every call to getValue returns the same StagePosition
		// instance.
		final StagePosition stagePosition = new StagePosition(position);
		
		return new Command() {   
			public Property<?> getProperty(){
				return axis;
			}
	        public Object getSource(){
	        	return stage;
	        }
	        /** Command value **/
	        public Object getValue(){
	        	return stagePosition;
	        }
	        public String toString(){
	        	// Used for logging: the axis property name followed by the position value.
	        	return getProperty().getName() + " " + getValue();
	        }
	        public void reset(){ ; /* Empty, nothing to do */}
		};
	}

	/** Create all move commands for the axes of a stage
	 * 
	 * @param stage the stage to take the position informations from
	 * @return
	 */
	public static List<Command> createMoveStageCommands(Stage stage){
		
		List<Command> listCommand = new ArrayList<>();
		
		// Only the first three configured axes become commands, the same limit used for priorities
		// and factories. Fewer axes give fewer commands, and no axes give an empty list.
		SamxConfig.StageAxis[] stageAxis = SamxConfig.getConfig().getStageAxis();
		
		// warning - the axes expected and handled must be x, y, and z  
		for ( int i = 0; i < Math.min(3, stageAxis.length); ++i ) 
		{
			Property<Stage>      property = stageAxis[i].property();
			// The axis's current value on the stage is read into the command, so the commands
			// reproduce the stage's present position.
			final StagePosition  position = (StagePosition)property.getValue(stage);
			
			listCommand.add(createMoveStageCommand(stage, property, position.getValue()));
		}

		return listCommand;
	}

}
