package com.ixsano.mosaic.ui.model;

import com.ixsano.mosaic.command.Notificator;
import com.ixsano.mosaic.pos.POSFileIO;
import com.ixsano.mosaic.pos.POSObject;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.xmas.xm_lib.XmasPosData;

import fr.cantor.tools.TupleSafety;
import fr.cantor.tools.exceptions.LocalizedException;
import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * POJO for information relative to file commands.
 */
public class FileModel extends AbstractBean {

	private static final Log logger = LogFactory.getLog(FileModel.class);

	/** As the file is still empty, manage the toBeSaved on the model change */
	private boolean toBeSaved = true;
	private String fileName = null;
	private final MosaicModel mosaicModel;
	private ParamModel paramModel;
	private LocalizedException lastError = null;
	private boolean operationRunning;
	
	public final static Property<FileModel> FILE_NAME = Property.create(FileModel.class,
			"fileName");
	public static final Property<FileModel> ERROR = Property.create(FileModel.class, "error");
	public static final Property<FileModel> OPERATION_RUNNING = Property.create(FileModel.class, "operationRunning");
	public static final Property<FileModel> DATA_MODIFIED = Property.create(FileModel.class, "toBeSaved");
	
	private final POSFileIO posIO = new POSFileIO();
	
	/**
     * Default constructor.
     * Initialises all property listeners.
     *
     * @param mosaicModel the mosaic POJO
     * @param paramModel the parameters POJO
     */
	public FileModel(final MosaicModel mosaicModel, ParamModel paramModel) {
		super();
		this.mosaicModel = mosaicModel;
		this.paramModel = paramModel;

		// Mark the data as to be saved when the model changes
		mosaicModel.addPropertiesListener(new PropertyListener<MosaicModel>() {
			@Override
			public void propertyChanged(final PropertyEvent<MosaicModel> event) {
				setToBeSaved(true);
			}
		}, MosaicModel.MAGNIFICATION, MosaicModel.OVERLAP_X,
				MosaicModel.OVERLAP_Y, MosaicModel.TILE_COUNT_X, MosaicModel.TILE_COUNT_Y,
				MosaicModel.TILE_SIZE_X, MosaicModel.TILE_SIZE_Y);
	}

	public void read() {
		read(null);
	}

	/**
	 * Application command read from POS file.
	 * Reads the file and sets its data into the model.
	 * 
	 * @param filePath the file to read, may be null
	 */
	public void read(String filePath) {
		// The previous error is cleared first. The running flag is reset in finally even when
		// reading fails.
		setError(null);
		setOperationRunning(true);
		try {
			logger.debug("Asking a POS write operation.");
			
			POSObject posObject = posIO.read(filePath);
			// The file name is taken from the returned object, not from the path passed in, which
			// may be null.
			setFileName(posObject.getFilePath());
			// update model
			setPosDataToModel(posObject.getPosData());
			setToBeSaved(false);
		} catch (LocalizedException e) {
			// Only LocalizedException is reported through ERROR; any other exception propagates
			// after the finally block.
			setError(e);
		} finally {
			setOperationRunning(false);
		}
	}

	public void newFile() {
		setFileName(null);
		
		XmasPosData posData = new XmasPosData();
		TupleSafety.ensureNoNull(XmasPosData.class, posData);
		setPosDataToModel(posData);
		
		// This must come after setPosDataToModel, whose model changes set the flag back to true
		// through the listener.
		setToBeSaved(false);
	}

	/**
	 * Application command save to POS file.
	 * Use the fileName variable to know where to save.
	 */
	public void save() {
		// With no file name yet, this behaves exactly like saveAs.
		saveMosaicModel(fileName);
	}

	/**
	 * Application command save to POS file, without a file name.
	 */
	public void saveAs() {
		saveMosaicModel(null);
	}

	private void saveMosaicModel(String inFilename) {
		setError(null);
		setOperationRunning(true);

		try {
			logger.debug("Asking a POS write operation.");
			String outFilename = posIO.write(new POSObject(mosaicModel), inFilename);
			// A null result leaves the file name and the unsaved flag unchanged and sends no
			// notification.
			if (outFilename != null) {
				setFileName(outFilename);
				setToBeSaved(false);
				Notificator.sendMosaicNotification(mosaicModel, this);
			}
		} catch (LocalizedException e) {
			setError(e);
		} finally {
			setOperationRunning(false);
		}
	}
	
	/**
	 * Set POS data into the model.
	 * @param posData the POS data
	 */
	private void setPosDataToModel(XmasPosData posData) {
		// The two-points tab is selected while the points are written and the user's tab is
		// restored at the end.
		ParamModel.TabsType currentTab = paramModel.getSelectedTab();
		paramModel.setSelectedTab(ParamModel.TabsType.TWO_POINTS);

		int nbPointX = posData.getNbPtsX();
		int nbPointY = posData.getNbPtsY();

		float stepX = posData.getStepX();
		float stepY = posData.getStepY();
		
		int x = posData.getX();
		// Stored X and Y are treated as the centre of the first tile, with tiles spaced by step;
		// the two points are the outer edges. For example, x 1000, step 200 and 3 points give 900
		// and 1000 + 400 + 100 = 1500.
		StagePosition pt1posX = new StagePosition(x - stepX/2);
		StagePosition pt2posX = new StagePosition(x + (nbPointX - 1)*stepX + stepX/2);
		
		int y = posData.getY();
		StagePosition pt1posY = new StagePosition(y - stepY/2);
		StagePosition pt2posY = new StagePosition(y + (nbPointY - 1)*stepY + stepY/2);

		Stage point1 = mosaicModel.getStageModels().getLeftPointStage();
		Stage point2 = mosaicModel.getStageModels().getRightPointStage();

		point1.setX(pt1posX);
		point2.setX(pt2posX);
		
		point1.setY(pt1posY);
		point2.setY(pt2posY);

		// The left point takes its Z from getZ and the right point from getZY.
		mosaicModel.getStageModels().getLeftPointStage().setZ(new StagePosition(posData.getZ().intValue()));
		mosaicModel.getStageModels().getRightPointStage().setZ(new StagePosition(posData.getZY().intValue()));

		mosaicModel.setTileCountX(nbPointX);
		mosaicModel.setTileCountY(nbPointY);

		// This runs after both points and both tile counts are set.
		paramModel.forceComputeCenter();
		paramModel.setSelectedTab(currentTab);
	}

	public String getFileName() {
	    	return fileName;
	}

	public void setFileName(String fileName) {
	    	this.fileName = fileName;
	    	firePropertyChanged(FILE_NAME);
	}

	public boolean isToBeSaved() {
		return toBeSaved;
	}

	public void setToBeSaved(boolean toBeSaved) {
		this.toBeSaved = toBeSaved;
		firePropertyChanged(DATA_MODIFIED);
	}

	public LocalizedException getError() {
		return lastError;
	}

	public void setError(LocalizedException error) {
		lastError = error;
		firePropertyChanged(ERROR);
	}

	public boolean isOperationRunning() {
		return operationRunning;
	}

	public void setOperationRunning(boolean operationRunning) {
		this.operationRunning = operationRunning;
		firePropertyChanged(OPERATION_RUNNING);
	}
}
