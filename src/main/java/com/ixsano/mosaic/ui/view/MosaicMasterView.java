/*
 * Builds the main window's content from one shared set of models. The constructor creates the
 * mosaic model, the parameter model drawn from its stage models, the command wiring and the file
 * model, and each create method then wraps those models in views. createContainer lays out the
 * parameter, acquisition info, acquisition and apply views in a grid, while the menu bar and
 * window title get the file view and file model. A position file named in the init values is read
 * once the frame opens.
 */
package com.ixsano.mosaic.ui.view;

import com.ixsano.mosaic.ui.MosaicInitValues;
import com.ixsano.mosaic.ui.MosaicMainFrame;
import com.ixsano.mosaic.ui.MosaicMenuView;
import com.ixsano.mosaic.ui.MosaicWindowTitle;
import com.ixsano.mosaic.ui.model.AcquisitionInfoModel;
import com.ixsano.mosaic.ui.model.Commands;
import com.ixsano.mosaic.ui.model.FileModel;
import com.ixsano.mosaic.ui.model.MosaicModel;
import com.ixsano.mosaic.ui.model.ParamModel;

import fr.cantor.tools.ui.bindings.BindingGroup;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MosaicMasterView {
	
	/**
	 * Shared by Commands, ParamView and ApplyView so that all three work on one set of bindings.
	 */
	private final BindingGroup bindingGroup = new BindingGroup();
	private final MosaicModel globalModel;
	private final ParamModel paramModel;
	private final FileView fileView;
	private final FileModel fileModel;
	private final MosaicMainFrame parent;
	
	private static final Log logger = LogFactory.getLog(MosaicMasterView.class);
	
	/**
	 * Order matters here: the parameter model needs the mosaic model's stage models, and the file
	 * model needs both models, so they are built in this sequence.
	 */
	public MosaicMasterView(MosaicMainFrame parent, final MosaicInitValues initValues) {
		this.globalModel = new MosaicModel(initValues);
		this.paramModel = new ParamModel(globalModel.getStageModels());
		new Commands(globalModel, paramModel ,bindingGroup);
		this.fileModel = new FileModel(globalModel, paramModel);
		this.fileView = new FileView(fileModel);
		
		this.parent = parent;
		// Reading waits until the frame opens, so the file loads into views that already exist;
		// with null init values or no position file path, nothing is read.
		parent.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
         	   if (initValues != null && initValues.getPosFilePath() != null) {
         		   fileModel.read(initValues.getPosFilePath());
         	   }
            }
        });
	}
	
	public Container createContainer() {
		JPanel masterView = new JPanel(new GridBagLayout());
		
		// One constraints object is reused for every add, so each setting carries over until it is
		// changed; gridwidth stays 1 until the apply row sets it to 2.
		GridBagConstraints masterViewConstraint = new GridBagConstraints();
		masterViewConstraint.anchor = GridBagConstraints.CENTER;
		masterViewConstraint.fill = GridBagConstraints.HORIZONTAL;
		masterViewConstraint.insets = new Insets(5, 10, 5, 10);
		
		try {
			masterViewConstraint.gridx = 0;
			masterViewConstraint.gridy = 0;
			masterViewConstraint.gridheight = 1;
			masterViewConstraint.gridwidth = 1;
			masterViewConstraint.weightx = 0d;
			masterViewConstraint.weighty = 1d;
			masterView.add(new ParamView(globalModel, paramModel, bindingGroup).createContainer(), masterViewConstraint);
			
			masterViewConstraint.gridy = 1;
			masterViewConstraint.weighty = 0d;
			masterView.add(new AcquisitionInfoView(new AcquisitionInfoModel(globalModel)).createContainer(), masterViewConstraint);
			
			// The acquisition view fills column 1 across rows 0 and 1 and takes all extra width,
			// while column 0 keeps its preferred width.
			masterViewConstraint.fill = GridBagConstraints.BOTH;
			masterViewConstraint.gridx = 1;
			masterViewConstraint.gridy = 0;
			masterViewConstraint.gridheight = 2;
			masterViewConstraint.weightx = 1d;
			masterViewConstraint.weighty = 1d;
			masterView.add(new AcquisitionView(globalModel), masterViewConstraint);
			
			masterViewConstraint.fill = GridBagConstraints.HORIZONTAL;
			masterViewConstraint.gridx = 0;
			masterViewConstraint.gridy = 2;
			masterViewConstraint.gridheight = 1;
			masterViewConstraint.gridwidth = 2;
			masterViewConstraint.weightx = 1d;
			masterViewConstraint.weighty = 0d;
			masterView.add(new ApplyView(bindingGroup, globalModel, fileModel).createContainer(), masterViewConstraint);
		} catch (InstantiationException e) {
			logger.error("An error occured during MosaicMasterView's instantiation (or one of it subviews): ", e);
			e.printStackTrace();
		}
		
		masterView.setOpaque(true);
		
		return masterView;
	}
	
	public JMenuBar createMenuBar() {		
		return new MosaicMenuView(fileView,this.parent).createContainer();
	}
	
	public MosaicWindowTitle createWindowTitle(){
		return new MosaicWindowTitle(this.fileModel);
	}

}
