/*
 * Stacks the label and the name tag in one bottom-left layer. Its width is the wider of the two
 * and its height is their sum. When the label's size changes, the name tag is moved up by the
 * label's new height so it stays right above it.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * The extras of the unit's bottom left corner: the label at the bottom, the name tag right above it.
 */
public class ZmLBRenderUnitExtensionGroup extends ZmBaseRenderUnitExtensionGroup {
    private static final int LAYER_INDEX = 4;

    @NonNull
    private final ZmLabelRenderUnitExtension mLabel;
    @NonNull
    private final ZmNameTagRenderUnitExtension mNameTag;

    public ZmLBRenderUnitExtensionGroup(@NonNull ZmLabelRenderUnitExtension label,
                                        @NonNull ZmNameTagRenderUnitExtension nameTag) {
        mLabel = label;
        mNameTag = nameTag;
        label.setParent(this);
        nameTag.setParent(this);
        addChild(label);
        addChild(nameTag);
    }

    @Override
    public int getLayerIndex() {
        return LAYER_INDEX;
    }

    @Override
    public int getExtensionWidth() {
        return Math.max(mLabel.getExtensionWidth(), mNameTag.getExtensionWidth());
    }

    @Override
    public int getExtensionHeight() {
        return mLabel.getExtensionHeight() + mNameTag.getExtensionHeight();
    }

    @Override
    protected void onChildSizeChange(IZmRenderUnitExtension child, int oldWidth, int oldHeight, int newWidth, int newHeight) {
        super.onChildSizeChange(child, oldWidth, oldHeight, newWidth, newHeight);
        if (child == mLabel) {
            // A label 32 high puts the name tag's bottom 32 above the unit's bottom. Size changes
            // of the name tag itself move nothing.
            mNameTag.setBottomOffset(newHeight);
        }
    }
}
