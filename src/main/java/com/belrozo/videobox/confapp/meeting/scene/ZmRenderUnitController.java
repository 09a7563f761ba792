/*
 * Keeps one shared list of render units, filled as units are initialized and emptied as they are
 * released, and answers which unit lies directly above a given one in the same group by scanning
 * that list. A unit is seen by getCeilUnit only after onUnitInitialized registers it, and a unit
 * that was never registered or was already released is never returned.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the render units that have a renderer, to stack them: within one render group (one view's surface) a
 * unit of a greater depth lies above one of a smaller depth.
 */
public class ZmRenderUnitController {
    private static final ZmRenderUnitController instance = new ZmRenderUnitController();

    /**
     * Holds each unit at most once. Its order does not matter, since getCeilUnit scans all of it.
     */
    @NonNull
    private final List<ZmBaseRenderUnit> units = new ArrayList<>();

    @NonNull
    public static ZmRenderUnitController getInstance() {
        return instance;
    }

    void onUnitInitialized(@NonNull ZmBaseRenderUnit unit) {
        if (!units.contains(unit)) {
            units.add(unit);
        }
    }

    void onUnitReleased(@NonNull ZmBaseRenderUnit unit) {
        units.remove(unit);
    }

    /**
     * The unit right above this one in its group (the least depth above its own), or null when it is the top.
     */
    @Nullable
    public ZmBaseRenderUnit getCeilUnit(@NonNull ZmBaseRenderUnit unit) {
        ZmBaseRenderUnit ceil = null;
        for (ZmBaseRenderUnit other : units) {
            // Skips the unit itself, units of other groups, and units at or below its depth.
            // Because equal depth is skipped too, two units of one depth never count as above each
            // other.
            if (other == unit || other.getGroupIndex() != unit.getGroupIndex() || other.getDepth() <= unit.getDepth()) {
                continue;
            }
            // Keeps the smallest depth found above the unit. Example: in a group with depths 1
            // (this unit), 5 and 3, the unit of depth 3 is returned.
            if (ceil == null || other.getDepth() < ceil.getDepth()) {
                ceil = other;
            }
        }
        return ceil;
    }
}
