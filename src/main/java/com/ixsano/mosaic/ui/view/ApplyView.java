/*
 * Builds the panel that holds the Apply and Suggest buttons and a wait cursor. Both buttons are
 * enabled only while the binding group reports no binding in error. This is checked once at
 * creation and again on each change to the error list. Apply saves through the file model, Suggest
 * forces both mosaic overlaps to a configured value, and the cursor animates while a file
 * operation runs.
 */
package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.config.MosaicProperties;
import com.ixsano.mosaic.ui.model.FileModel;
import com.ixsano.mosaic.ui.model.MosaicModel;

import fr.cantor.tools.ui.bindings.BindingGroup;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.components.AbstractTranslatableView;
import fr.cantor.tools.ui.components.WaitCursor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ApplyView extends AbstractTranslatableView<JPanel> {

	private final BindingGroup bindingGroup;
	private final FileModel fileModel;
	private final MosaicModel mosaicModel;

	public ApplyView(BindingGroup bindingGroup, MosaicModel mosaicModel, FileModel fileModel) throws InstantiationException {
		// Every collaborator is required, so any null argument stops construction with a checked
		// exception.
		if (bindingGroup == null || fileModel == null || mosaicModel == null) {
			throw new InstantiationException("all arguments are mandatory when creating the ApplyView");
		}
		
		this.bindingGroup = bindingGroup;
		this.fileModel = fileModel;
		this.mosaicModel = mosaicModel;
	}

	@Override
	protected JPanel internalCreateContainer() {

		final AbstractAction applyAction = createApplyAction();

		final AbstractAction suggestAction = createSuggestAction();

		// The actions are created before this listener so that it can toggle them, and both always
		// receive the same enabled state.
		bindingGroup.addPropertyListener(BindingGroup.ON_ERROR_BINDINGS, new PropertyListener<BindingGroup>() {
			public void propertyChanged(fr.cantor.tools.ui.bindings.PropertyEvent<BindingGroup> event) {
				applyAction.setEnabled(bindingGroup.getOnErrorBindings().isEmpty());
				suggestAction.setEnabled(bindingGroup.getOnErrorBindings().isEmpty());
			}
		});

		// The panel is set up in an instance initializer of an anonymous subclass.
		return new JPanel() {
			{
				setOpaque(false);

				JButton applyButton = new JButton(applyAction);
				applyButton.setName("ApplyButton");
				add(applyButton);

				// add a wait cursor to ApplyPanel
				final WaitCursor waitCursor = new WaitCursor();
				waitCursor.setMinimumSize(new Dimension(20, 20));
				add(waitCursor);

				// On each change the listener reads the running flag from the model, not from the
				// event, and starts or stops the animation to match.
				fileModel.addPropertyListener(FileModel.OPERATION_RUNNING, new PropertyListener<FileModel>() {
					public void propertyChanged(PropertyEvent<FileModel> event) {
						if (fileModel.isOperationRunning()) {
							waitCursor.startAnimation();
						}
						else {
							waitCursor.stopAnimation();
						}
					}
				});

				JButton suggestButton = new JButton(suggestAction);
				suggestButton.setName("SuggestButton");
				add(suggestButton);

				// set initial state
				applyAction.setEnabled(bindingGroup.getOnErrorBindings().isEmpty());
				// Without this step the buttons would keep the default enabled state of an action
				// until the first change to the error list.
				suggestAction.setEnabled(bindingGroup.getOnErrorBindings().isEmpty());
			}
		};
	}

	private AbstractAction createApplyAction() {

		return new AbstractAction("Apply") {
			@Override
			public void actionPerformed(ActionEvent e) {
				fileModel.save();
			}
		};
	}

	private AbstractAction createSuggestAction() {
		return new AbstractAction("Suggest") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The same suggested value is applied to both axes.
				mosaicModel.forceOverlapX(MosaicProperties.getSuggestOverlap());
				mosaicModel.forceOverlapY(MosaicProperties.getSuggestOverlap());
			}
		};
	}

}
