/*
 * Checks the rules behind stage moves against one program started before all tests: priorities and
 * process creation, the start process, how the manager groups commands, how a group takes a
 * duration from a START notification, and how the watcher removes arrived commands. Commands are
 * built by command() around a StagePosition value. publish() sends stage notifications that the
 * listeners and the watcher receive asynchronously, so the tests wait with waitFor before
 * checking. All tests share the running program, its microscope service and its notification
 * manager.
 */
package com.ixsano.mosaic.command;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsano.mosaic.ui.MosaicTestSupport;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.tools.command.AbstractCommandManager;
import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.service.SamxConfig.StageAxis;
import com.ixsano.xmas.service.Microscope;
import com.ixsano.xmas.service.ServiceAccessExtended;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.notifs.producer.MessageSender;
import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.exceptions.CommandProcessException;
import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.notification.StageListener;
import fr.cantor.tools.ui.bindings.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the stage moves rest on: priorities, start process, grouping, notification match, removal. */
class StageCommandRulesTest {

	/**
	 * Runs once, so every test in the class works on the same program instance and microscope
	 * service.
	 */
	@BeforeAll
	static void start() throws Exception {
		MosaicTestSupport.startProgram();
	}

	/** Axis commands get 100, others 1000, the start 101 sorts after the loads; a property without factory has no process. */
	@Test
	void prioritiesPutTheStartAfterTheLoads() {
		Stage stage = new Stage(false);
		for (Property<Stage> axis : List.of(Stage.X, Stage.Y, Stage.Z)) {
			// Each of the X, Y and Z axis properties must map to the same priority, 100.
			assertEquals(100, CommandProcesses.getPriority(command(stage, axis, 1)));
		}
		assertEquals(1000, CommandProcesses.getPriority(command(stage, MosaicModel.MAGNIFICATION, 1)));
		CommandProcess load = CommandProcesses.createCommandProcess(command(stage, Stage.X, 1));
		// Listed start-first so that the sort must move it: with 101 against the load's 100, the
		// ascending order puts the load before the start.
		CommandProcess start = StageCommandProcesses.createStartProcess(Set.of(Stage.X));
		List<CommandProcess> processes = new ArrayList<>(List.of(start, load));
		Collections.sort(processes);
		assertEquals(List.of(load, start), processes);
		// MAGNIFICATION has a priority of 1000 but no process factory, so asking for its process
		// throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> CommandProcesses.createCommandProcess(command(stage, MosaicModel.MAGNIFICATION, 1)));
	}

	/** One axis is started by its number, several by 0 (every loaded axis). */
	@Test
	void startProcessStartsOneAxisByNumberAndSeveralWithZero() throws Exception {
		// Loading a target equal to the position just read keeps the real stage still while the
		// start process runs.
		Microscope micro = ServiceAccessExtended.getMicro();
		// targets at the current positions: nothing moves
		micro.XmasLoadStageAbs(StageAxis.x.axisNumber(), micro.readStagePosition(StageAxis.x.axisNumber()));
		// Only X has a loaded target here, so starting Y alone must fail in the service call.
		assertThrows(CommoreExecutionException.class, () -> StageCommandProcesses.createStartProcess(Set.of(Stage.Y)).execute());
		assertEquals(1, StageCommandProcesses.createStartProcess(Set.of(Stage.X)).execute());
		micro.XmasLoadStageAbs(StageAxis.z.axisNumber(), micro.readStagePosition(StageAxis.z.axisNumber()));
		// With X and Z loaded, starting two axes goes through the several-axis path and must still
		// return 1.
		assertEquals(1, StageCommandProcesses.createStartProcess(Set.of(Stage.X, Stage.Y)).execute());
	}

	/** Stage commands go into one group added last; others get a process each, read-only ones none. */
	@Test
	void managerGroupsStageCommandsLast() {
		// The program's single command manager is expected to be a MosaicCommandManager.
		MosaicCommandManager manager = (MosaicCommandManager) AbstractCommandManager.getInstance();
		Stage stage = new Stage(false);
		List<CommandProcess> processes = manager.createCommandProcessesList(List.of(
				command(stage, Stage.X, 1), command("other", Stage.X, 2), command(stage, Stage.Y, 3),
				command("other", AbstractCommandWatcher.RUNNING_COMMANDS_LIST, 4)));
		// Four commands give two processes: one for the X command whose source is not a Stage,
		// none for the read-only RUNNING_COMMANDS_LIST, and one group holding both stage commands,
		// placed last.
		assertEquals(2, processes.size());
		assertFalse(processes.get(0) instanceof StageCommandProcessGroup);
		assertInstanceOf(StageCommandProcessGroup.class, processes.get(1));
		// Grouping goes by the command's source, not its property: a Z command from a non-Stage
		// source stays a plain process.
		assertFalse(manager.createCommandProcessesList(List.of(command("other", Stage.Z, 5))).get(0) instanceof StageCommandProcessGroup);
	}

