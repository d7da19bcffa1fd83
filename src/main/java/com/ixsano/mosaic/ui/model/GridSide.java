package com.ixsano.mosaic.ui.model;

import com.ixsano.mosaic.config.MosaicProperties;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

/**
 * POJO for the grid side properties.
 * Groups acquisition size, tile size, tile counts, overlap and grid side.
 */
public class GridSide extends AbstractBean {
	
	/**
	 * After reset every field is -1. computeTilesCount skips a negative acquisition side;
	 * computeOverlap skips only zero.
	 */
	private int acquisitionSide;
	private float tileSize;
	private float overlapPercent;
	private int tilesCount;
	private float gridSide;
	public static final Property<GridSide> TILES_COUNT = Property.create(GridSide.class, "tilesCount");
	public static final Property<GridSide> OVERLAP = Property.create(GridSide.class, "overlapPercent");
	
	public String name; //DEBUG
	
	/**
	 * Default constructor.
	 * Initialises all property listeners.
	 * 
	 * @param mosaicModel the mosaic POJO
	 * @param overlapProperty the overlap Property
	 * @param tilesCountProperty the tiles count Property
	 */
	protected GridSide(final MosaicModel mosaicModel, final Property<MosaicModel> overlapProperty, final Property<MosaicModel> tilesCountProperty) {
		mosaicModel.addPropertyListener(overlapProperty, new PropertyListener<MosaicModel>() {

			@Override
			public void propertyChanged(PropertyEvent<MosaicModel> event) {
				// The overlap is truncated to whole percent. A new overlap recomputes the tile
				// count, and a new count recomputes the overlap.
				GridSide.this.setOverlapPercent((int)overlapProperty.getValue(mosaicModel));
				GridSide.this.computeTilesCount();
			}
		});
		mosaicModel.addPropertyListener(tilesCountProperty, new PropertyListener<MosaicModel>() {

			@Override
			public void propertyChanged(PropertyEvent<MosaicModel> event) {
				GridSide.this.setTilesCount((int)tilesCountProperty.getValue(mosaicModel));
				GridSide.this.computeOverlap();
			}
		});
		name = overlapProperty.getName(); //DEBUG
	}
	
	/**
	 * Computes the grid side starting from: acquisition size, tile size and overlap.
	 * More precisely, it updates: tiles count and grid side.
	 */
	public void computeTilesCount() {
		if (acquisitionSide >= 0) {
			// compute tile count
			float overlapSize = tileSize *overlapPercent/100;
			float tileSideOv = tileSize;
			if (tileSize < acquisitionSide) {
				tileSideOv = tileSize - overlapSize;
			}
			// A zero acquisition side always gives one tile.
			tilesCount = (acquisitionSide == 0) ? 1 : (int)((acquisitionSide - overlapSize)/tileSideOv) + (((acquisitionSide - overlapSize)%(int)tileSideOv == 0)?0:1);
			
			// compute grid side
			gridSide = tilesCount*((tilesCount > 1)?tileSideOv:tileSize) + ((tilesCount > 1)?overlapSize:0);
			
			// decrease the tile count as long as the grid exceeds the acquisition by more than the maximum excess
			if (overlapPercent < 0) {
				double maximumExcess = (2*tileSize*MosaicProperties.getMaxTileExcess()/100);
				while (gridSide - acquisitionSide > maximumExcess && tilesCount > 1)
				{
					// decrement tile count and recalculate grid side
					tilesCount--;
					gridSide = tilesCount*((tilesCount > 1)?tileSideOv:tileSize) + ((tilesCount > 1)?overlapSize:0);
				}
			}
			
			// fire the property change
			firePropertyChanged(TILES_COUNT);
		}
	}
	
	/**
	 * Computes the overlap starting from: acquisition size, tile size and tile count.
	 * More precisely, it updates: overlap and grid side.
	 */
	public void computeOverlap() {
		if (acquisitionSide != 0) {
			if (tilesCount > 1) {
				// compute overlap
				float leftWidth = (tileSize * tilesCount) - acquisitionSide;
				// For example, tile 300, 4 tiles and acquisition 1000 leave 200, so
				// 200/(300*3)*100 gives about 22.2%. The result is capped at 50%, and a single
				// tile gets 0.
				overlapPercent = leftWidth/((tileSize)*(tilesCount - 1))*100;
				
				// apply the max threshold if exceeds
				if (overlapPercent > 50) {
					overlapPercent = 50;
				}
			} else {
				overlapPercent = 0;
			}
			
			// compute grid side
			computeGridSide();
			
			// fire the property change
			firePropertyChanged(OVERLAP);
		}
	}
	
	/**
	 * Compute the grid side value and update it internally.
	 */
	private void computeGridSide() {
		float overlapSize = tileSize * overlapPercent/100;
		float tileSideOv = tileSize;
		if (tileSize < acquisitionSide) {
			tileSideOv = tileSize - overlapSize;
		}
		gridSide = tilesCount*tileSideOv + ((tilesCount > 1)?overlapSize:0);
	}

	public int getAcquisitionSide() {
		return acquisitionSide;
	}

	/**
	 * Returns true only when the value changed, which lets callers skip a recompute.
	 */
	public boolean setAcquisitionSide(int acquisitionSide) {
		if (acquisitionSide != this.acquisitionSide) {
			this.acquisitionSide = acquisitionSide;
			return true;
		}
		return false;
	}

	public float getTileSize() {
		return tileSize;
	}

	/**
	 * The plain setters fire nothing; only the compute methods fire TILES_COUNT or OVERLAP.
	 */
	public void setTileSize(float tileSize) {
		this.tileSize = tileSize;
	}

	public float getOverlapPercent() {
		return overlapPercent;
	}

	public void setOverlapPercent(float overlapPercent) {
		this.overlapPercent = overlapPercent;
	}

	public int getTilesCount() {
		return tilesCount;
	}

	public void setTilesCount(int tilesCount) {
		this.tilesCount = tilesCount;
	}

	public float getGridSide() {
		return gridSide;
	}

	public void reset() {
		acquisitionSide = -1;
		tileSize = -1;
		overlapPercent = -1;
		tilesCount = -1;
		gridSide = -1;
	}
	
}
