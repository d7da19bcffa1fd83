/*
 * Stand-in for the suite's components (fr.cantor.tools.ui.components), written from its callers.
 */
package fr.cantor.tools.ui.components;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * An invisible component standing for the title of a titled border, so that the title can be named
 * and translated like a label; add it to the panel that has the border.
 */
public class BorderTitleText extends JComponent {

	private static final long serialVersionUID = 1L;

	private final TitledBorder border;

	public BorderTitleText(TitledBorder border) {
		this.border = border;
		setVisible(false);
	}

	/**
	 * Sets the border's title.
	 */
	public void setText(String text) {
		border.setTitle(text);
		Container parent = getParent();
		if (parent != null) {
			parent.revalidate();
			parent.repaint();
		}
	}
}
