/*
 * Drives a main window against the microscope service and its broker: each test opens a window
 * with newWindow, sets or reads stage axes through ServiceAccessExtended.getMicro, clicks a
 * panel's buttons and checks the field texts, enabled states or XM_STAGE messages. The window, the
 * JMS connection opened by subscribe and the stage position recorded before a move are kept in
 * fields so closeAll can undo them after each test. A test that moves the stage must fill
 * stageAtStart before its first move, or the stage is left where the test put it.
 */
package com.ixsano.mosaic.ui;

import static com.ixsano.mosaic.ui.MosaicTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixsano.mosaic.config.MosaicConfig;
import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.service.SamxConfig;
import com.ixsano.tools.ui.util.ErrorManager;
import com.ixsano.xmas.service.ServiceAccessExtended;

import fr.cantor.tools.command.Command;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Moving the stage, reading the magnification and the notifications over the broker, through a window. */
class StageMoveTest {

	/**
	 * Axis index i here matches index i of the position arrays; the tests write indexes 0 to 2 in
	 * the order of the X, Y and Z fields.
	 */
	private static final SamxConfig.StageAxis[] AXES = SamxConfig.getConfig().getStageAxis();

	private MosaicMainFrame window;
	private Connection connection;
	/**
	 * Stays null in tests that never move the stage, so closeAll restores nothing for them.
	 */
	private float[] stageAtStart;

