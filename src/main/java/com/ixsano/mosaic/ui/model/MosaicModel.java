/*
 * Holds the tiling parameters of a mosaic acquisition and keeps them in step with two GridSide
 * objects, one per axis, and with the corner stage positions. When the left or right stage
 * changes, the distance between the two points becomes the acquisition size. Each grid side then
 * receives that length, the overlap, and the tile size converted for the current magnification,
 * and recomputes its tile count. Grid changes flow back through a listener that copies overlap and
 * counts into this bean's properties. The tile size and magnification setters rerun the same
 * conversion and count step, and getShiftGrid uses the results to centre the grid in the zone.
 */
package com.ixsano.mosaic.ui.model;

import com.ixsano.mosaic.command.Notificator;
import com.ixsano.mosaic.config.MosaicConfig;
import com.ixsano.mosaic.config.MosaicProperties;
import com.ixsano.mosaic.ui.MosaicInitValues;
import com.ixsano.tools.model.Stage;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

import java.awt.Dimension;
import java.awt.Rectangle;

public class MosaicModel extends AbstractBean {

    private final StageModels stageModels = new StageModels();

    /**
     * Tile edge lengths offered as choices; getTileSizesAllowedValues returns this same array.
     */
    public static final Integer[] tilesSizesAllowedValues = new Integer[]{64,128,192,256,384,512,768,1024,1280,1536,2048};

    /**
     * Shared empty rectangle used whenever a corner position is missing, so acquisitionSize is
     * never null and its width and height read as zero.
     */
    private static final Rectangle VOID_ACQUISITION_ZONE = new Rectangle();
    /**
     * Overlap per axis as a whole percentage of the tile size; getShiftGrid divides it by 100.
     */
    private int overlapX = 0;
    private int overlapY = 0;
    /**
     * Tile sizes before conversion by magnification; the converted values are kept in tilesSize.
     */
    private int tileSizeX = MosaicProperties.getDefaultTilesWidth();
    private int tileSizeY = MosaicProperties.getDefaultTilesHeight();
    /**
     * Null until computeTilesSize or the stage listener first builds it. In the constructor that
     * happens only when initValues gives a positive tile width or height.
     */
    private ConvertedTileSize tilesSize;
    /**
     * Copies of the grid sides' counts, written by the grid listener.
     */
    private int tileCountX, tileCountY;
    private Rectangle acquisitionSize = VOID_ACQUISITION_ZONE;
    /**
     * Set only through its setter, so it stays null until a non-null rectangle is given.
     */
    private Rectangle acquisitionFullSize;
    private int mag = MosaicConfig.getConfig().getMag();

    /**
     * Each side is built with the link properties of its axis, the same overlap links that
     * forceOverlapX and forceOverlapY fire.
     */
    private final GridSide gridX = new GridSide(this, LINK_OVERLAP_X, LINK_TILE_COUNT_X);
    private final GridSide gridY = new GridSide(this, LINK_OVERLAP_Y, LINK_TILE_COUNT_Y);

    /**
     * Not stored here: the getters read them from gridX and gridY, and they are fired after tile
     * size, overlap or count changes.
     */
    public final static Property<MosaicModel> GRID_WIDTH = Property.create(MosaicModel.class, "gridWidth", true);
    public final static Property<MosaicModel> GRID_HEIGHT = Property.create(MosaicModel.class, "gridHeight", true);
    public final static Property<MosaicModel> OVERLAP_X = Property.create(MosaicModel.class, "overlapX");
    public final static Property<MosaicModel> OVERLAP_Y = Property.create(MosaicModel.class, "overlapY");
    public final static Property<MosaicModel> TILE_SIZE_X = Property.create(MosaicModel.class, "tileSizeX");
    public final static Property<MosaicModel> TILE_SIZE_Y = Property.create(MosaicModel.class, "tileSizeY");
    public final static Property<MosaicModel> TILE_COUNT_X = Property.create(MosaicModel.class, "tileCountX");
    public final static Property<MosaicModel> TILE_COUNT_Y = Property.create(MosaicModel.class, "tileCountY");
    public final static Property<MosaicModel> MAGNIFICATION = Property.create(MosaicModel.class, "mag");
    public final static Property<MosaicModel> ACQUISITION_SIZE = Property.create(MosaicModel.class, "acquisitionSize");
    public final static Property<MosaicModel> ACQUISITION_FULL_SIZE = Property.create(MosaicModel.class, "acquisitionFullSize");

