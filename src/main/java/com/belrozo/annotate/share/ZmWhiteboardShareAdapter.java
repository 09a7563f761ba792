/*
 * Binds each ZmWhiteboardShareUserItem into a share row. The row shows the user name, a role label
 * from ZmWhiteboardShareHelper, and an avatar that Glide loads into ivAvatar. The permission area
 * llPermission is registered as a child click view, so a host's item-child click listener receives
 * taps on it.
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

public class ZmWhiteboardShareAdapter extends BaseQuickAdapter<ZmWhiteboardShareUserItem,
        BaseViewHolder> {

    public ZmWhiteboardShareAdapter(@Nullable List<ZmWhiteboardShareUserItem> data) {
        super(R.layout.zm_whiteboard_share_item, data);
        addChildClickViewIds(R.id.llPermission);
    }

    private boolean shouleHideArrow(ZmWhiteboardShareUserItem item) {
        // Role 1 hides the right arrow, and every other role value shows it.
        return item.getRole() == 1;
    }

    @Override
    protected void convert(BaseViewHolder holder, ZmWhiteboardShareUserItem item) {
        Context context = holder.itemView.getContext();
        // Without a context, neither the text nor the avatar can be bound, so the row keeps
        // whatever it showed before.
        if (context == null) {
            return;
        }
        holder.setText(R.id.tvUserName, item.getUserName())
                .setText(R.id.tvUserPermission, ZmWhiteboardShareHelper.getUserRoleString(context, item.getRole()))
                .setGone(R.id.ivRightArrow, shouleHideArrow(item));
        ImageView imageView = (ImageView) holder.getView(R.id.ivAvatar);
        Glide.with(context)
                .load(item.getUserAvatar()).into(imageView);
    }
}
