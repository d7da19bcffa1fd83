/*
 * Checks that the Language menu relabels the main window and that messages follow the chosen
 * language. Each test opens a fresh main window and, at the end, switches back to English before
 * the window is disposed. Helpers type a zone, click a menu item by its label and read texts on
 * the event thread: labels() in a fixed order, infoLine() without html, and errors() from the
 * validation layer.
 */
package com.ixsano.mosaic.ui;

import static com.ixsano.mosaic.ui.MosaicTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.cantor.tools.ui.components.VolatileLabel;
import fr.cantor.tools.ui.validation.LocalizedMessage;
import fr.cantor.tools.ui.validation.ValidationLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Language menu switches the window between English and French, messages included.
 */
public class LanguageTest {

	/**
	 * The Info error line expected once zone("0", "1000") is typed, in each language, compared
	 * after infoLine strips the html.
	 */
	private static final String OVERLAP_EN = "Overlap is too low (less than 10%) for the final image to be correlated";
	private static final String OVERLAP_FR = "Le recouvrement est trop faible (moins de 10 %) pour que l'image finale puisse \u00eatre corr\u00e9l\u00e9e";

	private JFrame frame;

	@BeforeEach
	public void open() throws Exception {
		frame = newWindow();
	}

	@AfterEach
	public void close() throws Exception {
		// Switched back through this window's menu before it goes, so the next test starts from
		// the English labels it expects.
		language("English");
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	/** Language > Français relabels menus, title, tabs, borders, buttons, point panels and the Info error line; English brings them back. */
	@Test
	public void languageMenuRelabelsTheWindow() throws Exception {
		// A zone is typed first so that the Info panel has an error line to relabel.
		zone("0", "1000");
		List<String> english = labels();
		// Twenty-three texts in labels() order: seven menu texts, the title, two tab labels, the
		// two titled borders, three buttons, three Go buttons, three point panel titles, X: and
		// the Info line.
		assertEquals(Arrays.asList("File", "New", "Open", "Save", "Save as...", "Exit", "Language",
				"SAMx - Mosaic Stage (en) - Untitled", "Select two points", "Center", "Acquisition parameters", "Info",
				"Apply", "Suggest", "Read mag", "Go", "Go", "Go", "First point", "Last point", "Center", "X:", OVERLAP_EN), english);
		language("Fran\u00e7ais");
		assertEquals(Arrays.asList("Fichier", "Nouveau", "Ouvrir", "Enregistrer", "Enregistrer sous...", "Quitter", "Langue",
				"SAMx - Mosaic Stage (fr) - Sans titre", "S\u00e9lection par deux points", "Centre", "Param\u00e8tres d'acquisition",
				"Informations", "Appliquer", "Sugg\u00e9rer", "Lire le grandissement", "Aller", "Aller", "Aller", "Premier point",
				"Dernier point", "Centre", "X:", OVERLAP_FR), labels());
		language("English");
		// The round trip to French and back must restore every text exactly.
		assertEquals(english, labels());
	}

	/** Messages come out in the current language with their parameters; a key missing from the bundle gives the code's default. */
	@Test
	public void messagesFollowTheLanguage() throws Exception {
		// French is chosen before the zone, so the Info line is built in French from the start.
		language("Fran\u00e7ais");
		zone("0", "1000");
		assertEquals(OVERLAP_FR, infoLine());
		List<JTextField> fields = fieldsBeside(frame, "TilesCountTitle");
		// 60 lies above the 50 % overlap limit.
		type(fields.get(0), "60");
		assertEquals(Arrays.asList("Veuillez saisir un recouvrement compris entre -10000 % et 50 %"), errors());
		type(fields.get(0), "0");
		// Overlap is reset to 0 first, then a count of 2 is below the 5 tiles this zone needs.
		type(fields.get(2), "2");
		assertEquals(Arrays.asList("La zone d'acquisition actuelle demande au moins 5 tuiles"), errors());
		type(fields.get(2), "5");
		// An X of 2000 for the first point exceeds the last point's 1000.
		type(fieldsBeside(frame, "FirstPoint").get(0), "2000");
		assertEquals(Arrays.asList("Veuillez indiquer une valeur inf\u00e9rieure \u00e0 l'autre position"), errors());
		// doClick opens a modal dialog, so it is queued with invokeLater; a blocking call on the
		// event thread would not return until the dialog closed.
		SwingUtilities.invokeLater(((AbstractButton) named(frame, "NewFileMenuItem"))::doClick);
		JDialog dialog = dialogWith("Voulez-vous enregistrer vos modifications ? ");
		assertEquals("Le fichier a \u00e9t\u00e9 modifi\u00e9...", dialog.getTitle());
		dialogWith("Sinon, vos modifications seront perdues");
		onEdt(() -> {
			// Answering Cancel closes the dialog and leaves the window as it is.
			find(dialog, JOptionPane.class, p -> true).setValue(JOptionPane.CANCEL_OPTION);
			return null;
		});
		LocalizedMessage missing = new LocalizedMessage();
		// The key is absent from the bundle, so the default text given here is used, followed by
		// the parameter 7.
		missing.appendMessagePart("Mosaic.NoSuchKey", "default text ");
		missing.appendParameter(new LocalizedMessage.ParameterLocalizedMessagePart() {
			@Override
			public Object getParameter() {
				return 7;
			}
		});
		assertEquals("default text 7", missing.getMessage());
	}

	/** Types the zone's two corners (X, Y; Z 0) in the two-points tab. */
	private void zone(String first, String last) throws Exception {
		for (String point : new String[] {"FirstPoint", "LastPoint"}) {
			List<JTextField> fields = fieldsBeside(frame, point);
			// Each corner uses the same value for X and Y, with Z set to 0.
			String value = point.equals("FirstPoint") ? first : last;
			type(fields.get(0), value);
			type(fields.get(1), value);
			type(fields.get(2), "0");
		}
	}

	private void language(String label) throws Exception {
		// The item is found by its visible text, so the label must be the one shown in the current
		// menu.
		click(find(frame, JMenuItem.class, i -> label.equals(i.getText())));
	}

	/** The texts that the language changes, in a fixed order. */
	private List<String> labels() throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<>();
			for (String name : new String[] {"FileMenu", "NewFileMenuItem", "OpenFileMenuItem", "SaveFileMenuItem", "SaveAsFileMenuItem",
					"ExitFileMenuItem", "LanguageMenu"}) {
				texts.add(((AbstractButton) named(frame, name)).getText());
			}
			texts.add(frame.getTitle());
			texts.add(((JLabel) named(frame, "TabSelectTwoPoints")).getText());
			texts.add(((JLabel) named(frame, "TabSelectCenter")).getText());
			// Titled borders are added in the order findAll visits the panels.
			for (JPanel panel : findAll(frame, JPanel.class)) {
				if (panel.getBorder() instanceof TitledBorder) {
					texts.add(((TitledBorder) panel.getBorder()).getTitle());
				}
			}
			for (String name : new String[] {"ApplyButton", "SuggestButton", "ReadMagButton"}) {
				texts.add(((AbstractButton) named(frame, name)).getText());
			}
			for (AbstractButton go : findAll(frame, AbstractButton.class)) {
				// The three Go buttons share the name GoButton, so they are picked by name.
				if ("GoButton".equals(go.getName())) {
					texts.add(go.getText());
				}
			}
			for (String point : new String[] {"FirstPoint", "LastPoint", "CenterPoint"}) {
				// The first label inside each point panel is taken as its title.
				texts.add(findAll(named(frame, point), JLabel.class).get(0).getText());
			}
			texts.add(((JLabel) named(frame, "X:")).getText());
			texts.add(infoLine());
			return texts;
		});
	}

	/** The Info panel's error line, without its html. */
	private String infoLine() {
		return find(frame, VolatileLabel.class, l -> true).getText().replaceAll("<[^>]*>", "");
	}

	/** The messages that the validation layer shows under the parameters. */
	private List<String> errors() throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<>();
			ValidationLayer layer = find(frame, ValidationLayer.class, l -> true);
			// Component 1 of the layer is the one that holds the message labels.
			for (JLabel label : findAll(layer.getComponent(1), JLabel.class)) {
				texts.add(label.getText());
			}
			return texts;
		});
	}
}
