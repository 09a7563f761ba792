package us.zoom.androidlib.widget.recyclerview.provider.node;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One node of a tree shown as a flat list: the node's row, then the rows of its children.
 */
public abstract class ZMBaseNode {
    /** The children shown under this node, null for a leaf. */
    @Nullable
    public abstract List<ZMBaseNode> getChildNode();
}
