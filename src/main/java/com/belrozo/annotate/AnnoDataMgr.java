package com.belrozo.annotate;

import androidx.annotation.NonNull;

import com.belrozo.annotate.enums.AnnoToolType;

/**
 * The state of the open annotation session on the program's side: whether I present the annotated content,
 * and the tool in use.
 */
public class AnnoDataMgr {
    private boolean presenter;
    @NonNull
    private AnnoToolType curToolType = AnnoToolType.ANNO_TOOL_TYPE_PEN;

    public boolean isPresenter() {
        return presenter;
    }

    public void setIsPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    public void setCurToolType(@NonNull AnnoToolType toolType) {
        curToolType = toolType;
    }
}
