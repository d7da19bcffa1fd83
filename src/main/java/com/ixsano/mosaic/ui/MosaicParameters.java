/*
 * Declares the -pos, -width and -height command-line options and copies each accepted value into a
 * single MosaicInitValues object, which Mosaic passes to the main frame. Width and height must be
 * one of MosaicModel.tilesSizesAllowedValues. Any other value throws IllegalArgumentException with
 * a message listing the allowed sizes, which Mosaic prints with the usage before exiting.
 */
package com.ixsano.mosaic.ui;

import com.ixsano.mosaic.ui.model.MosaicModel;

import fr.cantor.tools.config.CommandLineParameters;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

public class MosaicParameters extends CommandLineParameters {

	private final MosaicInitValues initValues = new MosaicInitValues();
	
	public MosaicParameters()  {
		super();
		/* POS file path parameter */
		addParameter(new SamxStringParameter(this, "-pos", "Provides the input POS file", ParameterType.OPTIONAL, ParameterType.REQUIRED, String.class) {
			@Override
			protected void executeParameterAction() {
				// The value is stored only in initValues; the path is not checked here.
				initValues.setPosFilePath((String)value);
			}
		});
		/* tiles width parameter */
		addParameter(new SamxIntegerParameter(this, "-width", "Provides the width of fields", ParameterType.OPTIONAL, ParameterType.REQUIRED, Integer.class) {
			@Override
			protected void checkParameterValue() throws IllegalArgumentException {
				// contains compares by equals, so a boxed Integer value matches an allowed size of
				// the same number.
				List<Integer> allowedValues = Arrays.asList(MosaicModel.tilesSizesAllowedValues);
				if (!allowedValues.contains(value)) {
					throw new IllegalArgumentException("Width has to be one of the following: " + computeAllowedTilesSizesMsg(allowedValues));
				}
			}
			@Override
			protected void executeParameterAction() {
				initValues.setTilesWidth((Integer) value);
			}
		});
		/* tiles height parameter */
		addParameter(new SamxIntegerParameter(this, "-height", "Provides the height of fields", ParameterType.OPTIONAL, ParameterType.REQUIRED, Integer.class) {
			@Override
			protected void checkParameterValue() throws IllegalArgumentException {
				List<Integer> allowedValues = Arrays.asList(MosaicModel.tilesSizesAllowedValues);
				if (!allowedValues.contains(value)) {
					throw new IllegalArgumentException("Height has to be one of the following: " + computeAllowedTilesSizesMsg(allowedValues));
				}
			}
			@Override
			protected void executeParameterAction() {
				initValues.setTilesHeight((Integer) value);
			}
		});
	}
	
	protected MosaicInitValues getInitValues() {
		return initValues;
	}
	
	/**
	 * Joins the values with a comma and a space, appending the last one after the loop with no
	 * separator; a list of 256, 512 and 1024 gives "256, 512, 1024". The list must not be empty:
	 * with no values, i stays 0 and get(0) throws.
	 */
	private String computeAllowedTilesSizesMsg(List<Integer> allowedValues) {
		StringWriter allowed = new StringWriter();
		int i = 0;
		for (i = 0; i < allowedValues.size()-1 ; i++) {
			Integer value = allowedValues.get(i);
			allowed.append(value.toString());
			allowed.append(',');
			allowed.append(' ');
		}
		allowed.append(allowedValues.get(i).toString());
		return allowed.toString();
	}
	
}
