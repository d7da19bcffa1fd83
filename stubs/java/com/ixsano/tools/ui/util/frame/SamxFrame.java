/*
 * Stand-in for the suite's frame toolkit (com.ixsano.tools.ui.util.frame), written from its callers:
 * the main window of a program of the suite.
 */
package com.ixsano.tools.ui.util.frame;

import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.util.frame.SamxWindowTitle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * A program's main window: the subclass gives its content, status bar, title, name and size, and
 * calls createFrame to build it. Closing the window ends the program.
 */
public abstract class SamxFrame extends JFrame {

	/**
	 * Builds the window: the content in the centre, the status bar at the bottom, the title (kept up
	 * to date with the window title's changes), the name, and a size of getDefaultScreenRatio() of the
	 * screen.
	 */
	protected void createFrame() {
		setName(getWindowNameForPreferences());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final SamxWindowTitle windowTitle = getWindowTitle();
		setTitle(windowTitle.getWindowTitle());
		windowTitle.addPropertyListener(SamxWindowTitle.WINDOW_TITLE, new PropertyListener<SamxWindowTitle>() {
			@Override
			public void propertyChanged(PropertyEvent<SamxWindowTitle> event) {
				setTitle(windowTitle.getWindowTitle());
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getContentContainer(), BorderLayout.CENTER);
		getContentPane().add(getStatusBar(), BorderLayout.PAGE_END);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		float ratio = getDefaultScreenRatio();
		setSize(Math.round(screen.width * ratio), Math.round(screen.height * ratio));
		setLocationRelativeTo(null);
	}

	/** @return an action that closes the window and ends the program */
	public AbstractAction createExitAction(String name) {
		return new AbstractAction(name) {
			@Override
			public void actionPerformed(ActionEvent event) {
				dispose();
				System.exit(0);
			}
		};
	}

	/** @return the content of the window */
	protected abstract Container getContentContainer();

	/** @return the part of the screen's width and height that the window takes at first */
	protected abstract float getDefaultScreenRatio();

	protected abstract SamxStatusBar getStatusBar();

	/** @return the name of the window (setName), under which its preferences are kept */
	protected abstract String getWindowNameForPreferences();

	/** @return the title of the window, which the window follows */
	protected abstract SamxWindowTitle getWindowTitle();
}
