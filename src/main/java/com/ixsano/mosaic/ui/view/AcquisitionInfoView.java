/*
 * Builds a titled panel that shows two read-only size values from the acquisition model, each with
 * its title and unit, plus an error line below them. The labels are linked to model properties
 * through one binding group. Those links take effect only when bindAll runs, after every component
 * is in place. The model is kept from construction until the container is created.
 */
package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.config.MosaicConstants;
import com.ixsano.mosaic.ui.model.AcquisitionInfoModel;
import com.ixsano.tools.model.StageUtils;

import fr.cantor.tools.ui.bindings.BindingBuilder;
import fr.cantor.tools.ui.bindings.BindingGroup;
import fr.cantor.tools.ui.components.AbstractTranslatableView;
import fr.cantor.tools.ui.components.BorderTitleText;
import fr.cantor.tools.ui.components.VolatileLabel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AcquisitionInfoView extends AbstractTranslatableView<Container> {

	/**
	 * The value labels are created with the view and filled by the bindings, not by this class.
	 */
	private final JLabel acquisitionSizeLabel = new JLabel();
	private final JLabel acquisitionFullSizeLabel = new JLabel();
	private final AcquisitionInfoModel model;

	public AcquisitionInfoView(AcquisitionInfoModel model) {
		this.model = model;
	}

	@Override
	protected Container internalCreateContainer() {

		BindingGroup bindingGroup = new BindingGroup();
		BindingBuilder bindingBuilder = bindingGroup.builder();

		JPanel container = new JPanel(new GridBagLayout());

		JLabel acquisitionSizeTitle = new JLabel("Acquisition total size");
		acquisitionSizeTitle.setName("AcquisitionSizeTitle");
		JLabel acquisitionFullSizeTitle = new JLabel("Acquisition full size");
		acquisitionFullSizeTitle.setName("AcquisitionFullSizeTitle");

		// One constraints object is reused for every cell, so each add inherits the values set
		// before it. The WEST anchor holds for all cells.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		container.add(acquisitionSizeTitle, constraints);
		
		constraints.gridx = 1;
		container.add(new JLabel(" (" + StageUtils.getStageDisplayUnitName() +"): "), constraints);
		
		constraints.gridx = 2;
		// Only the value column takes extra width, so the title and unit columns stay at their
		// preferred size.
		constraints.weightx = 1;
		container.add(acquisitionSizeLabel, constraints);

		bindingBuilder.linkLabel(model, AcquisitionInfoModel.ACQUISITION_SIZE, acquisitionSizeLabel);

		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		container.add(acquisitionFullSizeTitle, constraints);
		
		constraints.gridx = 1;
		container.add(new JLabel(" (" + StageUtils.getStageDisplayUnitName() +"): "), constraints);
		
		constraints.gridwidth = 1;
		constraints.gridx = 2;
		constraints.weightx = 1;
		container.add(acquisitionFullSizeLabel, constraints);

		bindingBuilder.linkLabel(model, AcquisitionInfoModel.ACQUISITION_FULL_SIZE, acquisitionFullSizeLabel);
		
		constraints.gridy = 2;
		constraints.gridx = 0;
		// The error label spans all three columns on its own row.
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		VolatileLabel errorLabel = new VolatileLabel(this);
		errorLabel.setForeground(MosaicConstants.PARAMS_ERRORS_LABELS_COLOR);
		container.add(errorLabel, constraints);

		// The error label is bound to the model's error message property.
		bindingBuilder.linkErrorLabel(model, AcquisitionInfoModel.ERROR_MESSAGE, errorLabel);

		// add a surrounding border with title
		container.setOpaque(false);

		// The title text is wrapped in a named BorderTitleText that is added to the panel, while
		// the same border is set on the panel itself.
		TitledBorder border = BorderFactory.createTitledBorder("Info");
		BorderTitleText btt = new BorderTitleText(border);
		btt.setName("SizeBorderTitle");
		container.add(btt);
		container.setBorder(border);

		// bind all this components
		bindingGroup.bindAll();

		return container;
	}
}
