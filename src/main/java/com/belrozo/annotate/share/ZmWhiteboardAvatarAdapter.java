/*
 * Binds a list of image address strings to avatar rows, loading each string into the row's
 * ivAvatar with Glide.
 */
package com.belrozo.annotate.share;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.List;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.videomeetings.R;

public class ZmWhiteboardAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ZmWhiteboardAvatarAdapter(int layoutResId,@Nullable List<String> data) {
        super(R.layout.zm_whiteboard_share_avatar_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        // Glide is scoped to the row's itemView, so the load follows that view's lifecycle; no
        // placeholder is set for the wait.
        Glide.with(helper.itemView).load(item).into(ivAvatar);
    }
}
