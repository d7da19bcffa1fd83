/*
 * Builds a Properties message from the mosaic and file models and sends it through MessageSender
 * under the XM_STAGE application name, either with the position-file path, tile width, tile height
 * and magnification, or with the magnification alone. Both static methods use the same two-level
 * try: a failure while reading the models is logged, then rethrown as a plain Exception. The outer
 * catch logs that exception, or any failure from sending, and shows it in a floating error window
 * instead of passing it to the caller.
 */
package com.ixsano.mosaic.command;

import com.ixsano.mosaic.ui.model.FileModel;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.tools.ui.util.ErrorManager;

import fr.cantor.notifs.producer.MessageSender;
import fr.cantor.tools.ui.floating.FloatingWindowMessage;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**  
 * 		Send notification with sendMosaicNotification
 * 		or sendMagNotification
 */
public class Notificator {
	/** Application name used to send notification **/	
	private static final String MOSAIC_MSG_APP_NAME 				  = "XM_STAGE";
	/** Id of the notification **/
	private static final String MOSAIC_MSG_ID                         = "POSFILE_PATH";
	/**
	 * Message id for sendMagNotification. It goes out under the same application name as the
	 * position-file message.
	 */
	private static final String MOSAIC_SET_MAG_MSG_ID                 = "SET_MAG";
	
	/** Content property name of the notification . path to pos file ***/
	private static final String MOSAIC_NOTIF_PATH_PROPERTY_NAME       = "PATH"; 
	private static final String MOSAIC_NOTIF_MAG_PROPERTY_NAME        = "MAG"; 
	private static final String MOSAIC_NOTIF_WIDTH_PROPERTY_NAME      = "WIDTH"; 
	private static final String MOSAIC_NOTIF_HEIGHT_PROPERTY_NAME     = "HEIGHT"; 	                                            

	private static final Log logger = LogFactory.getLog(Notificator.class);
	
    /**
	 * Send a Mosaic notification so that others will know about the grid that was acquired.
	 *  
	 */
	public static void sendMosaicNotification( final MosaicModel mosaicModel, final FileModel fileModel) {

		Properties msgProperties = new Properties();

		try
		{
			try
			{
					// Set properties
					msgProperties.setProperty(MOSAIC_NOTIF_PATH_PROPERTY_NAME, fileModel.getFileName());
					// String concatenation turns the tile sizes and magnification into their
					// decimal text.
					msgProperties.setProperty(MOSAIC_NOTIF_WIDTH_PROPERTY_NAME, ""+mosaicModel.getTileSizeX());
					msgProperties.setProperty(MOSAIC_NOTIF_HEIGHT_PROPERTY_NAME, ""+mosaicModel.getTileSizeY());
					msgProperties.setProperty(MOSAIC_NOTIF_MAG_PROPERTY_NAME, ""+mosaicModel.getMag());
			}
			catch (Exception e)
			{
				logger.error("Unable to set notification's properties: ", e);
				// Only this message reaches the error window; the original cause is logged just
				// above.
				throw new Exception("Unable to set notification's properties");
			}
			
			// Send the notification
			MessageSender.sendMessage(MOSAIC_MSG_APP_NAME, MOSAIC_MSG_ID, msgProperties);
		}
		catch (Exception e)
		{
			logger.error("Mosaic notification cannot be sent: ", e);
			ErrorManager.displayError(new FloatingWindowMessage(
					"Failed to send notification",
					"Mosaic was unable to send the notification. Error was: "+e.getMessage()));
		}
	}
	
	public static void sendMagNotification(final MosaicModel mosaicModel)
	{
		Properties msgProperties = new Properties();

		try
		{
			try
			{
				float fMag =  mosaicModel.getMag();
				// A magnification of zero or less, for example 0.0, returns from inside the try,
				// so nothing is sent and no error window appears.
				if (fMag <= 0)
					return;
				// Float.toString gives text such as "20.0" for a magnification of 20.
				msgProperties.setProperty(MOSAIC_NOTIF_MAG_PROPERTY_NAME, Float.toString(fMag));
			}
			catch (Exception e)
			{
				logger.error("Unable to set notification's properties: ", e);
				throw new Exception("Unable to set notification's properties");
			}
			
			// Send the notification
			MessageSender.sendMessage(MOSAIC_MSG_APP_NAME, MOSAIC_SET_MAG_MSG_ID, msgProperties);
		}
		catch (Exception e)
		{
			logger.error("Mosaic notification cannot be sent: ", e);
			ErrorManager.displayError(new FloatingWindowMessage(
					"Failed to send notification",
					"Mosaic was unable to send the notification. Error was: "+e.getMessage()));
		}		
	}
}
