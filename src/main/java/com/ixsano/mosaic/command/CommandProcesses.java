package com.ixsano.mosaic.command;

import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.command.CommandProcessFactory;
import fr.cantor.tools.ui.bindings.Property;

import java.util.HashMap;
import java.util.Map;

public class CommandProcesses {

	// private Constructors -> static class
	private CommandProcesses(){;}
	
	/**  
	 *  Dummy priority.
	 */
	static final int DUMMY_PRIORITY                    = 10;
	
	// store property priorities in a map
	private static final Map<Property<?>, Integer>              priorities = new HashMap<Property<?>,Integer>();
	
	// store a factory of command for a given property in a map
	private static final Map<Property<?>, CommandProcessFactory> mapCommandProcess;
	
	/**
	 * Runs once when the class loads, so the configuration must be available before this class is
	 * first used.
	 */
	static
	{
		// Warning - This declaration assumes that x, y, and z axes are declared 
		// before other axes in the ordered list of axes returned by the configuration.
		
		SamxConfig.StageAxis[] stageAxis = SamxConfig.getConfig().getStageAxis();
	    
		for (int i = 0; i < Math.min(3, stageAxis.length); ++i )
		{
			// All three axes share priority 100, so their processes sort together and ahead of the
			// start process at 101.
			priorities.put(stageAxis[i].property(), 100);  // this should set same priority for x, y, z
		}
		
		mapCommandProcess       = new HashMap<Property<?>, CommandProcessFactory>();
		// Factories exist only for the axis properties registered by StageCommandProcesses. Any
		// other property makes createCommandProcess throw.
		StageCommandProcesses.addProcessesToMap(mapCommandProcess);
	}
	
	/** Return the priority of the stage start process. It is right after the
	 *  priority of the stage move commands (100), so the start is executed
	 *  after all the stage moves.
	 *
	 * @return 100+1
	 */
	static int getStageStartPriority() {
		// Must stay above the axis priority of 100 set in the static block, so that the start
		// sorts after the axis loads.
		return (100+1);
	}
	
	/** Return priority of a command
	 * 
	 * @param command to get a priority from
	 * @return the priority of the command property, 1000 if none is defined
	 */
	static int getPriority(Command command) {
		Integer priority = priorities.get(command.getProperty());
		// Any property other than the first three axes falls back to 1000.
		if ( priority == null ) return 1000;
		return priority;
	}

	/** Create a command process for a given command 
	 * 
	 * @param command
	 * @return
	 */
	public static CommandProcess createCommandProcess(Command command) {		
		Property<?>            property = command.getProperty();
		CommandProcessFactory   factory = mapCommandProcess.get(property);
		if(factory == null){
			// Throws rather than returning a null process to the caller.
			throw new IllegalStateException("no command factory for command property "+ property );
		}
		return factory.create(command);	
	}

	
	
}
