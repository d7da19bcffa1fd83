/*
 * Builds a localized error message stating the minimum overlap for correlation, placing the limit
 * from MosaicProperties between two translatable text parts.
 */
package com.ixsano.mosaic.locale;

import com.ixsano.mosaic.config.MosaicProperties;

import fr.cantor.tools.ui.validation.LocalizedMessage;

public class TooSmallOverlapLocalizedMessage extends LocalizedMessage {
	
	public TooSmallOverlapLocalizedMessage() {
		appendMessagePart("AcquisitionInfoView.TooSmallOverlap1", "Overlap is too low (less than ");
		appendParameter(new ParameterLocalizedMessagePart() {
			
			@Override
			public Object getParameter() {
				return MosaicProperties.getMinCorrelationOverlap();
			}
		});
		// This part opens with the percent sign, so the parameter reads as a percentage; a
		// configured value of 10 gives "(less than 10%)".
		appendMessagePart("AcquisitionInfoView.TooSmallOverlap2", "%) for the final image to be correlated");
	}

}
