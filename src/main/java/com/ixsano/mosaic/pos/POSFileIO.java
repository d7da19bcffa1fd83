/*
 * Writes and reads POS grid files through the PdbExtended database service. Each operation creates
 * a temporary POS object under a newly built key, adds or loads the grid item, then saves or opens
 * it at the given path, or through the service's save-as and open calls when the path is null. The
 * temporary object is deleted in a finally block. The service handle cached in dbAccess by getDB
 * is cleared after every read or write, so each operation fetches a new one. Failures are logged
 * and rethrown as LocalizedException carrying the server's last error.
 */
package com.ixsano.mosaic.pos;

import com.ixsano.tools.ui.util.ErrorManager;
import com.ixsano.xmas.service.ServiceAccessExtended;
import com.ixsano.xmas.xm_lib.PdbExtended;
import com.ixsano.xmas.xm_lib.XmasDbFlag;
import com.ixsano.xmas.xm_lib.XmasDbObject_t;
import com.ixsano.xmas.xm_lib.XmasPosData;

import fr.cantor.commore.CommoreInternalException;
import fr.cantor.commore.util.Out;
import fr.cantor.tools.exceptions.LocalizedException;
import fr.cantor.tools.util.POSFileHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class POSFileIO {

	/** The logger */
    private static final Log logger = LogFactory.getLog(POSFileIO.class);

	private PdbExtended dbAccess;
	
	/**
	 * Fetches the service handle only when none is cached; any lookup failure becomes a
	 * CommoreInternalException without the original cause.
	 */
	private PdbExtended getDB() throws CommoreInternalException {
		if (dbAccess == null) {
            try {            	
            	dbAccess = ServiceAccessExtended.getDbExtended();
            } catch (Exception e) {
            	throw new CommoreInternalException();
            }
        }
        return dbAccess;
    }
	
	
	public String write(POSObject posObject, String filePath) throws LocalizedException {
		return write(posObject.getPosData(), filePath);
	}
	
	/**
	 * Returns filePath when one is given; with a null path it returns the full file name the
	 * service reports, but only when XmasDbSaveAs returns a positive value, otherwise null.
	 */
	private String write(XmasPosData data, String filePath) throws LocalizedException {
		String outFilePath = filePath;
		String dbKey = POSFileHelper.buildPosFileKey();
		PdbExtended db = null;
		try {
			db = getDB();			
			db.XmasDbObjectNew(dbKey,  XmasDbObject_t.XM_DBOBJECT_POS, XmasDbFlag.XM_DBFLAG_NOCHECK);

			// The whole grid is stored as one item named Grid, which read later fetches as the
			// item at index 0.
			db.XmasDbPosItemAdd(dbKey, "Grid", data);
			
			if(filePath!=null) {
				db.XmasDbSaveInFile(dbKey, filePath);
			}
			else {
				Out<String> userFilename = new Out<String>();
				if(db.XmasDbSaveAs(dbKey, userFilename)>0) {
					Out<String> fullFilePath = new Out<String>();
					db.XmasDbGetFullFileName(dbKey, fullFilePath);
					outFilePath = fullFilePath.get();
				}
			}
		}
		catch (Exception e) {
			logger.error("Error while writing POS file: ", e);
			throw new LocalizedException("POSWriteException", ErrorManager.getLastErrorFromServer(), e);
		}
		finally {
			// Deletion runs on success and failure alike; a delete error is only logged, so it
			// cannot replace the write's result or its exception.
			try {
				db.XmasDbObjectDelete(dbKey);
			}
			catch(Exception e) {
				logger.error("Error while deleting Pos file: ", e);
			}
			// Clearing the cached handle makes the next call fetch a fresh one from the service.
			dbAccess = null;
		}
		return outFilePath;
	}
	
	/**
	 * Opens the file at filePath, or through the service's open call when it is null, and returns
	 * the first POS item paired with the full file name the service reports.
	 */
	public POSObject read(String filePath) throws LocalizedException {
		Out<String> fullFileName = new Out<String>();
		PdbExtended db = null;
		String dbKey = null;
		try {
			dbKey = POSFileHelper.buildPosFileKey();
			db = getDB();
			db.XmasDbObjectNew(dbKey, XmasDbObject_t.XM_DBOBJECT_POS, XmasDbFlag.XM_DBFLAG_NOCHECK);			
			if(filePath!=null) {
				db.XmasDbOpenFromFile(dbKey, filePath);		
			}
			else {
				db.XmasDbOpen(dbKey, new Out<String>());
			}
			
			Out<Integer> nbPts = new Out<Integer>();
			XmasPosData dataOut = new XmasPosData();
			// Only the item at index 0 is read; the point count and name outputs are discarded.
			db.XmasDbPosItemByIndex(dbKey, 0, dataOut, nbPts, new Out<String>());
			db.XmasDbGetFullFileName(dbKey, fullFileName);
						
			return new POSObject(dataOut, fullFileName.get());
		} catch (Exception e) {
			logger.error("Error while reading POS file: ", e);
			throw new LocalizedException("POSReadException", ErrorManager.getLastErrorFromServer(), e);
		}
		finally {
			try {
				db.XmasDbObjectDelete(dbKey);
			}
			catch(Exception e) {
				logger.error("Error while deleting Pos file: ", e);
			}
			dbAccess = null;
		}
	}
}
