/*
 * Supplies the texts of the unsaved-changes dialog. Each text is looked up under a key prefixed
 * with FileView's simple name, and a built-in English text is used when the resource is null.
 */
package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.ui.model.FileModel;

import fr.cantor.tools.ui.locale.LanguageHelper;

import java.io.StringWriter;

public class FileViewTranslationHelper {
	protected static String getConfirmDialogTitle() {
        // load translation key in properties file
		String title = LanguageHelper.getInstance().getResource(
				FileView.class.getSimpleName() + ".UnsavedConfirmationTitle");
		if (title != null) {
			return title;
		}

		return "File has been modified...";
	}

	protected static String getConfirmDialogText(FileModel fileModel) {		
		String firstPart = LanguageHelper.getInstance().getResource(
				FileView.class.getSimpleName() + ".SaveFileQuestion");
		if (firstPart == null) {
			firstPart = "Do you want to save";
		}

		String lastPart = LanguageHelper.getInstance().getResource(
				FileView.class.getSimpleName() + ".WarningLostChanges");
		if (lastPart == null) {
			lastPart = "If not, your changes will be lost";
		}

		StringWriter sw = new StringWriter();
		// With no file name and no resources, the result is 'Do you want to save your changes ? ',
		// then a newline, then 'If not, your changes will be lost'.
		sw.append(firstPart).append(' ')
			.append(fileModel.getFileName() != null ? fileModel.getFileName() : getUntitledFileName())
			.append(" ? \n");
		sw.append(lastPart);		

		return sw.toString();
	}

	/**
	 * This text stands in for the file name when the model has none.
	 */
	protected static String getUntitledFileName() {
		String title = LanguageHelper.getInstance().getResource(
				FileView.class.getSimpleName() + ".UntitledFile");
		if (title != null) {
			return title;
		}

		return "your changes";
	}
}
