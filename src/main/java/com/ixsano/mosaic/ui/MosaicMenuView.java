/*
 * Builds the menu bar from two menus. The File menu wraps actions supplied by FileView plus the
 * frame's exit action. The Language menu has one entry for each Language value, and choosing one
 * passes its locale to LanguageHelper, which listeners such as the window title react to.
 */
package com.ixsano.mosaic.ui;

import com.ixsano.mosaic.locale.Language;
import com.ixsano.mosaic.ui.view.FileView;

import fr.cantor.tools.ui.components.AbstractTranslatableView;
import fr.cantor.tools.ui.locale.LanguageHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MosaicMenuView extends AbstractTranslatableView<JMenuBar> {

	private final FileView fileView;

	private final MosaicMainFrame applicationMainFrame;
	
	public MosaicMenuView(FileView fileView, MosaicMainFrame applicationMainFrame) {
		this.fileView = fileView;
		this.applicationMainFrame = applicationMainFrame;
	}
	
	@Override
	protected JMenuBar internalCreateContainer() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createFileMenu());
		menuBar.add(createLanguageMenu());
		return menuBar;
	}
	
	private JMenu createFileMenu() {
		JMenu fileMenu = new JMenu("File");
		// Component names give the menu and each File item a fixed identifier that does not depend
		// on their displayed text.
		fileMenu.setName("FileMenu");
		fileMenu.add(createMenuItem(fileView.createNewFileAction(), "NewFileMenuItem"));
		fileMenu.add(createMenuItem(fileView.createOpenFileAction(), "OpenFileMenuItem"));
		fileMenu.add(createMenuItem(fileView.createSaveFileAction(), "SaveFileMenuItem"));
		fileMenu.add(createMenuItem(fileView.createSaveFileAsAction(), "SaveAsFileMenuItem"));
		fileMenu.add(createMenuItem(applicationMainFrame.createExitAction("Exit"), "ExitFileMenuItem"));
		return fileMenu;
	}
	
	private JMenu createLanguageMenu() {
		JMenu languageMenu = new JMenu("Language");
		languageMenu.setName("LanguageMenu");
		
		// Each action captures its own final loop variable, so every item switches to the locale
		// of the language it was built for.
		for (final Language language : Language.values()) {
			languageMenu.add(new JMenuItem(new AbstractAction(language.getLabel()) {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					LanguageHelper.getInstance().changeLocalisation(language.getLocale());
				}
			}));
		}
		return languageMenu;
	}
	
	/**
	 * Wraps an action in a menu item and sets its component name.
	 */
	private JMenuItem createMenuItem(AbstractAction action, String name) {
		JMenuItem menuItem = new JMenuItem(action);
		menuItem.setName(name);
		return menuItem;
	}
	
}
