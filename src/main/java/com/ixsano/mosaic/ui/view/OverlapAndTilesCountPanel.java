/*
 * Builds a panel of four numeric fields bound to the mosaic model's overlap and tile count
 * properties, with each field checked by a validator before its value reaches the model. Both
 * overlap fields share one range check from MosaicProperties, while each tile count axis has its
 * own validator that asks the model for that axis's minimum count. The layout is built from the
 * constructor, and the two row locks are tied to each other.
 */
package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.config.MosaicProperties;
import com.ixsano.mosaic.ui.model.MosaicModel;

import fr.cantor.tools.ui.bindings.BindingBuilder;
import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.Validator;
import fr.cantor.tools.ui.components.LabelledField;
import fr.cantor.tools.ui.locale.LanguageHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Two rows of four cells: a title in column 0, then the X and Y fields and a LockButton. Overlap is
 * in row 0 and tile count in row 1.
 */
public class OverlapAndTilesCountPanel extends JPanel {

	private final MosaicModel mosaicModel;
	private final BindingBuilder bindingBuilder;

	/**
	 * createContainer can use the validators declared further down because field initializers run
	 * before the constructor body, so they are already set.
	 */
	public OverlapAndTilesCountPanel(MosaicModel mosaicModel, BindingBuilder bindingBuilder) {
		this.mosaicModel = mosaicModel;
		this.bindingBuilder = bindingBuilder;
		createContainer();
	}

	private void createContainer() {

		setLayout(new GridBagLayout());
		
		JLabel overlapTitle = new JLabel("Overlap (%)");
		overlapTitle.setName("OverlapTitle");
		overlapTitle.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
		
		LabelledField overlapX = new LabelledField(3, "X", mosaicModel, bindingBuilder, MosaicModel.OVERLAP_X, overLapValidator, true, true);
		LabelledField overlapY = new LabelledField(3, "Y", mosaicModel, bindingBuilder, MosaicModel.OVERLAP_Y, overLapValidator, true, true);
		
		// A single constraints object is reused; only gridx, gridy and, for the lock column,
		// weightx change between adds.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		
		constraints.gridy = 0;
		
		constraints.gridx = 0;
		add(overlapTitle, constraints);
		
		constraints.gridx = 1;
		add(overlapX, constraints);		

		constraints.gridx = 2;
		add(overlapY, constraints);		

		JLabel tilesCountTitle = new JLabel("Tiles count");
		tilesCountTitle.setName("TilesCountTitle");
		tilesCountTitle.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
		LabelledField tileCountX = new LabelledField(3, "X", mosaicModel, bindingBuilder, MosaicModel.TILE_COUNT_X, xTilesCountValidator, true, true);
		LabelledField tileCountY = new LabelledField(3, "Y", mosaicModel, bindingBuilder, MosaicModel.TILE_COUNT_Y, yTilesCountValidator, true, true);
		
		constraints.gridy = 1;
		
		constraints.gridx = 0;
		add(tilesCountTitle, constraints);
		
		constraints.gridx = 1;
		add(tileCountX, constraints);		

		constraints.gridx = 2;
		add(tileCountY, constraints);		

		// Each row gets a lock; locking one row unlocks the other.
		LockButton overlapLock = new LockButton(overlapX, overlapY);
		LockButton tilesCountLock = new LockButton(tileCountX, tileCountY);
		overlapLock.setAgainstButton(tilesCountLock);
		tilesCountLock.setAgainstButton(overlapLock);
		// gridy is still 1 here, so the tile count lock goes in row 1 before gridy is reset to 0
		// for the overlap lock; weightx 0 keeps the lock column from taking extra width.
		constraints.gridx = 3;
		constraints.weightx = 0;
		add(tilesCountLock, constraints);
		constraints.gridy = 0;
		add(overlapLock, constraints);

		setOpaque(false);
	}


	/**
	 * Checks run in order: below 1, below the model's minimum for the axis, then above 50, and the
	 * first failure's message is thrown. With a minimum of 4, entering 0 gives the >= 1 message, 3
	 * gives the minimum message ending in "4 tiles", and 51 gives the <= 50 message.
	 */
	private class TilesCountValidator implements Validator {

		/**
		 * true checks the X axis and false the Y axis, passed on to getMinimumTileCount.
		 */
		private final boolean x;
		
		private TilesCountValidator(boolean x) {
			this.x = x;
		}
		
		@Override
		public void validate(Object destValue, Object convertedValue) throws InvalidInputException {
			// The converted value must be a non-null Integer; a null would fail on unboxing in the
			// comparison below.
			Integer value = (Integer) convertedValue;
			if(value < 1) {
				String message = LanguageHelper.getInstance().getResource("ParamView.TileCountNegativeValueError", "Please enter a tiles count >= 1");
				throw new InvalidInputException(message);
			}
			int minimumTileCount = mosaicModel.getMinimumTileCount(x);
			if(value < minimumTileCount) {
				String message1 = LanguageHelper.getInstance().getResource("ParamView.TileCountMinimumErrorBegin", "Current acquisition zone requires at least ");
				String message2 = LanguageHelper.getInstance().getResource("ParamView.TileCountMinimumErrorEnd", " tiles");
				throw new InvalidInputException(message1+minimumTileCount+message2);
			}
			if(value > 50) {
				String message = LanguageHelper.getInstance().getResource("ParamView.TileCountLimitsError", "Please enter a tiles count <= 50");
				throw new InvalidInputException(message);
			}
		}
	}
	
	private final TilesCountValidator xTilesCountValidator = new TilesCountValidator(true);
	private final TilesCountValidator yTilesCountValidator = new TilesCountValidator(false);
	
	/**
	 * Both bounds are read from MosaicProperties on each validation and are inclusive, so a value
	 * equal to either bound passes.
	 */
	private final Validator overLapValidator = new Validator() {
		@Override
		public void validate(Object destValue, Object convertedValue) throws InvalidInputException {
			Integer value = (Integer) convertedValue;
			if(value < MosaicProperties.getMinAllowedOverlap() || value > MosaicProperties.getMaxAllowedOverlap()) {
				String message = LanguageHelper.getInstance().getResource("ParamView.OverlapLimitsError", "Please enter an overlap between -10000% and 50%");
				throw new InvalidInputException(message);
			}
		}
	};
}
