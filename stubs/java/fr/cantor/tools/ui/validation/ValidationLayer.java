/*
 * Stand-in for the suite's validation framework (fr.cantor.tools.ui.validation), written from its
 * callers: the panel that shows the user the input errors of a binding group.
 */
package fr.cantor.tools.ui.validation;

import fr.cantor.tools.ui.bindings.Binding;
import fr.cantor.tools.ui.bindings.BindingGroup;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Holds the given panel and, under it, the error messages of the group's bindings in error, in red;
 * the components of those bindings get a red border until their error is gone.
 */
public class ValidationLayer extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Color ERROR_COLOR = Color.RED;

	private final BindingGroup bindingGroup;

	private final JPanel messagesPanel = new JPanel(new GridLayout(0, 1));

	/** The components marked as in error, with the border they had before. */
	private final Map<JComponent, Border> markedComponents = new HashMap<JComponent, Border>();

	/**
	 * @param validationGroups not used by this stand-in (the program passes none)
	 */
	public ValidationLayer(JPanel panel, BindingGroup bindingGroup, ValidationGroup[] validationGroups) {
		super(new BorderLayout());
		this.bindingGroup = bindingGroup;
		setOpaque(false);
		messagesPanel.setOpaque(false);
		add(panel, BorderLayout.CENTER);
		add(messagesPanel, BorderLayout.SOUTH);
		bindingGroup.addPropertyListener(BindingGroup.ON_ERROR_BINDINGS, new PropertyListener<BindingGroup>() {
			@Override
			public void propertyChanged(PropertyEvent<BindingGroup> event) {
				showErrors();
			}
		});
		showErrors();
	}

	private void showErrors() {
		Collection<Binding<?, ?>> onErrorBindings = bindingGroup.getOnErrorBindings();
		messagesPanel.removeAll();
		Set<JComponent> inError = new HashSet<JComponent>();
		for (Binding<?, ?> binding : onErrorBindings) {
			JLabel message = new JLabel(binding.getErrorMessage());
			message.setForeground(ERROR_COLOR);
			messagesPanel.add(message);
			if (binding.getComponent() instanceof JComponent) {
				JComponent component = (JComponent) binding.getComponent();
				inError.add(component);
				if (!markedComponents.containsKey(component)) {
					markedComponents.put(component, component.getBorder());
					component.setBorder(BorderFactory.createLineBorder(ERROR_COLOR, 2));
				}
			}
		}
		for (Iterator<Map.Entry<JComponent, Border>> it = markedComponents.entrySet().iterator(); it.hasNext();) {
			Map.Entry<JComponent, Border> marked = it.next();
			if (!inError.contains(marked.getKey())) {
				marked.getKey().setBorder(marked.getValue());
				it.remove();
			}
		}
		revalidate();
		repaint();
	}
}
