package com.ixsano.mosaic.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * Static accessors for /mosaic.properties. Every getter loads the file on first use and returns 0
 * when the value is missing, is not a number, or the file could not be loaded, so 0 cannot be told
 * apart from a configured 0.
 */
public class MosaicProperties {

	/**
	 * The leading slash makes the path resolve from the classpath root, not from this class's
	 * package.
	 */
	private final static String MOSAIC_PROPERTIES_PATH = "/mosaic.properties";

	private final static String MAX_ACQ_IMG_SIZE_PROPERTY = "acquisition.image.max.size";
	private final static String MAX_TILE_ACQZONE_EXCESS_PERCENT = "tile.max.acqzone.excess.percent";
	private final static String MIN_OVERLAP_PROPERTY = "overlap.min";
	private final static String MAX_OVERLAP_PROPERTY = "overlap.max";
	private final static String SUGGEST_OVERLAP_PROPERTY = "overlap.suggest";

	private final static String DEFAULT_TILE_WIDTH_PROPERTY = "tile.width.default";
	private final static String DEFAULT_TILE_HEIGHT_PROPERTY = "tile.height.default";

	private final static String MIN_CORRELATION_OVERLAP = "min.correlation.overlap";
	private final static String MIN_CORRELATION_TILES_SIZE = "min.correlation.tile.size";

	private static Properties mosaicProperties;

	/**
	 * We do not allow instantiation
	 */
	private MosaicProperties() {
	}

	/**
	 * Reads the maximum acquisition image size required by user
	 * returns 0 if there is an error reading the value
	 * we do not throw an exception here
	 * @return the maximum acquisition image size
	 */
	public static long getMaxAcqImgSize() {
		// When loading failed, mosaicProperties stays null, so the next getter tries to load
		// again; the read below then throws and is caught.
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			// Only this value is parsed as long, so it may exceed 2147483647.
			return Long.parseLong(mosaicProperties.getProperty(MAX_ACQ_IMG_SIZE_PROPERTY));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reads the maximum excess size, in percent, of acquisition zone for
	 * a single tile
	 * returns 0 if an error occurred
	 * @return the maximum excess percent
	 */
	public static int getMaxTileExcess() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(MAX_TILE_ACQZONE_EXCESS_PERCENT));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the minimum overlap size allowed by user
	 * returns 0 if an error occurred
	 * @return the minimum overlap
	 */
	public static int getMinAllowedOverlap() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(MIN_OVERLAP_PROPERTY));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the maximum overlap size allowed by user
	 * returns 0 if an error occurred
	 * @return the maximum overlap
	 */
	public static int getMaxAllowedOverlap() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(MAX_OVERLAP_PROPERTY));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the overlap size that is considered to be appropriate
	 * for acquisition
	 * returns 0 if an error occurred
	 * @return the suggested overlap
	 */
	public static int getSuggestOverlap() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(SUGGEST_OVERLAP_PROPERTY));
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * Reads the default tiles width
	 * returns 0 if an error occurred
	 * @return the default tiles width
	 */
	public static int getDefaultTilesWidth() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(DEFAULT_TILE_WIDTH_PROPERTY));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reads the default tiles height
	 * returns 0 if an error occurred
	 * @return the default tiles height
	 */
	public static int getDefaultTilesHeight() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(DEFAULT_TILE_HEIGHT_PROPERTY));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the minimum overlap percent for correlation to work
	 * returns 0 if an error is thrown
	 * @return the minimum correlation overlap
	 */
	public static int getMinCorrelationOverlap() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(MIN_CORRELATION_OVERLAP));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the minimum tiles size in pixels for correlation to work
	 * returns 0 if an error is thrown
	 * @return the minimum correlation tiles size
	 */
	public static int getMinCorrelationTilesSize() {
		if (mosaicProperties == null) {
			loadMosaicProperties();
		}

		try {
			return Integer.parseInt(mosaicProperties.getProperty(MIN_CORRELATION_TILES_SIZE));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * loads the properties file
	 * will keep mosaicProperties at null if an error occurs
	 */
	private static void loadMosaicProperties() {
		mosaicProperties = new Properties();
		try (InputStream in = MosaicProperties.class.getResourceAsStream(MOSAIC_PROPERTIES_PATH)) {
			// A missing resource gives a null stream, which makes load throw and lands in the
			// catch below.
			mosaicProperties.load(in);
		} catch (Exception e) {
			// Reset to null so a partly loaded set is never used and the next call retries.
			mosaicProperties = null;
		}
	}
}
