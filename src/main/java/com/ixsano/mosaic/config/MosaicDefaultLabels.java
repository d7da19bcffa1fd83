/*
 * Holds the fixed English texts shown in menus, file dialogs, the apply, parameter and info
 * panels, error messages and the window title, as public constants. The class has no methods and
 * no state beyond these constants. Several messages are split into BEGIN and END halves so that a
 * value can be placed between them.
 */
package com.ixsano.mosaic.config;

/**
 * contains all default labels appearing in the various views
 * Contains every default, because as the language changes, default
 * texts must change accordingly
 */
public class MosaicDefaultLabels {

	/**
	 * Menu titles and the items of the File menu; the "Save as..." label keeps its ellipsis as
	 * part of the text.
	 */
	public static final String MENUBAR_FILE_MENU                 = "File";
	public static final String MENUBAR_LANGUAGE_MENU             = "Language";
	public static final String MENUBAR_FILE_OPEN_MENUITEM        = "Open";
	public static final String MENUBAR_FILE_NEW_MENUITEM         = "New";
	public static final String MENUBAR_FILE_SAVE_MENUITEM        = "Save";
	public static final String MENUBAR_FILE_SAVEAS_MENUITEM      = "Save as...";
	public static final String MENUBAR_FILE_EXIT_MENUITEM        = "Exit";

	/**
	 * Fragments of the unsaved-changes prompt; FILEVIEW_UNSAVED_UNTITLED_FILE holds "your changes"
	 * rather than a file name, so it still reads as the object of the save question.
	 */
	public static final String FILEVIEW_UNSAVED_CONFIRMATION_TITLE    = "File has been modified...";
	public static final String FILEVIEW_UNSAVED_SAVE_FILE_QUESTION    = "Do you want to save";
	public static final String FILEVIEW_UNSAVED_WARNING_LOST_CHANGES  = "If not, your changes will be lost";
	public static final String FILEVIEW_UNSAVED_UNTITLED_FILE         = "your changes";
	public static final String FILEVIEW_ERROR_DIALOG_TITLE            = "Error";

	public static final String APPLYVIEW_APPLY_BUTTON   = "Apply";
	public static final String APPLYVIEW_SUGGEST_BUTTON = "Suggest";

	public static final String ACQPARAMETERS_BORDER_TITLE = "Acquisition parameters";

	/**
	 * Parameter panel labels; the stage axis labels already end with a colon, and the overlap and
	 * tile size labels carry their units in brackets.
	 */
	public static final String PARAMVIEW_FIRST_POINT        = "First point";
	public static final String PARAMVIEW_LAST_POINT         = "Last point";
	public static final String PARAMVIEW_CENTER_POINT       = "Center";
	public static final String PARAMVIEW_STAGE_X            = "X:";
	public static final String PARAMVIEW_STAGE_Y            = "Y:";
	public static final String PARAMVIEW_STAGE_Z            = "Z:";
	public static final String PARAMVIEW_GET_POSITION       = "Get position";
	public static final String PARAMVIEW_GO_BUTTON         = "Go";
	public static final String PARAMVIEW_OVERLAP            = "Overlap (%)";
	public static final String PARAMVIEW_TILES_SIZE         = "Tiles size (px)";
	public static final String PARAMVIEW_TILES_COUNT        = "Tiles count";
	public static final String PARAMVIEW_MAGNIFICATION      = "Mag";
	public static final String PARAMVIEW_READ_MAG_BUTTON    = "Read mag";
	public static final String PARAMVIEW_ACQUISITION_SIZE   = "Acquisition size";
	public static final String PARAMVIEW_TAB_TWO_POINTS     = "Select two points";
	public static final String PARAMVIEW_TAB_CENTER         = "Select center";

	public static final String INFOVIEW_BORDER_TITLE                = "Info";
	public static final String INFOVIEW_ACQUISITION_SIZE            = "Acquisition total size";
	public static final String INFOVIEW_ACQUISITION_FULL_SIZE       = "Acquisition full size";
	/**
	 * Each BEGIN/END pair already has its own spaces and punctuation, so only a bare number goes
	 * between the halves.
	 */
	public static final String INFOVIEW_TOO_BIG_A_IMAGE_ERROR_BEGIN = "Your final image is too large and could not be correlated. Maximum image size is ";
	public static final String INFOVIEW_TOO_BIG_A_IMAGE_ERROR_END   = " pixels";
	/**
	 * For example, BEGIN + 10 + END gives "Overlap is too low (less than 10%) for the final image
	 * to be correlated".
	 */
	public static final String INFOVIEW_TOO_SMALL_OVERLAP_BEGIN     = "Overlap is too low (less than ";
	public static final String INFOVIEW_TOO_SMALL_OVERLAP_END       = "%) for the final image to be correlated";
	public static final String INFOVIEW_TOO_SMALL_TILES_BEGIN       = "Tiles are too small (less than ";
	public static final String INFOVIEW_TOO_SMALL_TILES_END         = "pixels) for the final image to be correlated";

	/**
	 * The allowed ranges (-10000% to 50% overlap, 1 to 50 tiles) are written literally in these
	 * texts, so changing a range means editing the matching text as well.
	 */
	public static final String PARAMVIEW_OVERLAP_LIMITS_ERROR     = "Please enter an overlap between -10000% and 50%";
	public static final String PARAMVIEW_TILE_COUNT_LIMITS_ERROR  = "Please enter a tiles count <= 50";
	public static final String PARAMVIEW_TILE_COUNT_NEGATIVE_VALUE_ERROR  = "Please enter a tiles count >= 1";
	/**
	 * With 12 between the halves, this reads "Current acquisition zone requires at least 12
	 * tiles".
	 */
	public static final String PARAMVIEW_TILE_COUNT_MINIMUM_ERROR_BEGIN = "Current acquisition zone requires at least ";
	public static final String PARAMVIEW_TILE_COUNT_MINIMUM_ERROR_END   = " tiles";

	/**
	 * Title pieces: a file without a name shows "Untitled", and the '*' character is available to
	 * mark a modified file.
	 */
	public static final String WINDOWTITLE_UNTITLED_FILE  = "Untitled";
	public static final char   WINDOWTITLE_FILE_MODIFIED_SYMBOL = '*';

	/**
	 * Separator characters rather than words: '(' , 3, "x", 4, ')' read "(3x4)".
	 */
	public static final char   GENERAL_OPEN_BRACKET     = '(';
	public static final char   GENERAL_CLOSE_BRACKET    = ')';
	public static final String GENERAL_MULTIPLY_SYMBOL  = "x";


	/**
	 * Messages that tie one stage position to the other, asking for a value greater or smaller
	 * than it.
	 */
	public static final String STAGE_VALIDATION_GREATER = "Please specify a value greater than the other position";
	public static final String STAGE_VALIDATION_SMALLER = "Please specify a value smaller than the other position";
}
