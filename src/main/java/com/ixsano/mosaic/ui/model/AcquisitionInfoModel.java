/*
 * Turns a MosaicModel's sizes, overlaps and tile sizes into display strings and a set of
 * validation errors, by listening to that model. The constructor registers four listeners. The
 * acquisition size is converted through StageConverter into a "WxH" string. The full size is
 * formatted as raw numbers and checked against a maximum image area. Overlaps and tile sizes are
 * checked against minimum correlation thresholds. Each error is a shared static instance that is
 * added to or removed from one set, and the setters fire the matching property so bound views
 * refresh.
 */
package com.ixsano.mosaic.ui.model;

import com.ixsano.mosaic.config.MosaicProperties;
import com.ixsano.mosaic.locale.TooBigImageLocalizedMessage;
import com.ixsano.mosaic.locale.TooSmallOverlapLocalizedMessage;
import com.ixsano.mosaic.locale.TooSmallTileSizeLocalizedMessage;
import com.ixsano.tools.model.StageConverter;
import com.ixsano.tools.model.StagePosition;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.validation.LocalizedMessage;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

/**
 * POJO for storing acquisition size info and error messages.
 */
public class AcquisitionInfoModel extends AbstractBean {
	
	private String acquisitionSize;
	private String acquisitionFullSize;
	/**
	 * A HashSet holds each error at most once, and because the error constants are single static
	 * instances, adding or removing the same reference toggles its presence.
	 */
	private Set<LocalizedMessage> errorMessagesSet = new HashSet<>();
	
	public final static Property<AcquisitionInfoModel> ACQUISITION_SIZE = Property.create(AcquisitionInfoModel.class, "acquisitionSize");
	public final static Property<AcquisitionInfoModel> ACQUISITION_FULL_SIZE = Property.create(AcquisitionInfoModel.class, "acquisitionFullSize");
	public final static Property<AcquisitionInfoModel> ERROR_MESSAGE = Property.create(AcquisitionInfoModel.class, "errorMessages", true);
	
	// error messages
	private static final LocalizedMessage TOO_BIG_IMAGE_ERROR = new TooBigImageLocalizedMessage();
	private static final LocalizedMessage TOO_SMALL_OVERLAP_ERROR = new TooSmallOverlapLocalizedMessage();
	private static final LocalizedMessage TOO_SMALL_TILE_ERROR = new TooSmallTileSizeLocalizedMessage();

