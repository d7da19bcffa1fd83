/*
 * Stand-in for the suite's command line tools (fr.cantor.tools.config), written from its callers:
 * the parameters a program accepts on its command line, registered by a subclass.
 */
package fr.cantor.tools.config;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The command line parameters of a program. A subclass registers its parameters with
 * {@link #addParameter(SamxParameter)}; {@link #scanParamaters(String[])} reads the arguments and
 * runs the action of each parameter given.
 */
public class CommandLineParameters {

	/** Whether a parameter must be given, or whether it takes a value. */
	public enum ParameterType {
		OPTIONAL, REQUIRED
	}

	/** The registered parameters by name, in their order of registration. */
	private final Map<String, SamxParameter> parameters = new LinkedHashMap<>();

	public void addParameter(SamxParameter parameter) {
		parameters.put(parameter.name, parameter);
	}

	/**
	 * Reads the arguments: each one names a registered parameter, followed by its value when the
	 * parameter takes one. Each parameter's value is checked and its action run as it is read.
	 * @throws IllegalArgumentException for an unknown parameter, a missing or wrong value, or a
	 *   required parameter not given
	 */
	public void scanParamaters(String[] args) throws Exception {
		Set<SamxParameter> given = new HashSet<>();
		for (int i = 0; i < args.length; i++) {
			SamxParameter parameter = parameters.get(args[i]);
			if (parameter == null) {
				throw new IllegalArgumentException("Unknown parameter: " + args[i]);
			}
			if (parameter.valueType == ParameterType.REQUIRED) {
				if (i + 1 >= args.length) {
					throw new IllegalArgumentException("Parameter " + parameter.name + " needs a value");
				}
				parameter.value = parameter.convert(args[++i]);
			}
			parameter.checkParameterValue();
			parameter.executeParameterAction();
			given.add(parameter);
		}
		for (SamxParameter parameter : parameters.values()) {
			if (parameter.presence == ParameterType.REQUIRED && !given.contains(parameter)) {
				throw new IllegalArgumentException("Missing parameter: " + parameter.name);
			}
		}
	}

	/** @return a usage text: one line for each parameter, with its value's type and its description */
	public String getParametersUsageDescription() {
		StringBuilder usage = new StringBuilder("Parameters:");
		for (SamxParameter parameter : parameters.values()) {
			usage.append("\n  ").append(parameter.name);
			if (parameter.valueType == ParameterType.REQUIRED) {
				usage.append(" <").append(parameter.type.getSimpleName()).append('>');
			}
			usage.append("  ").append(parameter.description);
			if (parameter.presence == ParameterType.OPTIONAL) {
				usage.append(" (optional)");
			}
		}
		return usage.toString();
	}

	/**
	 * A parameter: its name on the command line, its description, whether it must be given
	 * (presence) and whether it takes a value (value), of the given class (Integer or String).
	 * Subclasses override the hooks to check the value and to use it.
	 */
	public abstract static class SamxParameter {

		private final String name;
		private final String description;
		private final ParameterType presence;
		private final ParameterType valueType;
		private final Class<?> type;

		/** The value read from the command line, converted to the parameter's class. */
		protected Object value;

		/**
		 * @param owner the parameters it is meant for (it is registered there by addParameter)
		 */
		protected SamxParameter(CommandLineParameters owner, String name, String description, ParameterType presence, ParameterType value, Class<?> type) {
			this.name = name;
			this.description = description;
			this.presence = presence;
			this.valueType = value;
			this.type = type;
		}

		private Object convert(String text) {
			if (type == Integer.class) {
				try {
					return Integer.valueOf(text);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Parameter " + name + " needs an integer value, not " + text);
				}
			}
			return type.cast(text);
		}

		/** Checks the value read; does nothing unless overridden. */
		protected void checkParameterValue() throws IllegalArgumentException {
		}

		/** Uses the value read; does nothing unless overridden. */
		protected void executeParameterAction() {
		}
	}

	/** A parameter whose value is a String. */
	public static class SamxStringParameter extends SamxParameter {

		public SamxStringParameter(CommandLineParameters owner, String name, String description, ParameterType presence, ParameterType value, Class<?> type) {
			super(owner, name, description, presence, value, type);
		}
	}

	/** A parameter whose value is an Integer. */
	public static class SamxIntegerParameter extends SamxParameter {

		public SamxIntegerParameter(CommandLineParameters owner, String name, String description, ParameterType presence, ParameterType value, Class<?> type) {
			super(owner, name, description, presence, value, type);
		}
	}
}
