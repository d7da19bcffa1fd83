/*
 * Stand-in for the suite's components (fr.cantor.tools.ui.components), written from its callers.
 */
package fr.cantor.tools.ui.components;

import fr.cantor.tools.ui.bindings.BindingBuilder;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.Validator;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A label and a text field bound to a property of a bean.
 */
public class LabelledField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField field;

	/**
	 * @param columns width of the field
	 * @param label text before the field
	 * @param validator checks the values entered
	 * @param editable whether the user may type in the field
	 * @param keepAsUserValue see {@link BindingBuilder#linkTextField}
	 */
	public <S> LabelledField(int columns, String label, S bean, BindingBuilder bindingBuilder, Property<S> property,
			Validator validator, boolean editable, boolean keepAsUserValue) {
		super(new BorderLayout(5, 0));
		setOpaque(false);
		field = new JTextField(columns);
		field.setHorizontalAlignment(JTextField.CENTER);
		field.setEditable(editable);
		field.addFocusListener(new SelectTextOnFocus(field));
		bindingBuilder.linkTextField(bean, property, field, keepAsUserValue).addValidator(validator);
		add(new JLabel(label), BorderLayout.WEST);
		add(field, BorderLayout.CENTER);
	}

	public void setEditable(boolean editable) {
		field.setEditable(editable);
	}
}
