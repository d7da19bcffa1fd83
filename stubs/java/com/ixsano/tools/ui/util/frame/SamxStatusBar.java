/*
 * Stand-in for the suite's frame toolkit (com.ixsano.tools.ui.util.frame), written from its callers:
 * the bar at the bottom of a program's main window.
 */
package com.ixsano.tools.ui.util.frame;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A status bar showing the label that the subclass gives about the program.
 */
public abstract class SamxStatusBar extends JPanel {

	/** Builds the bar; createAppInfoLabel is called here, so it must not use the subclass's fields. */
	protected SamxStatusBar() {
		super(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 5, 2, 5)));
		add(createAppInfoLabel(), BorderLayout.LINE_START);
	}

	/** @return the label about the program shown in the bar */
	protected abstract JLabel createAppInfoLabel();
}
