/*
 * Stand-in for the suite's binding framework (fr.cantor.tools.ui.bindings), written from its callers:
 * a group of bindings, with the ones the user edited and the ones in error.
 */
package fr.cantor.tools.ui.bindings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the bindings made by its {@link #builder()}; they take effect on {@link #bindAll()}. The
 * bindings in error of the child groups count as the group's own.
 */
public class BindingGroup extends AbstractBean {

	/** The bindings holding a user value not yet applied. */
	public static final Property<BindingGroup> EDITED_BINDINGS = Property.create(BindingGroup.class, "editedBindings", true);
	/** The bindings whose last entered value was refused, the child groups' included. */
	public static final Property<BindingGroup> ON_ERROR_BINDINGS = Property.create(BindingGroup.class, "onErrorBindings", true);

	private final List<Binding<?, ?>> bindings = new ArrayList<Binding<?, ?>>();
	private final Set<Binding<?, ?>> editedBindings = new LinkedHashSet<Binding<?, ?>>();
	private final Set<Binding<?, ?>> onErrorBindings = new LinkedHashSet<Binding<?, ?>>();
	private final List<BindingGroup> childGroups = new ArrayList<BindingGroup>();

	/**
	 * @return a builder whose bindings belong to this group
	 */
	public BindingBuilder builder() {
		return new BindingBuilder(this);
	}

	/**
	 * Binds every binding of the group not bound yet.
	 */
	public void bindAll() {
		for (Binding<?, ?> binding : new ArrayList<Binding<?, ?>>(bindings)) {
			binding.bind();
		}
	}

	/**
	 * Adds a child group: its bindings in error count in this group's, and its ON_ERROR_BINDINGS
	 * changes fire this group's.
	 */
	public void addBindingGroup(BindingGroup childGroup) {
		childGroups.add(childGroup);
		childGroup.addPropertyListener(ON_ERROR_BINDINGS, event -> firePropertyChanged(ON_ERROR_BINDINGS));
		if (!childGroup.getOnErrorBindings().isEmpty()) {
			firePropertyChanged(ON_ERROR_BINDINGS);
		}
	}

	/**
	 * @return a copy of the bindings holding a user value
	 */
	public Collection<Binding<?, ?>> getEditedBindings() {
		return new ArrayList<Binding<?, ?>>(editedBindings);
	}

	/**
	 * @return a copy of the bindings in error, this group's then the child groups'
	 */
	public Collection<Binding<?, ?>> getOnErrorBindings() {
		List<Binding<?, ?>> all = new ArrayList<Binding<?, ?>>(onErrorBindings);
		for (BindingGroup childGroup : childGroups) {
			all.addAll(childGroup.getOnErrorBindings());
		}
		return all;
	}

	<B extends Binding<?, ?>> B add(B binding) {
		bindings.add(binding);
		return binding;
	}

	/** A binding got a user value (fires EDITED_BINDINGS) or lost it (fires nothing). */
	void userValueChanged(Binding<?, ?> binding) {
		if (binding.getUserValue() == null) {
			editedBindings.remove(binding);
		} else {
			editedBindings.add(binding);
			firePropertyChanged(EDITED_BINDINGS);
		}
	}

	/** A binding went into error, out of it, or got another error message. */
	void errorChanged(Binding<?, ?> binding) {
		if (binding.getErrorMessage() == null) {
			onErrorBindings.remove(binding);
		} else {
			onErrorBindings.add(binding);
		}
		firePropertyChanged(ON_ERROR_BINDINGS);
	}
}
