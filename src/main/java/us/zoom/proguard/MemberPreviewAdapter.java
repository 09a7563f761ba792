/*
 * Feeds a RecyclerView from a list of MemberPreviewItem entries that addAll appends to. Each row
 * inflates the member item layout. Binding shows "+N" for an item that has no buddy. Otherwise it
 * looks up the buddy's JID in the chat engine and shows that buddy's screen name, or the preview
 * info's own name when the engine has no such buddy.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The member row of a channel preview: each person by name (the chat engine's latest name when it knows the
 * person), and "+N" for the members not shown.
 */
public class MemberPreviewAdapter extends RecyclerView.Adapter<MemberPreviewAdapter.ViewHolder> {
    @NonNull
    private final LayoutInflater inflater;
    @NonNull
    private final List<MemberPreviewItem> items = new ArrayList<>();

    public MemberPreviewAdapter(@NonNull Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addAll(@NonNull Collection<MemberPreviewItem> newItems) {
        // Items are only appended, so passing the same members twice shows each of them twice; the
        // whole list is redrawn after every call.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.zm_channel_preview_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MemberPreviewItem item = items.get(position);
        // A null buddy marks the count item, and remaining is printed as it is, so a count of 0
        // shows "+0".
        if (item.buddy == null) {
            holder.name.setText("+" + item.remaining);
            return;
        }
        // The lookup runs on every bind, so a member who was renamed shows the new name once the
        // row is bound again.
        ZoomBuddy buddy = PTApp.getInstance().getZoomMessenger().getBuddyWithJID(item.buddy.getJid());
        holder.name.setText(buddy != null ? buddy.getScreenName() : item.buddy.getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(@NonNull View view) {
            super(view);
            // The name view is found once here, so binding never has to search the layout again.
            name = view.findViewById(R.id.txtMemberName);
        }
    }
}
