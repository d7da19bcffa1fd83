/*
 * Stand-in for the suite's view framework (fr.cantor.tools.ui.components), written from its callers:
 * a view whose named components take their texts from the language bundle.
 */
package fr.cantor.tools.ui.components;

import fr.cantor.tools.ui.locale.LanguageHelper;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

/**
 * A view built by {@link #internalCreateContainer()}. Every named component of it (menu items and tab
 * title components included) whose key "&lt;view class simple name&gt;.&lt;component name&gt;" is in the
 * language bundle gets that text, when built and on each language change; a component without a key
 * keeps its text.
 *
 * @param <T> type of the view's container
 */
public abstract class AbstractTranslatableView<T extends Container> {

	/**
	 * Builds the view's container and gives its named components their texts.
	 */
	public T createContainer() {
		final T container = internalCreateContainer();
		translate(container);
		LanguageHelper.getInstance().addLocalisationChangeListener(() -> translate(container));
		return container;
	}

	protected abstract T internalCreateContainer();

	private void translate(Component component) {
		if (component.getName() != null) {
			String text = LanguageHelper.getInstance().getResource(getClass().getSimpleName() + '.' + component.getName());
			if (text != null) {
				setText(component, text);
			}
		}
		if (component instanceof JMenu) {
			for (Component item : ((JMenu) component).getMenuComponents()) {
				translate(item);
			}
		}
		if (component instanceof JTabbedPane) {
			JTabbedPane tabs = (JTabbedPane) component;
			for (int i = 0; i < tabs.getTabCount(); i++) {
				if (tabs.getTabComponentAt(i) != null) {
					translate(tabs.getTabComponentAt(i));
				}
			}
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				translate(child);
			}
		}
	}

	private static void setText(Component component, String text) {
		if (component instanceof MultiLineLabel) {
			((MultiLineLabel) component).setText(text);
		} else if (component instanceof BorderTitleText) {
			((BorderTitleText) component).setText(text);
		} else if (component instanceof JLabel) {
			((JLabel) component).setText(text);
		} else if (component instanceof AbstractButton) {
			((AbstractButton) component).setText(text);
		}
	}
}
