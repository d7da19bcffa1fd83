/*
 * Holds a POS grid description and the file it belongs to. One constructor derives a grid from the
 * mosaic model: tile counts, a per-axis step reduced by overlap, a start point at the center of
 * the first tile offset by the grid shift, and Z values from the two stage points. The other
 * constructor wraps data already read from a file.
 */
package com.ixsano.mosaic.pos;

import com.ixsano.mosaic.config.MosaicConfig;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.xmas.xm_lib.XmasPosData;
import com.ixsano.xmas.xm_lib.XmasPosType_t;

import java.awt.Dimension;

public class POSObject {
	
	private final XmasPosData posData;
	private final String filePath;
	
	public POSObject(MosaicModel model) {
		
		int tileCountX = model.getTileCountX();
		int tileCountY = model.getTileCountY();
		float tileSizeX = model.getTilesSize().getTileX();
		float tileSizeY = model.getTilesSize().getTileY();
		float upperLeftPosX = model.getStageModels().getLeftPointStage().getX().getValue();
		float upperLeftPosY = model.getStageModels().getLeftPointStage().getY().getValue();
				
		posData = new XmasPosData();			
		posData.setType(XmasPosType_t.XM_POSTYPE_GRID);
		
		posData.setNbPtsX(tileCountX);
		posData.setNbPtsY(tileCountY);

		int nInvertX = MosaicConfig.getConfig().isXInvert()?-1:1;
		int nInvertY = MosaicConfig.getConfig().isYInvert()?-1:1;
		// The step is the tile size times the non-overlapping fraction, negated when the axis is
		// inverted; a tile of 1000 with 20% overlap gives 800, or -800 when inverted.
		posData.setStepX(nInvertX*(tileSizeX * (1.0F - model.getOverlapX()/100.0F)));
		posData.setStepY(nInvertY*(tileSizeY * (1.0F - model.getOverlapY()/100.0F)));
		
		Dimension shift = model.getShiftGrid();

		float realUpperLeftPosX = upperLeftPosX + nInvertX*shift.width;
		float realUpperLeftPosY= upperLeftPosY + nInvertY*shift.height;
		
		// Moves the start to the center of the first tile and truncates toward zero; a left point
		// of 100, a shift of 10 and a tile of 1000, not inverted, give 610.
		posData.setX((int)(realUpperLeftPosX + nInvertX*(tileSizeX / 2)));
		posData.setY((int)(realUpperLeftPosY + nInvertY*(tileSizeY / 2)));
		posData.setZ((int)(model.getStageModels().getLeftPointStage().getZ().getValue()));

		
		// ZX is the mean of the left and right points' Z values, truncated to int; ZY is the right
		// point's Z value.
		float zx = (model.getStageModels().getLeftPointStage().getZ().getValue()+model.getStageModels().getRightPointStage().getZ().getValue())/2;	
		posData.setZX((int)(zx));
		posData.setZY((int)(model.getStageModels().getRightPointStage().getZ().getValue()));
		
		// A grid built from the model has no file, so getFilePath returns null for it.
		filePath = null;
		
	}
	
	public POSObject(XmasPosData posData, String fileName) {
		this.posData = posData;
		this.filePath = fileName;		
	}
	
	public XmasPosData getPosData() {
		return posData;
	}
	
	public String getFilePath() {
		return filePath;
	}

}
