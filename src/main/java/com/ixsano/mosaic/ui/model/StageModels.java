/*
 * Owns the left, right and centre stage points shared by the models. It also decides which
 * position properties must be set before the corners count as complete.
 */
package com.ixsano.mosaic.ui.model;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.service.SamxConfig;

import fr.cantor.tools.ui.bindings.Property;

import java.util.HashSet;
import java.util.Set;

public class StageModels {

    private final Stage leftPointStage = new Stage(false);
    private final Stage rightPointStage = new Stage(false);
    private final Stage centerPointStage = new Stage(false);
    /**
     * Position properties of at most the first three configured stage axes, filled once at
     * construction.
     */
    private final Set<Property<Stage>> inUsePositionProperties;

    public  StageModels() {
        inUsePositionProperties = new HashSet<Property<Stage>>()  {{
            SamxConfig.StageAxis[] stageAxis = SamxConfig.getConfig().getStageAxis();
            for (int i = 0; i < Math.min(3, stageAxis.length ); i++) {
                add(stageAxis[i].property());
            }
        }};
    }

    public Stage getLeftPointStage() {
        return leftPointStage;
    }

    public Stage getRightPointStage() {
        return rightPointStage;
    }

    public Stage getCenterPointStage() {
        return centerPointStage;
    }

    /**
     * True when both corners have a value on every in-use axis. The centre is not checked, and
     * with no configured axes it returns true.
     */
    protected boolean checkNotNullPositions() {
        for (Property<Stage> property : inUsePositionProperties) {
            if (property.getValue(leftPointStage) == null) {
                return false;
            }
            if (property.getValue(rightPointStage) == null) {
                return false;
            }
        }
        return true;
    }

}
