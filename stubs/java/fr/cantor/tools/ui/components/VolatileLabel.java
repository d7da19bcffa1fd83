/*
 * Stand-in for the suite's components (fr.cantor.tools.ui.components), written from its callers.
 */
package fr.cantor.tools.ui.components;

import fr.cantor.tools.ui.locale.LanguageHelper;
import fr.cantor.tools.ui.validation.LocalizedMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;

/**
 * A label showing messages, one a line, in the current language; empty when there are none.
 */
public class VolatileLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	private List<LocalizedMessage> messages = new ArrayList<LocalizedMessage>();

	/**
	 * @param view the view holding the label (the label follows the language by itself)
	 */
	public VolatileLabel(AbstractTranslatableView<?> view) {
		LanguageHelper.getInstance().addLocalisationChangeListener(this::refresh);
	}

	/**
	 * Shows the given messages (null for none).
	 */
	public void setMessages(Collection<LocalizedMessage> newMessages) {
		messages = newMessages == null ? new ArrayList<LocalizedMessage>() : new ArrayList<LocalizedMessage>(newMessages);
		refresh();
	}

	private void refresh() {
		if (messages.isEmpty()) {
			setText("");
			return;
		}
		StringBuilder text = new StringBuilder("<html>");
		for (LocalizedMessage message : messages) {
			if (text.length() > "<html>".length()) {
				text.append("<br>");
			}
			text.append(message.getMessage().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		setText(text.append("</html>").toString());
	}
}
