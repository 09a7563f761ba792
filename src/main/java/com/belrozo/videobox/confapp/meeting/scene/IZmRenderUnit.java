/*
 * The contract ZmBaseRenderUnit implements. init creates the renderer and the cover, and in
 * ZmBaseRenderUnit getRenderInfo stays 0 until that succeeds. updateUnit and doRenderOperations
 * then act on the renderer, and startOrStopExtensions switches the extensions on the cover.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.widget.FrameLayout;

import java.util.List;

import us.zoom.proguard.RenderOperation;

/**
 * One unit of a render view: an area of the view's surface that the renderer draws into (render info), with a
 * cover view above it for the unit's extensions.
 */
public interface IZmRenderUnit extends IZmRenderUnitMessageConsumer {
    /**
     * Creates the unit's renderer in the given area of the view.
     */
    void init(ZmAbsRenderView renderView, ZmRenderUnitArea area, int confInstType, int groupIndex, int width, int height);

    /**
     * The view above the unit's area that holds the extensions; null before init.
     */
    FrameLayout getCover();

    long getRenderInfo();

    int getConfInstType();

    void startOrStopExtensions(boolean start);

    void updateUnit();

    void doRenderOperations(List<RenderOperation> operations);
}
