package com.ixsano.mosaic.ui;

import static com.ixsano.mosaic.ui.MosaicTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixsano.mosaic.ui.view.*;
import com.ixsano.mosaic.ui.view.acquisition.GridPanel;

import fr.cantor.tools.ui.components.VolatileLabel;
import fr.cantor.tools.ui.validation.ValidationLayer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The acquisition zone in a main window; tiles of 1024x768 px at mag 500 cover 240x135 µm. */
class AcquisitionZoneTest {

	private static final String COUNTS = "TilesCountTitle";

	private MosaicMainFrame frame;

	@BeforeEach
	void open() throws Exception {
		frame = newWindow();
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** Job 1: two points set the centre, the total size and the tile counts, and draw a filled tile grid. */
	@Test
	void twoPointsDefineTheZone() throws Exception {
		assertNull(red(paint()));
		zone("1100", "500");
		assertEquals(List.of("550", "250", "0"), texts("CenterPoint"));
		assertEquals(List.of(" (\u00b5m): ", "1100x500"), List.of(info("AcquisitionSizeTitle", 1), info("AcquisitionSizeTitle", 2)));
		assertEquals(List.of("0", "0", "5", "4"), texts(COUNTS));
		BufferedImage image = paint();
		Rectangle grid = red(image);
		assertTrue(redInRow(image, grid) > 2, "tile borders");
		Color fill = new Color(image.getRGB(grid.x + 2, grid.y + 2));
		assertTrue(fill.getRed() > fill.getGreen(), "tiles filled");
	}

	/** Job 2: a centre and a size in the Center tab move both corner points, and the drawing follows. */
	@Test
	void centreAndSizeMoveThePoints() throws Exception {
		onEdt(() -> {
			tabs().setSelectedIndex(1);
			return 0;
		});
		typeIn("CenterPoint", "100", "200", "10");
		Rectangle before = red(paint());
		typeIn("AcquisitionSize", "2000", "1000");
		assertEquals(List.of("-900", "-300", "10"), texts("FirstPoint"));
		assertEquals(List.of("1100", "700", "10"), texts("LastPoint"));
		assertNotEquals(before, red(paint()));
		// a width committed after the two-points tab is selected, as when the field loses the focus
		JTextField width = fieldsBeside(frame, "AcquisitionSize").get(0);
		onEdt(() -> {
			width.setText("3000");
			tabs().setSelectedIndex(0);
			width.postActionEvent();
			return 0;
		});
		assertEquals(List.of("-1400", "1600", "100"), List.of(texts("FirstPoint").get(0), texts("LastPoint").get(0), texts("CenterPoint").get(0)));
	}

	/** Job 3: the tile size combos and the Mag field change the tile counts. */
	@Test
	void tileSizeAndMagChangeTheCounts() throws Exception {
		zone("1100", "500");
		select(512);
		assertEquals(List.of("7", "3"), texts(COUNTS).subList(2, 4));
		Container params = named(frame, "MagnificationTitle").getParent();
		type(find(params, JTextField.class, field -> field.getParent() == params), "1000");
		assertEquals(List.of("14", "6"), texts(COUNTS).subList(2, 4));
	}

	/** Job 4: an overlap recomputes its axis's tile count, a tile count its axis's overlap. */
	@Test
	void overlapAndCountFollowEachOther() throws Exception {
		zone("1100", "500");
		typeIn(COUNTS, "40");
		assertEquals(List.of("40", "0", "7", "4"), texts(COUNTS));
		type(fieldsBeside(frame, COUNTS).get(3), "5");
		assertEquals(List.of("40", "32", "7", "5"), texts(COUNTS));
	}

	/** Job 5: Suggest sets both overlaps to overlap.suggest and the counts follow. */
	@Test
	void suggestSetsBothOverlaps() throws Exception {
		zone("1100", "500");
		click(suggest());
		assertEquals(List.of("20", "20", "6", "5"), texts(COUNTS));
	}

	/** Job 6: a refused value shows its message, keeps the model, disables Apply, Suggest and the other tab. */
	@Test
	void refusedValuesAreShownAndKeepTheModel() throws Exception {
		zone("1100", "500");
		String range = "Please enter a position between -50000 and 50000 \u00b5m";
		String overlap = "Please enter an overlap between -10000% and 50%";
		Object[][] cases = {{"FirstPoint", 0, "60000", range, "0", 1},
			{"FirstPoint", 0, "2000", "Please specify a value smaller than the other position", "0", 1},
			{"LastPoint", 1, "-5", "Please specify a value greater than the other position", "500", 1},
			{"CenterPoint", 0, "49990", "The acquisition zone around this centre must stay between -50000 and 50000 \u00b5m", "550", 0},
			{"AcquisitionSize", 0, "200000", range, "1100", 0},
			{COUNTS, 0, "51", overlap, "0", -1}, {COUNTS, 1, "-10001", overlap, "0", -1},
			{COUNTS, 2, "0", "Please enter a tiles count >= 1", "5", -1},
			{COUNTS, 2, "4", "Current acquisition zone requires at least 5 tiles", "5", -1},
			{COUNTS, 3, "51", "Please enter a tiles count <= 50", "4", -1}, {COUNTS, 0, "abc", "Please enter a number", "0", -1}};
		Component apply = named(frame, "ApplyButton"), suggest = suggest();
		for (Object[] c : cases) {
			JTextField field = fieldsBeside(frame, (String) c[0]).get((int) c[1]);
			List<String> others = others(field);
			type(field, (String) c[2]);
			assertTrue(shows(c[3]), (String) c[3]);
			assertEquals(others, others(field));
			assertEquals(List.of(false, false, !c[5].equals(0), !c[5].equals(1)),
					List.of(apply.isEnabled(), suggest.isEnabled(), tabs().isEnabledAt(0), tabs().isEnabledAt(1)), (String) c[2]);
			type(field, (String) c[4]);
			assertFalse(shows(c[3]));
			assertTrue(apply.isEnabled() && suggest.isEnabled() && tabs().isEnabledAt(0) && tabs().isEnabledAt(1));
		}
	}

	/** Job 7: the full size, and the error line following AcquisitionInfoModel's three conditions. */
	@Test
	void infoShowsFullSizeAndErrors() throws Exception {
		zone("100", "100");
		paint();
		assertEquals(List.of("240x135", ""), List.of(info("AcquisitionFullSizeTitle", 2), errors()));
		zone("1100", "500");
		paint();
		assertEquals("1200x540", info("AcquisitionFullSizeTitle", 2));
		assertTrue(errors().contains("Overlap is too low (less than 10%)"), errors());
		click(suggest());
		assertEquals("", errors());
		select(64);
		assertTrue(errors().contains("Tiles are too small (less than 128 pixels)"), errors());
		select(128);
		assertEquals("", errors());
		typeIn("FirstPoint", "-20000", "-20000");
		typeIn("LastPoint", "20000", "20000");
		paint();
		assertTrue(errors().contains("Your final image is too large and could not be correlated. Maximum image size is 400000000 pixels"));
		zone("50000", "50000"); // an area past the int range
		paint();
		assertTrue(errors().contains("Your final image is too large"), errors());
		zone("1100", "500");
		paint();
		assertEquals("", errors());
	}

	/** Job 8: above 1000 tiles one unfilled rectangle is drawn, with "N Tiles to acquire" in its middle. */
	@Test
	void manyTilesDrawOneRectangle() throws Exception {
		zone("10000", "5000");
		assertEquals(List.of("42", "38"), texts(COUNTS).subList(2, 4));
		BufferedImage image = paint();
		Rectangle grid = red(image);
		assertEquals(2, redInRow(image, grid));
		Color inside = new Color(image.getRGB(grid.x + 2, grid.y + 2));
		assertEquals(inside.getRed(), inside.getGreen(), "not filled");
		Rectangle text = red(image.getSubimage(grid.x + 2, grid.y + 2, grid.width - 3, grid.height - 3));
		GridPanel panel = find(frame, GridPanel.class, p -> true);
		assertEquals(panel.getFontMetrics(panel.getFont()).stringWidth("1596 Tiles to acquire"), text.width, 4);
		assertEquals(grid.width / 2, text.x + 2 + text.width / 2, 4);
	}

	/** Job 9: a LockButton makes its row read-only (L, red), then editable (U, green), firing LOCKED; its pair goes the other way. */
	@Test
	void lockButtonsLockTheirRows() throws Exception {
		List<Object> locked = List.of("L", Color.RED, false, false), unlocked = List.of("U", Color.GREEN, true, true);
		List<LockButton> locks = findAll(frame, LockButton.class); // the count row's first, as added
		List<Object> fired = new ArrayList<>();
		locks.get(1).addPropertyChangeListener(LockButton.LOCKED_PROPERTY_NAME, event -> fired.add(event.getNewValue()));
		click(locks.get(1));
		assertEquals(List.of(locked, unlocked), rows(locks));
		click(locks.get(0));
		assertEquals(List.of(unlocked, locked), rows(locks));
		click(locks.get(0));
		assertEquals(List.of(locked, unlocked), rows(locks));
		assertEquals(List.of(true, false, true), fired);
	}

	/** For the overlap row then the count row: its lock's text and colour, and whether its fields are editable. */
	private List<List<Object>> rows(List<LockButton> locks) {
		List<JTextField> f = fieldsBeside(frame, COUNTS);
		return IntStream.of(0, 1).mapToObj(r -> List.<Object>of(locks.get(1 - r).getText(), locks.get(1 - r).getForeground(),
				f.get(2 * r).isEditable(), f.get(2 * r + 1).isEditable())).toList();
	}

	/** Binding: a text is converted for the model and shown back as the model gives it; a new model value clears an error. */
	@Test
	void fieldShowsTheModelAndLosesItsErrorWithANewValue() throws Exception {
		zone("1100", "500");
		typeIn("FirstPoint", " 12.50 ");
		assertEquals(List.of("12.5", "556.25"), List.of(texts("FirstPoint").get(0), texts("CenterPoint").get(0)));
		typeIn("FirstPoint", "abc");
		assertTrue(shows("Please enter a number"));
		click(find(named(frame, "FirstPoint").getParent(), JButton.class, b -> "Get position".equals(b.getText())));
		assertFalse(shows("Please enter a number"));
		assertNotEquals("abc", texts("FirstPoint").get(0));
	}

	/** Whether the ValidationLayer shows this message. */
	private boolean shows(Object message) {
		return findAll(find(frame, ValidationLayer.class, l -> true), JLabel.class).stream().anyMatch(l -> message.equals(l.getText()));
	}

	private List<String> others(JTextField field) {
		return findAll(frame, JTextField.class).stream().filter(f -> f != field).map(JTextField::getText).toList();
	}

	/** Types a first point (0, 0, 0) and a last point (x, y, 0). */
	private void zone(String x, String y) throws Exception {
		typeIn("FirstPoint", "0", "0", "0");
		typeIn("LastPoint", x, y, "0");
	}

	private void typeIn(String name, String... values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			type(fieldsBeside(frame, name).get(i), values[i]);
		}
	}

