/*
 * Checks the program's start, its single-instance rule, its command line and its exit through File
 * > Exit. In-process checks use startProgram and newWindow. Checks that need a program ending on
 * its own run a main class in a child JVM through java(), which returns the exit code and the
 * captured error stream. The exit check gets a setup folder of its own with a free port, so the
 * child does not collide with the instance this JVM runs.
 */
package com.ixsano.mosaic.ui;

import static com.ixsano.mosaic.ui.MosaicTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixsano.mosaic.ui.view.AcquisitionView;

import java.awt.Component;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/**
 * The program starts into its main window, runs once, reads its command line and ends by File > Exit.
 */
public class MosaicStartTest {

	/** The start opens the main window with its title, menus, parameters, info, drawing, buttons and status bar. */
	@Test
	public void startOpensTheMainWindow() throws Exception {
		JFrame frame = startProgram();
		// Every Swing read in the block happens on the event thread.
		onEdt(() -> {
			assertEquals("SAMx - Mosaic Stage (en) - Untitled", frame.getTitle());
			assertEquals(Arrays.asList("File", "New", "Open", "Save", "Save as...", "Exit"), texts(named(frame, "FileMenu")));
			// The menu's own text comes first, then one item per Language entry.
			assertEquals(Arrays.asList("Language", "English", "Fran\u00e7ais"), texts(named(frame, "LanguageMenu")));
			assertEquals("Select two points", ((JLabel) named(frame, "TabSelectTwoPoints")).getText());
			assertEquals("Center", ((JLabel) named(frame, "TabSelectCenter")).getText());
			// Two combos, for the tile width and height.
			assertEquals(2, findAll(frame, JComboBox.class).size());
			// The Mag field is the component placed right after its title label.
			Component mag = next(named(frame, "MagnificationTitle"));
			assertEquals("500", ((JTextField) mag).getText());
			assertEquals("Read mag", ((AbstractButton) named(frame, "ReadMagButton")).getText());
			assertEquals("Overlap (%)", ((JLabel) named(frame, "OverlapTitle")).getText());
			assertEquals("Tiles count", ((JLabel) named(frame, "TilesCountTitle")).getText());
			assertEquals(4, fieldsBeside(frame, "TilesCountTitle").size());
			assertTrue(borderTitles(frame).containsAll(Arrays.asList("Acquisition parameters", "Info")));
			assertEquals("Acquisition total size", ((JLabel) named(frame, "AcquisitionSizeTitle")).getText());
			assertTrue(find(frame, AcquisitionView.class, c -> true).getWidth() > 0);
			assertTrue(button(frame, "Apply").isShowing() && button(frame, "Suggest").isShowing());
			assertTrue(find(frame, JLabel.class, l -> "Mosaic Stage".equals(l.getText())).isShowing());
			return null;
		});
	}

	/** A second start while one runs prints that it is already launched and exits with 1. */
	@Test
	public void secondStartExits() throws Exception {
		startProgram();
		// The child uses this JVM's setup folder, so it finds the instance already running.
		Run run = java(System.getProperty("xmas.setup.dir"), Mosaic.class);
		// The error text is passed as the message so that a failure shows what the child printed.
		assertEquals(1, run.code(), run.err());
		assertTrue(run.err().contains("MosaicStage is already launched !"), run.err());
	}

	/** -width/-height set the tile size combos; a width not allowed is refused with the allowed sizes and the usage. */
	@Test
	public void commandLineSetsTheTileSize() throws Exception {
		JFrame frame = newWindow("-width", "512", "-height", "256");
		try {
			List<JComboBox> combos = findAll(frame, JComboBox.class);
			assertEquals(512, onEdt(() -> combos.get(0).getSelectedItem()));
			assertEquals(256, onEdt(() -> combos.get(1).getSelectedItem()));
		} finally {
			onEdt(() -> { frame.dispose(); return null; });
		}
		MosaicParameters params = new MosaicParameters();
		// The method name is used as it stands; 500 is not among the allowed widths, so it is
		// refused.
		Exception e = assertThrows(IllegalArgumentException.class, () -> params.scanParamaters(new String[] {"-width", "500"}));
		assertEquals("Width has to be one of the following: 64, 128, 192, 256, 384, 512, 768, 1024, 1280, 1536, 2048", e.getMessage());
		assertTrue(params.getParametersUsageDescription().contains("-width"));
	}

	/** File > Exit ends the program with status 0 and a clean console. */
	@Test
	public void exitMenuEndsTheProgram() throws Exception {
		Path setup = Files.createTempDirectory("mosaic-exit");
		int port;
		// Binding port 0 gets a free port, and the socket is closed before the child starts so the
		// child can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The properties file gives the child only an instance_port, distinct from the one this
		// JVM holds.
		Files.write(setup.resolve("MosaicStageProperties.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n"
				+ "<entry key=\"instance_port\">" + port + "</entry>\n</properties>\n").getBytes(StandardCharsets.UTF_8));
		Run run = java(setup.toString(), ExitMain.class);
		assertEquals(0, run.code(), run.err());
		// A clean console means no exception name and no stack frame line starting with a tab and
		// "at".
		assertFalse(run.err().contains("Exception") || run.err().contains("\tat "), run.err());
	}

	/** Starts the program and clicks File > Exit (run in a process of its own). */
	public static final class ExitMain {
		/**
		 * Runs in the child JVM: starts the program there and clicks Exit, whose exit status the
		 * parent checks.
		 */
		public static void main(String[] args) throws Exception {
			Component exit = named(startProgram(), "ExitFileMenuItem");
			click((AbstractButton) exit);
		}
	}

	private record Run(int code, String err) {
	}

	/** Runs the class's main in a new JVM on this class path, with this setup folder. */
	private static Run java(String setupDir, Class<?> main) throws Exception {
		File err = File.createTempFile("mosaic", ".err");
		// Standard output is discarded and standard error goes to a temporary file, read after the
		// process ends.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dxmas.setup.dir=" + setupDir, main.getName()).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(err).start();
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		// Called in any case: it has no effect on a process that ended, and kills one that ran
		// past the 60 seconds.
		process.destroyForcibly();
		String text = Files.readString(err.toPath());
		// Checked before exitValue, which would throw on a process that has not ended.
		assertTrue(ended, "no end in 60 s: " + text);
		return new Run(process.exitValue(), text);
	}

	private static List<String> texts(Component menu) {
		List<String> texts = new ArrayList<>();
		// The menu itself is found along with its items, which is why its own text leads the list.
		for (AbstractButton item : findAll(menu, AbstractButton.class)) {
			texts.add(item.getText());
		}
		return texts;
	}

	private static Component next(Component component) {
		List<Component> siblings = Arrays.asList(component.getParent().getComponents());
		// A component placed last in its parent has no next sibling and makes get throw
		// IndexOutOfBoundsException.
		return siblings.get(siblings.indexOf(component) + 1);
	}

	private static List<String> borderTitles(Component root) {
		List<String> titles = new ArrayList<>();
		for (JPanel panel : findAll(root, JPanel.class)) {
			if (panel.getBorder() instanceof TitledBorder) {
				titles.add(((TitledBorder) panel.getBorder()).getTitle());
			}
		}
		return titles;
	}
}
