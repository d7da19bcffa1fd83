/*
 * Draws the acquisition field as one filled rectangle centered in a transparent panel. On each
 * paint, computeAcquisitionZone builds a rectangle of the model's acquisition size, scales it by
 * the parent view's scale factor and shifts it to the middle of the panel's bounds; paint then
 * fills its bounding box.
 */
package com.ixsano.mosaic.ui.view.acquisition;

import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.mosaic.ui.view.AcquisitionView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import javax.swing.JPanel;

/**
 * A JPanel that displays the acquisition field.
 */
public class AcquisitionFieldPanel extends JPanel {

	private Color color = MosaicConstants.ACQUISITION_FIELD_COLOR;

	private final AcquisitionView parent;
	private final MosaicModel model;

	/**
	 * Constructor for AcquisitionFieldPanel.
	 * @param parent the parent AcquisitionView
	 * @param model the MosaicModel
	 */
	public AcquisitionFieldPanel(AcquisitionView parent, MosaicModel model) {
		super();
		// Left transparent so that anything beneath shows outside the field.
		this.setOpaque(false);
		this.parent = parent;
		this.model = model;
	}

	/**
	 * Computes the area of the acquisition zone.
	 * @return Area representing the acquisition zone
	 */
	private Area computeAcquisitionZone() {
		final float scaleFactor = parent.getScaleFactor();
		// A width or height of zero or less is treated as 1, so the zone never collapses.
		final int acquisitionWidth = model.getAcquisitionSize().width > 0 ? model.getAcquisitionSize().width : 1;
		final int acquisitionHeight = model.getAcquisitionSize().height > 0 ? model.getAcquisitionSize().height : 1;

		// For example, a 400-pixel panel with width 100 at scale 2 gives (400 - 200) / 2 = 100.
		final double leftToCenter = (getBounds().width - (acquisitionWidth * scaleFactor)) / 2F;
		final double topToCenter = (getBounds().height - (acquisitionHeight * scaleFactor)) / 2F;

		Area background = new Area(new Rectangle(0, 0, acquisitionWidth, acquisitionHeight));
		background.transform(AffineTransform.getScaleInstance(scaleFactor, scaleFactor));
		// Applied after scaling so the shift stays in panel pixels and is not scaled again.
		background.transform(AffineTransform.getTranslateInstance(leftToCenter, topToCenter));

		return background;
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(color);
		// getBounds yields integer bounds that enclose the scaled area, since fillRect takes
		// integers.
		Rectangle backgroundArea = computeAcquisitionZone().getBounds();
		g.fillRect(backgroundArea.x, backgroundArea.y, backgroundArea.width, backgroundArea.height);
	}

}
