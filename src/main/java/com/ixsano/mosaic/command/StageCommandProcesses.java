package com.ixsano.mosaic.command;

import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.service.SamxConfig;
import com.ixsano.xmas.service.ServiceAccessExtended;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.command.CommandProcessFactory;
import fr.cantor.tools.ui.bindings.Property;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Class that handles all <code>StageCommandProcess</code>
 * 
 */

public class StageCommandProcesses {
	
	// static class constructor 
	private StageCommandProcesses(){}
	
	/**
	 * Maps each of the first three axis properties to its axis number. The factories and
	 * createStartProcess both use this number.
	 */
	private final static HashMap<Property<?>,Integer> stagePropertyMap = new HashMap<Property<?>,Integer>();
	
	static
	{
		SamxConfig.StageAxis[] stageAxis = SamxConfig.getConfig().getStageAxis();
		
		// Uses the same first-three limit as CommandProcesses and CommandHelper, so every axis
		// command created there has a factory here.
		for (int i = 0; i < Math.min(3, stageAxis.length); ++i )
		{
			SamxConfig.StageAxis axis = stageAxis[i];
			stagePropertyMap.put(axis.property(), axis.axisNumber());
		}
	}
	
	
	/** Method to add factory processes to an existing map
	 * The method iterate over the map of all stage and add all processes to the map
	 * 
	 * @param map map where to add the processes
	 */
	static void addProcessesToMap(Map<Property<?>, CommandProcessFactory> map)
	{	
		// Adds one factory per mapped axis. The map passed in gets no entries for any other
		// property.
		for(Map.Entry<Property<?>,Integer> entry : stagePropertyMap.entrySet()){
			// get the property
			final Property<?> property    = entry.getKey();
			// get the associated stage
			final int stageIndex        = entry.getValue(); 
			// create the factory
			map.put(property,new CommandProcessFactory() {
				
				@Override
				public CommandProcess create(Command command) {
					// retreive the value
					final StagePosition sp  = (StagePosition)command.getValue(); 
					final float pos           = sp.getValue(); 
					
                    // A property whose name starts with "init" sets the axis's current position to
                    // the value instead of moving the axis to it.
                    if (property.getName().startsWith("init"))
                    {
    					return new CommandProcess(CommandProcesses.getPriority(command)) {
    						// set the current position of the stage axis to the given value
    						public int internalExecute() throws Exception {
    							return ServiceAccessExtended.getMicro().XmasSetStagePos(stageIndex, pos);
    						} 		
    					};
                    }               		
					return new CommandProcess(CommandProcesses.getPriority(command)) {
						// create an absolute move stage execution
						public int internalExecute() throws Exception {
							// Loads an absolute target for the axis. The group's start process, at
							// priority 101, runs after it.
							return ServiceAccessExtended.getMicro().XmasLoadStageAbs(stageIndex, pos); 
						}
					};
				}
			});
			}
	}	

    
	/** returns a command process that starts the stage: the single moved axis if only
	 *  one is moved, otherwise all axes (0)
	 */
	public static CommandProcess createStartProcess(final Set<Property<?>> stagePropertySet){
		// get the number of stage
		final int startStage;
		// A single axis starts by its own number. Two or more axes start with 0, which the method
		// comment describes as all axes, and an empty set also gives 0.
		if ( stagePropertySet.size() == 1 ) {
			// The property must be one of the mapped axes; otherwise unboxing its missing number
			// throws.
			Property<?> property = stagePropertySet.iterator().next();
			// start the "real" stage
			startStage = stagePropertyMap.get(property);
		}
		else {
			startStage = 0;
		}

		// Priority 101 places this process after the axis loads at 100 once the group sorts its
		// processes.
		return new CommandProcess(CommandProcesses.getStageStartPriority()){
			public int internalExecute() throws Exception { return ServiceAccessExtended.getMicro().XmasStartStage(startStage); }
		};
	}

}
