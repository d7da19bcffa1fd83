package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.config.MosaicConfig;
import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.mosaic.ui.model.ParamModel;
import com.ixsano.mosaic.ui.model.StageModels;
import com.ixsano.mosaic.ui.validators.StageFromAcqZoneLimitsValidator;
import com.ixsano.mosaic.ui.validators.StageFromCenterLimitsValidator;
import com.ixsano.mosaic.ui.validators.StageLimitsValidator;
import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StageConverter;
import com.ixsano.tools.model.StageUtils;
import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.ui.bindings.BindingBuilder;
import fr.cantor.tools.ui.bindings.BindingGroup;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.components.AbstractTranslatableView;
import fr.cantor.tools.ui.components.BorderTitleText;
import fr.cantor.tools.ui.components.SelectTextOnFocus;
import fr.cantor.tools.ui.validation.ValidationGroup;
import fr.cantor.tools.ui.validation.ValidationLayer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Construit et gère la vue, les composants IHM et les différents évènements pour paramétrer la zone
 * à acquérir
 */
public class ParamView extends AbstractTranslatableView<Container> {

	private final StageModels stageModels;
	private final MosaicModel mosaicModel;
	private final ParamModel paramModel;
	private final BindingGroup bindingGroup;
	private final BindingBuilder bindingBuilder;
	private final BindingGroup centerTabBindingGroup = new BindingGroup();
	private final BindingGroup pointsTabBindingGroup = new BindingGroup();

	private final JTabbedPane tabPanel = new JTabbedPane();

	/**
	 * Crée la vue des paramètres d'acquisition.
	 * @param mosaicModel modèle de la mosaïque (obligatoire)
	 * @param paramModel modèle des paramètres
	 * @param bindingGroup groupe de bindings général (obligatoire)
	 * @throws InstantiationException si le modèle ou le groupe de bindings est absent
	 */
	public ParamView(MosaicModel mosaicModel, ParamModel paramModel, BindingGroup bindingGroup) throws InstantiationException {
		// Vérification que les deux paramètres sont bien fournis, vu qu'ils sont
		// requis dans toutes les implémentations
		if (mosaicModel == null || bindingGroup == null) {
			// Only these two are checked because both are dereferenced right away below.
			// paramModel is stored as given.
			throw new InstantiationException("Both arguments are mandatory when creating the ParamView");
		}
		this.mosaicModel = mosaicModel;
		this.stageModels = mosaicModel.getStageModels();
		this.paramModel = paramModel;
		this.bindingGroup = bindingGroup;
		// Bindings made with this builder (magnification field, tile size combos, overlap panel)
		// belong to the general group. Each tab uses its own group's builder instead.
		this.bindingBuilder = bindingGroup.builder();
	}