	@AfterEach
	void closeAll() throws Exception {
		// Closes the subscription first, puts every recorded axis back, then disposes this test's
		// window and every dialog, so no leftover error dialog is found by dialogWith in a later
		// test.
		if (connection != null) {
			connection.close();
		}
		if (stageAtStart != null) {
			for (int i = 0; i < stageAtStart.length; i++) {
				ServiceAccessExtended.getMicro().XmasSetStagePos(AXES[i].axisNumber(), stageAtStart[i]);
			}
		}
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w == window || w instanceof JDialog) {
					w.dispose();
				}
			}
			return null;
		});
	}

	/** Get position fills that panel's X, Y and Z with the simulated stage's current position. */
	@Test
	void getPositionFillsThePanel() throws Exception {
		window = newWindow();
		// Recorded before the setter loop below, so closeAll gets the position as it was before
		// the test.
		stageAtStart = stagePosition();
		float[] position = {1234.5f, -2345.25f, 321f};
		for (int i = 0; i < 3; i++) {
			ServiceAccessExtended.getMicro().XmasSetStagePos(AXES[i].axisNumber(), position[i]);
		}
		// Searches only inside the CenterPoint panel, because each point panel has its own "Get
		// position" button.
		click(button(named(window, "CenterPoint").getParent(), "Get position"));
		assertEquals(List.of("1234.5", "-2345.25", "321"), texts("CenterPoint"));
		// Only the panel whose button was clicked is filled; FirstPoint keeps its empty fields.
		assertEquals(List.of("", "", ""), texts("FirstPoint"));
	}

	/** Go starts the stage once with every axis; panels and the other tab stay locked until READ_POSITION. */
	@Test
	void goMovesTheStageAndLocksUntilArrival() throws Exception {
		window = newWindow();
		stageAtStart = stagePosition();
		List<String> target = List.of("38765.5", "-12345.25", "1234.75");
		MessageConsumer topic = subscribe();
		for (int i = 0; i < 3; i++) {
			type(fieldsBeside(window, "FirstPoint").get(i), target.get(i));
		}
		click(button(named(window, "FirstPoint").getParent(), "Go"));
		// Copied on the event thread right after the click, while the move is still running; three
		// commands means one per axis.
		List<Command> commands = onEdt(() -> new ArrayList<>(AbstractCommandWatcher.getInstance().getRunningCommandsList()));
		assertEquals(3, commands.size());
		// locks lists enabled states, so no true means every field, button and the other tab are
		// disabled during the move.
		assertFalse(onEdt(this::locks).contains(true), "locked while moving");
		List<MapMessage> starts = new ArrayList<>();
		// Other programs publish on the same topic, so only START messages carrying this X target
		// are counted; exactly one means Go started the stage once.
		for (MapMessage m : receiveUntil(topic, "READ_POSITION", "STAGE_X", "38765.5")) {
			if ("START".equals(m.getJMSType()) && "38765.5".equals(m.getString("STAGE_X"))) {
				assertEquals(target, List.of(m.getString("STAGE_X"), m.getString("STAGE_Y"), m.getString("STAGE_Z")));
				starts.add(m);
			}
		}
		assertEquals(1, starts.size());
		// Returns once every entry is true, that is once everything is enabled again.
		waitFor(() -> !locks().contains(false));
		// Each running command must report the same estimated duration as the START message's
		// ESTIMATED_DURATION_MS.
		Double duration = Double.valueOf(starts.get(0).getString("ESTIMATED_DURATION_MS"));
		for (Command command : commands) {
			assertEquals(duration, command.getEstimatedDuration());
		}
		click(button(named(window, "LastPoint").getParent(), "Get position"));
		assertEquals(target, texts("LastPoint"));
	}

	/** A target past the simulated travel but inside the axis limits shows the server's error and does not leave the panels locked. */
	@Test
	void refusedTargetShowsServerErrorAndUnlocks() throws Exception {
		window = newWindow();
		stageAtStart = stagePosition();
		List<JTextField> fields = fieldsBeside(window, "FirstPoint");
		// Only X gets the refused value; Y and Z keep the stage's current position.
		type(fields.get(0), "45000");
		type(fields.get(1), Float.toString(stageAtStart[1]));
		type(fields.get(2), Float.toString(stageAtStart[2]));
		click(button(named(window, "FirstPoint").getParent(), "Go"));
		String error = ErrorManager.getLastErrorFromServer();
		assertTrue(error.contains("45000"), error);
		// dialogWith waits up to 20 s for a shown dialog whose label contains the server's error
		// text.
		dialogWith(error);
		waitFor(() -> !locks().contains(false));
	}

	/** Read mag is enabled when the microscope can read the magnification and sets Mag from it; otherwise the registry's value, disabled. */
	@Test
	void readMagTakesTheMicroscopeOrRegistryValue() throws Exception {
		window = newWindow();
		assertTrue(button(window, "Read mag").isEnabled());
		System.setProperty("xmas.mag", "640");
		System.setProperty("registry.Himax.Magnification", "320");
		try {
			click(button(window, "Read mag"));
			assertEquals("640", magField(window).getText());
			// The test expects Read mag to use xmas.mag at first and the registry value once
			// xmas.mag.readable is 0; a window opened after that shows the button disabled.
			System.setProperty("xmas.mag.readable", "0");
			click(button(window, "Read mag"));
			assertEquals("320", magField(window).getText());
			MosaicMainFrame other = newWindow();
			assertFalse(button(other, "Read mag").isEnabled());
			onEdt(() -> {
				other.dispose();
				return null;
			});
		} finally {
			// Clears the three properties even when an assertion fails, then has the config read
			// the magnification again, so later tests run without these values.
			for (String key : List.of("xmas.mag", "xmas.mag.readable", "registry.Himax.Magnification")) {
				System.clearProperty(key);
			}
			MosaicConfig.getConfig().readMag();
		}
	}

	/** A change of the Mag field publishes XM_STAGE / SET_MAG with MAG on the broker. */
	@Test
	void magChangeIsPublished() throws Exception {
		window = newWindow();
		MessageConsumer topic = subscribe();
		type(magField(window), "730");
		// The typed "730" is expected back as "730.0"; receiveUntil fails after 20 s without it.
		receiveUntil(topic, "SET_MAG", "MAG", "730.0");
	}

	private static float[] stagePosition() throws Exception {
		// Sized by the configured axes, which can be more than the three fields; closeAll restores
		// each of them.
		float[] position = new float[AXES.length];
		for (int i = 0; i < position.length; i++) {
			position[i] = ServiceAccessExtended.getMicro().readStagePosition(AXES[i].axisNumber());
		}
		return position;
	}

	private List<String> texts(String panel) throws Exception {
		return onEdt(() -> fieldsBeside(window, panel).stream().map(JTextField::getText).toList());
	}

	/** Enabled states of both points' components and of the center tab. */
	private List<Boolean> locks() {
		// Built on the event thread by its callers, through onEdt or waitFor: the text fields' and
		// buttons' states of each point panel in order, then one entry for the tab at index 1.
		List<Boolean> enabled = new ArrayList<>();
		for (String panel : List.of("FirstPoint", "LastPoint")) {
			for (Component c : named(window, panel).getParent().getComponents()) {
				if (c instanceof JTextField || c instanceof javax.swing.JButton) {
					enabled.add(c.isEnabled());
				}
			}
		}
		enabled.add(find(window, JTabbedPane.class, t -> true).isEnabledAt(1));
		return enabled;
	}

	private static JTextField magField(Container root) {
		// Takes the first text field placed directly in the Mag panel.
		for (Component c : named(root, "MagnificationTitle").getParent().getComponents()) {
			if (c instanceof JTextField) {
				return (JTextField) c;
			}
		}
		throw new AssertionError("no Mag field");
	}

	/** A plain JMS subscription to the stage topic of the program's broker. */
	private MessageConsumer subscribe() throws Exception {
		MosaicConfig config = MosaicConfig.getConfig();
		// Kept in the field so closeAll can close it.
		connection = new ActiveMQConnectionFactory("tcp://" + config.getHost() + ":" + config.getPort()).createConnection();
		connection.start();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		return session.createConsumer(session.createTopic("XM_STAGE"));
	}

	/** The map messages received until one of that JMS type carries that entry (other JVMs publish too). */
	private static List<MapMessage> receiveUntil(MessageConsumer topic, String type, String key, String value) throws Exception {
		List<MapMessage> received = new ArrayList<>();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// A receive timeout of 0 would block without end, so at least 1 ms of the remaining
			// time is passed.
			Message message = topic.receive(Math.max(1, end - System.currentTimeMillis()));
			// Messages that are not map messages are neither kept nor checked.
			if (message instanceof MapMessage map) {
				received.add(map);
				if (type.equals(map.getJMSType()) && value.equals(map.getString(key))) {
					return received;
				}
			}
		}
		throw new AssertionError("no " + type + " with " + key + "=" + value);
	}
}
