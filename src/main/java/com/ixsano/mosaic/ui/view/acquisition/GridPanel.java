package com.ixsano.mosaic.ui.view.acquisition;

import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.mosaic.ui.view.AcquisitionView;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A JPanel that displays a grid of tiles for mosaic acquisition.
 */
public class GridPanel extends JPanel {

	private static int MS_MAX_DISPLAYED_TILES = 1000;

	private final MosaicModel model;
	private final AcquisitionView parent;

	/**
	 * Constructor for GridPanel.
	 * @param parent the parent AcquisitionView
	 * @param model the MosaicModel
	 */
	public GridPanel(AcquisitionView parent, MosaicModel model) {
		super();
		this.parent = parent;
		this.model = model;
		this.setOpaque(false);
	}

	/**
	 * Computes the dimensions of the tiles in the grid.
	 * @return A list of Rectangles representing the tiles.
	 */
	private List<Rectangle> computeDimensions() {
		List<Rectangle> result = new ArrayList<>();
		float lastWidth = 0;
		float lastHeight = 0;

		// Any exception returns only the tiles added so far, possibly none.
		try {
			final int tileCountX = model.getTileCountX();
			final int tileCountY = model.getTileCountY();

			final float tileSizeX = model.getTilesSize().getTileX();
			final float tileSizeY = model.getTilesSize().getTileY();

			final float scaleFactor = parent.getScaleFactor();

			final float overlapX = tileSizeX * model.getOverlapX() / 100f;
			final float overlapY = tileSizeY * model.getOverlapY() / 100f;

			float tileSideOvX = tileSizeX;
			float tileSideOvY = tileSizeY;

			// Calculate the size of the tiles considering the overlap
			if (tileCountX > 1) {
				// Overlap is subtracted only when there is more than one tile on that axis, so a
				// single tile keeps its full size.
				tileSideOvX = tileSizeX - overlapX;
			}

			if (tileCountY > 1) {
				tileSideOvY = tileSizeY - overlapY;
			}

			// The total extent is count times the step plus one overlap, because the last tile
			// keeps its full size. For example, 3 tiles of 100 at 10% overlap give 3 * 90 + 10 =
			// 280 units before scaling.
			final double leftShift = (getBounds().width - (tileCountX * tileSideOvX + (tileCountX > 1 ? overlapX : 0)) * scaleFactor) / 2F;
			final double topShift = (getBounds().height - (tileCountY * tileSideOvY + (tileCountY > 1 ? overlapY : 0)) * scaleFactor) / 2F;

			// Computing during paint also updates the model's full size, truncated to int.
			final float fullWidth = tileCountX * tileSideOvX + (tileCountX > 1 ? overlapX : 0);
			final float fullHeight = tileCountY * tileSideOvY + (tileCountY > 1 ? overlapY : 0);

			// Update the full size of the acquisition area
			model.setAcquisitionFullSize(new Rectangle(0, 0, (int) fullWidth, (int) fullHeight));

			// Above MS_MAX_DISPLAYED_TILES, one rectangle covering the whole extent replaces the
			// individual tiles. paint then writes the tile count inside it instead of filling it.
			if (model.getTileCountX() * model.getTileCountY() <= MS_MAX_DISPLAYED_TILES) {
				for (int i = 0; i < tileCountY; i++) {
					for (int j = 0; j < tileCountX; j++) {
						result.add(getTileRect(lastWidth, lastHeight, tileSizeX, tileSizeY, scaleFactor, leftShift, topShift));
						// Origins advance by size minus overlap in model units, while each tile is
						// still drawn at full size, so neighbours overlap on screen.
						lastWidth = lastWidth + tileSizeX - overlapX;
					}
					lastWidth = 0;
					lastHeight = lastHeight + tileSizeY - overlapY;
				}
			} else {
				result.add(getTileRect(0F, 0F, fullWidth, fullHeight, scaleFactor, leftShift, topShift));
			}

		} catch (Exception e) {
			// do nothing
		}

		return result;
	}

	/**
	 * Helper method to create a transformed rectangle for a tile.
	 *
	 * @param lastWidth  next tile x position
	 * @param lastHeight next tile y position
	 * @param tileSizeX   width of the tile
	 * @param tileSizeY   height of the tile
	 * @param scaleFactor scale factor for zooming
	 * @param leftShift   left shift for centering
	 * @param topShift    top shift for centering
	 * @return transformed rectangle
	 */
	private Rectangle getTileRect(float lastWidth, float lastHeight, float tileSizeX, float tileSizeY, float scaleFactor,
	                              double leftShift, double topShift) {
		Area area = new Area(new Rectangle2D.Float(lastWidth, lastHeight, tileSizeX, tileSizeY));

		area.transform(AffineTransform.getScaleInstance(scaleFactor, scaleFactor));
		area.transform(AffineTransform.getTranslateInstance(leftShift, topShift));

		return area.getBounds();
	}

	@Override
	public void paint(Graphics g) {
		if (model.getAcquisitionSize().width >= 0 && model.getAcquisitionSize().height >= 0) {
			int nTotalTilesCount = model.getTileCountX() * model.getTileCountY();
			boolean bFill = nTotalTilesCount <= MS_MAX_DISPLAYED_TILES;

			for(Rectangle rectangle : computeDimensions()) {
				// Rectangle border
				g.setColor(MosaicConstants.GRIDS_BORDER_COLOR);
				g.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
				if (bFill) {
					// Rectangle fill
					g.setColor(MosaicConstants.GRIDS_FILL_COLOR);
					g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
				} else {
					FontMetrics fontMetrics = g.getFontMetrics();
					String value = String.valueOf(nTotalTilesCount) + " Tiles to acquire";
					Rectangle2D stringBounds = fontMetrics.getStringBounds(value, g);
					// Adding half the text height to the baseline roughly centers the label
					// vertically.
					g.drawString(value,
							(int) (rectangle.x + rectangle.width / 2 - stringBounds.getWidth() / 2),
							(int) (rectangle.y + rectangle.height / 2 + stringBounds.getHeight() / 2)
					);
				}
			}
		}
	}

}
