/*
 * Composite extension that holds child extensions and forwards every host, lifecycle, render and
 * conference call to them. Children sit in a TreeSet ordered by IZmRenderUnitExtension.Comparator,
 * so calls reach them in that order. A child that the comparator finds equal to one already held
 * is not added. The group keeps its own host reference and passes it to the children it holds when
 * setHostUnit runs. Children whose parent is this group report their size changes back through
 * onChildSizeChange.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import java.util.List;
import java.util.TreeSet;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;

public abstract class ZmBaseRenderUnitExtensionGroup implements IZmRenderUnitExtension {

    private static final String TAG = "ZmBaseRenderUnitExtensionGroup";

    protected IZmRenderUnit mHostUnit;

    /**
     * Both ordering and duplicate detection come from the comparator, not from equals; each
     * forwarding method iterates this set in that order.
     */
    private TreeSet<IZmRenderUnitExtension> mChildrenSet = new TreeSet<>(new IZmRenderUnitExtension.Comparator());

    protected void addChild(IZmRenderUnitExtension child) {
        // When an equal element is present, TreeSet.add returns false and keeps the existing
        // element.
        mChildrenSet.add(child);
    }

    @Override
    public void setHostUnit(IZmRenderUnit renderUnit) {
        this.mHostUnit = renderUnit;

        // Only children already added receive the host; a child added after this call keeps
        // whatever host it had.
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.setHostUnit(this.mHostUnit);
        }
    }

    @Override
    public void doRenderOperations(List<RenderOperation> operations) {
        // The same operations list goes to every child in turn, so any change a child makes to it
        // is seen by the children after it.
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.doRenderOperations(operations);
        }
    }

    @Override
    public void checkStartExtension() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.checkStartExtension();
        }
    }

    @Override
    public void checkStopExtension() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.checkStopExtension();
        }
    }

    @Override
    public void checkUpdateExtension() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.checkUpdateExtension();
        }
    }

    @Override
    public void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onHostUnitPositionChanged(oldLeft, oldTop, newLeft, newTop);
        }
    }

    @Override
    public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onHostUnitSizeChanged(oldWidth, oldHeight, newWidth, newHeight);
        }
    }

    protected void onChildSizeChange(IZmRenderUnitExtension child, int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Only logs here; a subclass that must react to a child's size, such as 120x40 becoming
        // 0x0 when its view is removed, overrides it.
        ZMLog.d(TAG, "onChildSizeChange() called with: child = [" + child + "], oldWidth = [" + oldWidth + "], oldHeight = [" + oldHeight + "], newWidth = [" + newWidth + "], newHeight = [" + newHeight + "]");
    }

    @Override
    public void appendAccText(StringBuilder sb) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            // Every child appends to the same builder, so the text follows the comparator order.
            child.appendAccText(sb);
        }
    }

    //region onEvents
    @Override
    public void onVideoStatusChanged(UserInstTypeListEvent event) {
        // Each event handler below passes its argument unchanged to every child in comparator
        // order, and does nothing when the group has no children.
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onVideoStatusChanged(event);
        }
    }

    @Override
    public void onAudioStatusChanged(UserInstTypeListEvent event) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAudioStatusChanged(event);
        }
    }

    @Override
    public void onNameChanged(UserCmdEvent event) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNameChanged(event);
        }
    }

    @Override
    public void onNameTagChanged(UserCmdEvent event) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNameTagChanged(event);
        }
    }

    @Override
    public void onNetworkStatusChanged(UserInstTypeListEvent event) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNetworkStatusChanged(event);
        }
    }

    @Override
    public void onPictureReady(UserInstTypeListEvent event) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onPictureReady(event);
        }
    }

    @Override
    public void onAttentionWhitelistChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAttentionWhitelistChanged();
        }
    }

    @Override
    public void onNetworkRestrictionModeChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNetworkRestrictionModeChanged();
        }
    }

    @Override
    public void onVideoFocusModeWhitelistChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onVideoFocusModeWhitelistChanged();
        }
    }

    @Override
    public void onActiveVideoChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onActiveVideoChanged();
        }
    }

    @Override
    public void onAvatarPermissionChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAvatarPermissionChanged();
        }
    }

    @Override
    public void onSkintoneChanged(UserCmdEvent event) {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onSkintoneChanged(event);
        }
    }

    @Override
    public void onBeforeSwitchCamera() {
        // The before and after calls each run over all children, so every child gets its before
        // call before any child gets its after call.
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onBeforeSwitchCamera();
        }
    }

    @Override
    public void onAfterSwitchCamera() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAfterSwitchCamera();
        }
    }

    @Override
    public void onSpotlightStatusChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onSpotlightStatusChanged();
        }
    }

    @Override
    public void onAudioStatusChanged() {
        // The no-argument overloads from here on are forwarded the same way as their
        // event-carrying versions above.
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onAudioStatusChanged();
        }
    }

    @Override
    public void onNetworkStatusChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onNetworkStatusChanged();
        }
    }

    @Override
    public void onPictureReady() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onPictureReady();
        }
    }

    @Override
    public void onVideoStatusChanged() {
        for (IZmRenderUnitExtension child : mChildrenSet) {
            child.onVideoStatusChanged();
        }
    }
    //endregion
}
