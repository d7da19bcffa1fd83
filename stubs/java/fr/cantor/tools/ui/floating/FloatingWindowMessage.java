/*
 * Stand-in for the suite's floating windows (fr.cantor.tools.ui.floating), written from its callers:
 * a message shown to the user in a window of its own.
 */
package fr.cantor.tools.ui.floating;

import fr.cantor.tools.exceptions.LocalizedException;
import fr.cantor.tools.ui.locale.LanguageHelper;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A titled message that {@link #display()} shows in a non-modal window with an OK button.
 */
public class FloatingWindowMessage {

	private final String title;
	private final String message;

	public FloatingWindowMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/**
	 * The title is the text of the exception's key in the language bundle (the key itself when the
	 * bundle lacks it), the message is the exception's.
	 */
	public FloatingWindowMessage(LocalizedException exception) {
		this(LanguageHelper.getInstance().getResource(exception.getKey(), exception.getKey()), exception.getMessage());
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Shows the message in a non-modal window, on the Swing event thread.
	 */
	public void display() {
		SwingUtilities.invokeLater(() -> {
			JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog(title);
			dialog.setModal(false);
			dialog.setVisible(true);
		});
	}
}
