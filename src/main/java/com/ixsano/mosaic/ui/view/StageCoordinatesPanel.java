package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.command.CommandHelper;
import com.ixsano.mosaic.config.MosaicConfig;
import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.ui.validators.StageAgainstStageValidator;
import com.ixsano.tools.command.AbstractCommandManager;
import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StageConverter;
import com.ixsano.tools.model.StageUtils;
import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.ui.bindings.Binding;
import fr.cantor.tools.ui.bindings.BindingBuilder;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.bindings.Validator;
import fr.cantor.tools.ui.components.AbstractTranslatableView;
import fr.cantor.tools.ui.components.MultiLineLabel;
import fr.cantor.tools.ui.components.SelectTextOnFocus;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Declares / instantiaies the GUI, which will be used in the ParamView, to get the [x, y, z] coordinates menu.
 * This menu contains the 3 text boxes, the go button, and the button which get the actual stage position
 *
 */
public class StageCoordinatesPanel extends AbstractTranslatableView<JPanel> {

	/**
	 * Modèle pour les positions de la table
	 */
	private final Stage model;

	/**
	 * Label par défaut
	 */
	private final String defaultLabel;

	/**
	 * Nom du composant
	 */
	private final String name;

	/**
	 * Bindings builder pour créer les bindings adéquats
	 */
	private final BindingBuilder bindingBuilder;

	/**
	 * Liste des composants du panneau
	 */
	private final List<JComponent> componentsList = new ArrayList<JComponent>();

	/**
	 * Liste des bindings de textbox coordonnées à stage
	 */
	private Map<Property<Stage>, Binding<Stage, ?>> bindingsMap = new HashMap<Property<Stage>, Binding<Stage,?>>();

	/**
	 * Liste des listeners quand on clique sur le bouton Go, pour pouvoir réagir
	 * en conséquence.
	 */
	private List<ActionListener> goActionListeners = new ArrayList<ActionListener>();

	/**
	 * No argument is checked. The model is used for bindings, for reading positions and for the
	 * move commands.
	 */
	public StageCoordinatesPanel(Stage model, String defaultLabel, String name, BindingBuilder bindingBuilder) {
		this.model = model;
		this.defaultLabel = defaultLabel;
		this.name = name;
		this.bindingBuilder = bindingBuilder;
	}

	@Override
	protected JPanel internalCreateContainer() {
		// Partie gauche, avec les composantes pour la saisie des positions de table pour cette zone particulière
		final JPanel pointsPanel = new JPanel(new GridBagLayout());
		// Titre du panneau avec l'unité de la platine
		final String stageUnitLabel = '(' + StageUtils.getStageDisplayUnitName() + ')';
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		// The title has two lines: the given label, then the stage unit in parentheses.
		pointsPanel.add(new MultiLineLabel(
				JLabel.CENTER,
				MosaicConstants.PARAMS_LABELS_COLOR,
				name,
				new String[] {defaultLabel, stageUnitLabel}
				),
				constraints
				);
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		// Label et zone de saisie pour chaque position dans les directions de la platine (au plus trois),
		// selon les axes définis dans la configuration
		final SamxConfig.StageAxis[] stageAxis = SamxConfig.getConfig().getStageAxis();
		// One row is built per configured axis, up to three, starting at row 1. With three axes,
		// "Get position" lands on row 4 and "Go" on row 5.
		for (int i = 0; i < Math.min(3, stageAxis.length); i++) {
			constraints.insets = new Insets(5, 5, 5, 0);
			JLabel axisLabel = new JLabel(stageAxis[i].label());
			axisLabel.setName(stageAxis[i].label());
			axisLabel.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
			pointsPanel.add(axisLabel, constraints);
			constraints.insets = new Insets(5, 0, 5, 5);
			// Only fields and buttons go into componentsList. Axis labels and the title are not
			// affected by setEnabled.
			pointsPanel.add(createCoordinateField(stageAxis[i].property()), constraints);
			constraints.gridy++;
		}
		// Bouton pour récupérer la position actuelle de la platine
		final JButton getPositionButton = new JButton(createGetPositionAction());
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridwidth = 2;
		pointsPanel.add(getPositionButton, constraints);
		componentsList.add(getPositionButton);
		// Le bouton go qui lance le déplacement
		final JButton goButton = new JButton(createGoAction());
		goButton.setName("GoButton");
		constraints.gridy++;
		pointsPanel.add(goButton, constraints);
		// On ajoute un listener au gestionnaire des commandes sur le mouvement de platine.
		// Si l'une des commandes de mouvement est en cours, on désactive les composants du panneau
		AbstractCommandWatcher.getInstance().addPropertyListener(
				AbstractCommandWatcher.MOVE_COMMANDS,
				new PropertyListener<AbstractCommandWatcher>() {

					@Override
					public void propertyChanged(PropertyEvent<AbstractCommandWatcher> event) {
						// This runs on every change in move commands and overrides any earlier
						// setEnabled call. When moves stop, the whole panel is re-enabled, even if
						// ParamView disabled it on another panel's Go.
						setEnabled(!AbstractCommandWatcher.getInstance().isRunningMoveCommands());
					}
				}
		);
		// Ajout du bouton à la liste
	  componentsList.add(goButton);
		// Mise en place du fond du panel principal
		pointsPanel.setOpaque(false);
		return pointsPanel;
	}

