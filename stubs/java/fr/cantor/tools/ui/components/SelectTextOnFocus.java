/*
 * Stand-in for the suite's components (fr.cantor.tools.ui.components), written from its callers.
 */
package fr.cantor.tools.ui.components;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Selects the whole text of a field when it gets the focus.
 */
public class SelectTextOnFocus extends FocusAdapter {

	private final JTextField field;

	public SelectTextOnFocus(JTextField field) {
		this.field = field;
	}

	@Override
	public void focusGained(FocusEvent event) {
		// later, so that the click that gave the focus does not undo the selection
		SwingUtilities.invokeLater(field::selectAll);
	}
}
