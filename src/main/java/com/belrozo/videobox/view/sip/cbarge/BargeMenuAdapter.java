/*
 * Assigns each node in the barge menu list one of two view types, so that the title provider and
 * the item provider registered in the constructor each render their own nodes.
 */
package com.belrozo.videobox.view.sip.cbarge;

import androidx.annotation.NonNull;

import java.util.List;

import us.zoom.androidlib.widget.recyclerview.provider.node.ZMBaseNode;
import us.zoom.androidlib.widget.recyclerview.provider.node.ZMBaseNodeAdapter;

public class BargeMenuAdapter extends ZMBaseNodeAdapter {
    static final int TYPE_TITLE = 0;
    static final int TYPE_ITEM = 1;

    public BargeMenuAdapter() {
        super(null);

        // Each provider reports its view type from getItemViewType, and that type must match the
        // constant that getItemType returns for its node class, or its rows will not be bound.
        addNodeProvider(new BargeMenuTitleProvider());
        addNodeProvider(new BargeMenuItemProvider());
    }

    @Override
    protected int getItemType(@NonNull List<ZMBaseNode> list, int position) {
        ZMBaseNode entity = list.get(position);

        if (entity instanceof BargeMenuTitleProvider.BargeMenuTitleNode) {
            return TYPE_TITLE;
        } else if (entity instanceof BargeMenuItemProvider.BargeMenuItemNode) {
            return TYPE_ITEM;
        }

        return -1;
    }
}
