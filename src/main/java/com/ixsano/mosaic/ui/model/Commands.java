package com.ixsano.mosaic.ui.model;

import com.ixsano.tools.model.StagePosition;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Binding;
import fr.cantor.tools.ui.bindings.BindingGroup;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Command class that applies edited bindings to the models.
 */
public class Commands {

	private final MosaicModel mosaicModel;
	private final ParamModel paramModel;

	//containing the list of Properties we want to link with their command
	private final Set<Property<? extends AbstractBean>> managedProperties = new HashSet<Property<? extends AbstractBean>>(){{
		add(MosaicModel.TILE_COUNT_X);
		add(MosaicModel.TILE_COUNT_Y);
		add(MosaicModel.OVERLAP_X);
		add(MosaicModel.OVERLAP_Y);
	}};
	
	/**
	 * After a managed value changes, its LINK_ property is fired so that listeners of the linked
	 * property are notified too.
	 */
	private final Map<Property<MosaicModel>, Property<MosaicModel>> linkedProperties = new HashMap<Property<MosaicModel>, Property<MosaicModel>>() {{
	    put(MosaicModel.TILE_COUNT_X, MosaicModel.LINK_TILE_COUNT_X);
	    put(MosaicModel.TILE_COUNT_Y, MosaicModel.LINK_TILE_COUNT_Y);
	    put(MosaicModel.OVERLAP_X, MosaicModel.LINK_OVERLAP_X);
	    put(MosaicModel.OVERLAP_Y, MosaicModel.LINK_OVERLAP_Y);
	}};
	/*
	 * Construction and listener
	 */
	public Commands(final MosaicModel mosaicModel, final ParamModel paramModel, final BindingGroup bindingGroup) {
		this.mosaicModel = mosaicModel;
		this.paramModel = paramModel;
		
		bindingGroup.addPropertyListener(BindingGroup.EDITED_BINDINGS, new PropertyListener<BindingGroup>() {
			@Override
			public void propertyChanged(PropertyEvent<BindingGroup> event) {
				// Every edited binding is applied again each time the edited set changes.
				Collection<? extends Binding<?, ?>> bindings = bindingGroup.getEditedBindings();
				for (Iterator<? extends Binding<?, ?>> iterator = bindings.iterator(); iterator.hasNext();) {
					Binding<?, ?> binding = iterator.next();
					execute(binding);
				}
			}
		});
	}
	
	/*
	 * Commands Execute method
	 */
	/**
	 * Programs the modification of a value in the model from a modification in a certain binding.
	 * 
	 * @param binding the field that has been modified.
	 */
	private void execute(Binding binding) {
		if (managedProperties.contains(binding.getPropertySource())) {
			// Compares by reference. A binding whose source is neither model is skipped.
			if (binding.getSource() == mosaicModel) {
				executeMosaic(binding);
			}
			if (binding.getSource() == paramModel) {
				executeParam(binding);
			}
		}
	}
	
	/**
	 * Sets the value modified into the model.
	 * Handles only fields impacting the MosaicModel.
	 * 
	 * @param binding the binding containing the modified field.
	 */
	@SuppressWarnings("unchecked")
	private void executeMosaic(Binding<MosaicModel, ?> binding) {
		try {
			Property<MosaicModel> property = (Property<MosaicModel>)binding.getPropertySource();
			// Managed mosaic values are Integers. A null or non-Integer user value throws, the
			// exception is printed, and the user value is not cleared.
			int requested = ((Integer)binding.getUserValue()).intValue();
			int currentValue = ((Integer)property.getValue(mosaicModel)).intValue();
			// An unchanged value sets nothing and fires no link event.
			if (requested != currentValue) {
				property.setValue(mosaicModel, requested);
				mosaicModel.firePropertyChanged(linkedProperties.get(property));
			}
			// Clearing the user value marks the edit as applied.
			binding.setUserValue(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the value modified into the model.
	 * Handles only fields impacting the ParamModel.
	 * 
	 * @param binding the binding containing the modified field.
	 */
	@SuppressWarnings("unchecked")
	private void executeParam(Binding<ParamModel, ?> binding) {
		try {
			Property<ParamModel> property =  (Property<ParamModel>) binding.getPropertySource();
			StagePosition requested = ((StagePosition)binding.getUserValue());
			StagePosition currentValue = ((StagePosition)property.getValue(paramModel));
			// StagePositions are compared by getValue(), not by identity. A missing current value
			// is always overwritten; a null requested value throws and is caught below.
			if (currentValue == null || requested.getValue() != currentValue.getValue()) {
				property.setValue(paramModel, requested);
			}
			binding.setUserValue(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