	/**
	 * Création d'un TextField pour les coordonnées x,y,z, lié à la propriété donnée du modèle.
	 */
	private JTextField createCoordinateField(Property<Stage> property) {
		final JTextField field = new JTextField();
		// The map is keyed by property. A repeated axis property replaces the earlier binding, and
		// later validators attach only to the newer one.
		bindingsMap.put(property, bindingBuilder
				.linkTextField(model, property, field, false)
				.setConverter(StageConverter.getInstance())
				);
		field.addFocusListener(new SelectTextOnFocus(field));
		field.setHorizontalAlignment(JTextField.CENTER);
		field.setOpaque(true);
		componentsList.add(field);
		return field;
	}

	/**
	 * Ajout d'un validator sur une textbox donnée, définie par la property
	 * @param property
	 * @param validator
	 */
	public void addValidator(Property<Stage> property, Validator validator) {
		// A property with no field, such as an axis beyond those shown, is ignored without error.
		Binding<Stage, ?> binding = bindingsMap.get(property);
		if (binding != null) {
			binding.addValidator(validator);
		}
	}

	/**
	 * Ajout des validators "de stage à stage" pour s'assurer que les positions de stage soient cohérentes par rapport à une autre position.
	 */
	public void addAgainstStageValidators(Stage toValidateAgainst, boolean hasToBeUp) {
		// The required direction is flipped for X and Y when the config inverts that axis. Z is
		// never flipped and only gets a validator when three or more axes are configured.
		addValidator(Stage.X, new StageAgainstStageValidator(
				toValidateAgainst,
				Stage.X,
				MosaicConfig.getConfig().isXInvert() ? !hasToBeUp : hasToBeUp
				));
		addValidator(Stage.Y, new StageAgainstStageValidator(
				toValidateAgainst,
				Stage.Y,
				MosaicConfig.getConfig().isYInvert() ? !hasToBeUp : hasToBeUp
				));
		if (SamxConfig.getConfig().getStageAxis().length >= 3) {
			addValidator(Stage.Z, new StageAgainstStageValidator(
				toValidateAgainst,
				Stage.Z,
				hasToBeUp
				));
		}
	}

	/**
	 * Action permettant de récupérer la position de la table, pour le panneau.
	 * @return l'action créée
	 */
	private AbstractAction createGetPositionAction() {
		return new AbstractAction("Get position") {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Lecture des positions depuis le serveur
				model.getPositionsFromServer();
			}
		};
	}

	/**
	 * Action lançant le déplacement de la table vers les positions du panneau.
	 * @return l'action créée
	 */
	private AbstractAction createGoAction() {
		return new AbstractAction("Go") {
			@Override
			public void actionPerformed(ActionEvent event) {
				// On déclenche la commande des mouvements
				try {
					// Listeners run before the commands are applied, so ParamView locks the tabs
					// first. They have already run even if applying then fails.
					fireGoActionPerformed();
					AbstractCommandManager.getInstance().applyAllCommands(
						CommandHelper.createMoveStageCommands(model)
					);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Désactive / réactive tous les composants du panneau de définition des coordonnées.
	 */
	public void setEnabled(boolean enabled) {
		// Before createContainer has run the list is empty, so calling this does nothing.
		for (JComponent component : componentsList) {
			component.setEnabled(enabled);
		}
	}

	public void addGoActionListener(ActionListener listener) {
		goActionListeners.add(listener);
	}

	protected void fireGoActionPerformed() {
		for (ActionListener listener : goActionListeners) {
			// Listeners are called in registration order with a null event. A listener added twice
			// runs twice.
			listener.actionPerformed(null);
		}
	}
}
