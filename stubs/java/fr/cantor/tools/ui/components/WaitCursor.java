/*
 * Stand-in for the suite's components (fr.cantor.tools.ui.components), written from its callers.
 */
package fr.cantor.tools.ui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small spinning wheel, drawn only while its animation runs.
 */
public class WaitCursor extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final int SPOKES = 12;

	private int step;

	private final Timer timer = new Timer(80, event -> {
		step = (step + 1) % SPOKES;
		repaint();
	});

	public WaitCursor() {
		setPreferredSize(new Dimension(20, 20));
	}

	public void startAnimation() {
		timer.start();
	}

	public void stopAnimation() {
		timer.stop();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!timer.isRunning()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		double radius = Math.min(getWidth(), getHeight()) / 2.0 - 2;
		double centerX = getWidth() / 2.0;
		double centerY = getHeight() / 2.0;
		for (int i = 0; i < SPOKES; i++) {
			// the spoke of the current step is the darkest, the ones behind it fade out
			int age = (step - i + SPOKES) % SPOKES;
			g2.setColor(new Color(0, 0, 0, 255 - age * 200 / SPOKES));
			double angle = 2 * Math.PI * i / SPOKES;
			g2.drawLine((int) Math.round(centerX + radius / 2 * Math.cos(angle)), (int) Math.round(centerY + radius / 2 * Math.sin(angle)),
					(int) Math.round(centerX + radius * Math.cos(angle)), (int) Math.round(centerY + radius * Math.sin(angle)));
		}
		g2.dispose();
	}
}
