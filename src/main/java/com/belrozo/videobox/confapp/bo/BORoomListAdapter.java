/*
 * Shows the breakout rooms as checkable rows. setBOObjectList replaces the adapter's own list and
 * redraws everything. onBindViewHolder fills each row's name and checked state, and taps go to the
 * single listener with the row's current position. The accessibility flag is fixed at construction
 * and only changes a row's content description.
 */
package com.belrozo.videobox.confapp.bo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.bo.model.BORoomItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * The rows of the room list: each room's name, checked when it is the one picked; a tap is reported with its
 * position. With spoken feedback on, a picked row also says that it is selected.
 */
public class BORoomListAdapter extends RecyclerView.Adapter<BORoomListAdapter.RoomHolder> {
    /**
     * Fixed for the adapter's life, so toggling spoken feedback later needs a new adapter.
     */
    private final boolean accessibilityEnabled;
    private final List<BORoomItem> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BORoomListAdapter(boolean accessibilityEnabled) {
        this.accessibilityEnabled = accessibilityEnabled;
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen, though the items themselves are shared. A null list throws NullPointerException.
     */
    public void setBOObjectList(List<BORoomItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        BOObject room = items.get(position).getBoObject();
        // The hash of the room's BID serves as the id. A row with no room falls back to its
        // position; for example, no room at position 2 gives id 2.
        return room == null ? position : room.getBID().hashCode();
    }

    @NonNull
    @Override
    public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_bo_room_item, parent, false);
        return new RoomHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomHolder holder, int position) {
        BORoomItem item = items.get(position);
        // A row without a room shows an empty name.
        String name = item.getBoObject() == null ? "" : ZmStringUtils.safeString(item.getBoObject().getMeetingName());
        holder.txtRoomName.setText(name);
        holder.txtRoomName.setChecked(item.isSelect());
        if (accessibilityEnabled) {
            // With spoken feedback on, a picked room is read as its name followed by the selected
            // string, and an unpicked one as the name alone.
            holder.txtRoomName.setContentDescription(item.isSelect()
                    ? name + " " + holder.itemView.getContext().getString(R.string.zm_accessibility_icon_item_selected_19247)
                    : name);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because rows may have moved since binding. It is
            // NO_POSITION while the row is being removed or rebound, and the tap is then dropped.
            int adapterPosition = holder.getAdapterPosition();
            if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RoomHolder extends RecyclerView.ViewHolder {
        final CheckedTextView txtRoomName;

        RoomHolder(@NonNull View itemView) {
            super(itemView);
            txtRoomName = itemView.findViewById(R.id.txtRoomName);
        }
    }
}
