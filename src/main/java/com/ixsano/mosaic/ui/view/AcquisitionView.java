/*
 * Draws the mosaic preview by stacking a background panel and a grid panel in a layered pane, with
 * both sized to this view. It keeps one scale factor that maps model sizes to pixels. The factor
 * is recomputed whenever the view is resized or the grid width or height changes. Both panels
 * receive this view when they are constructed.
 */
package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.mosaic.ui.view.acquisition.AcquisitionFieldPanel;
import com.ixsano.mosaic.ui.view.acquisition.GridPanel;

import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class AcquisitionView extends JPanel {
	private static final long serialVersionUID = 8248903066321223750L;
	private final AcquisitionFieldPanel backgroundPanel;
	private final GridPanel gridPanel;
	private final JLayeredPane layeredPane;

	private final MosaicModel model;
	
	/**
	 * The factor stays at 1 until the first resize or grid change recomputes it.
	 */
	private float scaleFactor = 1;

	public AcquisitionView(final MosaicModel model) {
		this.model = model;
		this.gridPanel = new GridPanel(this, model);
		this.backgroundPanel = new AcquisitionFieldPanel(this, model);

		setBackground(MosaicConstants.ACQUISITION_BACKGROUND_COLOR);

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		layeredPane = new JLayeredPane();
		
		// The grid sits on layer 1, above the background on layer 0.
		layeredPane.add(backgroundPanel, new Integer(0));
		layeredPane.add(gridPanel, new Integer(1));
		add(layeredPane);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// A layered pane places its children only by their bounds, so both panels get the
				// full view size on every resize. The scale is recomputed before the bounds are
				// set.
				Rectangle newBounds = new Rectangle(0, 0, AcquisitionView.this.getWidth(), AcquisitionView.this.getHeight());

				computeScaleFactor();
				backgroundPanel.setBounds(newBounds);
				gridPanel.setBounds(newBounds);
			}
		});

		model.addPropertiesListener(new PropertyListener<MosaicModel>() {
			@Override
			public void propertyChanged(PropertyEvent<MosaicModel> event) {
				computeScaleFactor();
				
				backgroundPanel.repaint();
				gridPanel.repaint();
			}
		}, MosaicModel.GRID_WIDTH, MosaicModel.GRID_HEIGHT);
	}

	public float getScaleFactor() {
		return this.scaleFactor;
	}
	
	private void computeScaleFactor() {
		if (getBounds() != null) {
			float backgroundWidth = getBounds().width * 0.9f;
			float backgroundHeight = getBounds().height * 0.9f;
			
			float gridWidth = model.getGridWidth();
			float gridHeight = model.getGridHeight();
			
			// Each reference side is the larger of the grid size and the acquisition size, so both
			// fit in the view.
			float referenceWidth = (gridWidth > model.getAcquisitionSize().width) ? gridWidth : model.getAcquisitionSize().width;
			float referenceHeight = (gridHeight > model.getAcquisitionSize().height) ? gridHeight : model.getAcquisitionSize().height;
			
			// scale the grid and taking the smallest scale (so the whole mosaic can fit in the panel).
			float widthRatio = backgroundWidth / referenceWidth;
			float heightRatio = backgroundHeight / referenceHeight;
			
			// The smaller ratio is used. A 1000 by 500 view gives 900 by 450, and a reference of
			// 300 by 225 gives ratios of 3 and 2, so the scale is 2.
			scaleFactor = widthRatio > heightRatio ? heightRatio : widthRatio;
		}
	}
}
