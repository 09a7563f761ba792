/*
 * Lists the names of one kind of video effect as text cells. The names are read from the current
 * conference instance's video manager when the adapter is built, and again after a removal. Each
 * bind asks the engine which item is chosen and whether the cell is a removable background in edit
 * mode. A tap then either removes that background or applies the effect to the page's preview
 * renderer, and every tap redraws all cells.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The items of one video effects page, of one kind (backgrounds, filters or studio effects), as the engine offers
 * them. A tap puts the item on my video, as the page's preview shows it, and marks it chosen; on Backgrounds in edit
 * mode a tap removes a background I added.
 */
public class ZmVideoEffectsAdapter extends RecyclerView.Adapter<ZmVideoEffectsAdapter.ItemHolder> {
    @NonNull
    private final ZmAbsVideoEffectsFragment page;
    private final int kind;
    @NonNull
    private List<String> items = new ArrayList<>();

    public ZmVideoEffectsAdapter(@NonNull ZmAbsVideoEffectsFragment page, int kind) {
        this.page = page;
        this.kind = kind;
        VideoSessionMgr engine = ConfInstManager.getInstance().getConfInst().getVideoObj();
        if (engine != null) {
            items = engine.getVideoEffects(kind);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        // Cells fill the list's width at a fixed height taken from resources.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.zm_video_effects_item_height)));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(parent.getResources().getColor(R.color.zm_v1_white_500));
        return new ItemHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        VideoSessionMgr engine = ConfInstManager.getInstance().getConfInst().getVideoObj();
        final String name = items.get(position);
        // Only background cells can be in removal mode, and only while the manager is in edit mode
        // and the engine says the background can be removed.
        final boolean removing = kind == VideoSessionMgr.VIDEO_EFFECT_BACKGROUND
                && ZmVideoEffectsMgr.getInstance().isInEditMode() && engine.isVirtualBackgroundRemovable(name);
        // The cell's name is compared with the engine's choice for this kind, so a null choice
        // marks no cell.
        boolean chosen = name.equals(engine.getChosenVideoEffect(kind));
        TextView cell = (TextView) holder.itemView;
        // A removable cell shows the removal text with the name filled in, instead of the bare
        // name.
        cell.setText(removing ? cell.getResources().getString(R.string.zm_video_effects_remove, name) : name);
        cell.setSelected(chosen);
        cell.setBackgroundResource(chosen ? R.drawable.zm_video_effects_tab_item_bg_selected
                : R.drawable.zm_video_effects_tab_item_bg_normal);
        cell.setOnClickListener(v -> {
            if (removing) {
                engine.removeVirtualBackground(name);
                // The list is read again from the engine, since the removed background is no
                // longer offered.
                items = engine.getVideoEffects(kind);
            } else {
                ZmPreviewVideoView preview = page.getVideoView();
                // Without a preview view, a render info of 0 is passed.
                engine.applyVideoEffect(preview == null ? 0 : preview.getRenderInfo(), kind, name);
            }
            // Every cell is redrawn, since a tap can change which cell is chosen or how many cells
            // there are.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