	@Override
	protected Container internalCreateContainer() {
		// On déclare le panneau principal
		JPanel paramPanel = new JPanel();

		// Titre du panel principal
		final TitledBorder border = BorderFactory.createTitledBorder("Acquisition parameters");
		final BorderTitleText btt = new BorderTitleText(border);
		btt.setName("SizeBorderTitle");
		paramPanel.add(btt);
		paramPanel.setBorder(border);
		paramPanel.setLayout(new GridBagLayout());
		// Onglets de choix
		// 1er onglet => Choix de la zone en sélectionnant deux points
		tabPanel.addTab(null, createTwoPointsTab());
		final JLabel tabTitleOne = new JLabel("Select two points");
		tabTitleOne.setName("TabSelectTwoPoints");
		tabPanel.setTabComponentAt(0, tabTitleOne);
		// 2ème onglet => Choix de la zone en sélectionnant un centre et une taille d'acquisition
		tabPanel.addTab(null, createCenterTab());
		final JLabel tabTitleTwo = new JLabel("Center");
		tabTitleTwo.setName("TabSelectCenter");
		tabPanel.setTabComponentAt(1, tabTitleTwo);
		// This is registered after both tabs are added. The automatic selection of tab 0 on the
		// first addTab therefore never reaches paramModel.
		tabPanel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent evt) {
				final JTabbedPane pane = (JTabbedPane)evt.getSource();
				// Any index other than 0, including -1 when nothing is selected, maps to CENTER.
				if (pane.getSelectedIndex() == 0) {
					paramModel.setSelectedTab(ParamModel.TabsType.TWO_POINTS);
				} else {
					paramModel.setSelectedTab(ParamModel.TabsType.CENTER);
				}
			}
		});
		// One constraints object is reused for every row. Each add inherits whatever the previous
		// rows left set, so fill NONE applies to the tile row and HORIZONTAL from row 2 on.
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(10, 10, 5, 10);
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// This spans the three columns used below: a label plus two combos, or a label, field and
		// button.
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		paramPanel.add(tabPanel, constraints);
		// Taille de tuiles
		final JLabel tileSizeTitle = new JLabel("Tiles size (px)");
		tileSizeTitle.setName("TileSizeTitle");
		tileSizeTitle.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
		constraints.insets = new Insets(5, 10, 5, 10);
		constraints.gridwidth = 1;
		constraints.gridy = 1;
		constraints.gridx = 0;
		paramPanel.add(tileSizeTitle, constraints);
		// Les ComboBox pour x et y
		constraints.gridx = 1;
		paramPanel.add(createTileSizeComboBox(MosaicModel.TILE_SIZE_X), constraints);
		constraints.gridx = 2;
		paramPanel.add(createTileSizeComboBox(MosaicModel.TILE_SIZE_Y), constraints);
		// Le label de magnification et la zone de texte pour le choix
		final JLabel magnificationTitle = new JLabel("Mag");
		magnificationTitle.setName("MagnificationTitle");
		magnificationTitle.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
		// Le champ de magnification et le bouton
		final JTextField mag = new JTextField();
		mag.setHorizontalAlignment(JTextField.CENTER);
		mag.addFocusListener(new SelectTextOnFocus(mag));
		// Bound through the general builder, so a bad magnification value shows on the main error
		// indicator.
		bindingBuilder.linkTextField(mosaicModel, MosaicModel.MAGNIFICATION, mag, false);
		final JButton readMagButton = new JButton(createReadMagAction());
		readMagButton.setName("ReadMagButton");
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 2;
		constraints.gridx = 0;
		paramPanel.add(magnificationTitle, constraints);
		constraints.gridx = 1;
		paramPanel.add(mag, constraints);
		constraints.gridx = 2;
		paramPanel.add(readMagButton, constraints);
		// Only the last row gets horizontal weight, so extra width goes to the overlap panel.
		constraints.weightx = 1;
		constraints.insets = new Insets(0, 10, 5, 10);
		constraints.gridy = 3;
		constraints.gridx = 0;
		constraints.gridwidth = 3;
		paramPanel.add(new OverlapAndTilesCountPanel(mosaicModel, bindingBuilder), constraints);
		// Mise en place du fond du panel principal
		paramPanel.setOpaque(false);
		// On déclenche les binders qui ont été définis pour s'assurer que tout est bien affiché
		bindingGroup.bindAll();
		// On ajoute également le binding group du composant au binding group général qui regroupe tous
		// les bindings pour n'avoir qu'un seul indicateur d'erreurs
		bindingGroup.addBindingGroup(pointsTabBindingGroup);
		// Both tab groups were already bound when their tabs were built above. Attaching them
		// merges their errors into the general group's single error indicator.
		bindingGroup.addBindingGroup(centerTabBindingGroup);
		// On ajoute une couche de validation sur le panel global
		return new ValidationLayer(paramPanel, bindingGroup, new ValidationGroup[0]);
	}

  /**
	 * ComboBox pour le choix de la taille en x et en y
	 * @param boundProperty propriété du modèle liée à la ComboBox
	 * @return la ComboBox créée
	 */
	private JComboBox createTileSizeComboBox(Property<MosaicModel> boundProperty) {
		// X and Y combos offer the same list of allowed sizes from the model.
		final JComboBox comboBox = new JComboBox(mosaicModel.getTileSizesAllowedValues());
		bindingBuilder.linkComboBox(mosaicModel, boundProperty, comboBox, false);
		return comboBox;
	}

	private AbstractAction createReadMagAction() {
		final AbstractAction readMagAction = new AbstractAction("Read mag") {
			@Override
			public void actionPerformed(ActionEvent e) {
				mosaicModel.setMag(MosaicConfig.getConfig().readMag());
			}
		};
		// The enabled state is read from the config once, at creation. Nothing in this class
		// changes it afterwards.
		readMagAction.setEnabled(MosaicConfig.getConfig().isMagDirectlyReadable());
		return readMagAction;
	}

	/**
	 * Création de l'onglet relatif à la choix de la zone à acquérir par les deux points.
	 * @return Panneau de l'onglet
	 */
	private JPanel createTwoPointsTab() {
		// This local builder shadows the field. Bindings made here go into pointsTabBindingGroup,
		// not the general group.
		final BindingBuilder bindingBuilder = pointsTabBindingGroup.builder();
		// Panel de l'onglet
		final JPanel twoPointsTab = new JPanel(new BorderLayout());
		// Construction du Panel pour le point 1
		final StageCoordinatesPanel beginPositions = new StageCoordinatesPanel(stageModels.getLeftPointStage(), "First point", "FirstPoint", bindingBuilder);
		// Construction du Panel pour le deuxième point
		final StageCoordinatesPanel endPositions = new StageCoordinatesPanel(stageModels.getRightPointStage(), "Last point", "LastPoint", bindingBuilder);
		// Ajout au panel principal
		twoPointsTab.add(beginPositions.createContainer(), BorderLayout.WEST);
		twoPointsTab.add(endPositions.createContainer(), BorderLayout.EAST);
		// On ajoute les validators sur les différents champs de texte.
		final SamxConfig.StageAxis[] stageAxis = SamxConfig.getConfig().getStageAxis();
		// At most three axes are validated, matching the at most three fields
		// StageCoordinatesPanel builds.
		for (int i = 0; i < Math.min(3, stageAxis.length); i++) {
			beginPositions.addValidator(stageAxis[i].property(), new StageLimitsValidator(stageAxis[i], stageModels.getLeftPointStage()));
			endPositions.addValidator(stageAxis[i].property(), new StageLimitsValidator(stageAxis[i], stageModels.getRightPointStage()));
		}
		// The first point is validated with hasToBeUp false and the last with true, each against
		// the other point. This orders the two corners per axis, with X and Y flipped by the
		// invert flags.
		beginPositions.addAgainstStageValidators(stageModels.getRightPointStage(), false);
		endPositions.addAgainstStageValidators(stageModels.getLeftPointStage(), true);

		// Masquage du background du panel
		twoPointsTab.setOpaque(false);

		pointsTabBindingGroup.bindAll();
		// While the two-points tab has binding errors, the center tab is disabled, so the user
		// cannot leave invalid input by switching tabs. This listener is added after bindAll, so
		// it reacts only to later changes.
		pointsTabBindingGroup.addPropertyListener(BindingGroup.ON_ERROR_BINDINGS, new PropertyListener<BindingGroup>() {

			@Override
			public void propertyChanged(PropertyEvent<BindingGroup> event) {
				tabPanel.setEnabledAt(1, pointsTabBindingGroup.getOnErrorBindings().isEmpty());
			}
		});
		// On désactive les tabs dès que l'utilisateur clique sur GO. Pour cette zone,
		// on désactive l'autre panneau de coordonnées et l'onglet "centre"
		beginPositions.addGoActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Go on one point locks the other point and the center tab until the running
				// command list empties.
				endPositions.setEnabled(false);
				tabPanel.setEnabledAt(1, false);
			}
		});
		endPositions.addGoActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				beginPositions.setEnabled(false);
				tabPanel.setEnabledAt(1, false);
			}
		});
		// On déclenche les listeners pour réactiver les onglets dès que la liste d'actions est vide.
		AbstractCommandWatcher.getInstance().addPropertyListener(AbstractCommandWatcher.RUNNING_COMMANDS_LIST, new PropertyListener<AbstractCommandWatcher>() {

			@Override
			public void propertyChanged(PropertyEvent<AbstractCommandWatcher> event) {
				// Once no command runs, everything is re-enabled, including tab 0, which a Go in
				// the center tab disables, but a tab stays disabled while the other tab has binding
				// errors. The center tab's own watcher also re-enables tab 0.
				if (AbstractCommandWatcher.getInstance().getRunningCommandsList().isEmpty()) {
					endPositions.setEnabled(true);
					tabPanel.setEnabledAt(1, pointsTabBindingGroup.getOnErrorBindings().isEmpty());
					beginPositions.setEnabled(true);
					tabPanel.setEnabledAt(0, centerTabBindingGroup.getOnErrorBindings().isEmpty());
				}
			}
		});
		return twoPointsTab;
	}

	/**
	 * Création de l'onglet relatif à la choix de la zone à acquérir par le centre et les tailles en x et en y
	 * @return Panneau de l'onglet
	 */
	private JPanel createCenterTab() {
		// This local builder also shadows the field. The size fields and the center coordinates
		// below bind into centerTabBindingGroup.
		final BindingBuilder bindingBuilder = centerTabBindingGroup.builder();
		// Panel global de l'onglet 2
		final JPanel centerPanel = new JPanel(new BorderLayout());
		// Partie droite, afficha des tailles de l'acquisition
		final GridBagLayout rightLayout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		final JPanel rightPanel = new JPanel(rightLayout);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 5, 5);
		// The title spans the six columns of the row below: width (2), "x" (1), height (2), unit
		// (1).
		constraints.gridwidth = 6;
		constraints.weightx = 1;
		final JLabel acquisitionSizeLabel = new JLabel("Acquisition size");
		acquisitionSizeLabel.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
		acquisitionSizeLabel.setName("AcquisitionSize");
		rightPanel.add(acquisitionSizeLabel, constraints);
		constraints.gridwidth = 2;
		constraints.gridy = 1;
		final JTextField acquisitionWidthField = new JTextField();
		acquisitionWidthField.addFocusListener(new SelectTextOnFocus(acquisitionWidthField));
		acquisitionWidthField.setHorizontalAlignment(JTextField.CENTER);
		// Width is entered in stage units. Its validator checks that the zone around the center
		// point stays within the X axis limits.
		bindingBuilder.linkTextField(
				paramModel,
				ParamModel.ACQUISITION_WIDTH,
				acquisitionWidthField,
				false
				).setConverter(StageConverter.getInstance()
				).addValidator(new StageFromAcqZoneLimitsValidator(stageModels.getCenterPointStage(), Stage.X, SamxConfig.StageAxis.x));
		rightPanel.add(acquisitionWidthField, constraints);
		constraints.gridwidth = 1;
		constraints.insets = new Insets(5, 0, 5, 5);
		constraints.weightx = 0;
		final JLabel xLabel = new JLabel("x");
		xLabel.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
		rightPanel.add(xLabel, constraints);
		final JTextField acquisitionHeightField = new JTextField();
		acquisitionHeightField.addFocusListener(new SelectTextOnFocus(acquisitionHeightField));
		acquisitionHeightField.setHorizontalAlignment(JTextField.CENTER);
		bindingBuilder.linkTextField(
				paramModel,
				ParamModel.ACQUISITION_HEIGHT,
				acquisitionHeightField,
				false
				).setConverter(StageConverter.getInstance()
				).addValidator(new StageFromAcqZoneLimitsValidator(stageModels.getCenterPointStage(),Stage.Y, SamxConfig.StageAxis.y));
		constraints.gridwidth = 2;
    constraints.weightx = 1;
		rightPanel.add(acquisitionHeightField, constraints);
		final JLabel unitLabel = new JLabel(StageUtils.getStageDisplayUnitName());
		unitLabel.setForeground(MosaicConstants.PARAMS_LABELS_COLOR);
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		rightPanel.add(unitLabel, constraints);
		rightPanel.setOpaque(false);
		// Partie gauche, avec les composantes pour la saisie des positions de stage du
		// centre de la zone
		final StageCoordinatesPanel leftPanel = new StageCoordinatesPanel(stageModels.getCenterPointStage(), "Center", "CenterPoint", bindingBuilder);
		final JPanel panel = leftPanel.createContainer();
		// Ajout des validators spécifiques à la zone liée au centre. Ajout
		// d'un validateur qui s'assure que les tailles en x et y ne font pas sortir
		// de la platine
		leftPanel.addValidator(Stage.X, new StageFromCenterLimitsValidator(paramModel, SamxConfig.StageAxis.x, ParamModel.ACQUISITION_WIDTH));
		leftPanel.addValidator(Stage.Y, new StageFromCenterLimitsValidator(paramModel, SamxConfig.StageAxis.y, ParamModel.ACQUISITION_HEIGHT));
		// On ajoute la partie gauche traitant de la définition du centre de la zone et de l'autre partie.
		centerPanel.add(panel, BorderLayout.LINE_START);
		centerPanel.add(rightPanel, BorderLayout.CENTER);
		centerTabBindingGroup.bindAll();
		// Errors in the center tab disable the two-points tab, which mirrors the listener on that
		// tab.
		centerTabBindingGroup.addPropertyListener(BindingGroup.ON_ERROR_BINDINGS, new PropertyListener<BindingGroup>() {

			@Override
			public void propertyChanged(PropertyEvent<BindingGroup> event) {
				tabPanel.setEnabledAt(0, centerTabBindingGroup.getOnErrorBindings().isEmpty());
			}
		});
		// On désactive les tabs dès que l'utilisateur clique sur GO. Dans le cas des acquisitions
		// par le centre, on ne désactive que l'onglet "sélection par 2 points"
		leftPanel.addGoActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tabPanel.setEnabledAt(0, false);
			}
		});
		// On déclenche les listeners pour réactiver les onglets dès que la liste d'actions est vide.
		AbstractCommandWatcher.getInstance().addPropertyListener(AbstractCommandWatcher.RUNNING_COMMANDS_LIST, new PropertyListener<AbstractCommandWatcher>() {

			@Override
			public void propertyChanged(PropertyEvent<AbstractCommandWatcher> event) {
			  // Only tab 0 is re-enabled here, since that is the only tab this Go disables, and only
			  // when this tab has no binding errors.
			  if (AbstractCommandWatcher.getInstance().getRunningCommandsList().isEmpty()) {
					tabPanel.setEnabledAt(0, centerTabBindingGroup.getOnErrorBindings().isEmpty());
			  }
			}
		});
		// Masquage du background du panel
		centerPanel.setOpaque(false);
		return centerPanel;
	}

}
