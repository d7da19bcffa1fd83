/*
 * Stand-in for the suite's components (fr.cantor.tools.ui.components), written from its callers.
 */
package fr.cantor.tools.ui.components;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lines of text one under the other; only the first line is translated.
 */
public class MultiLineLabel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel[] labels;

	/**
	 * @param align horizontal alignment of the lines (a JLabel constant)
	 * @param name the component's name, for its translation
	 */
	public MultiLineLabel(int align, Color color, String name, String[] lines) {
		super(new GridLayout(0, 1));
		setName(name);
		setOpaque(false);
		labels = new JLabel[lines.length];
		for (int i = 0; i < lines.length; i++) {
			labels[i] = new JLabel(lines[i], align);
			labels[i].setForeground(color);
			add(labels[i]);
		}
	}

	/**
	 * Replaces the first line.
	 */
	public void setText(String firstLine) {
		labels[0].setText(firstLine);
	}
}
