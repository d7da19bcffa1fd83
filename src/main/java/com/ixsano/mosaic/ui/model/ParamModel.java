/*
 * Keeps the centre point and the two corner points of the acquisition zone consistent with each
 * other and with the zone's width and height. In the two-points tab, moving a corner recomputes
 * the centre, width and height. In the centre tab, moving the centre, or setting a new width or
 * height, recomputes both corners around the centre. Axis inversion from the configuration flips
 * the sign of width and height in both directions.
 */
package com.ixsano.mosaic.ui.model;

import com.ixsano.mosaic.config.MosaicConfig;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

public class ParamModel  extends AbstractBean {

   public static enum TabsType {
      TWO_POINTS,CENTER
   };

   private final StageModels stageModels;
   /**
    * Default zone of 60 by 50, replaced on every computeCenter.
    */
   private StagePosition acquisitionWidth = new StagePosition(60);
   private StagePosition acquisitionHeight = new StagePosition(50);
   private TabsType selectedTab = TabsType.TWO_POINTS;
   /** True while the edges are written from the centre or the centre from the edges. */
   private boolean computing = false;

   public final static Property<ParamModel> ACQUISITION_WIDTH = Property.create(ParamModel.class, "acquisitionWidth");
   public final static Property<ParamModel> ACQUISITION_HEIGHT = Property.create(ParamModel.class, "acquisitionHeight");

   public ParamModel(StageModels stageModels) {
      this.stageModels = stageModels;
      // Edges drive the centre only in the TWO_POINTS tab, and the centre drives the edges only in
      // the CENTER tab. While one side is written from the other, whatever the tab, nothing is
      // written back.
      PropertyListener<Stage> computeCenterPropertyListener = new PropertyListener<Stage>() {
         public void propertyChanged(PropertyEvent<Stage> event) {
            if (selectedTab == TabsType.TWO_POINTS && !computing) {
               computeCenter();
            }
         }
      };
      PropertyListener<Stage> computeTwoPointsPropertyListener = new PropertyListener<Stage>() {
         public void propertyChanged(PropertyEvent<Stage> event) {
            if (selectedTab == TabsType.CENTER && !computing) {
               computeStagePositions();
            }
         }
      };
      stageModels.getLeftPointStage().addPropertyListener(Stage.class, computeCenterPropertyListener);
      stageModels.getRightPointStage().addPropertyListener(Stage.class, computeCenterPropertyListener);
      stageModels.getCenterPointStage().addPropertyListener(Stage.class, computeTwoPointsPropertyListener);
   }

   public void setSelectedTab(TabsType tabType) {
      selectedTab = tabType;
   }

   public TabsType getSelectedTab() {
      return selectedTab;
   }

   /**
    * The corners lie half the width and height on either side of the centre, signed by axis
    * inversion. Centre x 100 and width 60 give left 70 and right 130, or left 130 and right 70
    * when X is inverted. Both corners take the centre's Z. Any exception silently stops the
    * remaining writes and leaves the earlier ones in place, and no width or height event fires
    * here.
    */
   private void computeStagePositions() {
      try {
         computing = true;
         int nInvertX = MosaicConfig.getConfig().isXInvert() ? -1 : 1;
         int nInvertY = MosaicConfig.getConfig().isYInvert() ? -1 : 1;
         stageModels.getLeftPointStage().setX(new StagePosition(
                 stageModels.getCenterPointStage().getX().getValue() - (acquisitionWidth.getValue() * nInvertX) / 2.0F));
         stageModels.getRightPointStage().setX(new StagePosition(
                 stageModels.getCenterPointStage().getX().getValue() + (acquisitionWidth.getValue() * nInvertX) / 2.0F));
         stageModels.getLeftPointStage().setY(new StagePosition(
                 stageModels.getCenterPointStage().getY().getValue() - (acquisitionHeight.getValue() * nInvertY) / 2.0F));
         stageModels.getRightPointStage().setY(new StagePosition(
                 stageModels.getCenterPointStage().getY().getValue() + (acquisitionHeight.getValue() * nInvertY) / 2.0F));
         stageModels.getLeftPointStage().setZ(stageModels.getCenterPointStage().getZ());
         stageModels.getRightPointStage().setZ(stageModels.getCenterPointStage().getZ());
      } catch (Exception e) {
         // NOOP
      } finally {
         computing = false;
      }
   }

   /**
    * The centre is the midpoint of the corners on each axis, and width and height are the signed
    * corner differences. Left 70 and right 130 give centre 100 and width 60, or -60 with X
    * inverted. The two events fire only if every earlier step succeeds, since an exception skips
    * them.
    */
   private void computeCenter() {
      try {
         computing = true;
         int nInvertX = MosaicConfig.getConfig().isXInvert() ? -1 : 1;
         int nInvertY = MosaicConfig.getConfig().isYInvert() ? -1 : 1;
         stageModels.getCenterPointStage().setX(new StagePosition(
                 (stageModels.getRightPointStage().getX().getValue() + stageModels.getLeftPointStage().getX().getValue()) / 2.0F));
         stageModels.getCenterPointStage().setY(new StagePosition(
                 (stageModels.getRightPointStage().getY().getValue() + stageModels.getLeftPointStage().getY().getValue()) / 2.0F));
         stageModels.getCenterPointStage().setZ(new StagePosition(
                 (stageModels.getRightPointStage().getZ().getValue() + stageModels.getLeftPointStage().getZ().getValue()) / 2.0F));
         acquisitionWidth = new StagePosition(
                 (stageModels.getRightPointStage().getX().getValue() - stageModels.getLeftPointStage().getX().getValue()) * nInvertX);
         acquisitionHeight = new StagePosition(
                 (stageModels.getRightPointStage().getY().getValue() - stageModels.getLeftPointStage().getY().getValue()) * nInvertY);
         firePropertyChanged(ACQUISITION_WIDTH);
         firePropertyChanged(ACQUISITION_HEIGHT);
      } catch (Exception e) {
         // NOOP
      } finally {
         computing = false;
      }
   }

   /**
    * Runs whatever tab is selected and whatever the computing flag holds.
    */
   public void forceComputeCenter() {
      computeCenter();
   }

   public StagePosition getAcquisitionWidth() {
      return acquisitionWidth;
   }

   /**
    * Rewrites both corners whatever tab is selected.
    */
   public void setAcquisitionWidth(StagePosition acquisitionWidth) {
      this.acquisitionWidth = acquisitionWidth;
      computeStagePositions();
   }

   public StagePosition getAcquisitionHeight() {
      return acquisitionHeight;
   }

   public void setAcquisitionHeight(StagePosition acquisitionHeight) {
      this.acquisitionHeight = acquisitionHeight;
      computeStagePositions();
   }
}
