/*
 * Stand-in for the suite's binding framework (fr.cantor.tools.ui.bindings), written from its callers:
 * the link between a property of a bean and a Swing component.
 */
package fr.cantor.tools.ui.bindings;

import fr.cantor.tools.ui.locale.LanguageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Links a property of a source bean to a component (made by {@link BindingBuilder}). Once bound, the
 * component shows the property and follows its changes; a value the user enters is converted (the
 * converter, else by the property's type), checked by the validators in order, then either written
 * to the property or, for a binding that keeps it as user value, held as the user value and listed in
 * the group's edited bindings. A refused value puts the binding in its group's on-error set and leaves
 * the model untouched, until a valid value is entered or the model shows a new value.
 *
 * @param <S> type of the source bean
 * @param <D> type of the component
 */
public abstract class Binding<S, D> {

	private final BindingGroup group;
	private final S source;
	private final Property<S> propertySource;
	private final D component;
	private final boolean keepAsUserValue;
	private final List<Validator> validators = new ArrayList<Validator>();

	private Converter<Object, Object> converter;
	private Object userValue;
	private String errorMessage;
	private boolean bound;
	/** True while the component is being given the model's value: its events are then not the user's. */
	private boolean showing;
	/** What the component shows of the model since the last model change. */
	private Object shownValue;

	Binding(BindingGroup group, S source, Property<S> propertySource, D component, boolean keepAsUserValue) {
		this.group = group;
		this.source = source;
		this.propertySource = propertySource;
		this.component = component;
		this.keepAsUserValue = keepAsUserValue;
	}

	public S getSource() {
		return source;
	}

	public Property<S> getPropertySource() {
		return propertySource;
	}

	public D getComponent() {
		return component;
	}

	/**
	 * @return the value entered by the user and not yet applied, null when there is none
	 */
	public Object getUserValue() {
		return userValue;
	}

	/**
	 * A value lists the binding in the group's edited bindings (and fires EDITED_BINDINGS); null drops
	 * it from them, without firing, which lets the applier clear the bindings while it loops over them.
	 */
	public void setUserValue(Object userValue) {
		this.userValue = userValue;
		group.userValueChanged(this);
	}

	@SuppressWarnings("unchecked")
	public Binding<S, D> setConverter(Converter<?, ?> converter) {
		this.converter = (Converter<Object, Object>) converter;
		return this;
	}

	public Binding<S, D> addValidator(Validator validator) {
		validators.add(validator);
		return this;
	}

	/**
	 * @return why the last value entered was refused, null when the binding is not in error
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Shows the property in the component, follows its changes and starts taking the user's values;
	 * a second call does nothing.
	 */
	void bind() {
		if (bound) {
			return;
		}
		bound = true;
		((AbstractBean) source).addPropertyListener(propertySource, event -> display(event.getValue()));
		display(propertySource.getValue(source));
		listenToComponent();
	}

	/**
	 * Puts the property's value in the component.
	 *
	 * @return what the component shows now
	 */
	protected abstract Object show(Object value);

	/**
	 * Registers the listeners that hand the user's values to {@link #commit(Object)}.
	 */
	protected abstract void listenToComponent();

	/**
	 * @return the property's value as the component shows it: through the converter when there is one
	 */
	protected Object toDest(Object value) {
		return converter != null ? converter.convertToDest(value) : value;
	}

	/**
	 * Takes a value entered by the user; a value the component already showed of the model is
	 * ignored unless the binding is in error.
	 */
	protected void commit(Object destValue) {
		if (showing || (errorMessage == null && Objects.equals(destValue, shownValue))) {
			return;
		}
		Object converted;
		try {
			converted = toSource(destValue);
			for (Validator validator : validators) {
				validator.validate(destValue, converted);
			}
		} catch (InvalidInputException e) {
			setErrorMessage(e.getMessage());
			return;
		}
		setErrorMessage(null);
		if (keepAsUserValue) {
			setUserValue(converted);
		} else {
			propertySource.setValue(source, converted);
		}
	}

	private void display(Object value) {
		showing = true;
		try {
			shownValue = show(value);
		} finally {
			showing = false;
		}
		setErrorMessage(null);
	}

	private Object toSource(Object destValue) throws InvalidInputException {
		try {
			if (converter != null) {
				return converter.convertToSource(destValue);
			}
			if (!(destValue instanceof String)) {
				return destValue;
			}
			String text = ((String) destValue).trim();
			Class<?> type = propertySource.getType();
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text);
			}
			if (type == float.class || type == Float.class) {
				return Float.valueOf(text);
			}
			return destValue;
		} catch (NumberFormatException e) {
			throw new InvalidInputException(LanguageHelper.getInstance().getResource("Binding.NotANumber", "Please enter a number"));
		}
	}

	private void setErrorMessage(String message) {
		if (!Objects.equals(message, errorMessage)) {
			errorMessage = message;
			group.errorChanged(this);
		}
	}
}