    /**
     * Link properties are created from the plain count and overlap properties and handed to the
     * grid sides.
     */
    public final static Property<MosaicModel> LINK_TILE_COUNT_X = Property.createLinkProperty(MosaicModel.class, TILE_COUNT_X);
    public final static Property<MosaicModel> LINK_TILE_COUNT_Y = Property.createLinkProperty(MosaicModel.class, TILE_COUNT_Y);
    public final static Property<MosaicModel> LINK_OVERLAP_X = Property.createLinkProperty(MosaicModel.class, OVERLAP_X);
    public final static Property<MosaicModel> LINK_OVERLAP_Y = Property.createLinkProperty(MosaicModel.class, OVERLAP_Y);

    public MosaicModel(MosaicInitValues initValues) {
        super();
        // Only positive initial sizes replace the configured defaults. Each accepted size also
        // builds tilesSize and pushes it to the grids, which works here because gridX and gridY
        // are field initialisers that have already run.
        if (initValues != null) {
            if (initValues.getTilesWidth() > 0) {
                setTileSizeX(initValues.getTilesWidth());
            }
            if (initValues.getTilesHeight() > 0) {
                setTileSizeY(initValues.getTilesHeight());
            }
        }
        PropertyListener<GridSide> gridSidePropertyListener = new PropertyListener<GridSide>() {
            // Copies grid overlap, truncated to a whole percent, and tile counts back into the
            // bean. GRID_WIDTH and GRID_HEIGHT both fire, whichever grid changed.
            public void propertyChanged(PropertyEvent<GridSide> event) {
                setOverlapX((int)gridX.getOverlapPercent());
                setOverlapY((int)gridY.getOverlapPercent());
                setTileCountX(gridX.getTilesCount());
                setTileCountY(gridY.getTilesCount());
                firePropertyChanged(GRID_WIDTH);
                firePropertyChanged(GRID_HEIGHT);
            }
        };

        gridX.addPropertyListener(GridSide.TILES_COUNT,gridSidePropertyListener);
        gridY.addPropertyListener(GridSide.TILES_COUNT,gridSidePropertyListener);
        gridX.addPropertyListener(GridSide.OVERLAP,gridSidePropertyListener);
        gridY.addPropertyListener(GridSide.OVERLAP,gridSidePropertyListener);

        // The rebuild resets both sides, then hands them the zone length, the overlap and the
        // converted tile size, and computes the counts only after all of these are in place.
        PropertyListener<Stage> stagePropertyListener = new PropertyListener<Stage> () {
            public void propertyChanged(PropertyEvent<Stage>event) {
                gridX.reset();
                gridY.reset();
                computeAcquisitionSize();
                // Pushes the bean's stored percentages back into the sides after the reset.
                gridX.setOverlapPercent(overlapX);
                gridY.setOverlapPercent(overlapY);
                setTilesSize(new ConvertedTileSize(mag, tileSizeX, tileSizeY));
                gridX.setTileSize(getTilesSize().getTileX());
                gridY.setTileSize(getTilesSize().getTileY());
                gridX.computeTilesCount();
                gridY.computeTilesCount();
            }
        };
        // Only the two corner stages are watched; changes to the centre stage do not reach this
        // listener.
        stageModels.getLeftPointStage().addPropertyListener(Stage.class, stagePropertyListener);
        stageModels.getRightPointStage().addPropertyListener(Stage.class, stagePropertyListener);
    }

