package com.ixsano.mosaic.ui.model;

import com.ixsano.xmas.service.ServiceAccessExtended;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.FloatArray;

/**
 * Class for converting tile size using the magnification and the mag 1000 factors.
 */
public class ConvertedTileSize {
	private float tileX;
	private float tileY;
	
	/**
	 * Default constructor.
	 * 
	 * @param mag the magnification
	 * @param tileSizeX the tile size X
	 * @param tileSizeY the tile size Y
	 */
	protected ConvertedTileSize(float mag, float tileSizeX, float tileSizeY) {
		float ratioX;
		float ratioY;
		// The longer side becomes 1 and the shorter side its ratio. For example, 1024x768 gives
		// ratioX 1 and ratioY 0.75, and equal sides give 1 and 1.
		if (tileSizeX > tileSizeY) {
			ratioX = 1;
			ratioY = tileSizeY/tileSizeX;
		} else {
			ratioX = tileSizeX/tileSizeY;
			ratioY = 1;
		}
		try {
			// A zero magnification or a failed factor lookup gives a 0x0 size instead of an
			// exception.
			if (mag == 0) throw new Exception();
			float[] magFactors1000 = getMagFactors1000();
			// For example, ratio 1, factor 120 and mag 500 give 1*120*1000/500 = 240.
			tileX = ratioX * magFactors1000[0] * 1000 / mag;
			tileY = ratioY * magFactors1000[1] * 1000 / mag;
		} catch (Exception e) {
			tileX = 0;
			tileY = 0;
		}
	}
	
	private float[] getMagFactors1000() throws CommoreExecutionException {		
		try {
			FloatArray mag1000Out = new FloatArray();
			ServiceAccessExtended.getPxmLib().XmasGetMag1000Factors(mag1000Out);
			return mag1000Out.getArray();
		} catch (Exception e) {
			throw new CommoreExecutionException(e.getMessage());
		}
	}

	public float getTileX() {
		return tileX;
	}

	public float getTileY() {
		return tileY;
	}
}
