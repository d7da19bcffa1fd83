/*
 * Keeps the window title in step with the open file and the interface language. Listeners on the
 * file name, the modified flag and language changes all rebuild the full title and pass it to
 * setWindowTitle. The constructor builds the title once at the end, so it is set before any event
 * arrives.
 */
package com.ixsano.mosaic.ui;

import com.ixsano.mosaic.ui.model.FileModel;

import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.locale.LanguageChangeListener;
import fr.cantor.tools.ui.locale.LanguageHelper;
import fr.cantor.tools.ui.util.frame.SamxWindowTitle;

import java.io.StringWriter;

public class MosaicWindowTitle extends SamxWindowTitle {
	
	// model
	private final FileModel fileModel;
	
	private static final String DEFAULT_TITLE = "Mosaic Stage ";
	
	public static final Property<MosaicWindowTitle> TITLE = Property.create(MosaicWindowTitle.class, "windowTitle");
	
	public MosaicWindowTitle(FileModel fileModel) {
		super();
		this.fileModel = fileModel;
		this.fileModel.addPropertyListener(FileModel.FILE_NAME, new PropertyListener<FileModel>() {
			@Override
			public void propertyChanged(PropertyEvent<FileModel> event) {
				constructAndSetWindowTitle();
			}
		});
		this.fileModel.addPropertyListener(FileModel.DATA_MODIFIED, new PropertyListener<FileModel>() {
			@Override
			public void propertyChanged(PropertyEvent<FileModel> event) {
				constructAndSetWindowTitle();
			}
		});
		LanguageHelper.getInstance().addLocalisationChangeListener(new LanguageChangeListener() {
			@Override
			public void onLanguageChanged() {
				constructAndSetWindowTitle();
			}
		});
		constructAndSetWindowTitle();
	}
	
	private void constructAndSetWindowTitle() {
		StringWriter windowTitleSw = new StringWriter();
		windowTitleSw.append("SAMx").append(" - ");
		// The format is "SAMx - Mosaic Stage (language) - name"; with a French locale and a
		// modified file grid.pos the title is "SAMx - Mosaic Stage (fr) - grid.pos*".
		windowTitleSw.append(DEFAULT_TITLE).append('(').append(LanguageHelper.getInstance().getLocale().getLanguage()).append(')').append(" - ");
		windowTitleSw.append(fileModel.getFileName()!=null ? fileModel.getFileName() : getUntitledTranslation());
		// An untitled document never gets the asterisk, even when its data is marked to be saved.
		if (fileModel.getFileName()!=null  && fileModel.isToBeSaved()) {
			windowTitleSw.append('*');
		}
		setWindowTitle(windowTitleSw.toString());
	}
	
	private String getUntitledTranslation() {
		// Falls back to the English word when the lookup returns null.
		String untitledTranslation = LanguageHelper.getInstance().getResource("MosaicWindowTitle.Untitled");
		if (untitledTranslation==null) {
			return "Untitled";
		}
		return untitledTranslation;
	}
	
}
