/*
 * Builds a localized error message stating the minimum tile size for correlation, placing the
 * limit from MosaicProperties between two translatable text parts.
 */
package com.ixsano.mosaic.locale;

import com.ixsano.mosaic.config.MosaicProperties;

import fr.cantor.tools.ui.validation.LocalizedMessage;

public class TooSmallTileSizeLocalizedMessage extends LocalizedMessage {

	public TooSmallTileSizeLocalizedMessage() {
		appendMessagePart("AcquisitionInfoView.TooSmallTileSize1", "Tiles are too small (less than ");
		appendParameter(new ParameterLocalizedMessagePart() {
			
			@Override
			public Object getParameter() {
				// Read when the message asks for the parameter, so the text shows the value
				// MosaicProperties returns at that moment.
				return MosaicProperties.getMinCorrelationTilesSize();
			}
		});
		appendMessagePart("AcquisitionInfoView.TooSmallTileSize2", " pixels) for the final image to be correlated");
	}

}