	/**
	 * Default constructor.
	 * Initialises all property listeners. 
	 * 
	 * @param mosaicModel the mosaic POJO
	 */
	public AcquisitionInfoModel(final MosaicModel mosaicModel) {
		mosaicModel.addPropertyListener(MosaicModel.ACQUISITION_SIZE, new PropertyListener<MosaicModel>() {

			@Override
			public void propertyChanged(PropertyEvent<MosaicModel> event) {
				if (event.getValue() != null) {
					StagePosition acquisitionWidth = new StagePosition(((Rectangle)event.getValue()).width);
					StagePosition acquisitionHeight = new StagePosition(((Rectangle)event.getValue()).height);
					// A zero width or height leaves the previous size string untouched; only a
					// null rectangle clears it.
					if (acquisitionWidth.getValue() != 0 && acquisitionHeight.getValue() != 0) {
						AcquisitionInfoModel.this.setAcquisitionSize(StageConverter.getInstance().convertToDest(acquisitionWidth) +
								"x" + StageConverter.getInstance().convertToDest(acquisitionHeight));
					}
				} else {
					AcquisitionInfoModel.this.setAcquisitionSize(null);
				}
			}
		});
		mosaicModel.addPropertyListener(MosaicModel.ACQUISITION_FULL_SIZE, new PropertyListener<MosaicModel>() {

			@Override
			public void propertyChanged(PropertyEvent<MosaicModel> event) {
				// A null full size changes nothing here, so the previous string and the too-big
				// error both stay as they were.
				if (event.getValue() != null) {
					int fullWidth = ((Rectangle)event.getValue()).width;
					int fullHeight = ((Rectangle)event.getValue()).height;
					if (fullWidth != 0 && fullHeight != 0) {
						AcquisitionInfoModel.this.setAcquisitionFullSize(fullWidth +
								"x" + fullHeight);
						// The product is computed as a long so that large sizes, e.g. 50000x50000
						// = 2,500,000,000, do not overflow int before the comparison.
						if ((long)fullWidth*fullHeight > MosaicProperties.getMaxAcqImgSize()) {
							AcquisitionInfoModel.this.addErrorMessage(TOO_BIG_IMAGE_ERROR);
						} else {
							AcquisitionInfoModel.this.removeErrorMessage(TOO_BIG_IMAGE_ERROR);
						}
					} else {
						// A zero dimension clears the string but leaves the too-big error in
						// whatever state the last non-zero size set.
						AcquisitionInfoModel.this.setAcquisitionFullSize(null);
					}
				}
			}
		});
		// An axis with a single tile has nothing to correlate, so its overlap is tested only when
		// that axis has more than one tile; any of the four listed properties triggers the check.
		mosaicModel.addPropertiesListener(new PropertyListener<MosaicModel>() {
			@Override
			public void propertyChanged(PropertyEvent<MosaicModel> event) {
				// compare overlaps with the min correlation overlap from properties
				if ((mosaicModel.getTileCountX() > 1 && mosaicModel.getOverlapX() <  MosaicProperties.getMinCorrelationOverlap()) ||
						(mosaicModel.getTileCountY() > 1 &&  mosaicModel.getOverlapY() <  MosaicProperties.getMinCorrelationOverlap())) {
					AcquisitionInfoModel.this.addErrorMessage(TOO_SMALL_OVERLAP_ERROR);
				} else {
					AcquisitionInfoModel.this.removeErrorMessage(TOO_SMALL_OVERLAP_ERROR);
				}
			}
		}, MosaicModel.OVERLAP_X, MosaicModel.OVERLAP_Y, MosaicModel.TILE_COUNT_X, MosaicModel.TILE_COUNT_Y);
		mosaicModel.addPropertiesListener(new PropertyListener<MosaicModel>() {
			@Override
			public void propertyChanged(PropertyEvent<MosaicModel> event) {
				// Unlike the overlap check, both tile sizes are tested regardless of tile count,
				// and either one below the minimum raises the error.
				if (mosaicModel.getTileSizeX() >= MosaicProperties.getMinCorrelationTilesSize() &&
						mosaicModel.getTileSizeY() >= MosaicProperties.getMinCorrelationTilesSize()) {
					AcquisitionInfoModel.this.removeErrorMessage(TOO_SMALL_TILE_ERROR);
				} else {
					AcquisitionInfoModel.this.addErrorMessage(TOO_SMALL_TILE_ERROR);
				}
			}
		}, MosaicModel.TILE_SIZE_X, MosaicModel.TILE_SIZE_Y);
	}

	public String getAcquisitionSize() {
		return acquisitionSize;
	}

	public void setAcquisitionSize(String acquisitionSize) {
		this.acquisitionSize = acquisitionSize;
		firePropertyChanged(ACQUISITION_SIZE);
	}

	public String getAcquisitionFullSize() {
		return acquisitionFullSize;
	}

	public void setAcquisitionFullSize(String acquisitionFullSize) {
		this.acquisitionFullSize = acquisitionFullSize;
		firePropertyChanged(ACQUISITION_FULL_SIZE);
	}

	/**
	 * Returns the backing set itself, so holders see later additions and removals without copying.
	 */
	public Set<LocalizedMessage> getErrorMessages() {
		return errorMessagesSet;
	}

	public void addErrorMessage(LocalizedMessage errorMessage) {
		// Set.add and Set.remove return false for a duplicate or absent message, so the error
		// property fires only when the set's contents actually change.
		if (errorMessagesSet.add(errorMessage)) {
			firePropertyChanged(ERROR_MESSAGE);
		}
	}

	public void removeErrorMessage(LocalizedMessage errorMessage) {
		if (errorMessagesSet.remove(errorMessage)) {
			firePropertyChanged(ERROR_MESSAGE);
		}
	}
}
