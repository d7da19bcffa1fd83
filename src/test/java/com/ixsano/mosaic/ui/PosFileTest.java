package com.ixsano.mosaic.ui;

import static com.ixsano.mosaic.ui.MosaicTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixsano.xmas.service.ServiceAccessExtended;
import com.ixsano.xmas.xm_lib.PdbExtended;
import com.ixsano.xmas.xm_lib.XmasDbFlag;
import com.ixsano.xmas.xm_lib.XmasDbObject_t;
import com.ixsano.xmas.xm_lib.XmasPosData;
import com.ixsano.xmas.xm_lib.XmasPosType_t;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.Settings;

/**
 * The POS files of the window: Apply / Save, Save as, Open, New, -pos, the notification and the errors.
 */
@Timeout(60)
class PosFileTest {

	private static final String TITLE = "SAMx - Mosaic Stage (en) - ";

	@TempDir
	Path dir;

	private final List<Window> windows = new ArrayList<>();

	@AfterEach
	void close() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					window.dispose();
				}
			}
			windows.forEach(Window::dispose);
			return null;
		});
	}

	/** Job 1: the first Apply asks for the file and writes it; the title follows the file and '*'; Save follows the changes. */
	@Test
	void applyAsksForTheFileFirstThenSavesThere() throws Exception {
		MosaicMainFrame w = savedWindow("first.pos");
		File file = file("first.pos");
		JMenuItem save = (JMenuItem) named(w, "SaveFileMenuItem");
		assertTrue(file.isFile());
		assertEquals(TITLE + file.getAbsolutePath(), onEdt(w::getTitle));
		assertFalse(save.isEnabled());
		String saved = Files.readString(file.toPath());
		List<String> counts = texts(w, "TilesCountTitle");
		type(fieldsBeside(w, "FirstPoint").get(2), "15");
		assertEquals(counts, texts(w, "TilesCountTitle"));
		assertEquals(TITLE + file.getAbsolutePath() + "*", onEdt(w::getTitle));
		assertTrue(save.isEnabled());
		click(save);
		assertEquals(TITLE + file.getAbsolutePath(), onEdt(w::getTitle));
		assertFalse(save.isEnabled());
		assertNotEquals(saved, Files.readString(file.toPath()));
	}

	/** Job 2: a save publishes XM_STAGE / POSFILE_PATH with the file, the tile size and the magnification. */
	@Test
	void saveNotifiesThePosFileOnTheBroker() throws Exception {
		Connection connection = new ActiveMQConnectionFactory("tcp://" + Settings.get("registry.ActiveMQ.ServerHost") + ":"
				+ Settings.get("registry.ActiveMQ.ServerPort")).createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createTopic("XM_STAGE"));
			MosaicMainFrame w = window("-width", "512", "-height", "256");
			Container magPanel = named(w, "MagnificationTitle").getParent();
			type(find(magPanel, JTextField.class, f -> f.getParent() == magPanel), "800");
			zone(w);
			File file = file("notified.pos");
			answerFileChooser(file);
			click(button(w, "Apply"));
			long end = System.currentTimeMillis() + 20000;
			MapMessage found = null;
			while (found == null && System.currentTimeMillis() < end) {
				Message m = consumer.receive(1000);
				if (m instanceof MapMessage && "POSFILE_PATH".equals(m.getJMSType())
						&& file.getAbsolutePath().equals(((MapMessage) m).getString("PATH"))) {
					found = (MapMessage) m;
				}
			}
			assertNotNull(found, "no POSFILE_PATH notification of " + file);
			assertEquals("512", found.getString("WIDTH"));
			assertEquals("256", found.getString("HEIGHT"));
			assertEquals("800", found.getString("MAG"));
		} finally {
			connection.close();
		}
	}

	/** Job 3: Save as asks for a new file even when saved, writes the grid there and later saves go there. */
	@Test
	void saveAsAlwaysAsksForANewFile() throws Exception {
		MosaicMainFrame w = savedWindow("a.pos");
		File a = file("a.pos");
		File b = file("b.pos");
		answerFileChooser(b);
		click((JMenuItem) named(w, "SaveAsFileMenuItem"));
		assertEquals(Files.readString(a.toPath()), Files.readString(b.toPath()));
		assertEquals(TITLE + b.getAbsolutePath(), onEdt(w::getTitle));
		String first = Files.readString(a.toPath());
		type(fieldsBeside(w, "LastPoint").get(0), "6000");
		click(button(w, "Apply"));
		assertEquals(first, Files.readString(a.toPath()));
		assertNotEquals(first, Files.readString(b.toPath()));
	}

	/** Job 4: Open asks (No goes on), then reads the file's grid into the points with Z, tile counts, centre and title; the tab stays. */
	@Test
	void openReadsTheGridOfTheFile() throws Exception {
		File file = posFile("grid.pos");
		MosaicMainFrame w = window();
		zone(w);
		JTabbedPane tabs = find(w, JTabbedPane.class, t -> true);
		onEdt(() -> {
			tabs.setSelectedIndex(1);
			return null;
		});
		answerOptionPane(JOptionPane.NO_OPTION);
		answerFileChooser(file);
		click((JMenuItem) named(w, "OpenFileMenuItem"));
		assertEquals(List.of("750", "1850", "10"), texts(w, "FirstPoint"));
		assertEquals(List.of("2250", "2450", "30"), texts(w, "LastPoint"));
		assertEquals(List.of("1500", "2150", "20"), texts(w, "CenterPoint"));
		assertEquals(List.of("3", "2"), texts(w, "TilesCountTitle").subList(2, 4));
		assertEquals(TITLE + file.getAbsolutePath(), onEdt(w::getTitle));
		// the centre tab is still the user's: a new centre moves the points around it
		type(fieldsBeside(w, "CenterPoint").get(0), "2000");
		assertEquals("1250", texts(w, "FirstPoint").get(0));
	}

	/** Job 4: -pos opens the file when the window opens; a save then an open gives back the same POS data and tile counts. */
	@Test
	void posOptionGivesBackTheSavedData() throws Exception {
		MosaicMainFrame saved = savedWindow("saved.pos");
		File file = file("saved.pos");
		MosaicMainFrame w = window("-pos", file.getAbsolutePath());
		waitFor(() -> (TITLE + file.getAbsolutePath()).equals(w.getTitle()));
		assertEquals(texts(saved, "TilesCountTitle").subList(2, 4), texts(w, "TilesCountTitle").subList(2, 4));
		assertEquals("10", texts(w, "FirstPoint").get(2));
		assertEquals("30", texts(w, "LastPoint").get(2));
		File again = file("again.pos");
		answerFileChooser(again);
		click((JMenuItem) named(w, "SaveAsFileMenuItem"));
		assertEquals(Files.readString(file.toPath()), Files.readString(again.toPath()));
	}

	/** Job 5: New asks (No drops the changes) and resets the zone to the empty POS data, untitled. */
	@Test
	void newResetsToTheEmptyPosData() throws Exception {
		MosaicMainFrame w = savedWindow("kept.pos");
		File file = file("kept.pos");
		String saved = Files.readString(file.toPath());
		type(fieldsBeside(w, "LastPoint").get(0), "6000");
		answerOptionPane(JOptionPane.NO_OPTION);
		click((JMenuItem) named(w, "NewFileMenuItem"));
		assertEquals(List.of("0", "0", "0"), texts(w, "FirstPoint"));
		assertEquals(List.of("0", "0", "0"), texts(w, "LastPoint"));
		assertEquals(List.of("0", "0", "0"), texts(w, "CenterPoint"));
		assertEquals(List.of("0", "0"), texts(w, "TilesCountTitle").subList(2, 4));
		assertEquals(TITLE + "Untitled", onEdt(w::getTitle));
		assertFalse(named(w, "SaveFileMenuItem").isEnabled());
		assertEquals(saved, Files.readString(file.toPath()));
	}

	/** Job 6: a file that is not a POS file, or a place that cannot be written, shows the error and changes nothing. */
	@Test
	void unreadableOrUnwritableFilesShowTheErrorAndChangeNothing() throws Exception {
		MosaicMainFrame w = savedWindow("good.pos");
		List<String> before = fields(w);
		String title = onEdt(w::getTitle);
		File text = file("notes.txt");
		Files.writeString(text.toPath(), "Not a grid\n");
		answerFileChooser(text);
		click((JMenuItem) named(w, "OpenFileMenuItem"));
		assertEquals("Unable to read the POS file", dialogWith(text.getAbsolutePath()).getTitle());
		assertEquals(before, fields(w));
		assertEquals(title, onEdt(w::getTitle));
		type(fieldsBeside(w, "LastPoint").get(0), "6000");
		before = fields(w);
		File nowhere = new File(file("missing"), "grid.pos");
		answerFileChooser(nowhere);
		click((JMenuItem) named(w, "SaveAsFileMenuItem"));
		assertEquals("Unable to write the POS file", dialogWith(nowhere.getAbsolutePath()).getTitle());
		assertEquals(before, fields(w));
		assertEquals(title + "*", onEdt(w::getTitle));
		assertFalse(nowhere.exists());
	}

	/** The question: Cancel stops, Yes first saves to the current file; nothing is asked without changes. */
	@Test
	void unsavedChangesQuestionBranches() throws Exception {
		MosaicMainFrame w = savedWindow("current.pos");
		File current = file("current.pos");
		String saved = Files.readString(current.toPath());
		type(fieldsBeside(w, "LastPoint").get(0), "6000");
		List<String> before = fields(w);
		answerOptionPane(JOptionPane.CANCEL_OPTION);
		click((JMenuItem) named(w, "OpenFileMenuItem"));
		assertEquals(before, fields(w));
		assertEquals(TITLE + current.getAbsolutePath() + "*", onEdt(w::getTitle));
		assertEquals(saved, Files.readString(current.toPath()));
		File grid = posFile("other.pos");
		answerOptionPane(JOptionPane.YES_OPTION);
		answerFileChooser(grid);
		click((JMenuItem) named(w, "OpenFileMenuItem"));
		assertNotEquals(saved, Files.readString(current.toPath()));
		assertEquals(TITLE + grid.getAbsolutePath(), onEdt(w::getTitle));
		click((JMenuItem) named(w, "NewFileMenuItem"));
		assertEquals(TITLE + "Untitled", onEdt(w::getTitle));
	}

	/** A cancelled Save as (no file) leaves the title, '*' and Save; a cancelled Open leaves the fields. */
	@Test
	void cancelledFileDialogsChangeNothing() throws Exception {
		MosaicMainFrame w = savedWindow("kept.pos");
		File file = file("kept.pos");
		type(fieldsBeside(w, "LastPoint").get(0), "6000");
		List<String> before = fields(w);
		cancelFileChooser();
		click((JMenuItem) named(w, "SaveAsFileMenuItem"));
		assertEquals(TITLE + file.getAbsolutePath() + "*", onEdt(w::getTitle));
		assertTrue(named(w, "SaveFileMenuItem").isEnabled());
		answerOptionPane(JOptionPane.NO_OPTION);
		cancelFileChooser();
		click((JMenuItem) named(w, "OpenFileMenuItem"));
		assertEquals(before, fields(w));
		assertEquals(TITLE + file.getAbsolutePath() + "*", onEdt(w::getTitle));
	}

	private MosaicMainFrame window(String... args) throws Exception {
		MosaicMainFrame w = newWindow(args);
		windows.add(w);
		return w;
	}

	/** A window with a zone, saved by Apply in the file of that name. */
	private MosaicMainFrame savedWindow(String name) throws Exception {
		MosaicMainFrame w = window();
		zone(w);
		assertTrue(named(w, "SaveFileMenuItem").isEnabled());
		answerFileChooser(file(name));
		click(button(w, "Apply"));
		return w;
	}

	private static void zone(MosaicMainFrame w) throws Exception {
		String[][] points = {{"FirstPoint", "1000", "2000", "10"}, {"LastPoint", "3000", "3500", "30"}};
		for (String[] point : points) {
			List<JTextField> fields = fieldsBeside(w, point[0]);
			for (int i = 0; i < 3; i++) {
				type(fields.get(i), point[i + 1]);
			}
		}
	}

	private static List<String> texts(MosaicMainFrame w, String name) throws Exception {
		return onEdt(() -> fieldsBeside(w, name).stream().map(JTextField::getText).toList());
	}

	/** The points, the centre and the overlaps and tile counts shown. */
	private static List<String> fields(MosaicMainFrame w) throws Exception {
		List<String> all = new ArrayList<>();
		for (String name : new String[] {"FirstPoint", "LastPoint", "CenterPoint", "TilesCountTitle"}) {
			all.addAll(texts(w, name));
		}
		return all;
	}

	private File file(String name) {
		return dir.resolve(name).toFile();
	}

	/** A POS file written by the microscope: a grid of 3 x 2 points from (1000, 2000), steps 500 and 300, Z 10 / 20 / 30. */
	private File posFile(String name) throws Exception {
		XmasPosData data = new XmasPosData();
		data.setType(XmasPosType_t.XM_POSTYPE_GRID);
		data.setNbPtsX(3);
		data.setNbPtsY(2);
		data.setStepX(500f);
		data.setStepY(300f);
		data.setX(1000);
		data.setY(2000);
		data.setZ(10);
		data.setZX(20);
		data.setZY(30);
		PdbExtended db = ServiceAccessExtended.getDbExtended();
		String key = "PosFileTest." + name;
		db.XmasDbObjectNew(key, XmasDbObject_t.XM_DBOBJECT_POS, XmasDbFlag.XM_DBFLAG_NOCHECK);
		db.XmasDbPosItemAdd(key, "Grid", data);
		db.XmasDbSaveInFile(key, file(name).getPath());
		db.XmasDbObjectDelete(key);
		return file(name);
	}

	/** Cancels, from another thread, the next file dialog. */
	private static void cancelFileChooser() {
		Thread thread = new Thread(() -> {
			try {
				JFileChooser chooser = waitFor(() -> {
					for (Window window : Window.getWindows()) {
						if (window instanceof JDialog && window.isShowing() && !findAll(window, JFileChooser.class).isEmpty()) {
							return findAll(window, JFileChooser.class).get(0);
						}
					}
					return null;
				});
				onEdt(() -> {
					chooser.cancelSelection();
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
