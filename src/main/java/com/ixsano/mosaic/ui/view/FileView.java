/*
 * Connects the file actions (open, new, save and save as) to the file model, and shows the model's
 * errors in a floating message. Open and new first ask whether to save pending changes. The
 * actions returned by the create methods are the only way to reach the private operations.
 */
package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.ui.model.FileModel;
import com.ixsano.tools.ui.util.ErrorManager;

import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.floating.FloatingWindowMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class FileView {
	
	private final FileModel fileModel;
	
	public FileView(FileModel fileModel) {
		this.fileModel = fileModel;

		// Only a non-null error is shown, so clearing the error raises no message.
		fileModel.addPropertyListener(FileModel.ERROR, new PropertyListener<FileModel>() {
			@Override
			public void propertyChanged(PropertyEvent<FileModel> event) {
				if (fileModel.getError() != null) {
					ErrorManager.displayError(new FloatingWindowMessage(fileModel.getError()));
				}				
			}
		});
	}
	
	private void open() {
		if (userConfirmsFileOperation()) {
			fileModel.read();
		}
	}
	
	private void newFile() {
		if (userConfirmsFileOperation()) {
			fileModel.newFile();
		}
	}

	private void save() {
		fileModel.save();
	}
	
	private void saveAs() {
		fileModel.saveAs();
	}
	
	/**
	 * Without unsaved changes this returns true at once. Otherwise Cancel returns false, Yes saves
	 * before continuing, and No continues without saving.
	 */
	private boolean userConfirmsFileOperation() {
		if (fileModel.isToBeSaved()) {
			int dialogReturnValue = showFileToFileConfirmationDialog();

			if (dialogReturnValue == JOptionPane.CANCEL_OPTION) {
				return false;
			}
			else if (dialogReturnValue == JOptionPane.YES_OPTION) {
				fileModel.save();
			}
		}

		return true;
	}
	
	private int showFileToFileConfirmationDialog() {
		// The title and text come from the translation helper. A null parent centres the dialog on
		// the screen.
		return JOptionPane.showConfirmDialog(null, FileViewTranslationHelper.getConfirmDialogText(fileModel),
				FileViewTranslationHelper.getConfirmDialogTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
	
	public AbstractAction createOpenFileAction() {
		return new AbstractAction("Open") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				open();
			}
		};
	}

	public AbstractAction createNewFileAction() {
		return new AbstractAction("New") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				newFile();
			}
		};
	}
	
	public AbstractAction createSaveFileAction() {
		final AbstractAction saveAction = new AbstractAction("Save") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		};
		
		// Each call adds another listener. The action's enabled state follows isToBeSaved whenever
		// the data-modified property changes.
		fileModel.addPropertyListener(FileModel.DATA_MODIFIED, new PropertyListener<FileModel>() {			
			@Override
			public void propertyChanged(PropertyEvent<FileModel> event) {
				saveAction.setEnabled(fileModel.isToBeSaved());
			}
		});
		
		return saveAction;
	}
	
	public AbstractAction createSaveFileAsAction() {
		return new AbstractAction("Save as...") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				saveAs();
			}
		};
	}
}
