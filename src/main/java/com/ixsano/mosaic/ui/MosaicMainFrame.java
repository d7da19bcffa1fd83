/*
 * Main application window. MosaicMasterView is created from the startup values and supplies the
 * menu bar, the content container and the window title that the overridden SamxFrame hooks return.
 * The window opens at two thirds of the screen with an 800 by 600 minimum.
 */
package com.ixsano.mosaic.ui;

import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.ui.view.MosaicMasterView;
import com.ixsano.tools.ui.util.frame.SamxFrame;
import com.ixsano.tools.ui.util.frame.SamxStatusBar;

import fr.cantor.tools.ui.util.frame.SamxWindowTitle;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JLabel;

public class MosaicMainFrame extends SamxFrame{
	
	private final MosaicMasterView masterView;
	
	/**
	 * masterView is assigned before the menu bar, createFrame and pack, since the overridden hooks
	 * read it.
	 */
	protected MosaicMainFrame(MosaicInitValues initValues) {
		masterView = new MosaicMasterView(this, initValues);
		setJMenuBar(masterView.createMenuBar());
		createFrame();
		setMinimumSize(new Dimension(800, 600));
		pack();
	}
	
	@Override
	protected Container getContentContainer() {
		return masterView.createContainer();
	}
	
	@Override
	protected float getDefaultScreenRatio() {
		return 2f/3f;
	}
	
	@Override
	protected SamxStatusBar getStatusBar() {
		return new SamxStatusBar() {
			@Override
			protected JLabel createAppInfoLabel() {
				return new JLabel("Mosaic Stage");
			}
		};
	}
	
	@Override
	protected String getWindowNameForPreferences() {
		return MosaicConstants.MOSAIC_FRAME_NAME;
	}
	
	@Override
	protected SamxWindowTitle getWindowTitle() {
		return masterView.createWindowTitle();
	}
	
}
