/*
 * Binds the section header rows of the barge menu. A title node holds the item nodes of its
 * section as children together with a title string, and the header view group is hidden when that
 * title is empty, as it is for the audit and owner section built by BargeMenuDialog.
 */
package com.belrozo.videobox.view.sip.cbarge;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import java.util.ArrayList;

import us.zoom.androidlib.widget.recyclerview.ZMBaseRecyclerViewItemHolder;
import us.zoom.androidlib.widget.recyclerview.provider.node.ZMBaseNode;
import us.zoom.androidlib.widget.recyclerview.provider.node.ZMBaseNodeProvider;
import us.zoom.videomeetings.R;

public class BargeMenuTitleProvider extends ZMBaseNodeProvider {

    @Override
    protected void convert(@NonNull ZMBaseRecyclerViewItemHolder holder, @NonNull ZMBaseNode data) {
        BargeMenuTitleNode titleNode = (BargeMenuTitleNode) data;
        Group group = (Group) holder.getView(R.id.group);
        // An empty title hides the whole header group rather than leaving a blank text line.
        group.setVisibility(!TextUtils.isEmpty(titleNode.title) ? View.VISIBLE : View.GONE);
        // The text is set even when the group is hidden, so a reused row never keeps an older
        // title.
        holder.setText(R.id.tvTitle, titleNode.title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_item_conference_barge_menu_node_title;
    }

    @Override
    protected int getItemViewType() {
        return BargeMenuAdapter.TYPE_TITLE;
    }

    /**
     * A section node: the title to display plus the item nodes that belong under it.
     */
    static class BargeMenuTitleNode extends ZMBaseNode {
        private final ArrayList<ZMBaseNode> childNodes;
        private final String title;

        public BargeMenuTitleNode(ArrayList<ZMBaseNode> childNodes, String title) {
            this.childNodes = childNodes;
            this.title = title;
        }

        @Nullable
        @Override
        public ArrayList<ZMBaseNode> getChildNode() {
            // Returns the list passed to the constructor, as it was passed.
            return childNodes;
        }
    }
}
