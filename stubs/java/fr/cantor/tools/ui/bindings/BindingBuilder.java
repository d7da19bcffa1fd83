/*
 * Stand-in for the suite's binding framework (fr.cantor.tools.ui.bindings), written from its callers:
 * makes the bindings of a group between bean properties and Swing components.
 */
package fr.cantor.tools.ui.bindings;

import fr.cantor.tools.ui.components.VolatileLabel;
import fr.cantor.tools.ui.validation.LocalizedMessage;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Makes bindings that belong to its group; they take effect when the group binds them.
 */
public class BindingBuilder {

	private final BindingGroup group;

	BindingBuilder(BindingGroup group) {
		this.group = group;
	}

	/**
	 * The field shows the property as text; the text is taken on Enter and when the field loses focus.
	 *
	 * @param keepAsUserValue true to keep a valid text as the binding's user value (for the group's
	 *        edited bindings) instead of writing it to the property
	 */
	public <S> Binding<S, JTextField> linkTextField(S bean, Property<S> property, final JTextField field, boolean keepAsUserValue) {
		return group.add(new Binding<S, JTextField>(group, bean, property, field, keepAsUserValue) {
			@Override
			protected Object show(Object value) {
				String text = value == null ? "" : String.valueOf(toDest(value));
				field.setText(text);
				return text;
			}

			@Override
			protected void listenToComponent() {
				field.addActionListener(event -> commit(field.getText()));
				field.addFocusListener(new FocusAdapter() {
					@Override
					public void focusLost(FocusEvent event) {
						commit(field.getText());
					}
				});
			}
		});
	}

	/**
	 * The combo box selects the property's value; the item the user selects (of the property's type)
	 * is taken.
	 */
	public <S> Binding<S, JComboBox<?>> linkComboBox(S bean, Property<S> property, final JComboBox<?> comboBox, boolean keepAsUserValue) {
		return group.add(new Binding<S, JComboBox<?>>(group, bean, property, comboBox, keepAsUserValue) {
			@Override
			protected Object show(Object value) {
				comboBox.setSelectedItem(value);
				return value;
			}

			@Override
			protected void listenToComponent() {
				comboBox.addActionListener(event -> commit(comboBox.getSelectedItem()));
			}
		});
	}

	/**
	 * The label shows the property's value.
	 */
	public <S> Binding<S, JLabel> linkLabel(S bean, Property<S> property, final JLabel label) {
		return group.add(new Binding<S, JLabel>(group, bean, property, label, false) {
			@Override
			protected Object show(Object value) {
				String text = value == null ? "" : String.valueOf(toDest(value));
				label.setText(text);
				return text;
			}

			@Override
			protected void listenToComponent() {
				// a label takes nothing from the user
			}
		});
	}

	/**
	 * The label shows the messages of the property, a Collection of LocalizedMessage.
	 */
	public <S> Binding<S, VolatileLabel> linkErrorLabel(S bean, Property<S> property, final VolatileLabel label) {
		return group.add(new Binding<S, VolatileLabel>(group, bean, property, label, false) {
			@SuppressWarnings("unchecked")
			@Override
			protected Object show(Object value) {
				label.setMessages((Collection<LocalizedMessage>) value);
				return value;
			}

			@Override
			protected void listenToComponent() {
				// a label takes nothing from the user
			}
		});
	}
}
