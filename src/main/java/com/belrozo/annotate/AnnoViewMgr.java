package com.belrozo.annotate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.enums.AnnoToolType;

/**
 * The views of the open annotation session: they follow the tool chosen.
 */
public class AnnoViewMgr {
    @Nullable
    private AnnoToolType toolType;

    /** The tool changed: the views draw with it from now on. */
    public void onToolChanged(@NonNull AnnoToolType toolType) {
        this.toolType = toolType;
    }
}
