package com.ixsano.mosaic.ui.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** GridSide's tile count and overlap computations (tile.max.acqzone.excess.percent = 20), and their events. */
class GridSideTest {

	private final GridSide side = new GridSide(new MosaicModel(null), MosaicModel.LINK_OVERLAP_X, MosaicModel.LINK_TILE_COUNT_X);
	private int fired;

	/** Tile count and grid side from zone, tile and overlap, each firing TILES_COUNT; none without a zone. */
	@Test
	void countsTiles() {
		side.addPropertyListener(GridSide.TILES_COUNT, event -> fired++);
		count(1000, 240, 0, 5, 1200);
		count(960, 240, 0, 4, 960);
		count(1000, 240, 20, 5, 1008);
		count(100, 240, 20, 1, 240);
		count(0, 240, 20, 1, 240);
		side.reset();
		side.computeTilesCount();
		assertEquals(List.of(-1, 5), List.of(side.getTilesCount(), fired));
	}

	/** A negative overlap drops tiles while the grid exceeds the zone by more than the limit, down to one tile. */
	@Test
	void negativeOverlapKeepsTheExcessWithinTheLimit() {
		count(1010, 100, -50, 7, 1000);
		count(1000, 100, -50, 7, 1000);
		count(300, 100, -10000, 1, 100);
		count(10, 100, -1, 1, 100);
	}

	/** Overlap and grid side from zone, tile and count, firing OVERLAP: capped at 50%, 0 for one tile, none without a zone. */
	@Test
	void computesOverlap() {
		side.addPropertyListener(GridSide.OVERLAP, event -> fired++);
		overlap(1000, 300, 4, 22.22f, 1000);
		overlap(1000, 300, 6, 50, 1050);
		overlap(1000, 300, 1, 0, 300);
		overlap(0, 300, 4, 0, 300);
		assertEquals(3, fired);
	}

	/** A change of the Y grid alone fires MosaicModel's GRID_HEIGHT. */
	@Test
	void yGridChangeFiresGridHeight() {
		MosaicModel model = new MosaicModel(null);
		model.addPropertyListener(MosaicModel.GRID_HEIGHT, event -> fired++);
		model.forceOverlapY(20);
		assertTrue(fired > 0);
	}

	private void count(int zone, float tile, float overlap, int count, float grid) {
		side.setAcquisitionSide(zone);
		side.setTileSize(tile);
		side.setOverlapPercent(overlap);
		side.computeTilesCount();
		assertEquals(count, side.getTilesCount(), "count for " + zone);
		assertEquals(grid, side.getGridSide(), 0.01f, "grid for " + zone);
	}

	private void overlap(int zone, float tile, int count, float overlap, float grid) {
		side.setAcquisitionSide(zone);
		side.setTileSize(tile);
		side.setTilesCount(count);
		side.computeOverlap();
		assertEquals(overlap, side.getOverlapPercent(), 0.01f, "overlap for " + count);
		assertEquals(grid, side.getGridSide(), 0.01f, "grid for " + count);
	}
}