    /**
     * The zone size on each axis is the absolute difference of the corner coordinates, truncated
     * before the sign is dropped. For example, left x 12.7 and right x 5.2 give (int)(-7.5) = -7,
     * then abs 7. If any in-use axis is missing on a corner, the grids keep their previous side
     * lengths and the size becomes the empty zone.
     */
    private void computeAcquisitionSize() {

        Rectangle acquisitionZone = null;
        if (stageModels.checkNotNullPositions()) {
            int acquisitionZoneX = Math.abs((int) (stageModels.getRightPointStage().getX().getValue()
                  - stageModels.getLeftPointStage().getX().getValue()));
            int acquisitionZoneY = Math.abs((int) (stageModels.getRightPointStage().getY().getValue()
                  - stageModels.getLeftPointStage().getY().getValue()));

            acquisitionZone = new Rectangle(acquisitionZoneX, acquisitionZoneY);
            gridX.setAcquisitionSide(acquisitionZoneX);
            gridY.setAcquisitionSide(acquisitionZoneY);
        }

        if (acquisitionZone == null) acquisitionZone = VOID_ACQUISITION_ZONE;

        setAcquisitionSize(acquisitionZone);
    }

    public Rectangle getAcquisitionSize() {
        return acquisitionSize;
    }

    /**
     * Fires even when an equal rectangle is set again.
     */
    public void setAcquisitionSize(Rectangle acquisitionSize) {
        this.acquisitionSize = acquisitionSize;
        firePropertyChanged(ACQUISITION_SIZE);
    }

    public Rectangle getAcquisitionFullSize() {
        return acquisitionFullSize;
    }

    /**
     * A null argument is ignored and fires nothing, so the previous value stays.
     */
    public void setAcquisitionFullSize(Rectangle acquisitionFullSize) {
        if (acquisitionFullSize != null) {
            this.acquisitionFullSize = acquisitionFullSize;
            firePropertyChanged(ACQUISITION_FULL_SIZE);
        }
    }

    public StageModels getStageModels() {
        return stageModels;
    }

    public int getOverlapX() {
        return overlapX;
    }

    public void setOverlapX(int overlapX) {
        this.overlapX = overlapX;
        firePropertyChanged(OVERLAP_X);
    }

    /**
     * Stores the value as setOverlapX does, but notifies the link property given to gridX instead
     * of OVERLAP_X.
     */
    public void forceOverlapX(int overlapX) {
        this.overlapX = overlapX;
        firePropertyChanged(LINK_OVERLAP_X);
    }

    public int getOverlapY() {
        return overlapY;
    }

    public void setOverlapY(int overlapY) {
        this.overlapY = overlapY;
        firePropertyChanged(OVERLAP_Y);
    }

    public void forceOverlapY(int overlapY) {
        this.overlapY = overlapY;
        firePropertyChanged(LINK_OVERLAP_Y);
    }

    public int getTileSizeX() {
        return tileSizeX;
    }

    /**
     * TILE_SIZE_X fires only on an actual change. The converted size and both grid counts are
     * rebuilt, and GRID_WIDTH fires, on every call, even for an equal value.
     */
    public void setTileSizeX(int tileSizeX) {
        if (this.tileSizeX != tileSizeX) {
            this.tileSizeX = tileSizeX;
            firePropertyChanged(TILE_SIZE_X);
        }
        computeTilesSize();
        firePropertyChanged(GRID_WIDTH);
    }

    public int getTileSizeY() {
        return tileSizeY;
    }

    public void setTileSizeY(int tileSizeY) {
        if (this.tileSizeY != tileSizeY) {
            this.tileSizeY = tileSizeY;
            firePropertyChanged(TILE_SIZE_Y);
        }
        computeTilesSize();
        firePropertyChanged(GRID_HEIGHT);
    }

    public int getTileCountX() {
        return tileCountX;
    }

    public void setTileCountX(int tileCountX) {
        if (this.tileCountX != tileCountX) {
            this.tileCountX = tileCountX;
            firePropertyChanged(TILE_COUNT_X);
        }
    }

