package com.ixsano.mosaic.config;

import java.awt.Color;

/**
 * contains all constants for the class Mosaic
 * such as color codes for example
 */
public class MosaicConstants {

	// Main frame name for contacting Mosaic
	public static final String MOSAIC_FRAME_NAME = "MOSAIC_MAIN_FRAME";

	// Color codes
	public static final Color PARAMS_LABELS_COLOR = Color.BLACK;
	public static final Color PARAMS_BORDER_COLOR = Color.BLACK;
	public static final Color PARAMS_TABS_COLOR   = Color.BLACK;
	public static final Color PARAMS_ERRORS_LABELS_COLOR = Color.RED;
	public static final Color VIEW_BACKGROUND_COLOR = Color.LIGHT_GRAY;
	public static final Color ACQUISITION_BACKGROUND_COLOR = Color.DARK_GRAY;
	public static final Color ACQUISITION_FIELD_COLOR = Color.LIGHT_GRAY;
	public static final Color GRIDS_BORDER_COLOR = new Color(0xFF0000);
	/**
	 * Same red as the border with alpha 0x20, that is 32/255, about 13% opaque, so filled grids
	 * stay see-through.
	 */
	public static final Color GRIDS_FILL_COLOR = new Color(0x20FF0000, true);
}