	private void select(int item) throws Exception {
		onEdt(() -> {
			findAll(frame, JComboBox.class).get(0).setSelectedItem(item);
			return 0;
		});
	}

	private List<String> texts(String name) {
		return fieldsBeside(frame, name).stream().map(JTextField::getText).toList();
	}

	private JButton suggest() {
		return (JButton) named(frame, "SuggestButton");
	}

	private JTabbedPane tabs() {
		return find(frame, JTabbedPane.class, t -> true);
	}

	/** The text of the label that many places after the named one in its panel. */
	private String info(String title, int offset) {
		Component named = named(frame, title);
		Container panel = named.getParent();
		return ((JLabel) panel.getComponent(List.of(panel.getComponents()).indexOf(named) + offset)).getText();
	}

	private String errors() {
		return find(named(frame, "AcquisitionFullSizeTitle").getParent(), VolatileLabel.class, l -> true).getText();
	}

	/** Paints the acquisition view once the layout and resize events queued by the last input are done. */
	private BufferedImage paint() throws Exception {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			onEdt(() -> 0);
		}
		AcquisitionView view = find(frame, AcquisitionView.class, v -> true);
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			view.paint(image.createGraphics());
			return 0;
		});
		return image;
	}

	private static boolean isRed(BufferedImage image, int x, int y) { // the grid's border colour
		return (image.getRGB(x, y) & 0xFFFFFF) == 0xFF0000;
	}

	/** The bounds of the pure red (grid border) pixels, null when there are none. */
	private static Rectangle red(BufferedImage image) {
		Rectangle bounds = null;
		for (int i = 0; i < image.getWidth() * image.getHeight(); i++) {
			int x = i % image.getWidth(), y = i / image.getWidth();
			if (isRed(image, x, y)) {
				bounds = bounds == null ? new Rectangle(x, y, 0, 0) : bounds;
				bounds.add(x, y);
			}
		}
		return bounds;
	}

	/** The red pixels of the row just under the grid's top border. */
	private static long redInRow(BufferedImage image, Rectangle grid) {
		return IntStream.rangeClosed(grid.x, grid.x + grid.width).filter(x -> isRed(image, x, grid.y + 2)).count();
	}
}
