/*
 * Starts the application. It refuses to run when the single-instance port cannot be bound, scans
 * the command-line arguments, and sets up notification listening and command handling. It then
 * builds and shows the main frame on the Swing event thread. The ServerSocket kept in the static
 * field keeps that port bound, so a second launch finds it taken.
 */
package com.ixsano.mosaic.ui;

import com.ixsano.mosaic.command.MosaicCommandManager;
import com.ixsano.mosaic.command.MosaicCommandWatcher;
import com.ixsano.mosaic.config.MosaicConfig;
import com.ixsano.notification.Connection;

import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.ui.locale.LanguageHelper;

import java.awt.EventQueue;
import java.net.ServerSocket;

import javax.swing.UIManager;

public class Mosaic {

	private static ServerSocket m_serverSocket; 
	
	public static void main(String[] args) {
		
		// Checked first, so a duplicate launch exits before any locale, notification or window
		// setup.
		if(isAlreadyLaunched()) {
			System.err.println("MosaicStage is already launched !");
			System.exit(1);
		}
		
		LanguageHelper.setBundleLocation("locale.LabelsBundle");		
		final MosaicParameters params = new MosaicParameters();
		try {			
			params.scanParamaters(args);
		}
		catch(Exception e) {
			System.err.println(e.getMessage());
			System.err.println(params.getParametersUsageDescription());
			// Bad arguments print the message and the usage, then exit with status 1.
			System.exit(1);
		}
		// Failures in notification or command setup are swallowed, so the frame still opens
		// without them.
		try {
			initUtilities();
		} catch(Exception e) {
			
		}
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The look and feel is set on the event thread just before the frame is built, so
				// its components are created with it; a failure leaves the default look.
				initLookAndFeel();		
				new MosaicMainFrame(params.getInitValues()).setVisible(true);
			}
		});
	}
	
	private static void initLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}
	}
	
	private static void initUtilities() throws Exception {		
		Connection connection = NotificationManager.listenOnHostAndPort(MosaicConfig.getConfig().getHost(), MosaicConfig.getConfig().getPort());
		NotificationManager.setNotificationManager(connection);
		new MosaicCommandManager();
		new MosaicCommandWatcher();		
	}
	
	/**
	 * Returns true both when the port is already bound and when the port property is missing or
	 * not a number, because any exception counts as already launched.
	 */
	public static boolean isAlreadyLaunched() {
		boolean bAlreadyLaunched = true;
		try {
			MosaicConfig config = MosaicConfig.getConfig();
			int port = Integer.parseInt(config.getPropertie(MosaicConfig.UNIQUE_INSTANCE_PORT));
			m_serverSocket = new ServerSocket(port);
			bAlreadyLaunched = false;	        
	    } catch (Exception e) {
	    	bAlreadyLaunched = true;
	    }
		return bAlreadyLaunched;
	}
	
}
