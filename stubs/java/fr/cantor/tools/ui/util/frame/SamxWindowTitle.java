/*
 * Stand-in for the suite's frame tools (fr.cantor.tools.ui.util.frame), written from its callers:
 * the title of a window, as a bean the window follows.
 */
package fr.cantor.tools.ui.util.frame;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;

/**
 * The text of a window's title; setting it fires {@link #WINDOW_TITLE}.
 */
public class SamxWindowTitle extends AbstractBean {

	public static final Property<SamxWindowTitle> WINDOW_TITLE = Property.create(SamxWindowTitle.class, "windowTitle");

	private String windowTitle;

	public String getWindowTitle() {
		return windowTitle;
	}

	public void setWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
		firePropertyChanged(WINDOW_TITLE);
	}
}
