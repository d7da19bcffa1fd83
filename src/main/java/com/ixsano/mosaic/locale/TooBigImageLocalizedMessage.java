/*
 * Builds a localized error message stating the maximum image size, placing the limit from
 * MosaicProperties between two translatable text parts.
 */
package com.ixsano.mosaic.locale;

import com.ixsano.mosaic.config.MosaicProperties;

import fr.cantor.tools.ui.validation.LocalizedMessage;

public class TooBigImageLocalizedMessage extends LocalizedMessage {

	public TooBigImageLocalizedMessage() {
		appendMessagePart("AcquisitionInfoView.TooBigImage1", "Your final image is too large and could not be correlated. Maximum image size is ");
		// The limit is read inside getParameter, so it comes from MosaicProperties when the
		// message asks for it rather than being captured at construction.
		appendParameter(new ParameterLocalizedMessagePart() {
			
			@Override
			public Object getParameter() {
				return MosaicProperties.getMaxAcqImgSize();
			}
		});
		appendMessagePart("AcquisitionInfoView.TooBigImage2", " pixels");
	}

}