    public int getTileCountY() {
        return tileCountY;
    }

    public void setTileCountY(int tileCountY) {
        if (this.tileCountY != tileCountY) {
            this.tileCountY = tileCountY;
            firePropertyChanged(TILE_COUNT_Y);
        }
    }

    public void setTilesSize(ConvertedTileSize tilesSize) {
        this.tilesSize = tilesSize;
    }

    public ConvertedTileSize getTilesSize() {
        return tilesSize;
    }

    public Integer[] getTileSizesAllowedValues() {
        return tilesSizesAllowedValues;
    }

    public int getMag() {
        return mag;
    }

    /**
     * Equal values are ignored. Otherwise the tile sizes are converted again for the new
     * magnification before listeners and the notificator are told, so they see the recomputed
     * counts.
     */
    public void setMag(int mag) {
        if (this.mag != mag) {
            this.mag = mag;
            computeTilesSize();
            firePropertyChanged(MAGNIFICATION);
            Notificator.sendMagNotification(this);
        }
    }

    public float getGridWidth() {
        return gridX.getGridSide();
    }

    public float getGridHeight() {
        return gridY.getGridSide();
    }

    /**
     * Smallest number of tiles, ignoring overlap, that covers the zone on one axis: the ceiling of
     * zone over converted tile size. 1000 over 300 gives 3.33, plus 1 for the remainder, truncated
     * to 4; 900 over 300 gives exactly 3. An empty side returns 0 without reading tilesSize.
     */
    public int getMinimumTileCount(boolean xAxis) {
        int acqSize = xAxis ?acquisitionSize.width : acquisitionSize.height;
        if ( acqSize != 0) {
            float tileSize = xAxis ?tilesSize.getTileX() : tilesSize.getTileY();
            return (int) (acqSize / tileSize + (acqSize % tileSize == 0 ? 0 : 1));
        }
        return 0;
    }

    /**
     * The same conversion and count step as the stage listener, but without a reset or a new zone.
     */
    private void computeTilesSize() {
        setTilesSize(new ConvertedTileSize(mag, tileSizeX, tileSizeY));
        gridX.setTileSize(getTilesSize().getTileX());
        gridY.setTileSize(getTilesSize().getTileY());
        gridX.computeTilesCount();
        gridY.computeTilesCount();
    }

    /**
     * Offset that centres the grid in the zone: half of the zone length minus the covered length,
     * where n tiles of size s with overlap o cover n*(s-o)+o. For a zone of 1000, tile 300 and 10%
     * overlap (30), 4 tiles cover 1110, so the shift is (1000-1110)/2 = -55. It is negative
     * whenever the grid overhangs the zone.
     */
    public Dimension getShiftGrid() {

        int tileCountX = getTileCountX();
        int tileCountY = getTileCountY();
        float tileSizeX = getTilesSize().getTileX();
        float tileSizeY = getTilesSize().getTileY();
        // Overlap converted from percent to the same units as the converted tile size; the float
        // tile size keeps the fraction.
        float overlapX = tileSizeX * getOverlapX() / 100;
        float overlapY = tileSizeY * getOverlapY() / 100;

        float upperLeftPosX = getStageModels().getLeftPointStage().getX().getValue();
        float upperLeftPosY = getStageModels().getLeftPointStage().getY().getValue();
        float lowerRightPosX = getStageModels().getRightPointStage().getX().getValue();
        float lowerRightPosY = getStageModels().getRightPointStage().getY().getValue();

        int shiftX = (int) ((Math.abs(lowerRightPosX - upperLeftPosX)
              - (tileCountX * (tileSizeX - overlapX) + overlapX)) / 2);
        int shiftY = (int) ((Math.abs(lowerRightPosY - upperLeftPosY)
              - (tileCountY * (tileSizeY - overlapY) + overlapY)) / 2);
        return new Dimension(shiftX, shiftY);
    }

}
