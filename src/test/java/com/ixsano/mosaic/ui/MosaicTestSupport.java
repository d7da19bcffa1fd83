package com.ixsano.mosaic.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test support: starts the program once as Mosaic.main does, opens windows as Mosaic opens them, and finds,
 * drives and waits on their components.
 */
public final class MosaicTestSupport {

	private static boolean started;

	private MosaicTestSupport() {
	}

	/** Runs Mosaic.main once in this JVM and returns the window it opened. */
	public static synchronized MosaicMainFrame startProgram() throws Exception {
		if (!started) {
			Mosaic.main(new String[0]);
			started = true;
		}
		return waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof MosaicMainFrame && frame.isShowing()) {
					return (MosaicMainFrame) frame;
				}
			}
			return null;
		});
	}

	/** Opens a new main window over new models, with these command line arguments, as Mosaic.main does. */
	public static MosaicMainFrame newWindow(String... args) throws Exception {
		startProgram();
		MosaicParameters params = new MosaicParameters();
		params.scanParamaters(args);
		MosaicMainFrame frame = onEdt(() -> new MosaicMainFrame(params.getInitValues()));
		onEdt(() -> {
			frame.setVisible(true);
			return null;
		});
		return frame;
	}

	public static <T> T onEdt(Callable<T> callable) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = callable.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Types the text into the field and presses Enter. */
	public static void type(JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			field.postActionEvent();
			return null;
		});
	}

	public static void click(AbstractButton button) throws Exception {
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	/** Waits up to 20 s for a value that is neither null nor false, and lets the event thread catch up. */
	public static <T> T waitFor(Supplier<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			T value = onEdt(condition::get);
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(50);
		}
	}

	public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found;
	}

	private static <T extends Component> void collect(Component component, Class<T> type, List<T> found) {
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof JMenu) {
			for (Component item : ((JMenu) component).getMenuComponents()) {
				collect(item, type, found);
			}
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> predicate) {
		for (T component : findAll(root, type)) {
			if (predicate.test(component)) {
				return component;
			}
		}
		throw new AssertionError("no such " + type.getSimpleName());
	}

	public static Component named(Component root, String name) {
		return find(root, Component.class, c -> name.equals(c.getName()));
	}

	/** The text fields of the panel that holds the component of that name, in their order. */
	public static List<JTextField> fieldsBeside(Component root, String name) {
		return findAll(named(root, name).getParent(), JTextField.class);
	}

	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Waits for a shown dialog holding a label whose text contains the given text. */
	public static JDialog dialogWith(String text) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					for (JLabel label : findAll(window, JLabel.class)) {
						if (label.getText() != null && label.getText().contains(text)) {
							return (JDialog) window;
						}
					}
				}
			}
			return null;
		});
	}

	/** Answers, from another thread, the next file dialog with the given file. */
	public static void answerFileChooser(File file) {
		answerLater(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Answers, from another thread, the next option dialog with the given option. */
	public static void answerOptionPane(int option) {
		answerLater(JOptionPane.class, pane -> pane.setValue(option));
	}

	private static <T extends Component> void answerLater(Class<T> type, java.util.function.Consumer<T> answer) {
		Thread thread = new Thread(() -> {
			try {
				T component = waitFor(() -> {
					for (Window window : Window.getWindows()) {
						if (window instanceof JDialog && window.isShowing() && !findAll(window, type).isEmpty()) {
							return findAll(window, type).get(0);
						}
					}
					return null;
				});
				onEdt(() -> {
					answer.accept(component);
					return null;
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
