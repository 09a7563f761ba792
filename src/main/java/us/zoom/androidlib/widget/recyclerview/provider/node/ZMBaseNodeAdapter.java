/*
 * Flattens a tree of ZMBaseNode into a list when it is given, and keeps only that flat list. The
 * subclass maps each flat position to a view type. The provider registered for that type inflates
 * its layout and fills the row. The tree is not watched, so changes to it show only after
 * setNewData.
 */
package us.zoom.androidlib.widget.recyclerview.provider.node;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.recyclerview.ZMBaseRecyclerViewItemHolder;

/**
 * Shows a tree of nodes as a flat list (each node, then its children, depth first); the provider registered for a
 * row's view type makes and binds the row.
 */
public abstract class ZMBaseNodeAdapter extends RecyclerView.Adapter<ZMBaseRecyclerViewItemHolder> {
    /**
     * One provider per view type; adding a second provider with the same type replaces the first.
     */
    private final SparseArray<ZMBaseNodeProvider> providers = new SparseArray<>();
    @NonNull
    private List<ZMBaseNode> data;

    public ZMBaseNodeAdapter(@Nullable List<ZMBaseNode> nodeList) {
        // A null list gives an empty flat list rather than null.
        data = flatten(nodeList);
    }

    /** The view type of the node at this position of the flat list. */
    protected abstract int getItemType(@NonNull List<ZMBaseNode> list, int position);

    public void addNodeProvider(@NonNull ZMBaseNodeProvider provider) {
        providers.put(provider.getItemViewType(), provider);
    }

    /** Replaces the whole tree. */
    public void setNewData(@Nullable List<ZMBaseNode> nodeList) {
        data = flatten(nodeList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(data, position);
    }

    @NonNull
    @Override
    public ZMBaseRecyclerViewItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type that getItemType can return needs a registered provider before rows are made,
        // or this throws.
        ZMBaseNodeProvider provider = providers.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("No node provider for view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
        return new ZMBaseRecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZMBaseRecyclerViewItemHolder holder, int position) {
        // Looks up the provider by the holder's type; with none, the row is left unbound.
        ZMBaseNodeProvider provider = providers.get(holder.getItemViewType());
        if (provider != null) {
            provider.convert(holder, data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Depth-first pre-order: a node, then its whole subtree, then its next sibling. E.g. A with
     * children B and C, followed by D, gives A, B, C, D, and B's own children would fall between B
     * and C. A null child list ends the recursion through the null check.
     */
    @NonNull
    private static List<ZMBaseNode> flatten(@Nullable List<ZMBaseNode> nodeList) {
        List<ZMBaseNode> flat = new ArrayList<>();
        if (nodeList != null) {
            for (ZMBaseNode node : nodeList) {
                flat.add(node);
                flat.addAll(flatten(node.getChildNode()));
            }
        }
        return flat;
    }
}