	/** A failing group reports every process's error; only a START whose stage values and count equal the group's sets the durations, once. */
	@Test
	void groupTakesTheDurationOfTheMatchingStartOnly() throws Exception {
		Stage stage = new Stage(false);
		StageCommandProcessGroup failing = new StageCommandProcessGroup();
		List.of(command(stage, Stage.X, 47123.25f), command(stage, Stage.Y, -46321.5f)).forEach(failing::addCommand);
		// both targets are past the travel: each load fails, the start still runs and fails too
		CommandProcessException failure = assertThrows(CommandProcessException.class, failing::execute);
		List<String> errors = new ArrayList<>(failure.getErrorMessages().values());
		// Three messages: one per failed load, in the order the commands were added, then the
		// start.
		assertEquals(3, errors.size());
		assertTrue(errors.get(0).contains("47123.25") && errors.get(1).contains("-46321.5"), errors.toString());
		// targets at the current X and Y, with Z loaded too: the server's START names X, Y and Z, an axis the group did not command
		Microscope micro = ServiceAccessExtended.getMicro();
		// Positions are kept as the text that Float.toString gives, so the published values equal
		// the commanded floats parsed back from that text.
		String x = Float.toString(micro.readStagePosition(StageAxis.x.axisNumber()));
		String y = Float.toString(micro.readStagePosition(StageAxis.y.axisNumber()));
		List<Command> commands = List.of(command(stage, Stage.X, Float.parseFloat(x)), command(stage, Stage.Y, Float.parseFloat(y)));
		StageCommandProcessGroup group = new StageCommandProcessGroup();
		commands.forEach(group::addCommand);
		micro.XmasLoadStageAbs(StageAxis.z.axisNumber(), micro.readStagePosition(StageAxis.z.axisNumber()));
		assertEquals(1, group.execute());
		// The probe runs on the notification thread while waitFor reads on this one, hence a
		// thread-safe list.
		List<String> seen = new CopyOnWriteArrayList<>();
		StageListener probe = (id, values) -> seen.add(values.get("ESTIMATED_DURATION_MS"));
		NotificationManager.getNotificationManager().addStageListener(probe);
		try {
			// Y is off by 0.5, so the values differ and this START is ignored.
			publish("START", "STAGE_X", x, "STAGE_Y", Float.toString(Float.parseFloat(y) + 0.5f), "ESTIMATED_DURATION_MS", "90001");
			// Y is missing, so the axis count differs.
			publish("START", "STAGE_X", x, "ESTIMATED_DURATION_MS", "90002");
			// An extra stage axis Z changes the count.
			publish("START", "STAGE_X", x, "STAGE_Y", y, "STAGE_Z", "0.0", "ESTIMATED_DURATION_MS", "90003");
			// Values and axis count match, and a key outside the stage axes does not count: this
			// START sets the durations.
			publish("START", "STAGE_X", x, "STAGE_Y", y, "OTHER", "1", "ESTIMATED_DURATION_MS", "90004");
			// Also matches, but arrives after the group already took a duration, so it must be
			// ignored.
			publish("START", "STAGE_X", x, "STAGE_Y", y, "ESTIMATED_DURATION_MS", "90005");
			MosaicTestSupport.waitFor(() -> seen.contains("90005"));
		} finally {
			// Removed in finally so the probe does not stay on the shared notification manager for
			// later tests.
			NotificationManager.getNotificationManager().removeStageListener(probe);
		}
		// Both commands carry 90004, as doubles: the first matching START only.
		assertEquals(List.of(90004.0, 90004.0), commands.stream().map(Command::getEstimatedDuration).toList());
	}

	/** READ_POSITION removes only the running stage commands whose axis and value equal the notified ones. */
	@Test
	void watcherRemovesOnlyExactMatches() throws Exception {
		AbstractCommandWatcher watcher = AbstractCommandWatcher.getInstance();
		Stage stage = new Stage(false);
		Command arrived = command(stage, Stage.X, 41234.5f);
		// Kept because they differ in one point each: a Y axis whose notified value is 41234.75,
		// an X value off by 0.25, and a source that is not a Stage.
		List<Command> kept = List.of(command(stage, Stage.Y, 41234.5f), command(stage, Stage.X, 41234.25f), command("other", Stage.X, 41234.5f));
		List<Command> all = new ArrayList<>(kept);
		all.add(arrived);
		// The running commands list is touched only on the event thread.
		MosaicTestSupport.onEdt(() -> {
			watcher.addRunningCommands(all);
			return null;
		});
		try {
			// Besides the matching X, the notification carries a non-numeric Z and a key outside
			// the axes; the matching command must still be removed.
			publish("READ_POSITION", "STAGE_X", "41234.5", "STAGE_Y", "41234.75", "STAGE_Z", "abc", "OTHER", "41234.5");
			MosaicTestSupport.waitFor(() -> !watcher.getRunningCommandsList().contains(arrived));
			assertTrue(MosaicTestSupport.onEdt(() -> watcher.getRunningCommandsList().containsAll(kept)));
		} finally {
			MosaicTestSupport.onEdt(() -> {
				// Clears the kept commands too, so the shared watcher is left as it was found.
				watcher.removeRunningCommands(all);
				return null;
			});
		}
	}

	private static void publish(String id, String... entries) throws Exception {
		Properties properties = new Properties();
		// Entries alternate key then value; an odd count makes entries[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < entries.length; i += 2) {
			properties.setProperty(entries[i], entries[i + 1]);
		}
		MessageSender.sendMessage(NotificationManager.STAGE_TOPIC, id, properties);
	}

	/**
	 * The source may be a Stage or any other object such as a String, which is how the tests put a
	 * command outside the stage rules; reset does nothing.
	 */
	private static Command command(Object source, Property<?> property, float value) {
		StagePosition position = new StagePosition(value);
		return new Command() {
			public Property<?> getProperty() { return property; }
			public Object getSource() { return source; }
			public Object getValue() { return position; }
			public void reset() { }
		};
	}
}
