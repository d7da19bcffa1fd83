package com.ixsano.mosaic.ui.view;

import fr.cantor.tools.ui.components.LabelledField;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Toggles the editability of its fields. When paired, it drives the other button to the opposite
 * state.
 */
public class LockButton extends JButton {

	/**
	 * Starts true so that setLocked(false) in the constructor runs the action once, setting text,
	 * colour and fields.
	 */
	private boolean locked = true;
	private final AbstractAction lockAction;
	public static final String LOCKED_PROPERTY_NAME = "LOCKED";
	private LockButton againstButton;

	public LockButton(final LabelledField... relatedFields) {
		super();

		lockAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// changing the lock state
				locked = !locked;

				// changing the button UI
				LockButton.this.setText(locked ? "L" : "U");
				LockButton.this.setForeground(locked ? Color.RED : Color.GREEN);

				// changing the linked fields
				for (LabelledField field : relatedFields) {
					field.setEditable(!locked);
				}

				if (againstButton != null) {
					// The paired button is set to the inverse. setLocked does nothing when it is
					// already in that state, which ends the back-and-forth.
					againstButton.setLocked(!locked);
				}
				LockButton.this.firePropertyChange(LOCKED_PROPERTY_NAME, !locked, locked);
			}
		};
		setAction(lockAction);

		setLocked(false);
	}

	private void setLocked(boolean newLocked) {
		if (locked != newLocked) {
			// Toggling goes through the action so the text, colour, fields and LOCKED event stay
			// in step with the flag.
			lockAction.actionPerformed(null);
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setAgainstButton(LockButton againstButton) {
		this.againstButton = againstButton;
	}
}
