/*
 * Carries startup values from the command line to the main frame: an optional POS file path and
 * the tile width and height. Fields that are never set stay null or 0.
 */
package com.ixsano.mosaic.ui;

public class MosaicInitValues {
	
	private String posFilePath;
	private int tilesWidth;
	private int tilesHeight;
	
	public String getPosFilePath() {
		return posFilePath;
	}
	
	public void setPosFilePath(String posFilePath) {
		this.posFilePath = posFilePath;
	}
	
	public int getTilesWidth() {
		return tilesWidth;
	}
	
	public void setTilesWidth(int tilesWidth) {
		this.tilesWidth = tilesWidth;
	}
	
	public int getTilesHeight() {
		return tilesHeight;
	}
	
	public void setTilesHeight(int tilesHeight) {
		this.tilesHeight = tilesHeight;
	}
	
}
