/*
 * Binds user items into rows that show name, role label and avatar. This adapter registers no
 * child click views and hides no arrow, so its rows only display data. While the avatar loads, a
 * default drawable stands in for it.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.List;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.videomeetings.R;

public class ZmWhiteboardShareDCSAdapter extends BaseQuickAdapter<ZmWhiteboardShareUserItem, BaseViewHolder> {

    public ZmWhiteboardShareDCSAdapter(@Nullable List<ZmWhiteboardShareUserItem> data) {
        super(R.layout.zm_whiteboard_share_dcs_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ZmWhiteboardShareUserItem item) {
        // A missing context skips the whole binding, leaving the recycled row's old content in
        // place.
        Context context = holder.itemView.getContext();
        if (context == null) {
            return;
        }
        holder.setText(R.id.tvUserName, item.getUserName())
                .setText(R.id.tvUserPermission, ZmWhiteboardShareHelper.getUserRoleString(context, item.getRole()));
        ImageView imageView = (ImageView) holder.getView(R.id.ivAvatar);
        // The placeholder fills ivAvatar until Glide finishes loading the avatar.
        Glide.with(context)
                .load(item.getUserAvatar())
                .placeholder(R.drawable.zm_ic_whiteboard_share_avatar_default)
                .into(imageView);
    }
}
